/*
 * Holds one forum thread as private fields, each reached through a plain getter and setter that
 * only copies the value, plus typename, which is public and has no accessor. Most values are kept
 * as Strings even where they look numeric. Only allreplies, replies and maxposition are ints, so
 * they default to 0 while unset Strings stay null. The class is Serializable, and a block of
 * medal, group and role fields mirrors the one in PostEntity. VariablesEntity holds one of these
 * as its thread.
 */
package com.netease.cain.entity.bbs;

import com.netease.cain.mine.medal.MedalEntity;

import java.io.Serializable;
import java.util.List;

public class ThreadEntity implements Serializable {

    /**
     * Fixed here so serialized instances keep matching this class. Changing the value makes
     * previously serialized data fail to read back with InvalidClassException.
     */
    private static final long serialVersionUID = 4090610921068260875L;
    private String readperm;
    private String relay;
    private String recommendlevel;
    private String threadtableid;
    private String dateline;
    private String threadtable;
    private String highlight;
    private String bgcolor;
    /**
     * An int, unlike most counters here, so an absent value reads as 0 rather than null. It is
     * kept apart from replies, and neither setter touches the other.
     */
    private int allreplies;
    private String cover;
    private String moderated;
    private String authorid;
    private String displayorder;
    private String tid;
    private String favtimes;
    private String posttable;
    private String heatlevel;
    private String recommends;
    private String status;
    private String lastpost;
    private String ordertype;
    /**
     * Names such as is_archived and short_subject keep their underscores, and so do their
     * accessors. Gson, which VariablesEntity uses and which fills nested objects by field name,
     * matches JSON keys to these names, so renaming a field changes which key fills it.
     */
    private String is_archived;
    private String price;
    /**
     * A separate int from allreplies; nothing in this class keeps the two consistent.
     */
    private int replies;
    private String replycredit;
    private String fid;
    private String relatebytag;
    private String subject;
    private String digest;
    private String recommend;
    private String short_subject;
    private String author;
    private String rate;
    private String addviews;
    private String typeid;
    /**
     * The only public field, with no getter or setter, so it is read and written directly.
     */
    public String typename;
    private String subjectenc;
    private String closed;
    private String sharetimes;
    private String archiveid;
    private String icon;
    private String stamp;
    private String recommend_add;
    private String recommend_sub;
    private String lastposter;
    private String isgroup;
    private String posttableid;
    private String heats;
    private String attachment;
    private String pushedaid;
    /**
     * An int like allreplies and replies, so it defaults to 0 when never set.
     */
    private int maxposition;
    private String stickreply;
    /**
     * views, heats, favtimes and sharetimes are Strings. Arithmetic or comparison on them needs
     * parsing first, and a null must be handled.
     */
    private String views;
    private String hidden;
    private String sortid;
    private String special;
    /**
     * A plain String here, unrelated to the comment lists that VariablesEntity keeps in its own
     * comments map.
     */
    private String comments;



    /*帖子头像徽章*/
    //medal数目
    private int medalSlotNum;
    /**
     * Serializing a thread also writes this list, so its List class and every MedalEntity in it
     * must be serializable, or writeObject throws NotSerializableException. The setter keeps the
     * caller's list itself rather than a copy.
     */
    private List<MedalEntity> medalSlots;
    /**
     * Together with medalSlotNum, medalSlots and roleName, this forms the same block that
     * PostEntity carries, with the same accessors.
     */
    private int groupId;
    private String roleName;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    /**
     * medalSlotNum is a stored count, not derived from medalSlots, so it can differ from
     * getMedalSlots().size().
     */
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
     * From here on, the setters only store their argument. Nothing is checked, so null, empty or
     * non-numeric text is kept as given.
     */
    public void setReadperm(String readperm) {
        this.readperm = readperm;
    }

    public void setRelay(String relay) {
        this.relay = relay;
    }

    public void setRecommendlevel(String recommendlevel) {
        this.recommendlevel = recommendlevel;
    }

    public void setThreadtableid(String threadtableid) {
        this.threadtableid = threadtableid;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public void setThreadtable(String threadtable) {
        this.threadtable = threadtable;
    }

    public void setHighlight(String highlight) {
        this.highlight = highlight;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    /**
     * Sets only allreplies; replies is set separately through setReplies.
     */
    public void setAllreplies(int allreplies) {
        this.allreplies = allreplies;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setModerated(String moderated) {
        this.moderated = moderated;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public void setDisplayorder(String displayorder) {
        this.displayorder = displayorder;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setFavtimes(String favtimes) {
        this.favtimes = favtimes;
    }

    public void setPosttable(String posttable) {
        this.posttable = posttable;
    }

    public void setHeatlevel(String heatlevel) {
        this.heatlevel = heatlevel;
    }

    public void setRecommends(String recommends) {
        this.recommends = recommends;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLastpost(String lastpost) {
        this.lastpost = lastpost;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public void setIs_archived(String is_archived) {
        this.is_archived = is_archived;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }

    public void setReplycredit(String replycredit) {
        this.replycredit = replycredit;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setRelatebytag(String relatebytag) {
        this.relatebytag = relatebytag;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setShort_subject(String short_subject) {
        this.short_subject = short_subject;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setAddviews(String addviews) {
        this.addviews = addviews;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public void setSubjectenc(String subjectenc) {
        this.subjectenc = subjectenc;
    }

    public void setClosed(String closed) {
        this.closed = closed;
    }

    public void setSharetimes(String sharetimes) {
        this.sharetimes = sharetimes;
    }

    public void setArchiveid(String archiveid) {
        this.archiveid = archiveid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public void setRecommend_add(String recommend_add) {
        this.recommend_add = recommend_add;
    }

    public void setRecommend_sub(String recommend_sub) {
        this.recommend_sub = recommend_sub;
    }

    public void setLastposter(String lastposter) {
        this.lastposter = lastposter;
    }

    public void setIsgroup(String isgroup) {
        this.isgroup = isgroup;
    }

    public void setPosttableid(String posttableid) {
        this.posttableid = posttableid;
    }

    public void setHeats(String heats) {
        this.heats = heats;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public void setPushedaid(String pushedaid) {
        this.pushedaid = pushedaid;
    }

    public void setMaxposition(int maxposition) {
        this.maxposition = maxposition;
    }

    public void setStickreply(String stickreply) {
        this.stickreply = stickreply;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public void setHidden(String hidden) {
        this.hidden = hidden;
    }

    public void setSortid(String sortid) {
        this.sortid = sortid;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * The getters return the stored values as they are: null for Strings never set, 0 for the int
     * fields.
     */
    public String getReadperm() {
        return readperm;
    }

    public String getRelay() {
        return relay;
    }

    public String getRecommendlevel() {
        return recommendlevel;
    }

    public String getThreadtableid() {
        return threadtableid;
    }

    public String getDateline() {
        return dateline;
    }

    public String getThreadtable() {
        return threadtable;
    }

    public String getHighlight() {
        return highlight;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    /**
     * Returns 0, not null, when no value was set, so a real 0 cannot be told apart from unset.
     */
    public int getAllreplies() {
        return allreplies;
    }

    public String getCover() {
        return cover;
    }

    public String getModerated() {
        return moderated;
    }

    public String getAuthorid() {
        return authorid;
    }

    public String getDisplayorder() {
        return displayorder;
    }

    public String getTid() {
        return tid;
    }

    public String getFavtimes() {
        return favtimes;
    }

    public String getPosttable() {
        return posttable;
    }

    public String getHeatlevel() {
        return heatlevel;
    }

    public String getRecommends() {
        return recommends;
    }

    public String getStatus() {
        return status;
    }

    public String getLastpost() {
        return lastpost;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public String getIs_archived() {
        return is_archived;
    }

    public String getPrice() {
        return price;
    }

    public int getReplies() {
        return replies;
    }

    public String getReplycredit() {
        return replycredit;
    }

    public String getFid() {
        return fid;
    }

    public String getRelatebytag() {
        return relatebytag;
    }

    public String getSubject() {
        return subject;
    }

    public String getDigest() {
        return digest;
    }

    public String getRecommend() {
        return recommend;
    }

    public String getShort_subject() {
        return short_subject;
    }

    public String getAuthor() {
        return author;
    }

    public String getRate() {
        return rate;
    }

    public String getAddviews() {
        return addviews;
    }

    public String getTypeid() {
        return typeid;
    }

    public String getSubjectenc() {
        return subjectenc;
    }

    public String getClosed() {
        return closed;
    }

    public String getSharetimes() {
        return sharetimes;
    }

    public String getArchiveid() {
        return archiveid;
    }

    public String getIcon() {
        return icon;
    }

    public String getStamp() {
        return stamp;
    }

    public String getRecommend_add() {
        return recommend_add;
    }

    public String getRecommend_sub() {
        return recommend_sub;
    }

    public String getLastposter() {
        return lastposter;
    }

    public String getIsgroup() {
        return isgroup;
    }

    public String getPosttableid() {
        return posttableid;
    }

    public String getHeats() {
        return heats;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getPushedaid() {
        return pushedaid;
    }

    public int getMaxposition() {
        return maxposition;
    }

    public String getStickreply() {
        return stickreply;
    }

    public String getViews() {
        return views;
    }

    public String getHidden() {
        return hidden;
    }

    public String getSortid() {
        return sortid;
    }

    public String getSpecial() {
        return special;
    }

    public String getComments() {
        return comments;
    }
}
