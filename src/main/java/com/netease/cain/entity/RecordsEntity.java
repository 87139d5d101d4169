/*
 * Wraps a list of BoonRecordsEntity records for serialization. The list is null until setRecords
 * is called.
 */
package com.netease.cain.entity;

import com.netease.cain.boon.entity.BoonRecordsEntity;

import java.io.Serializable;
import java.util.List;

public class RecordsEntity implements Serializable {
    private static final long serialVersionUID = 5589873141651569473L;
    /**
     * Package-private. setRecords stores the given list reference itself, not a copy.
     */
    List<BoonRecordsEntity> records;

    public List<BoonRecordsEntity> getRecords() {
        return records;
    }

    public void setRecords(List<BoonRecordsEntity> records) {
        this.records = records;
    }
}
