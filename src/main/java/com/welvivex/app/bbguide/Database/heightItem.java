/*
 * Holds one height record: an id, the measured value and the record time, with the last two kept
 * as text. heightItemDAO builds it from a row and sets the id after an insert.
 */
package com.welvivex.app.bbguide.Database;

public class heightItem {
    private long heightid;
    private String heighttime;
    private String heightvalue;

    public heightItem(){

    }

    /**
     * Takes id, value, time, which is the table's column order.
     */
    public heightItem(long heightid, String heightvalue, String heighttime) {
        this.heightid = heightid;
        this.heighttime = heighttime;
        this.heightvalue = heightvalue;
    }

    public long getheightid(){
        return  this.heightid;
    }

    public String getheighttime(){
        return this.heighttime;
    }

    public String getheightvalue(){
        return this.heightvalue;
    }

    public void setheightid(long id){
        this.heightid=id;
    }

    public void setheighttime(String time){
        this.heighttime=time;
    }

    public void setheightvalue(String value){
        this.heightvalue=value;
    }
}
