/*
 * Serializable holder for task progress and credit totals, read through getters; only credit has a
 * setter.
 */
package com.netease.cain.entity;

import java.io.Serializable;
import java.util.List;

public class TaskDetailEntity implements Serializable {

	private static final long serialVersionUID = 8297397170463477359L;
	private boolean all_task_done;
    private boolean is_use_newest_app_version_done;
    private int extcredits3_today;
    private int credit_today;

    private int credit;

    private List<Integer> done_task_ids;

    /**
     * Turns the int into its decimal text, so 15 gives "15" and an unset value gives "0"; it never
     * returns null.
     */
    public String getCredit_today() {
        return credit_today + "";
    }

    public void setCredit(int credit) {
        this.credit = credit;

    }

    public int getCredit() {
        return credit;
    }

    public List<Integer> getDone_task_ids() {
        return this.done_task_ids;
    }
}
