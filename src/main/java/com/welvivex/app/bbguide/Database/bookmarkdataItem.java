/*
 * Pairs a page of bookmarks with the URL of the next page. Both are stored and returned as given,
 * with no checks.
 */
package com.welvivex.app.bbguide.Database;

import java.util.List;

public class bookmarkdataItem {
    private List<bookmarkItem> bookmark_list;
    /**
     * Holds whatever string the caller passes, including null. Nothing here reads or follows it.
     */
    private String next_page_url;

    public bookmarkdataItem(List<bookmarkItem> _bookmark_list, String _next_page_url){
        this.next_page_url = _next_page_url;
        this.bookmark_list = _bookmark_list;
    }
    public String get_next_page_url(){
        return this.next_page_url;
    }

    public List<bookmarkItem> get_bookmark_list(){
        return this.bookmark_list;
    }

    public void set_next_page_url(String _next_page_url){
        this.next_page_url = _next_page_url;
    }

    public void set_bookmark_list(List<bookmarkItem> _bookmark_list){
        this.bookmark_list = _bookmark_list;
    }

}
