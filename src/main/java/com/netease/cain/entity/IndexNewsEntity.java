/*
 * Models one news list item. Most fields carry the project's @Column annotation, and both docid
 * and localTopicId carry @PrimaryKey. The imgextra and editor lists are not column-annotated; each
 * is mirrored by a JSON string (imgextras, editors). The no-argument setImgextras() and
 * setEditors() build that string from the list with Gson. getImgextra() and getEditor() parse the
 * string back into the list on first access and keep the result. Equality and hashing depend on
 * docid alone.
 */
package com.netease.cain.entity;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.netease.cain.dao.annotation.Column;
import com.netease.cain.dao.annotation.PrimaryKey;
import com.netease.cain.leaf.lib.util.JsonUtil;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class IndexNewsEntity implements Serializable {
    private static final long serialVersionUID = -3931799803462742580L;
    /**
     * Integer codes 0 through 6. The type field starts at -1, outside this range, until setType is
     * called.
     */
    public static final int TYPE_0           = 0;
    public static final int TYPE_1           = 1;
    public static final int TYPE_2           = 2;
    public static final int TYPE_3           = 3;
    public static final int TYPE_4           = 4;
    public static final int TYPE_5           = 5;
    public static final int TYPE_6           = 6;
    @Column
    @PrimaryKey
    private String          docid;
    /**
     * Public and not annotated, so callers read and write gailou and bigpic_id directly rather
     * than through accessors.
     */
    public String          gailou;
    public String          bigpic_id;
    @Column
    private String          title;
    @Column
    private int             replyCount;

    @Column
    private String          priority;
    @Column
    private String          imgsrc;
    @Column
    private String          digest;
    @Column
    private String          ptime;
    @Column
    private String          url;
    @Column
    private String          url_3w;
    @Column
    private String          hasImg;
    /**
     * The annotation stores this field under the column name news_order instead of the field name;
     * ORDER is a reserved word in SQL.
     */
    @Column(name = "news_order")
    private String          order;

    @Column
    private String          lmodify;

    @Column
    private String          subtitle;

    @Column
    private String          template;

    @Column
    private String          timeConsuming;

    @Column
    private String          hasHead;

    @Column
    private String          adTitle;

    @Column
    private String          photosetID;     //新闻图片集

    @Column
    private String          source;

    @Column
    private String          specialID;

    @Column
    private String          voteID;

    @Column
    private String          TAG;

    @Column
    private String          applist;

    @Column
    private String          picCount;

    @Column
    private String          alias;    //栏目别名

    @Column
    private Boolean         hasIcon;

    @Column
    private String          hasCover;

    @Column
    private String          cid;

    @Column
    private String          tname;

    @Column
    private String          ename;

    @Column
    private String          skipType;

    /**
     * Not column-annotated. It is filled either by setImgextra or lazily by getImgextra from the
     * imgextras JSON string.
     */
    private List<ImgSrc>    imgextra;

    // JSON form of imgextra
    @Column
    private String          imgextras;

    /**
     * Not column-annotated. It is filled by setEditor or lazily by getEditor from the editors JSON
     * string.
     */
    private List<NewsEditorEntity>  editor;

    // JSON form of editor
    @Column
    private String          editors;

    @Column
    private Long            localId;

    @Column
    @PrimaryKey
    private String           localTopicId;

    @Column
    private String           localType;

    /**
     * The default of -1 distinguishes an unset type from the TYPE_ codes 0 to 6. This field is not
     * column-annotated.
     */
    private int             type = -1;
    /**
     * Not column-annotated, and separate from the single-valued TAG field.
     */
    private String          TAGS; //多个专题的标签

    @Column
    private String          imgType;

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }

    public String getDigest() {
        if (TextUtils.isEmpty(digest))
            return "";
        digest = digest.replaceAll("\r", "");
        digest = digest.replaceAll("\n", "");
        digest = digest.replaceAll("\r\n", "");
        digest = digest.replaceAll("\n\r", "");
        digest = digest.replaceAll("\u3000", "");
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getPtime() {
        return ptime;
    }

    public void setPtime(String ptime) {
        this.ptime = ptime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_3w() {
        return url_3w;
    }

    public void setUrl3w(String url_3w) {
        this.url_3w = url_3w;
    }

    public String getHasImg() {
        return hasImg;
    }

    public void setHasImg(String hasImg) {
        this.hasImg = hasImg;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public String getLmodify() {
        return lmodify;
    }

    public void setLmodify(String lmodify) {
        this.lmodify = lmodify;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getTimeConsuming() {
        return timeConsuming;
    }

    public void setTimeConsuming(String timeConsuming) {
        this.timeConsuming = timeConsuming;
    }

    public String getHasHead() {
        return hasHead;
    }

    public void setHasHead(String hasHead) {
        this.hasHead = hasHead;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getPhotosetID() {
        return photosetID;
    }

    public void setPhotosetID(String photosetID) {
        this.photosetID = photosetID;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSpecialID() {
        return specialID;
    }

    public void setSpecialID(String specialID) {
        this.specialID = specialID;
    }

    public String getVoteID() {
        return voteID;
    }

    public void setVoteID(String voteID) {
        this.voteID = voteID;
    }

    public String getTAG() {
        return TAG;
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }

    public String getApplist() {
        return applist;
    }

    public void setApplist(String applist) {
        this.applist = applist;
    }

    public String getPicCount() {
        return picCount;
    }

    public void setPicCount(String picCount) {
        this.picCount = picCount;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Boolean getHasIcon() {
        return hasIcon;
    }

    public void setHasIcon(Boolean hasIcon) {
        this.hasIcon = hasIcon;
    }

    public String getHasCover() {
        return hasCover;
    }

    public void setHasCover(String hasCover) {
        this.hasCover = hasCover;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getEname() {
        return ename;
    }

    public void setEname(String ename) {
        this.ename = ename;
    }

    public String getSkipType() {
        return skipType;
    }

    public void setSkipType(String skipType) {
        this.skipType = skipType;
    }

    public String getImgType() {
        return imgType;
    }

    public void setImgType(String imgType) {
        this.imgType = imgType;
    }

    /**
     * Parses imgextras only while the list is still null and the string is non-null; the result is
     * cached in imgextra. If both are null, the method returns null. If parsing throws, the stack
     * trace is printed and a null array is passed on to JsonUtil.toList.
     */
    public List<ImgSrc> getImgextra() {
        if (imgextra == null) {
            if (imgextras != null) {
                JSONArray array = null;
                try {
                    array = new JSONArray(imgextras);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imgextra = JsonUtil.toList(array, ImgSrc.class);
            }
        }
        return imgextra;
    }

    /**
     * Replacing the list leaves imgextras untouched. Because setImgextras() only fills a null
     * string, an existing JSON string keeps its old content unless it is first cleared with
     * setImgextras(null).
     */
    public void setImgextra(List<ImgSrc> imgextra) {
        this.imgextra = imgextra;
    }

    public String getImgextras() {
        return imgextras;
    }

    public void setImgextras(String imgextras) {
        this.imgextras = imgextras;
    }

    /**
     * Serializes imgextra to JSON with Gson, but only when imgextras is null and the list is
     * non-null; otherwise nothing changes. Calling this before the entity's columns are written is
     * what puts the image list into the imgextras column.
     */
    public void setImgextras() {
        if (imgextras == null) {
            if (imgextra != null) {
                Gson gson = new Gson();
                imgextras = gson.toJson(imgextra);
            }
        }
    }



    /**
     * Mirrors getImgextra. It parses editors into NewsEditorEntity objects once, while editor is
     * null, and caches them.
     */
    public List<NewsEditorEntity> getEditor() {
        if (editor == null) {
            if (editors != null) {
                JSONArray array = null;
                try {
                    array = new JSONArray(editors);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                editor = JsonUtil.toList(array, NewsEditorEntity.class);
            }
        }
        return editor;
    }

    /**
     * Does not touch editors, so the no-argument setEditors() will not overwrite an existing JSON
     * string with this new list.
     */
    public void setEditor(List<NewsEditorEntity> editor) {
        this.editor = editor;
    }

    public String getEditors() {
        return editors;
    }

    public void setEditors(String editors) {
        this.editors = editors;
    }

    /**
     * Builds the editors JSON string from editor with Gson, and only when editors is still null
     * and editor is set.
     */
    public void setEditors() {
        if (editors == null) {
            if (editor != null) {
                Gson gson = new Gson();
                editors = gson.toJson(editor);
            }
        }
    }

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getLocalTopicId() {
        return localTopicId;
    }

    public void setLocalTopicId(String localTopicId) {
        this.localTopicId = localTopicId;
    }

    public String getLocalType() {
        return localType;
    }

    public void setLocalType(String localType) {
        this.localType = localType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTAGS() {
        return TAGS;
    }

    public void setTAGS(String TAGS) {
        this.TAGS = TAGS;
    }

    /**
     * Returns true for the same reference, or for another IndexNewsEntity whose docid equals this
     * one's non-null docid. Two distinct entities with a null docid are never equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o != null) {
            if (this == o) {
                return true;
            } else {
                if (o instanceof IndexNewsEntity) {
                    IndexNewsEntity n = (IndexNewsEntity) o;
                    if (this.getDocid() != null && this.getDocid().equals(n.getDocid())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches equals by hashing docid alone. A null docid hashes to 0.
     */
    @Override
    public int hashCode() {
        return docid == null ? 0 : docid.hashCode();
    }

    @Override
    public String toString() {
        return "topicId = " + localTopicId + " docId:" + docid;
    }
}
