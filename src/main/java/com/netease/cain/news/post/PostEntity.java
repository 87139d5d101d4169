/*
 * Serializable comment record with plain accessors, marked deprecated. A set of short-named
 * getters do not return the value stored by their setter: each first overwrites its own field from
 * another field or from the attached user and then returns it, so a value written by the matching
 * setter is replaced on the next read.
 */
package com.netease.cain.news.post;

import java.io.Serializable;

@Deprecated
public class PostEntity implements Serializable {
    /**
     * A fixed id keeps objects serialized earlier readable after compatible field changes.
     */
    private static final long serialVersionUID = 3813866218462494404L;
    private String postId;
    private String ut;
    private String timg;
    private String pi;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getBuildLevel() {
        return buildLevel;
    }

    public void setBuildLevel(int buildLevel) {
        this.buildLevel = buildLevel;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getVote() {
        return vote;
    }

    public void setVote(int vote) {
        this.vote = vote;
    }

    public String getAgainst() {
        return against;
    }

    public void setAgainst(String against) {
        this.against = against;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getFavCount() {
        return favCount;
    }

    public void setFavCount(String favCount) {
        this.favCount = favCount;
    }

    public boolean isDel() {
        return isDel;
    }

    public void setIsDel(boolean isDel) {
        this.isDel = isDel;
    }


    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public PostUserEntity getUser() {
        return user;
    }

    public void setUser(PostUserEntity user) {
        this.user = user;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setExt(PostExtEntity ext) {
        this.ext = ext;
    }

    /**
     * Reads through getUser, so user must be set before this or any other user-backed getter is
     * called, or a NullPointerException is thrown.
     */
    public String getNu() {
        nu = getUser().getNu();
        return nu;
    }

    public void setNu(String nu) {
        this.nu = nu;
    }

    public String getNp() {
        np = getUser().getNp();
        return np;
    }

    public void setNp(String np) {
        this.np = np;
    }

    public void setRp(int rp) {
        this.rp = rp;
    }

    public void setNo(int no) {
        this.no = no;
    }

    /**
     * Mirrors buildLevel; a value passed to setNo lasts only until this is called.
     */
    public int getNo() {
        no = getBuildLevel();
        return no;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getN() {
        n = getUser().getNickname();
        return n;
    }

    public void setUt(String ut) {
        this.ut = ut;
    }
    public void setTimg(String timg) {
        this.timg = timg;
    }
    /**
     * getTimg returns the user's avatar and getF the user's location, replacing whatever setTimg
     * or setF stored.
     */
    public String getTimg() {
        timg = getUser().getAvatar();
        return timg;
    }

    public void setFi(String fi) {
        this.fi = fi;
    }

    public void setPi(String pi) {
        this.pi = pi;
    }

    public void setF(String f) {
        this.f = f;
    }
    public String getF() {
        f = getUser().getLocation();
        return f;
    }

    private String commentId;
    private String createTime;
    private int buildLevel;
    private String content;
    private int vote;
    private String against;
    private int shareCount;
    private String favCount;
    private boolean isDel;// 是否删除
    private String ip;


    private String source;

    private boolean anonymous;//是否匿名
    private PostUserEntity user;
    private String imageUrl;
    private PostExtEntity ext;
    private String np;
    private String nu;
    private int rp;
    private int no;
    private String n;//评论者的昵称
    private String fi;
    private String f;

    private String b;
    private String a;
    private String p;
    private int v;
    private String u;
    private String t;
    public void setV(int v) { this.v = v;}
    /**
     * This getter and the ones below copy vote, content, against, commentId, the user's nickname
     * and createTime into their own fields before returning them.
     */
    public int getV() {
        v = getVote();
        return v;
    }
    public void setB(String b) {this.b = b;}
    public String getB() {
        b = getContent();
        return b;
    }
    public void setA(String a) {this.a = a;}
    public String getA() {
        a = getAgainst();
        return a;
    }
    public void setP(String p) {this.p = p;}
    public String getP() {
        p = getCommentId();
        return p;
    }
    public void setU(String u) {this.u = u;}
    public String getU() {
        // getU and getN both return the user's nickname.
        u = getUser().getNickname();
        return u;
    }
    public void setT(String t) {this.t = t;}
    public String getT() {
        t = getCreateTime();
        return t;
    }
}
