/*
 * Holds one row of the mark table: a Type and Agegroup pair, which the table uses as its key, with
 * the task count and completed count for that pair. All values are plain ints set through the
 * constructor or setters, with no range checks.
 */
package com.welvivex.app.bbguide.Database;

public class markItem {
    private int Type;
    private int Taskno;
    private int Agegroup;
    private int Completedno;

    /**
     * Taskno is set to 0 here, which is the default Java already gives every int field, so all
     * four fields start at 0.
     */
    public markItem(){
        Taskno = 0;
    }

    public markItem(int type, int taskno, int agegroup, int completedno){
        this.Type = type;
        this.Taskno = taskno;
        this.Agegroup = agegroup;
        this.Completedno = completedno;
    }

    public int getType(){ return this.Type; }
    public int getTaskno(){
        return this.Taskno;
    }
    public int getAgegroup() { return this.Agegroup; }
    public int getCompletedno() { return this.Completedno; }
    public void setType(int type) { this.Type = type; }
    public void setTaskno(int taskno){
        this.Taskno = taskno;
    }
    public void setAgegroup(int agegroup){
        this.Agegroup = agegroup;
    }
    public void setCompletedno(int completedno) { this.Completedno = completedno; }
}
