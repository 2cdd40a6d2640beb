/*
 * Holds one assessment task: its id, title, age group, task type, completed flag and subtask
 * texts. Values come only from the full constructor and are read through the getters. The empty
 * constructor leaves the numbers at 0, the flag false and the references null.
 */
package com.welvivex.app.bbguide.Database;

import java.util.List;

public class assessmentItem {
    private int task_id;
    private String title;
    private int agegroup_id;
    private int tasktype_id;
    private boolean iscompleted;
    private List<String> subtasks;

    public assessmentItem(){

    }

    public assessmentItem(int id, String _title, int _agegroup_id, int _tasktype_id, boolean _iscompleted, List<String> _subtasks) {
        this.task_id = id;
        this.title = _title;
        this.agegroup_id = _agegroup_id;
        this.tasktype_id = _tasktype_id;
        this.iscompleted = _iscompleted;
        // The list passed in is kept by reference, so later changes to it show through
        // getsubtasks.
        this.subtasks = _subtasks;
    }

    public int gettask_id() {
        return this.task_id;
    }

    public String gettitle() {
        return this.title;
    }

    public int getagegroup_id() {
        return this.agegroup_id;
    }

    public int gettasktype_id() {
        return this.tasktype_id;
    }

    public boolean getiscompleted() {
        return this.iscompleted;
    }

    public List<String> getsubtasks() {
        return this.subtasks;
    }
}
