/*
 * Describes one credit task (name, id, completion counts and rewards) and keeps a registry of
 * seven fixed tasks keyed by id, which valueOf reads. The fixed tasks are built when the class is
 * first loaded, so MyApplication.getInstance() must already return the application by then.
 * Entities are compared and hashed by id alone. TaskInfoEntity rewrites that id with setId, and
 * progress is tracked through addCompleteCount and isComplete.
 */
package com.netease.cain.credittask;

import android.util.SparseArray;

import com.netease.cain.R;
import com.netease.cain.common.MyApplication;

import java.io.Serializable;

public class TaskEntity implements Serializable {

    private static final long serialVersionUID = -5782330067283631765L;
    /**
     * 使用最新的客户端
     */
    public static final TaskEntity newest_app_used = new TaskEntity(
            MyApplication.getInstance().getString(R.string.use_newest_app), 13
    );
    /**
     * 每日签到
     */
    public static final TaskEntity sign_in = new TaskEntity(
            MyApplication.getInstance().getString(R.string.taskSignName), 14
    );
    /**
     * 在线任务
     */
    public static final TaskEntity online = new TaskEntity(
            MyApplication.getInstance().getString(R.string.taskOnlineName), 15
    );
    /**
     * 分享帖子
     */
    public static final TaskEntity share = new TaskEntity(
            MyApplication.getInstance().getString(R.string.taskShareName), 16
    );
    /**
     * 回复帖子
     */
    public static final TaskEntity reply = new TaskEntity(
            MyApplication.getInstance().getString(R.string.taskReplyName), 17
    );
    /**
     * 阅读帖子
     */
    public static final TaskEntity read = new TaskEntity(
            MyApplication.getInstance().getString(R.string.taskReadName), 18
    );
    /**
     * 发布帖子
     */
    public static final TaskEntity post = new TaskEntity(
            MyApplication.getInstance().getString(R.string.taskPostName), 19
    );
    /**
     * 所有任务的数据
     */
    public static SparseArray<TaskEntity> datas = new SparseArray<>();
    /**
     * 任务名称
     */
    private String name;
    /**
     * 任务id-通过有限的id获取任务
     */
    private int id;
    /**
     * Set only by the three-argument constructor, so every other instance reports 0 from getMax.
     */
    private int max;
    /**
     * 完成次数
     */
    private int complete_count;
    /**
     * 最大完成次数
     */
    private int max_count;
    /**
     * 执行一次获得的积分
     */
    private int unit_credit;
    /**
     * 执行一次获得的经验值
     */
    private int unit_extcredits3;
    /**
     * 每日最大得经验值
     */
    private int max_unit_extcredits3;

    static {
        // Static initializers run in source order, so datas already holds an empty SparseArray
        // when this block fills it with ids 13 to 19.
        datas.put(newest_app_used.getId(), newest_app_used);
        datas.put(sign_in.getId(), sign_in);
        datas.put(online.getId(), online);
        datas.put(share.getId(), share);
        datas.put(reply.getId(), reply);
        datas.put(read.getId(), read);
        datas.put(post.getId(), post);
    }

    private TaskEntity(String name, int id, int max) {
        this.name = name;
        this.id = id;
        this.max = max;
    }

    /**
     * Leaves counts and rewards at 0, so each registry task reports isComplete() as true (0 == 0)
     * until its counts are set.
     */
    private TaskEntity(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public TaskEntity(String name, int id, int unit_credit, int complete_count, int max_count) {
        this.name = name;
        this.id = id;
        this.unit_credit = unit_credit;
        this.complete_count = complete_count;
        this.max_count = max_count;
    }

    /**
     * Returns null for any id not in datas, which means anything outside 13 to 19 unless the
     * public registry is changed.
     */
    public static TaskEntity valueOf(int id) {
        return datas.get(id);
    }

    /**
     * getAct/setAct and getUnit_credit all read or write the same unit_credit field.
     */
    public int getAct() {
        return unit_credit;
    }

    public void setAct(int act) {
        this.unit_credit = act;
    }

    public int getId() {
        return id;
    }

    public int getMax() {
        return max;
    }

    public String getName() {
        return name;
    }

    public int getMax_count() {
        return max_count;
    }

    public int getComplete_count() {
        return complete_count;
    }

    public int getUnit_credit() {
        return unit_credit;
    }

    public int getUnit_extcredits3() {
        return unit_extcredits3;
    }

    public int getMax_unit_extcredits3() {
        return max_unit_extcredits3;
    }

    public void setComplete_count(int complete_count) {
        this.complete_count = complete_count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TaskEntity that = (TaskEntity) o;

        // Only the id is compared, so entities with different names or counts are equal when their
        // ids match, and a deserialized copy equals its registry entry.
        return id == that.id;

    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Completion means the two counts are exactly equal: 0 of 1 is incomplete, 1 of 1 is complete.
     */
    public boolean isComplete() {
        return this.complete_count == this.max_count;
    }

    /**
     * No check against max_count is made here.
     */
    public void addCompleteCount() {
        complete_count++;
    }

    /**
     * Changing the id also changes equals and hashCode, so an entity re-keyed while held in a
     * hash-based set, or as a map key, can no longer be found there.
     */
    public void setId(int id) {
        this.id = id;
    }
}
