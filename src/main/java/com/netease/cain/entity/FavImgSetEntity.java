/*
 * Represents a favourite image set whose equality and hash depend only on picSetId, so sets and
 * lists can find a favourite by key alone; the one-argument constructor builds such a lookup key.
 */
package com.netease.cain.entity;

import java.io.Serializable;

public class FavImgSetEntity implements Serializable {
    private static final long serialVersionUID = -2978785721408697530L;
    public String docid;
    public String picSetId; //收藏key
    public String coverPic;
    public int picNum;
    public String docurl;
    public String title;

    public FavImgSetEntity(String picSetId) {
        this.picSetId = picSetId;
    }
    public FavImgSetEntity(){}

    public FavImgSetEntity(String picSetId, String docid, String coverPic, int picNum, String title) {
        this.docid = docid;
        this.picSetId = picSetId;
        this.coverPic = coverPic;
        this.picNum = picNum;
        this.title = title;
    }

    @Override
    public boolean equals(Object o){
        if(o==null || !(o instanceof FavImgSetEntity)){
            return false;
        }
        if(o==this){
            return true;
        }
        FavImgSetEntity t2 = (FavImgSetEntity)o;
        // A null key is treated as empty, so an entity with a null picSetId equals one with an
        // empty picSetId, and the two hash alike through hashCode below.
        String id1 = this.picSetId==null?"":this.picSetId;
        String id2 = t2.picSetId==null?"":t2.picSetId;
        if(id1.equals(id2)){
            return true;
        }
        return false;
    }

    @Override
    public int hashCode(){
        return (this.picSetId==null?"":this.picSetId).hashCode();
    }
}
