/*
 * Holds one response payload shaped for Gson, which matches JSON keys to these field names; only
 * posts is remapped, to replyPosts. It carries forum, thread, post, poll and member data side by
 * side, and a caller reads whichever parts the response filled. Absent parts stay null, or 0 for
 * the int fields. Many fields have a getter only, some have neither getter nor setter, and
 * myprompt and fid are public.
 */
package com.netease.cain.entity.bbs;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.netease.cain.mine.ReplyThreadsEntity;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VariablesEntity {
    private ThreadEntity thread;
    private String auth;
    private String groupid;
    private String favid;
    private String perpage;
    private ForumEntity forum;
    /**
     * Kept as an untyped JsonElement, so it can hold an object, an array or a primitive; getList
     * hands it back unconverted.
     */
    private JsonElement list;
    private List<ForumEntity> sublist;
    private List<ForumEntity> forumlist;
    private ThreadTypeEntity threadtypes;

    /**
     * The JSON key posts lands here. A LinkedHashMap keeps entries in insertion order, so the
     * order of keys in the JSON is kept.
     */
    @SerializedName("posts")
    private LinkedHashMap<String, ReplyThreadsEntity> replyPosts;
    private NoticeEntity notice;
    private String noticetrimstr;
    private List<String> allowpostcomment;
    private Map<String, String> setting_rewriterule;
    private List<String> setting_rewritestatus;
    private String cookiepre;
    private String saltkey;
    private String member_credits;
    private String onlineusernum;
    private Map<String, List<CommentEntity>> comments;
    private String member_uid;
    private String member_avatar;
    private Map<String, String> commentcount;
    private String setting_bbclosed;
    private String formhash;
    public int myprompt;
    private int ppp;
    private int succount;
    private String member_username;
    private String noticeauthor;
    private String noticeauthormsg;
    private String member_email;
    private String readaccess;
    private String ismoderator;
    public String fid;
    /**
     * getSpecial_poll returns the poll as parsed. Its des, isSingle, finished, tm and
     * polloptionsList are computed by SpecialPollEntity.preResovle, not by this class.
     */
    private SpecialPollEntity special_poll;
    /**
     * forum_threadlist, data and threadlist are three separate lists of the same type, filled from
     * three different keys. Each getter returns only its own list, which is null when its key was
     * absent.
     */
    private List<ForumThreadEntity> forum_threadlist;
    private String forum_threadpay;
    private List<ForumThreadEntity> data;
    private List<PostEntity> postlist;
    private SpaceEntity space;
    private MsgPromptEntity post;
    private MsgPromptEntity system;
    private MsgPromptEntity pcomment;
    private AllowPermEntity allowperm;
    private List<ForumThreadEntity> threadlist;
    private List<CategoryEntity> catlist;

    /**
     * Like getReplyPosts, getSuccount and getThreadtypes, this has no setter, so the field is set
     * only from inside the class or by reflection, such as Gson's.
     */
    public List<ForumThreadEntity> getData() {
        return data;
    }

    public List<PostEntity> getPostlist() {
        return postlist;
    }

    public void setPostlist(List<PostEntity> postlist) {
        this.postlist = postlist;
    }

    public SpaceEntity getSpace() {
        return space;
    }

    public void setSpace(SpaceEntity space) {
        this.space = space;
    }

    public LinkedHashMap<String, ReplyThreadsEntity> getReplyPosts() {
        return replyPosts;
    }

    /**
     * Returns 0 when the key was absent, the same as an explicit 0.
     */
    public int getSuccount() {
        return succount;
    }

    public MsgPromptEntity getPost() {
        return post;
    }

    public void setPost(MsgPromptEntity post) {
        this.post = post;
    }

    public MsgPromptEntity getPcomment() {
        return pcomment;
    }

    public MsgPromptEntity getSystem() {
        return system;
    }

    public void setSystem(MsgPromptEntity system) {
        this.system = system;
    }

    public String getOnlineusernum() {
        return onlineusernum;
    }

    public String getMember_uid() {
        return member_uid;
    }

    public String getFormhash() {
        return formhash;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public List<ForumThreadEntity> getForum_threadlist() {
        return forum_threadlist;
    }

    public JsonElement getList() {
        return list;
    }

    public List<ForumThreadEntity> getThreadlist() {
        return threadlist;
    }

    public void setList(JsonElement list) {
        this.list = list;
    }

    public ThreadEntity getThread() {
        return thread;
    }

    public void setThread(ThreadEntity thread) {
        this.thread = thread;
    }

    public ForumEntity getForum() {
        return forum;
    }

    public void setForum(ForumEntity forum) {
        this.forum = forum;
    }

    public List<ForumEntity> getSublist() {
        return sublist;
    }

    public void setSublist(List<ForumEntity> sublist) {
        this.sublist = sublist;
    }

    public List<ForumEntity> getForumlist() {
        return forumlist;
    }

    public void setForumlist(List<ForumEntity> forumlist) {
        this.forumlist = forumlist;
    }

    public ThreadTypeEntity getThreadtypes() {
        return threadtypes;
    }


    public AllowPermEntity getAllowperm() {
        return allowperm;
    }

    /**
     * ppp is an int and perpage a String; they are separate fields with no link between them in
     * this class.
     */
    public int getPpp() {
        return ppp;
    }

    public SpecialPollEntity getSpecial_poll() {
        return special_poll;
    }

    public String getNoticeauthor() {
        return noticeauthor;
    }

    public String getNoticeauthormsg() {
        return noticeauthormsg;
    }

    public String getNoticetrimstr() {
        return noticetrimstr;
    }

    public String getPerpage() {
        return perpage;
    }
}
