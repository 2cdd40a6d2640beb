/*
 * Holds one weight record: its id and the time and value strings stored in the weight table's
 * columns.
 */
package com.welvivex.app.bbguide.Database;

public class weightItem {

    private long weightid;
    private String weighttime;
    private String weightvalue;

    public weightItem(){
    }

    /**
     * The second argument is the value and the third is the time, the reverse of the field order
     * above.
     */
    public weightItem(long w,String wd, String wt) {
        weightid=w;
        weighttime =wt;
        weightvalue =wd;
    }

    public long getweightid() {
        return weightid;
    }

    public String getweighttime() {
        return weighttime;
    }

    public String getweightvalue() {
        return weightvalue;
    }

    public void setweightid (long wid) {
        this.weightid=wid;
    }

    public void setweighttime (String wt) {
            this.weighttime = wt;
        }

    public void setweightvalue (String wd) {
        this.weightvalue = wd;
    }
}
