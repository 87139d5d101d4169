/*
 * Models one discussion thread as a serializable bean, mostly string fields plus display data such
 * as showType, highlight, image URLs and a list of replies. needHightLight turns the highlight
 * string into a yes or no decision. Identity rests on tid alone: equals and hashCode compare only
 * that field, so two objects for the same thread collapse in sets and maps even when other fields
 * differ. clone copies a chosen subset of fields, and fav2ForumThread builds an instance from a
 * FavThreadEntity.
 */
package com.netease.cain.entity.bbs;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.netease.cain.forum.community.version20.entity.ReplyBean;

import java.io.Serializable;
import java.util.List;

public class ForumThreadEntity implements Serializable {
    /**
     * Values 0 to 6 for showType; the ONE, TWO and THREE picture values equal their picture
     * counts, and NONE, 0, is also what an unset showType holds.
     */
    public static final int SHOW_TYPE_NONE = 0;
    public static final int SHOW_TYPE_ONE_PIC = 1;
    public static final int SHOW_TYPE_TWO_PIC = 2;
    public static final int SHOW_TYPE_THREE_PIC = 3;
    public static final int SHOW_TYPE_REPLY = 4;
    public static final int SHOW_TYPE_BIG_PIC = 5;
    public static final int SHOW_TYPE_STRATEGY = 6;
    private static final long serialVersionUID = 2296223085167645691L;
    private String readperm;
    private String recommend_add;
    private String lastposter;
    /**
     * 帖子标题
     */
    private String subject;
    private String lastpost;
    private String digest;
    private String attachment;
    private String dateline;
    private String recommend;
    private String replycredit;
    private String author;
    private String price;
    private String dblastpost;
    private String views;
    private String replies;
    private String authorid;
    private String typeid;

    private String dbdateline;
    private String rushreply;
    private String special;
    private String displayorder;
    private String tid;
    private String fid;

    //fname||forumname 一个是群组接口的，一个是首页解析的
    @SerializedName(alternate = "forumname", value = "fname")
    private String fname;
    /**
     * 表示帖子的分类
     */
    private String typename;
    /**
     * 论坛的颜色。
     */
    private String fidColor;

    /**
     * 高亮颜色，如果全空为不需要高亮，其他正常颜色
     */
    private String highlight;

    /**
     * 客户端定制下的标题
     */
    private String title;

    /**
     * 子标题
     */
    private String subtitle;

    /**
     * 头像
     */
    private String headImg;

    /**
     * 显示几张图
     */
    private int showType;

    /**
     * Boxed Long, so it stays null rather than 0 when absent; unboxing a null value into a long
     * throws NullPointerException.
     */
    private Long userId;

    /**
     * 攻略标签
     */
    private String strategyTags;

    /**
     * Primitive int, so an absent value reads as 0.
     */
    private int groupId;

    private String roleName;

    /**
     * 第一张图
     */
    public String imgUrl;
    /**
     * 第二张图
     */
    public String img2Url;

    /**
     * 第三张图
     */
    public String img3Url;

    /**
     * Public list with no accessors; it is null until assigned, and clone does not copy it.
     */
    public List<ReplyBean> replyList;

    public String getSubtitle() {
        return subtitle;
    }

    public String getStrategyTags() {
        return strategyTags;
    }

    public void setStrategyTags(String strategyTags) {
        this.strategyTags = strategyTags;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHighlight() {
        return highlight;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setReadperm(String readperm) {
        this.readperm = readperm;
    }

    public void setRecommend_add(String recommend_add) {
        this.recommend_add = recommend_add;
    }

    public void setLastposter(String lastposter) {
        this.lastposter = lastposter;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setLastpost(String lastpost) {
        this.lastpost = lastpost;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setDblastpost(String dblastpost) {
        this.dblastpost = dblastpost;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setDbdateline(String dbdateline) {
        this.dbdateline = dbdateline;
    }

    public void setRushreply(String rushreply) {
        this.rushreply = rushreply;
    }

    public void setReplycredit(String replycredit) {
        this.replycredit = replycredit;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getReadperm() {
        return readperm;
    }

    public String getRecommend_add() {
        return recommend_add;
    }

    public String getLastposter() {
        return lastposter;
    }

    public String getSubject() {
        return subject;
    }

    public String getLastpost() {
        return lastpost;
    }

    public String getDigest() {
        return digest;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getDateline() {
        return dateline;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getAuthor() {
        return author;
    }

    public String getPrice() {
        return price;
    }

    public String getDblastpost() {
        return dblastpost;
    }

    public String getViews() {
        return views;
    }

    public String getReplies() {
        return replies;
    }

    public String getAuthorid() {
        return authorid;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getDbdateline() {
        return dbdateline;
    }

    public String getRushreply() {
        return rushreply;
    }

    public String getReplycredit() {
        return replycredit;
    }

    public String getSpecial() {
        return special;
    }

    public String getDisplayorder() {
        return displayorder;
    }

    public String getTid() {
        return tid;
    }

    /**
     * Gson fills fname from either the fname or the forumname key; if a response carries both, the
     * one read last wins, and serialization writes fname.
     */
    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getFidColor() {
        return fidColor;
    }

    public void setFidColor(String fidColor) {
        this.fidColor = fidColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }


    /**
     * Returns false for a null or empty highlight. A numeric string gives true unless it is zero,
     * so "0" or "00" gives false and "3" gives true. Any non-numeric text, for example "#ff0000",
     * makes parseInt throw NumberFormatException, which the catch turns into true.
     */
    public boolean needHightLight() {
        if (!TextUtils.isEmpty(this.getHighlight())) {
            try {
                if (Integer.parseInt(this.getHighlight()) != 0) {
                    return true;
                }
            } catch (NumberFormatException ignored) {
                return true;
            }
        }
        return false;

    }

    /**
     * Because && binds tighter than ||, this reads as the same reference, or another
     * ForumThreadEntity with an equal tid. Comparing distinct instances calls tid.equals, so the
     * receiver's tid must be non-null; a null tid on the argument just yields false.
     */
    @Override
    public boolean equals(Object obj) {
        return (this == obj) || (obj instanceof ForumThreadEntity) && tid.equals(((ForumThreadEntity) obj).tid);
    }

    /**
     * Hashes only tid to stay consistent with equals; a null tid hashes to 0.
     */
    @Override
    public int hashCode() {
        return tid != null ? tid.hashCode() : 0;
    }

    /**
     * Builds a new instance by direct field assignment, without super.clone, and copies only the
     * sixteen fields listed. showType, the image URLs, replyList, userId, typename and the other
     * fields keep their defaults. String references are shared, which needs no copying since
     * strings are immutable.
     */
    @Override
    public ForumThreadEntity clone() {
        ForumThreadEntity result = new ForumThreadEntity();
        result.subject = subject;
        result.replies = replies;
        result.lastpost = lastpost;
        result.highlight = highlight;
        result.digest = digest;
        result.id = id;
        result.tid = tid;
        result.fid = fid;
        result.views = views;
        result.subtitle = subtitle;
        result.author = author;
        result.authorid = authorid;
        result.dateline = dateline;
        result.title = title;
        result.fidColor = fidColor;
        result.fname = fname;
        return result;
    }

    /**
     * 把收藏的帖子转换为帖子
     *
     * @param favThreadEntity id=tid threadtype=typename
     */
    public static ForumThreadEntity fav2ForumThread(FavThreadEntity favThreadEntity) {
        ForumThreadEntity b = new ForumThreadEntity();
        b.setTid(favThreadEntity.getId());
        b.setAuthorid(favThreadEntity.getUid());
        b.setAuthor(favThreadEntity.getAuthor());
        b.setReplies(favThreadEntity.getReplies());
        b.setSubject(favThreadEntity.getTitle());
        b.setTypename(favThreadEntity.getThreadtype());
        return b;
    }

    private String id;
}
