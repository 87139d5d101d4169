/*
 * Tagged union for one row of the mixed collection list. Each constructor stores one payload and
 * sets type to the matching TYPE_ constant, leaving the other three payload fields null.
 * CollectAdapter switches on getType to pick a holder and to call the one payload getter that goes
 * with it, so type and the filled payload must stay in step.
 */
package com.netease.cain.author.collect;

import com.netease.cain.author.base.OtherJumpEntity;
import com.netease.cain.entity.FavImgSetEntity;
import com.netease.cain.entity.bbs.ForumThreadEntity;
import com.netease.cain.news.entity.NewsItemEntity;

public class CollectSetEntity {
    public CollectSetEntity(NewsItemEntity newsItemEntity) {
        this.newsItemEntity = newsItemEntity;
        this.type = TYPE_NEWS;
    }

    public CollectSetEntity(FavImgSetEntity favImgSetEntity) {
        this.picItemEntity = favImgSetEntity;
        this.type = TYPE_PIC;
    }

    public CollectSetEntity(ForumThreadEntity threadItemEntity) {
        this.threadItemEntity = threadItemEntity;
        this.type = TYPE_THREAD;
    }

    public CollectSetEntity(OtherJumpEntity otherJumpEntity) {
        this.otherJumpEntity = otherJumpEntity;
        this.type = TYPE_JUMP;
    }

    /**
     * Four distinct values used as RecyclerView view types. They must stay unique, since
     * CollectAdapter's switches tell rows apart only by these.
     */
    public static final int TYPE_NEWS = 0xFFFFFF;
    public static final int TYPE_PIC = 0xFFFFFE;
    public static final int TYPE_THREAD = 0xFFFFFD;
    public static final int TYPE_JUMP = 0xFFFFFC;

    private NewsItemEntity newsItemEntity;
    private FavImgSetEntity picItemEntity;
    private ForumThreadEntity threadItemEntity;
    private OtherJumpEntity otherJumpEntity;
    /**
     * One of the TYPE_ constants.
     */
    private int type;

    public NewsItemEntity getNewsItemEntity() {
        return newsItemEntity;
    }

    public void setNewsItemEntity(NewsItemEntity newsItemEntity) {
        this.newsItemEntity = newsItemEntity;
    }

    public FavImgSetEntity getPicItemEntity() {
        return picItemEntity;
    }

    public void setPicItemEntity(FavImgSetEntity picItemEntity) {
        this.picItemEntity = picItemEntity;
    }

    public ForumThreadEntity getThreadItemEntity() {
        return threadItemEntity;
    }

    public void setThreadItemEntity(ForumThreadEntity threadItemEntity) {
        this.threadItemEntity = threadItemEntity;
    }

    public int getType() {
        return type;
    }

    /**
     * Changes only the tag, not the payload. A type whose payload is null makes CollectAdapter
     * read a null entity.
     */
    public void setType(int type) {
        this.type = type;
    }

    public OtherJumpEntity getOtherJumpEntity() {
        return otherJumpEntity;
    }

    public void setOtherJumpEntity(OtherJumpEntity otherJumpEntity) {
        this.otherJumpEntity = otherJumpEntity;
    }
}
