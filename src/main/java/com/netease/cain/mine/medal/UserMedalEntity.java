/*
 * Holds a user's medal data as the medal service returns it to UnObtainMedalFragment, as a plain
 * bean of fields with getters and setters. Credit, role, ranking and medal counts sit beside
 * several lists of medals. available_medals wraps the medals not yet obtained one page at a time,
 * and the fragment reads its total page count and items. The getters keep the snake_case field
 * names, for example getAvailable_credit. Any field that is never set stays at its Java default: 0
 * for numbers and null for lists, maps and objects.
 */
package com.netease.cain.mine.medal;

import java.util.List;
import java.util.Map;

public class UserMedalEntity {

    private int credit;
    private int available_credit;
    private int role_id;
    private String role_name;
    private List<MedalEntity> available_slot_medals;
    private Map<Integer, Integer> cost_credit;
    //排名
    private int ranking;
    //未获得的勋章
    private UnObtainMedalEntity available_medals;
    private int medal_num;
    /**
     * A separate list from medal_slots and available_slot_medals; nothing shown here fills one
     * list from another.
     */
    private List<MedalEntity> medals;
    //可以佩戴的勋章数
    private int medal_slot_num;
    //已经佩戴的勋章
    private List<MedalEntity> medal_slots;

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getAvailable_credit() {
        return available_credit;
    }

    public void setAvailable_credit(int available_credit) {
        this.available_credit = available_credit;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public List<MedalEntity> getAvailable_slot_medals() {
        return available_slot_medals;
    }

    public void setAvailable_slot_medals(List<MedalEntity> available_slot_medals) {
        this.available_slot_medals = available_slot_medals;
    }

    public Map<Integer, Integer> getCost_credit() {
        return cost_credit;
    }

    public void setCost_credit(Map<Integer, Integer> cost_credit) {
        this.cost_credit = cost_credit;
    }

    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    /**
     * Returns null until setAvailable_medals is called.
     */
    public UnObtainMedalEntity getAvailable_medals() {
        return available_medals;
    }

    public void setAvailable_medals(UnObtainMedalEntity available_medals) {
        this.available_medals = available_medals;
    }

    public int getMedal_num() {
        return medal_num;
    }

    public void setMedal_num(int medal_num) {
        this.medal_num = medal_num;
    }

    public List<MedalEntity> getMedals() {
        return medals;
    }

    public void setMedals(List<MedalEntity> medals) {
        this.medals = medals;
    }

    public int getMedal_slot_num() {
        return medal_slot_num;
    }

    public void setMedal_slot_num(int medal_slot_num) {
        this.medal_slot_num = medal_slot_num;
    }

    public List<MedalEntity> getMedal_slots() {
        return medal_slots;
    }

    public void setMedal_slots(List<MedalEntity> medal_slots) {
        this.medal_slots = medal_slots;
    }
}
