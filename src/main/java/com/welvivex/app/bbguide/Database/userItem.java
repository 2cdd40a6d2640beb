/*
 * Carries one row of the user table: the userid plus name, mamaname, sex and birth as strings,
 * filled either by the positional constructor or by setters, as userItemDAO.getRecord does.
 */
package com.welvivex.app.bbguide.Database;

public class userItem {

    private long userid;
    private String name;
    private String mamaname;
    private String sex;
    private String birth;


    /**
     * Leaves userid at 0, which matches no row created by userItemDAO.insert until that method
     * sets it.
     */
    public userItem(){
    }

    /**
     * The third argument, gn, becomes mamaname.
     */
    public userItem(long u,String n, String gn, String s, String b) {
        userid = u;
        name = n;
        mamaname = gn;
        sex = s;
        birth=b;


    }

    public long getuserid() {
        return userid;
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

    public void setuserid (long u) {
        userid = u;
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


    public void setmamaname (String gn) {
            mamaname = gn;
        }
}
