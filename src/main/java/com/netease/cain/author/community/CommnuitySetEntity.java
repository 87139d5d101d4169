/*
 * Wraps exactly one of three row payloads for the mixed community list and records which one in a
 * type code set by the chosen constructor. Each constructor fills only its own payload field, so
 * the other two getters return null; callers check getType before reading a payload.
 */
package com.netease.cain.author.community;

import com.netease.cain.author.base.OtherJumpEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.mine.ReplyThreadsEntity;

public class CommnuitySetEntity {

    /**
     * CommunitySetAdapter.getItemType returns these values as RecyclerView view types, so they
     * must stay distinct.
     */
    public static final int TYPE_JUMP = 0xFFFFFD;
    public static final int TYPE_COMMENT = 0xFFFFFE;
    public static final int TYPE_PUBLISH = 0xFFFFFF;

    private int type;
    private OtherJumpEntity otherJumpEntity;
    private ForumThreadEntity publishEntity;
    private ReplyThreadsEntity mCommentEntity;

    public CommnuitySetEntity(OtherJumpEntity otherJumpEntity){
        this.otherJumpEntity = otherJumpEntity;
        this.type = TYPE_JUMP;
    }

    public CommnuitySetEntity(ForumThreadEntity publishEntity){
        this.publishEntity = publishEntity;
        this.type = TYPE_PUBLISH;
    }

    public CommnuitySetEntity(ReplyThreadsEntity mCommentEntity){
        this.mCommentEntity = mCommentEntity;
        this.type = TYPE_COMMENT;
    }

    public OtherJumpEntity getOtherJumpEntity() {
        return otherJumpEntity;
    }

    public ForumThreadEntity getPublishEntity() {
        return publishEntity;
    }

    public ReplyThreadsEntity getCommentEntity() {
        return mCommentEntity;
    }

    public int getType() {
        return type;
    }
}
