/*
 * Bundles a user's name, mamaname, sex and birth strings with one heightItem, one weightItem and
 * one headlengthItem held as the latest measurements, and carries no userid. Fields are set
 * through the seven-argument constructor or the setters. The empty constructor leaves every field
 * null, so callers must handle null measurements.
 */
package com.welvivex.app.bbguide.Database;

public class userprofileItem {

    private String name;
    private String mamaname;
    private String sex;
    private String birth;
    private heightItem latest_height;
    private weightItem latest_weight;
    private headlengthItem latest_head_length;


    public userprofileItem(){
    }

    /**
     * Argument order is the four strings (name, mamaname, sex, birth), then height, weight and
     * head length; gn becomes mamaname.
     */
    public userprofileItem(String n, String gn, String s, String b,
                           heightItem he,weightItem w,headlengthItem hl ) {

        name = n;
        mamaname = gn;
        sex = s;
        birth=b;
        latest_height=he;
        latest_weight=w;
        latest_head_length=hl;
    }

    public String getname() {
        return name;
    }

    public String getmamaname() {
        return mamaname;
    }

    public String getsex() {
        return sex;
    }

    public String getbirth() {
        return birth;
    }

    public heightItem getlatest_height() {
      return latest_height;
    }

    public weightItem getlatest_weight() {
      return latest_weight;
    }

    public headlengthItem getlatest_head_length() {
      return latest_head_length;
    }


    public void setname (String n) {
        name = n;
    }
    public void setbirth (String b) {
        birth=b;
    }


    public void setsex (String s) {
        sex = s;
    }
    public void setlatest_height (heightItem l) {
        latest_height = l;
    }
    public void setlatest_weight (weightItem l) {
        latest_weight = l;
    }
    public void setlatest_head_length (headlengthItem l) {
        latest_head_length = l;
    }

    public void setmamaname (String gn) {
            mamaname = gn;
        }
}
