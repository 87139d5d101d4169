package com.netease.cain.news.entity;

import android.text.TextUtils;

import com.netease.cain.entity.NewsEditorEntity;
import com.netease.cain.jingxuan.version20.RecommendBean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Serializable feed item. Equality and hashing go by title and docid only, not by id or the other
 * fields.
 */
public class NewsItemEntity
  implements Serializable
{
  /**
   * Values for showType. No constant is defined for 7.
   */
  public static final int TYPE_SHOW_COMMUNITY = 1;
  public static final int TYPE_SHOW_BIG_PIC = 2;
  public static final int TYPE_SHOW_TRIPLE = 3;
  public static final int TYPE_SHOW_TITLE_COMMENT_SUBTITLE = 4;
  public static final int TYPE_SHOW_TITLE_PIC_COMMENT_SUBTITLE = 5;
  public static final int TYPE_SHOW_ZHUANTI = 6;
  public static final int TYPE_SHOW_HISTORY = 8;
  /**
   * Fixed so serialized items stay readable after the field list changes.
   */
  private static final long serialVersionUID = -4967313644206980198L;
  private String adTitle;
  private String alias;
  private String applist;
  private int articleOrder;
  private String boardid;
  private String cid;
  private String digest;
  private boolean fromTopicSource;
  private String docid;
  private NewsEditorEntity[] editor;
  private String ename;
  private int hasAd;
  private boolean hasCover;
  private boolean hasExist;
  private String hasHead;
  private int hasImg;
  private boolean hasIcon;
  private String id;
  private String idxpic;
  private List<String> imgsrc;
  private String lmodify;
  private String ltitle;
  private int nowInterfaceType;
  private int orders;
  private int originInterfaceType;
  private String picCount;
  private String postid;
  private int priority;
  private String ptime;
  private int replyCount;
  private String photosetId;
  private int showType;
  private String source;
  private String specialId;
  private String subtitle;
  /**
   * subtitleOne, subtitleTwo, nickname, penName, role, readSeconds and largeLogoUrl have getters
   * but no setters in this class.
   */
  private String subtitleOne;
  private String subtitleTwo;
  private String tag;
  private int timeConsuming;
  private String tags;
  private String template;
  private String title;
  private String tname;
  private String topicId;
  private String topicUpdateFrequency;
  private String url;
  private String url3w;
  private boolean userOrder;
  private String voteId;
  private int voteCount;
  /**
   * boardId, photoSetId and subTitle are separate fields from boardid, photosetId and subtitle,
   * each with its own accessors. Setting one never changes the other.
   */
  private String boardId;
  private String photoSetId;
  private String subTitle;
  private String topicName;
  private String gameName;
  private String fidIconUrl;
  private int userId;
  private String nickname;
  private String penName;
  private String role;
  private int readSeconds;
  private String largeLogoUrl;
  private int photosetImgNum;
  private String imgUrl;

  public int getPhotosetImgNum()
  {
    return this.photosetImgNum;
  }

  public void setPhotosetImgNum(int paramInt)
  {
    this.photosetImgNum = paramInt;
  }

  public String getImgUrl()
  {
    return this.imgUrl;
  }

  public void setImgUrl(String paramString)
  {
    this.imgUrl = paramString;
  }

  /**
   * A null or empty title or docid counts as "". Title "A" with docid "B1" gives "AB1". There is
   * no separator, so title "AB" with docid "1" gives the same key.
   */
  public String getIdentity()
  {
    String str = getTitle();
    if (TextUtils.isEmpty(str))
      str = "";
    String localObject = getDocid();
    if (TextUtils.isEmpty(localObject))
      localObject = "";
    return str + localObject;
  }

  /**
   * Any two items whose title and docid are both null or empty are equal. equals and hashCode both
   * derive from getIdentity and must change together. Changing title or docid after an item is
   * placed in a hash set or map changes its hash.
   */
  public boolean equals(Object paramObject)
  {
    boolean bool = false;
    if ((paramObject instanceof NewsItemEntity))
    {
      NewsItemEntity localNewsItemEntity = (NewsItemEntity)paramObject;
      bool = getIdentity().equals(localNewsItemEntity.getIdentity());
    }
    return bool;
  }

  public int hashCode()
  {
    return getIdentity().hashCode();
  }

  public String getAdTitle()
  {
    return this.adTitle;
  }

  public void setAdTitle(String paramString)
  {
    this.adTitle = paramString;
  }

  public String getAlias()
  {
    return this.alias;
  }

  public void setAlias(String paramString)
  {
    this.alias = paramString;
  }

  public String getApplist()
  {
    return this.applist;
  }

  public void setApplist(String paramString)
  {
    this.applist = paramString;
  }

  public int getArticleOrder()
  {
    return this.articleOrder;
  }

  public void setArticleOrder(int paramInt)
  {
    this.articleOrder = paramInt;
  }

  public String getBoardid()
  {
    return this.boardid;
  }

  public void setBoardid(String paramString)
  {
    this.boardid = paramString;
  }

  public String getCid()
  {
    return this.cid;
  }

  public void setCid(String paramString)
  {
    this.cid = paramString;
  }

  public String getDigest()
  {
    return this.digest;
  }

  public void setDigest(String paramString)
  {
    this.digest = paramString;
  }

  public boolean isFromTopicSource()
  {
    return this.fromTopicSource;
  }

  public void setFromTopicSource(boolean paramBoolean)
  {
    this.fromTopicSource = paramBoolean;
  }

  public String getEname()
  {
    return this.ename;
  }

  public void setEname(String paramString)
  {
    this.ename = paramString;
  }

  public String getDocid()
  {
    return this.docid;
  }

  public void setDocid(String paramString)
  {
    this.docid = paramString;
  }

  public NewsEditorEntity[] getEditor()
  {
    return this.editor;
  }

  public void setEditor(NewsEditorEntity[] paramArrayOfNewsEditorEntity)
  {
    this.editor = paramArrayOfNewsEditorEntity;
  }

  public List<String> getImgsrc()
  {
    return this.imgsrc;
  }

  public void setImgsrc(List<String> paramList)
  {
    this.imgsrc = paramList;
  }

  public boolean isHasCover()
  {
    return this.hasCover;
  }

  public void setHasCover(boolean paramBoolean)
  {
    this.hasCover = paramBoolean;
  }

  public int getHasAd()
  {
    return this.hasAd;
  }

  public void setHasAd(int paramInt)
  {
    this.hasAd = paramInt;
  }

  /**
   * Boxed form backed by the same hasCover field as isHasCover.
   */
  public Boolean getHasCover()
  {
    return Boolean.valueOf(this.hasCover);
  }

  /**
   * Passing null throws NullPointerException on unboxing.
   */
  public void setHasCover(Boolean paramBoolean)
  {
    this.hasCover = paramBoolean.booleanValue();
  }

  public boolean isHasExist()
  {
    return this.hasExist;
  }

  public void setHasExist(boolean paramBoolean)
  {
    this.hasExist = paramBoolean;
  }

  public String getHasHead()
  {
    return this.hasHead;
  }

  public void setHasHead(String paramString)
  {
    this.hasHead = paramString;
  }

  public int getHasImg()
  {
    return this.hasImg;
  }

  public void setHasImg(int paramInt)
  {
    this.hasImg = paramInt;
  }

  public boolean isHasIcon()
  {
    return this.hasIcon;
  }

  public void setHasIcon(boolean paramBoolean)
  {
    this.hasIcon = paramBoolean;
  }

  public String getId()
  {
    return this.id;
  }

  public void setId(String paramString)
  {
    this.id = paramString;
  }

  public String getIdxpic()
  {
    return this.idxpic;
  }

  public void setIdxpic(String paramString)
  {
    this.idxpic = paramString;
  }

  public String getLmodify()
  {
    return this.lmodify;
  }

  public void setLmodify(String paramString)
  {
    this.lmodify = paramString;
  }

  public String getLtitle()
  {
    return this.ltitle;
  }

  public void setLtitle(String paramString)
  {
    this.ltitle = paramString;
  }

  public int getNowInterfaceType()
  {
    return this.nowInterfaceType;
  }

  public void setNowInterfaceType(int paramInt)
  {
    this.nowInterfaceType = paramInt;
  }

  public int getOrders()
  {
    return this.orders;
  }

  public void setOrders(int paramInt)
  {
    this.orders = paramInt;
  }

  public int getOriginInterfaceType()
  {
    return this.originInterfaceType;
  }

  public void setOriginInterfaceType(int paramInt)
  {
    this.originInterfaceType = paramInt;
  }

  public String getPicCount()
  {
    return this.picCount;
  }

  public void setPicCount(String paramString)
  {
    this.picCount = paramString;
  }

  public String getPostid()
  {
    return this.postid;
  }

  public void setPostid(String paramString)
  {
    this.postid = paramString;
  }

  public int getPriority()
  {
    return this.priority;
  }

  public void setPriority(int paramInt)
  {
    this.priority = paramInt;
  }

  public String getPtime()
  {
    return this.ptime;
  }

  public void setPtime(String paramString)
  {
    this.ptime = paramString;
  }

  public int getReplyCount()
  {
    return this.replyCount;
  }

  public void setReplyCount(int paramInt)
  {
    this.replyCount = paramInt;
  }

  public String getPhotosetId()
  {
    return this.photosetId;
  }

  public void setPhotosetId(String paramString)
  {
    this.photosetId = paramString;
  }

  public int getShowType()
  {
    return this.showType;
  }

  public void setShowType(int paramInt)
  {
    this.showType = paramInt;
  }

  public String getSource()
  {
    return this.source;
  }

  public void setSource(String paramString)
  {
    this.source = paramString;
  }

  public String getSpecialId()
  {
    return this.specialId;
  }

  public void setSpecialId(String paramString)
  {
    this.specialId = paramString;
  }

  public String getSubtitle()
  {
    return this.subtitle;
  }

  public void setSubtitle(String paramString)
  {
    this.subtitle = paramString;
  }

  public String getSubTitleTwo()
  {
    return this.subtitleTwo;
  }

  public String getSubTitleOne()
  {
    return this.subtitleOne;
  }

  public String getTag()
  {
    return this.tag;
  }

  public void setTag(String paramString)
  {
    this.tag = paramString;
  }

  public int getTimeConsuming()
  {
    return this.timeConsuming;
  }

  public void setTimeConsuming(int paramInt)
  {
    this.timeConsuming = paramInt;
  }

  public String getTags()
  {
    return this.tags;
  }

  public void setTags(String paramString)
  {
    this.tags = paramString;
  }

  public String getTemplate()
  {
    return this.template;
  }

  public void setTemplate(String paramString)
  {
    this.template = paramString;
  }

  public String getTitle()
  {
    if (TextUtils.isEmpty(this.title));
    return this.title;
  }

  public void setTitle(String paramString)
  {
    this.title = paramString;
  }

  public String getTname()
  {
    return this.tname;
  }

  public void setTname(String paramString)
  {
    this.tname = paramString;
  }

  public String getTopicId()
  {
    return this.topicId;
  }

  public void setTopicId(String paramString)
  {
    this.topicId = paramString;
  }

  public String getTopicUpdateFrequency()
  {
    return this.topicUpdateFrequency;
  }

  public void setTopicUpdateFrequency(String paramString)
  {
    this.topicUpdateFrequency = paramString;
  }

  public String getUrl()
  {
    return this.url;
  }

  public void setUrl(String paramString)
  {
    this.url = paramString;
  }

  public boolean isUserOrder()
  {
    return this.userOrder;
  }

  public void setUserOrder(boolean paramBoolean)
  {
    this.userOrder = paramBoolean;
  }

  public String getUrl3w()
  {
    return this.url3w;
  }

  public void setUrl3w(String paramString)
  {
    this.url3w = paramString;
  }

  public String getVoteId()
  {
    return this.voteId;
  }

  public void setVoteId(String paramString)
  {
    this.voteId = paramString;
  }

  public int getVoteCount()
  {
    return this.voteCount;
  }

  public void setVoteCount(int paramInt)
  {
    this.voteCount = paramInt;
  }

  public String getBoardId()
  {
    return this.boardId;
  }

  public void setBoardId(String paramString)
  {
    this.boardId = paramString;
  }

  public String getPhotoSetId()
  {
    return this.photoSetId;
  }

  public void setPhotoSetId(String paramString)
  {
    this.photoSetId = paramString;
  }

  public String getSubTitle()
  {
    return this.subTitle;
  }

  public void setSubTitle(String paramString)
  {
    this.subTitle = paramString;
  }

  public int getUserId()
  {
    return this.userId;
  }

  public void setUserId(int paramInt)
  {
    this.userId = paramInt;
  }

  public String getTopicName()
  {
    return this.topicName;
  }

  public void setTopicName(String paramString)
  {
    this.topicName = paramString;
  }

  public String getGameName()
  {
    return this.gameName;
  }

  public void setGameName(String paramString)
  {
    this.gameName = paramString;
  }

  public String getFidIconUrl()
  {
    return this.fidIconUrl;
  }

  public void setFidIconUrl(String paramString)
  {
    this.fidIconUrl = paramString;
  }

  public String getNickname()
  {
    return this.nickname;
  }

  public String getPenName()
  {
    return this.penName;
  }

  public String getRole()
  {
    return this.role;
  }

  public int getReadseconds()
  {
    return this.readSeconds;
  }

  public String getLargeLogoUrl()
  {
    return this.largeLogoUrl;
  }

  /**
   * Prints the lowercase boardid, photosetId and subtitle variants only. Fields from boardId
   * onward in the declaration list, and imgUrl and photosetImgNum, are left out.
   */
  public String toString()
  {
    return "NewsItemEntity{adTitle='" + this.adTitle + '\'' + ", alias='" + this.alias + '\'' + ", applist='" + this.applist + '\'' + ", articleOrder=" + this.articleOrder + ", boardid='" + this.boardid + '\'' + ", cid='" + this.cid + '\'' + ", digest='" + this.digest + '\'' + ", docid='" + this.docid + '\'' + ", editor=" + Arrays.toString(this.editor) + ", ename='" + this.ename + '\'' + ", fromTopicSource=" + this.fromTopicSource + ", hasAd=" + this.hasAd + ", hasCover=" + this.hasCover + ", hasExist=" + this.hasExist + ", hasHead='" + this.hasHead + '\'' + ", hasIcon=" + this.hasIcon + ", hasImg=" + this.hasImg + ", id='" + this.id + '\'' + ", idxpic='" + this.idxpic + '\'' + ", imgsrc=" + this.imgsrc + ", lmodify='" + this.lmodify + '\'' + ", ltitle='" + this.ltitle + '\'' + ", nowInterfaceType=" + this.nowInterfaceType + ", orders=" + this.orders + ", originInterfaceType=" + this.originInterfaceType + ", photosetId='" + this.photosetId + '\'' + ", picCount='" + this.picCount + '\'' + ", postid='" + this.postid + '\'' + ", priority=" + this.priority + ", ptime='" + this.ptime + '\'' + ", replyCount=" + this.replyCount + ", showType=" + this.showType + ", source='" + this.source + '\'' + ", specialId='" + this.specialId + '\'' + ", subtitle='" + this.subtitle + '\'' + ", tag='" + this.tag + '\'' + ", tags='" + this.tags + '\'' + ", template='" + this.template + '\'' + ", timeConsuming=" + this.timeConsuming + ", title='" + this.title + '\'' + ", tname='" + this.tname + '\'' + ", topicId='" + this.topicId + '\'' + ", topicUpdateFrequency='" + this.topicUpdateFrequency + '\'' + ", url='" + this.url + '\'' + ", url3w='" + this.url3w + '\'' + ", userOrder=" + this.userOrder + ", voteId='" + this.voteId + '\'' + ", voteCount=" + this.voteCount + '}';
  }

  /**
   * Copies only the listed fields. The image is the first imgsrc entry and stays unset when imgsrc
   * is null or empty; the imgUrl field is not used. The title is copied from the field directly,
   * not through getTitle.
   */
  public RecommendBean convertToRecommendBean()
  {
    RecommendBean localRecommendBean = new RecommendBean();
    localRecommendBean.setDocId(this.docid);
    if ((this.imgsrc != null) && (!this.imgsrc.isEmpty()))
      localRecommendBean.setImgUrl(this.imgsrc.get(0));
    localRecommendBean.setLargeLogoUrl(this.largeLogoUrl);
    localRecommendBean.setNickname(this.nickname);
    localRecommendBean.setPenName(this.penName);
    localRecommendBean.setReadSeconds(this.readSeconds);
    localRecommendBean.setReplyCount(this.replyCount);
    localRecommendBean.setRole(this.role);
    localRecommendBean.setTitle(this.title);
    localRecommendBean.setUserId(this.userId);
    return localRecommendBean;
  }
}
