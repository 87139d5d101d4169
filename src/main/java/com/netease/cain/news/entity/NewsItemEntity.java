/*
 * Serializable record for one feed item, made mostly of plain fields with getter and setter pairs.
 * equals and hashCode both rest only on getIdentity, which is built from title and docid, so two
 * items with those two values equal compare equal whatever their other fields hold.
 * convertToRecommendBean copies a subset of fields into a RecommendBean. toString prints the older
 * block of fields but not the later ones.
 */
package com.netease.cain.news.entity;

import android.text.TextUtils;

import com.netease.cain.entity.NewsEditorEntity;
import com.netease.cain.jingxuan.version20.RecommendBean;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class NewsItemEntity
  implements Serializable
{
  /**
   * Integer type codes. No constant here has the value 7, so a 7 matches none of them.
   */
  public static final int TYPE_SHOW_COMMUNITY = 1;
  public static final int TYPE_SHOW_BIG_PIC = 2;
  public static final int TYPE_SHOW_TRIPLE = 3;
  public static final int TYPE_SHOW_TITLE_COMMENT_SUBTITLE = 4;
  public static final int TYPE_SHOW_TITLE_PIC_COMMENT_SUBTITLE = 5;
  public static final int TYPE_SHOW_ZHUANTI = 6;
  public static final int TYPE_SHOW_HISTORY = 8;
  /**
   * A fixed value keeps earlier serialized instances readable; changing it makes them fail to
   * deserialize.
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
  /**
   * docid, not id, is what getIdentity and convertToRecommendBean read.
   */
  private String docid;
  /**
   * The array is stored and returned by reference, so a caller's changes to it show through here.
   * toString prints it with Arrays.toString, which prints null for a null array.
   */
  private NewsEditorEntity[] editor;
  private String ename;
  private int hasAd;
  /**
   * hasCover is a primitive, so both accessor pairs below read and write this one boolean, and it
   * defaults to false.
   */
  private boolean hasCover;
  private boolean hasExist;
  private String hasHead;
  private int hasImg;
  private boolean hasIcon;
  private String id;
  private String idxpic;
  /**
   * The list is kept by reference. convertToRecommendBean reads only its first element.
   */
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
   * subtitleOne and subtitleTwo have getters but no setters in this class, and toString leaves
   * them out.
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
   * boardId, photoSetId and subTitle are separate fields from boardid, photosetId and subtitle
   * above, each with its own accessors. Writing one spelling leaves the other unchanged.
   */
  private String boardId;
  private String photoSetId;
  private String subTitle;
  private String topicName;
  private String gameName;
  private String fidIconUrl;
  private int userId;
  /**
   * nickname, penName, role, readSeconds and largeLogoUrl have only getters here.
   * convertToRecommendBean passes all of them on to the bean.
   */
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

  public void setPhotosetImgNum(int photosetImgNum)
  {
    this.photosetImgNum = photosetImgNum;
  }

  public String getImgUrl()
  {
    return this.imgUrl;
  }

  public void setImgUrl(String imgUrl)
  {
    this.imgUrl = imgUrl;
  }

  /**
   * Builds the key that equals and hashCode share. The result is never null, because a null or
   * empty title or docid becomes an empty string.
   */
  public String getIdentity()
  {
    String str = getTitle();
    if (TextUtils.isEmpty(str))
      str = "";
    String docId = getDocid();
    if (TextUtils.isEmpty(docId))
      docId = "";
    // Joins the parts with no separator. Title "Hi" with docid "42" gives "Hi42", and so does
    // title "Hi4" with docid "2".
    return str + docId;
  }

  public boolean equals(Object obj)
  {
    // Any argument that is not a NewsItemEntity, including null, gives false. Because of
    // instanceof, subclass instances are compared by identity string too.
    boolean bool = false;
    if ((obj instanceof NewsItemEntity))
    {
      NewsItemEntity other = (NewsItemEntity)obj;
      bool = getIdentity().equals(other.getIdentity());
    }
    return bool;
  }

  public int hashCode()
  {
    // Hashes the same string that equals compares, which keeps the two consistent. Since title and
    // docid are mutable, changing either after the item is used as a HashSet element or HashMap
    // key changes its hash bucket.
    return getIdentity().hashCode();
  }

  public String getAdTitle()
  {
    return this.adTitle;
  }

  public void setAdTitle(String adTitle)
  {
    this.adTitle = adTitle;
  }

  public String getAlias()
  {
    return this.alias;
  }

  public void setAlias(String alias)
  {
    this.alias = alias;
  }

  public String getApplist()
  {
    return this.applist;
  }

  public void setApplist(String applist)
  {
    this.applist = applist;
  }

  public int getArticleOrder()
  {
    return this.articleOrder;
  }

  public void setArticleOrder(int articleOrder)
  {
    this.articleOrder = articleOrder;
  }

  public String getBoardid()
  {
    return this.boardid;
  }

  public void setBoardid(String boardid)
  {
    this.boardid = boardid;
  }

  public String getCid()
  {
    return this.cid;
  }

  public void setCid(String cid)
  {
    this.cid = cid;
  }

  public String getDigest()
  {
    return this.digest;
  }

  public void setDigest(String digest)
  {
    this.digest = digest;
  }

  public boolean isFromTopicSource()
  {
    return this.fromTopicSource;
  }

  public void setFromTopicSource(boolean fromTopicSource)
  {
    this.fromTopicSource = fromTopicSource;
  }

  public String getEname()
  {
    return this.ename;
  }

  public void setEname(String ename)
  {
    this.ename = ename;
  }

  public String getDocid()
  {
    return this.docid;
  }

  public void setDocid(String docid)
  {
    this.docid = docid;
  }

  public NewsEditorEntity[] getEditor()
  {
    return this.editor;
  }

  public void setEditor(NewsEditorEntity[] editor)
  {
    this.editor = editor;
  }

  public List<String> getImgsrc()
  {
    return this.imgsrc;
  }

  public void setImgsrc(List<String> imgsrc)
  {
    this.imgsrc = imgsrc;
  }

  public boolean isHasCover()
  {
    return this.hasCover;
  }

  public void setHasCover(boolean hasCover)
  {
    this.hasCover = hasCover;
  }

  public int getHasAd()
  {
    return this.hasAd;
  }

  public void setHasAd(int hasAd)
  {
    this.hasAd = hasAd;
  }

  /**
   * Boxed view of the primitive hasCover field; it never returns null.
   */
  public Boolean getHasCover()
  {
    return Boolean.valueOf(this.hasCover);
  }

  /**
   * Unboxes its argument, so a null Boolean throws NullPointerException and the field keeps its
   * old value.
   */
  public void setHasCover(Boolean hasCover)
  {
    this.hasCover = hasCover.booleanValue();
  }

  public boolean isHasExist()
  {
    return this.hasExist;
  }

  public void setHasExist(boolean hasExist)
  {
    this.hasExist = hasExist;
  }

  public String getHasHead()
  {
    return this.hasHead;
  }

  public void setHasHead(String hasHead)
  {
    this.hasHead = hasHead;
  }

  public int getHasImg()
  {
    return this.hasImg;
  }

  public void setHasImg(int hasImg)
  {
    this.hasImg = hasImg;
  }

  public boolean isHasIcon()
  {
    return this.hasIcon;
  }

  public void setHasIcon(boolean hasIcon)
  {
    this.hasIcon = hasIcon;
  }

  public String getId()
  {
    return this.id;
  }

  public void setId(String id)
  {
    this.id = id;
  }

  public String getIdxpic()
  {
    return this.idxpic;
  }

  public void setIdxpic(String idxpic)
  {
    this.idxpic = idxpic;
  }

  public String getLmodify()
  {
    return this.lmodify;
  }

  public void setLmodify(String lmodify)
  {
    this.lmodify = lmodify;
  }

  public String getLtitle()
  {
    return this.ltitle;
  }

  public void setLtitle(String ltitle)
  {
    this.ltitle = ltitle;
  }

  public int getNowInterfaceType()
  {
    return this.nowInterfaceType;
  }

  public void setNowInterfaceType(int nowInterfaceType)
  {
    this.nowInterfaceType = nowInterfaceType;
  }

  public int getOrders()
  {
    return this.orders;
  }

  public void setOrders(int orders)
  {
    this.orders = orders;
  }

  public int getOriginInterfaceType()
  {
    return this.originInterfaceType;
  }

  public void setOriginInterfaceType(int originInterfaceType)
  {
    this.originInterfaceType = originInterfaceType;
  }

  public String getPicCount()
  {
    return this.picCount;
  }

  public void setPicCount(String picCount)
  {
    this.picCount = picCount;
  }

  public String getPostid()
  {
    return this.postid;
  }

  public void setPostid(String postid)
  {
    this.postid = postid;
  }

  public int getPriority()
  {
    return this.priority;
  }

  public void setPriority(int priority)
  {
    this.priority = priority;
  }

  public String getPtime()
  {
    return this.ptime;
  }

  public void setPtime(String ptime)
  {
    this.ptime = ptime;
  }

  public int getReplyCount()
  {
    return this.replyCount;
  }

  public void setReplyCount(int replyCount)
  {
    this.replyCount = replyCount;
  }

  public String getPhotosetId()
  {
    return this.photosetId;
  }

  public void setPhotosetId(String photosetId)
  {
    this.photosetId = photosetId;
  }

  public int getShowType()
  {
    return this.showType;
  }

  public void setShowType(int showType)
  {
    this.showType = showType;
  }

  public String getSource()
  {
    return this.source;
  }

  public void setSource(String source)
  {
    this.source = source;
  }

  public String getSpecialId()
  {
    return this.specialId;
  }

  public void setSpecialId(String specialId)
  {
    this.specialId = specialId;
  }

  public String getSubtitle()
  {
    return this.subtitle;
  }

  public void setSubtitle(String subtitle)
  {
    this.subtitle = subtitle;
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

  public void setTag(String tag)
  {
    this.tag = tag;
  }

  public int getTimeConsuming()
  {
    return this.timeConsuming;
  }

  public void setTimeConsuming(int timeConsuming)
  {
    this.timeConsuming = timeConsuming;
  }

  public String getTags()
  {
    return this.tags;
  }

  public void setTags(String tags)
  {
    this.tags = tags;
  }

  public String getTemplate()
  {
    return this.template;
  }

  public void setTemplate(String template)
  {
    this.template = template;
  }

  /**
   * Returns the field as stored, which may be null or empty. getIdentity deals with both cases
   * itself.
   */
  public String getTitle()
  {
    if (TextUtils.isEmpty(this.title));
    return this.title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public String getTname()
  {
    return this.tname;
  }

  public void setTname(String tname)
  {
    this.tname = tname;
  }

  public String getTopicId()
  {
    return this.topicId;
  }

  public void setTopicId(String topicId)
  {
    this.topicId = topicId;
  }

  public String getTopicUpdateFrequency()
  {
    return this.topicUpdateFrequency;
  }

  public void setTopicUpdateFrequency(String topicUpdateFrequency)
  {
    this.topicUpdateFrequency = topicUpdateFrequency;
  }

  public String getUrl()
  {
    return this.url;
  }

  public void setUrl(String url)
  {
    this.url = url;
  }

  public boolean isUserOrder()
  {
    return this.userOrder;
  }

  public void setUserOrder(boolean userOrder)
  {
    this.userOrder = userOrder;
  }

  public String getUrl3w()
  {
    return this.url3w;
  }

  public void setUrl3w(String url3w)
  {
    this.url3w = url3w;
  }

  public String getVoteId()
  {
    return this.voteId;
  }

  public void setVoteId(String voteId)
  {
    this.voteId = voteId;
  }

  public int getVoteCount()
  {
    return this.voteCount;
  }

  public void setVoteCount(int voteCount)
  {
    this.voteCount = voteCount;
  }

  public String getBoardId()
  {
    return this.boardId;
  }

  public void setBoardId(String boardId)
  {
    this.boardId = boardId;
  }

  public String getPhotoSetId()
  {
    return this.photoSetId;
  }

  public void setPhotoSetId(String photoSetId)
  {
    this.photoSetId = photoSetId;
  }

  public String getSubTitle()
  {
    return this.subTitle;
  }

  public void setSubTitle(String subTitle)
  {
    this.subTitle = subTitle;
  }

  public int getUserId()
  {
    return this.userId;
  }

  public void setUserId(int userId)
  {
    this.userId = userId;
  }

  public String getTopicName()
  {
    return this.topicName;
  }

  public void setTopicName(String topicName)
  {
    this.topicName = topicName;
  }

  public String getGameName()
  {
    return this.gameName;
  }

  public void setGameName(String gameName)
  {
    this.gameName = gameName;
  }

  public String getFidIconUrl()
  {
    return this.fidIconUrl;
  }

  public void setFidIconUrl(String fidIconUrl)
  {
    this.fidIconUrl = fidIconUrl;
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
   * Prints the fields from adTitle through voteCount. Null strings show up as 'null' inside
   * quotes. Fields declared after voteCount, such as boardId, topicName, userId, nickname and
   * imgUrl, are not included, and neither are subtitleOne and subtitleTwo.
   */
  public String toString()
  {
    return "NewsItemEntity{adTitle='" + this.adTitle + '\'' + ", alias='" + this.alias + '\'' + ", applist='" + this.applist + '\'' + ", articleOrder=" + this.articleOrder + ", boardid='" + this.boardid + '\'' + ", cid='" + this.cid + '\'' + ", digest='" + this.digest + '\'' + ", docid='" + this.docid + '\'' + ", editor=" + Arrays.toString(this.editor) + ", ename='" + this.ename + '\'' + ", fromTopicSource=" + this.fromTopicSource + ", hasAd=" + this.hasAd + ", hasCover=" + this.hasCover + ", hasExist=" + this.hasExist + ", hasHead='" + this.hasHead + '\'' + ", hasIcon=" + this.hasIcon + ", hasImg=" + this.hasImg + ", id='" + this.id + '\'' + ", idxpic='" + this.idxpic + '\'' + ", imgsrc=" + this.imgsrc + ", lmodify='" + this.lmodify + '\'' + ", ltitle='" + this.ltitle + '\'' + ", nowInterfaceType=" + this.nowInterfaceType + ", orders=" + this.orders + ", originInterfaceType=" + this.originInterfaceType + ", photosetId='" + this.photosetId + '\'' + ", picCount='" + this.picCount + '\'' + ", postid='" + this.postid + '\'' + ", priority=" + this.priority + ", ptime='" + this.ptime + '\'' + ", replyCount=" + this.replyCount + ", showType=" + this.showType + ", source='" + this.source + '\'' + ", specialId='" + this.specialId + '\'' + ", subtitle='" + this.subtitle + '\'' + ", tag='" + this.tag + '\'' + ", tags='" + this.tags + '\'' + ", template='" + this.template + '\'' + ", timeConsuming=" + this.timeConsuming + ", title='" + this.title + '\'' + ", tname='" + this.tname + '\'' + ", topicId='" + this.topicId + '\'' + ", topicUpdateFrequency='" + this.topicUpdateFrequency + '\'' + ", url='" + this.url + '\'' + ", url3w='" + this.url3w + '\'' + ", userOrder=" + this.userOrder + ", voteId='" + this.voteId + '\'' + ", voteCount=" + this.voteCount + '}';
  }

  public RecommendBean convertToRecommendBean()
  {
    RecommendBean recommendBean = new RecommendBean();
    recommendBean.setDocId(this.docid);
    // Only the first entry of imgsrc is used. With a null or empty list the bean's image URL is
    // never set.
    if ((this.imgsrc != null) && (!this.imgsrc.isEmpty()))
      recommendBean.setImgUrl(this.imgsrc.get(0));
    // The remaining values are handed over without null checks, so null strings pass through as
    // null, and zero counts stay zero.
    recommendBean.setLargeLogoUrl(this.largeLogoUrl);
    recommendBean.setNickname(this.nickname);
    recommendBean.setPenName(this.penName);
    recommendBean.setReadSeconds(this.readSeconds);
    recommendBean.setReplyCount(this.replyCount);
    recommendBean.setRole(this.role);
    recommendBean.setTitle(this.title);
    recommendBean.setUserId(this.userId);
    return recommendBean;
  }
}
