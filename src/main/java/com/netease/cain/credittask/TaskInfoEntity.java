/*
 * Holds a user's credit-task summary: running totals, today's gains, the newest-app flag and a map
 * of today's tasks keyed by task id. addCredit and addExp raise each total together with its today
 * counterpart. getTodayTaskList turns the map into a list and appends a newest-client task whose
 * progress comes from the flag.
 */
package com.netease.cain.credittask;

import com.netease.cain.R;
import com.netease.cain.common.MyApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TaskInfoEntity {
    /**
     * 可执行的任务
     */
    private int available_task_num;
    /**
     * 今日获得经验值
     */
    private int extcredits3_today;
    /**
     * 是否已使用最新版本客户端
     */
    private boolean is_use_newest_app_version_done;
    /**
     * 今日获得积分
     */
    private int credit_today;
    /**
     * 积分总
     */
    private int credit;
    /**
     * 每日任务列表
     * id 根据后台值
     * 接口返回的id未无用id，需要使用hashmap中key的值
     */
    private Map<Integer, TaskEntity> task_detail_today;
    /**
     * 总经验
     */
    private int exp;

    /**
     * @return 获取可执行的任务
     */
    public int getTodoTaskNum() {
        return available_task_num;
    }

    /**
     * @return 今日获得经验
     */
    public int getExtcredits3_today() {
        return extcredits3_today;
    }

    public void setExtcredits3_today(int extcredits3_today) {
        this.extcredits3_today = extcredits3_today;
    }

    public boolean isIs_use_newest_app_version_done() {
        return is_use_newest_app_version_done;
    }

    public void setIs_use_newest_app_version_done(boolean is_use_newest_app_version_done) {
        this.is_use_newest_app_version_done = is_use_newest_app_version_done;
    }

    public int getCredit_today() {
        return credit_today;
    }

    public void setCredit_today(int credit_today) {
        this.credit_today = credit_today;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    /**
     * Reads the same field as isIs_use_newest_app_version_done.
     */
    public boolean is_use_newest_app_version_done() {
        return is_use_newest_app_version_done;
    }

    /**
     * @return 获取每日任务得详细信息
     * key 为taskentity中id值
     */
    public Map<Integer, TaskEntity> getTask_detail_today() {
        return task_detail_today;
    }

    public void setTask_detail_today(Map<Integer, TaskEntity> task_detail_today) {
        this.task_detail_today = task_detail_today;
    }

    /**
     * @return 获取总经验
     */
    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    /**
     * 增加积分
     * @param credit
     */
    public void addCredit(int credit) {
        // The total and today's figure move together: credit 100 and credit_today 10 plus 5 give
        // 105 and 15.
        this.credit += credit;
        this.credit_today += credit;
    }

    /**
     * 增加经验值
     * @param exp
     */
    public void addExp(int exp) {
        // Experience is paired the same way, so exp and extcredits3_today rise by the same amount.
        this.exp += exp;
        this.extcredits3_today += exp;
    }

    /**
     * Builds a new list on every call; when the map is null the list comes back empty and the
     * newest-client task is not added.
     */
    public List<TaskEntity> getTodayTaskList() {
        List<TaskEntity> taskentitys = new ArrayList<>();
        if (task_detail_today != null) {
            Iterator<Map.Entry<Integer, TaskEntity>> iterator = task_detail_today.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, TaskEntity> entry = iterator.next();
                TaskEntity taskEntity = entry.getValue();
                // Overwrites each entity's id with its map key, changing the objects the map still
                // holds, so later equals, hashCode and lookups use the key.
                taskEntity.setId(entry.getKey());
                taskentitys.add(taskEntity);
            }
            // The flag becomes the completed count against a maximum of 1, so the appended task is
            // complete only when the flag is true.
            int index = is_use_newest_app_version_done ? 1 : 0;
            // 添加最新版本安装任务
            taskentitys.add(new TaskEntity(
                    MyApplication.getInstance().getString(R.string.taskNewestClientName),
                    13,
                    30,
                    index,
                    1));
        }
        return taskentitys;
    }
}
