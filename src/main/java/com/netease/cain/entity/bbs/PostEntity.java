/*
 * Holds one forum post as plain fields. The raw values are public strings that can be read or
 * written directly or through the matching getters and setters, which only pass values through. A
 * second group of public fields (attachments, attachmentList, the comment flags and list, hasHero,
 * hasPoll) carries extra data alongside the raw values, and no method here fills or checks them. A
 * private block of medal, group and role fields is reached only through its own accessors.
 * VariablesEntity keeps these posts in its postlist.
 */
package com.netease.cain.entity.bbs;

import com.netease.cain.mine.medal.MedalEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostEntity {
    public String status;
    public String groupiconid;
    public String authorid;
    public String tid;
    public String number;
    public String message;
    public String quanxian;
    public String adminid;
    public String signature;
    public String anonymous;
    public String groupid;
    public String dateline;
    public String allowshowcomment;
    public String allowshowreply;
    public String allowshowlouzhu;
    public String allowshowreport;
    public String dbdateline;
    public String username;
    public String position;
    public String first;
    public String replycredit;
    public String memberstatus;
    public String icon;
    public String author;
    public String attachment;
    public String allowshowedit;
    public String pid;


    /*Parsing attachment*/

    public Map<String, Map<String, String>> attachments;

    /**
     * Kept apart from the attachments map above. No method here builds this list from that map, so
     * it stays null until something assigns it.
     */
    public ArrayList<AttachmentsEntity> attachmentList;

    /*comments*/

    public boolean hasComments = false;
    public boolean hasMoreComments = false; // for loading more comments
    /**
     * Kept apart from commentsList, and nothing here ties this count to that list's size, so
     * whoever sets one must update the other.
     */
    public int commentsSize = 0;

    /**
     * Starts null, unlike the boolean flags around it, which start false.
     */
    public List<CommentEntity> commentsList;

    /*others*/
    public boolean hasHero = false;

    public boolean hasPoll = false;



    /*帖子头像徽章*/
    //medal数目
    private int medalSlotNum;
    /**
     * The setter stores the given list itself and the getter returns that same list, so a change
     * made through either reference is seen by both. medalSlotNum is a separate count and is not
     * checked against this list's size.
     */
    private List<MedalEntity> medalSlots;
    /**
     * An int kept apart from the public String groupid. setGroupId and setGroupid write different
     * fields, so the two can hold different values.
     */
    private int groupId;
    private String roleName;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getMedalSlotNum() {
        return medalSlotNum;
    }

    public void setMedalSlotNum(int medalSlotNum) {
        this.medalSlotNum = medalSlotNum;
    }

    public List<MedalEntity> getMedalSlots() {
        return medalSlots;
    }

    public void setMedalSlots(List<MedalEntity> medalSlots) {
        this.medalSlots = medalSlots;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * Each setter and getter from here down only copies its public field. Since the fields are
     * public, a direct write has the same effect, and no value is checked, so null and empty
     * strings pass through unchanged.
     */
    public void setPosition(String position) {
        this.position = position;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setAdminid(String adminid) {
        this.adminid = adminid;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public void setMemberstatus(String memberstatus) {
        this.memberstatus = memberstatus;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public void setGroupiconid(String groupiconid) {
        this.groupiconid = groupiconid;
    }

    public void setDbdateline(String dbdateline) {
        this.dbdateline = dbdateline;
    }

    public void setReplycredit(String replycredit) {
        this.replycredit = replycredit;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getPosition() {
        return position;
    }

    public String getStatus() {
        return status;
    }

    public String getNumber() {
        return number;
    }

    public String getPid() {
        return pid;
    }

    public String getDateline() {
        return dateline;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getAdminid() {
        return adminid;
    }

    public String getMessage() {
        return message;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public String getMemberstatus() {
        return memberstatus;
    }

    public String getAuthor() {
        return author;
    }

    public String getUsername() {
        return username;
    }

    public String getAuthorid() {
        return authorid;
    }

    public String getGroupiconid() {
        return groupiconid;
    }

    public String getDbdateline() {
        return dbdateline;
    }

    public String getReplycredit() {
        return replycredit;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getTid() {
        return tid;
    }

    public String getFirst() {
        return first;
    }


}
