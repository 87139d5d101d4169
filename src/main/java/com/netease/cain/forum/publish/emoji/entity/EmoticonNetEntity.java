/*
 * Network-backed emoticon pack: the pack metadata sits in emoticon, and detailList holds one
 * SingleEmoticonEntity per emoticon. Validation and paging both read the pack's totalCount.
 * Equality and hashing use the pack id alone, so two instances with the same id count as one in
 * sets and maps.
 */
package com.netease.cain.forum.publish.emoji.entity;

import java.io.Serializable;
import java.util.List;

/**
 * <pre>
 *     desc     :表情实体类-网络 JavaBean
 * </pre>
 */
public class EmoticonNetEntity extends EmoticonEntity implements Serializable {

    private static final long serialVersionUID = 8171600734584081300L;
    /** 信息网络资源 */
    private EmoticonInfoEntity emoticon;
    /** 每一个具体表情的网络资源集合 */
    private List<SingleEmoticonEntity> detailList;

    public List<SingleEmoticonEntity> getDetailList() {
        return detailList;
    }

    public EmoticonInfoEntity getEmoticon() {
        return emoticon;
    }

    @Override
    public boolean validateData() {
        // Valid only when the detail list is non-empty and holds exactly totalCount entries.
        return detailList != null && !detailList.isEmpty() && detailList.size() == emoticon.getTotalCount();
    }

    @Override
    public int getPageNum(int itemNumPerPage) {
        int pageNum = 0;
        if (itemNumPerPage <= 0) {
            return pageNum;
        } else {
            // Rounds up: 30 emoticons at 21 per page give 2 pages.
            pageNum = emoticon.getTotalCount() / itemNumPerPage;
            if (emoticon.getTotalCount() % itemNumPerPage > 0) {
                pageNum++;
            }
        }
        return pageNum;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof EmoticonNetEntity)) {
            return false;
        } else {
            EmoticonNetEntity entity = (EmoticonNetEntity) obj;
            if (entity.emoticon == null && this.emoticon == null) {
                return true;
            } else if (entity.emoticon == null || this.emoticon == null) {
                return false;
            } else {
                return entity.emoticon.getId() == this.emoticon.getId();
            }
        }
    }

    @Override
    public int hashCode() {
        // Equal ids hash their decimal strings alike, and two null packs share Integer.MIN_VALUE,
        // which matches equals treating them as equal.
        return emoticon != null ? String.valueOf(emoticon.getId()).hashCode() : Integer.MIN_VALUE;
    }
}
