/*
 * Describes an emoticon pack kept as local assets and answers the two checks the base type asks
 * for. The constructor fills every field except mUrl, which only setUrl assigns. validateData and
 * getPageNum read the stored sizes and counts, and the setters let callers change most of them
 * after construction.
 */
package com.netease.cain.forum.publish.emoji.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * <pre>
 *     desc     : 表情实体类-本地 JavaBean
 * </pre>
 */
public class EmoticonAssetEntity extends EmoticonEntity implements Serializable {

    private static final long serialVersionUID = -7463398725543436920L;

    /** 图标索引 */
    private int mIconId;

    /** 图片宽度 */
    private int mWidth;

    /** 图片高度 */
    private int mHeight;

    /** 每页展示几列 */
    private int mColNum;

    /** 所有图标 KEY 的数组索引 */
    private int mKeyArrayId;

    /** 表情网址 */
    private String mUrl;

    /** 表情总个数 */
    private int mTotalNum;

    /** 表情路径 */
    private String mPath;

    /**
     * 实例化
     */
    public EmoticonAssetEntity(String path, int width, int height, int totalNum, int colNumber, int keyArrayId,
                               int iconIndex) {
        this.mPath = path;
        this.mWidth = width;
        this.mHeight = height;
        this.mTotalNum = totalNum;
        this.mColNum = colNumber;
        this.mKeyArrayId = keyArrayId;
        // iconIndex is stored in mIconId, which has a getter but no setter, so it keeps the value
        // given here.
        this.mIconId = iconIndex;
    }

    @Override
    public boolean validateData() {
        // mIconId and mUrl are not checked. An empty path, a keyArrayId of 0 or less, or any
        // non-positive width, height, total or column count makes the data invalid.
        return !TextUtils.isEmpty(mPath) && mWidth > 0 && mHeight > 0 && mTotalNum > 0 && mColNum > 0 && mKeyArrayId > 0;
    }

    @Override
    public int getPageNum(int itemNumPerPage) {
        // Ceiling division of mTotalNum by itemNumPerPage: with 23 icons and 20 per page, 23 / 20
        // gives 1 and the remainder 3 adds a page, so the result is 2. A page size of 0 or less
        // returns 0 instead of dividing by zero.
        int pageNum = 0;
        if (itemNumPerPage <= 0) {
            return pageNum;
        } else {
            pageNum = mTotalNum / itemNumPerPage;
            if (mTotalNum % itemNumPerPage > 0) {
                pageNum++;
            }
        }
        return pageNum;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public int getKeyArrayId() {
        return mKeyArrayId;
    }

    public void setKeyArrayId(int keyArrayId) {
        this.mKeyArrayId = keyArrayId;
    }

    public int getTotalNum() {
        return mTotalNum;
    }

    public void setTotalNum(int totalNum) {
        this.mTotalNum = totalNum;
    }

    public int getColNum() {
        return mColNum;
    }

    public void setColNum(int col_num) {
        this.mColNum = col_num;
    }

    public int getIconId() {
        return mIconId;
    }

}
