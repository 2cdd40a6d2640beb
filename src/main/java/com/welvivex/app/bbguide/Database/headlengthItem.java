/*
 * Holds one head length record: an id, the measured value and the record time, with the value and
 * time kept as text. headlengthItemDAO fills it from a row and sets the id after an insert.
 */
package com.welvivex.app.bbguide.Database;

public class headlengthItem {
    private long headlengthid;
    private String headlengthtime;
    private String headlengthvalue;

    public headlengthItem(){

    }

    /**
     * Arguments come in the order id, value, time, which matches the table's column order.
     */
    public headlengthItem(long headlengthid, String headlengthvalue, String headlengthtime) {
        this.headlengthid = headlengthid;
        this.headlengthtime = headlengthtime;
        this.headlengthvalue = headlengthvalue;
    }

    public long getheadlengthid(){
        return  this.headlengthid;
    }

    public String getheadlengthtime(){
        return this.headlengthtime;
    }

    public String getheadlengthvalue(){
        return this.headlengthvalue;
    }

    public void setheadlengthid(long id){
        this.headlengthid=id;
    }

    public void setheadlengthtime(String time){
        this.headlengthtime=time;
    }

    public void setheadlengthvalue(String value){
        this.headlengthvalue=value;
    }
}
