/*
 * Serializable pair of a winners list and a participants entity. Both hold JingPaiRecordItem rows,
 * but only the participants side carries page numbers, so only participants are split into pages.
 */
package com.netease.cain.libao.bean;

import java.io.Serializable;
import java.util.List;

public class JingPaiRecordEntity implements Serializable {
    /**
     * 版本号
     */
    private static final long serialVersionUID = 540050721545426348L;
    private List<JingPaiRecordItem> winners;
    private JingPaiRecordParticipantsEntity participants;

    public List<JingPaiRecordItem> getWinners() {
        return winners;
    }

    public void setWinners(List<JingPaiRecordItem> winners) {
        this.winners = winners;
    }

    public JingPaiRecordParticipantsEntity getParticipants() {
        return participants;
    }

    public void setParticipants(JingPaiRecordParticipantsEntity participants) {
        this.participants = participants;
    }
}
