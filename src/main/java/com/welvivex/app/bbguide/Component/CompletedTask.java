/*
 * Holds one completed task as three int ids, read back through getters;
 * SaveArrayInSharedPreference stores lists of these as JSON.
 */
package com.welvivex.app.bbguide.Component;

public class CompletedTask {

    private int Typeid;
    private int Agegroupid;
    private int Taskid;

    /**
     * Leaves all three ids at 0.
     */
    public CompletedTask(){

    }

    public CompletedTask(int Typeid,int Agegroupid,int Taskid)
    {
        this.Typeid = Typeid;
        this.Agegroupid = Agegroupid;
        this.Taskid = Taskid;
    }

    public int getTypeid(){
        return Typeid;
    }

    public int getAgegroupid()
    {
        return Agegroupid;
    }

    public int getTaskid()
    {
        return Taskid;
    }

}
