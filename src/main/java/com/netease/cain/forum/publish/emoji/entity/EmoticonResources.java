/*
 * Holds the loaded pieces of one emoticon pack as parallel lists of files, bitmaps, names and
 * texts, plus its counts. getPage hands out slices of the names. release recycles the bitmaps and
 * empties the name and text lists, and it leaves files as they were.
 */
package com.netease.cain.forum.publish.emoji.entity;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <pre>
 *     desc     : 表情的所有资源
 * </pre>
 */
public class EmoticonResources {
    private int type;
    private int count;
    private int total;
    private List<File> files=new ArrayList<>();
    private List<Bitmap> bitmaps=new ArrayList<>();
    private List<String> names =new ArrayList<>();
    private List<String> texts=new ArrayList<>();

    public EmoticonResources(int type, int count, int total, List<Bitmap> bitmaps,
                             List<String> names, List<String> texts, List<File> files) {
        this.type=type;
        this.count=count;
        this.total=total;
        this.bitmaps=bitmaps;
        this.names=names;
        this.texts=texts;
        this.files=files;
    }
    public List<String> getPage(int start,int count){
        // end is capped at names.size(): with 10 names, start 8 and count 5 give end 10 and a page
        // of 2 names.
        int end = start+count>=names.size()?names.size():start+count;
        // The slice is copied before it is wrapped, so a later release() that clears names leaves
        // pages already returned intact.
        List<String> names2=new ArrayList<>(names.subList(start,end));
        return Collections.unmodifiableList(names2);
    }

    public void release(){
        if (bitmaps!=null){
            for (int i=0;i<bitmaps.size();i++){
                bitmaps.get(i).recycle();
            }
            bitmaps.clear();
        }
        if (names!=null) names.clear();
        if (texts!=null) texts.clear();
    }

    public int getTotal() {
        return total;
    }

    public List<Bitmap> getBitmaps() {
        return bitmaps;
    }

    public List<String> getNames() {
        return names;
    }

    public List<File> getFiles() {
        return files;
    }
}
