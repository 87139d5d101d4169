/*
 * Pairs an unread count with one NewMessageEntity for each of two channels, system messages and
 * private messages. The counts default to 0 and the message fields stay null until set, so callers
 * must check for null before using a message.
 */
package com.netease.cain.entity;

import java.io.Serializable;

public class NewMessageViewEntity implements Serializable {
    private static final long serialVersionUID = 5382684245178464433L;

    /** 系统消息未读消息数 */
    private int sysNotReadCount;
    /** 系统消息 */
    private NewMessageEntity system;
    /** 私信消息未读消息数 */
    private int personalNotReadCount;
    /** 私信消息 */
    private NewMessageEntity personal;

    public int getSysNotReadCount() {
        return sysNotReadCount;
    }

    public void setSysNotReadCount(int sysNotReadCount) {
        this.sysNotReadCount = sysNotReadCount;
    }

    public NewMessageEntity getSystem() {
        return system;
    }

    public void setSystem(NewMessageEntity system) {
        this.system = system;
    }

    public int getPersonalNotReadCount() {
        return personalNotReadCount;
    }

    public void setPersonalNotReadCount(int personalNotReadCount) {
        this.personalNotReadCount = personalNotReadCount;
    }

    public NewMessageEntity getPersonal() {
        return personal;
    }

    public void setPersonal(NewMessageEntity personal) {
        this.personal = personal;
    }
    
}
