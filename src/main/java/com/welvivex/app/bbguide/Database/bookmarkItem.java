/*
 * Holds one saved bookmark: its id, source icon, title, image and post URL, each kept exactly as
 * given. bookmarkItemDAO fills one through the empty constructor and the setters when it reads a
 * row, and it writes the getters' values into the bookmark table.
 */
package com.welvivex.app.bbguide.Database;

public class bookmarkItem {
    /**
     * Stored in the bookmardid column, which is the table's integer primary key, so this id also
     * selects the row to update or delete.
     */
    private long bookmarkid;
    private String source_icon;
    private String title;
    private String image;
    private String posturl;
    public bookmarkItem(){

    }
    public bookmarkItem(long _bookmarkid,String _source_icon,String _title,String _image,String _posturl)
    {
        this.bookmarkid = _bookmarkid;
        this.title = _title;
        this.image = _image;
        this.source_icon = _source_icon;
        this.posturl = _posturl;
    }

    public long getbookmarkid(){
        return this.bookmarkid;
    }

    public void setbookmarkid(long id){
        this.bookmarkid = id;
    }

    public String gettitle(){
        return this.title;
    }

    public void settitle(String title){
        this.title = title;
    }

    public String geturl(){
        return this.posturl;
    }

    public void seturl(String posturl){
        this.posturl = posturl;
    }

    public void setimage(String _image) { this.image = _image; }

    public String getimage() { return  this.image; }

    public String getsource_icon() { return this.source_icon; }

    public void setsource_icon(String _source_icon) { this.source_icon = _source_icon; }
}
