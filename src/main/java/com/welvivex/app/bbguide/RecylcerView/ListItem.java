/*
 * Plain holder for one article row read by ListAdapter: its id, title, image URL, post URL and
 * source icon URL. It has no validation, so any field may be null, including the boxed article_id.
 */
package com.welvivex.app.bbguide.RecylcerView;

public class ListItem {
    private Long article_id;
    private String title;
    private String image;
    private String posturl;
    private String source_icon;

    public ListItem() {};

    /**
     * The argument order is id, source icon, title, image, post URL, which is not the field order,
     * so callers must match it.
     */
    public ListItem(Long article_id, String source_icon ,String title, String image, String posturl) {
        this.article_id = article_id;
        this.title = title;
        this.image = image;
        this.source_icon = source_icon;
        this.posturl = posturl;
    }

    public Long getArticle_id() {
        return article_id;
    }

    public void setArticle_id(Long article_id) {
        this.article_id = article_id;
    }

    public String gettitle() {
        return title;
    }

    public void settitle(String title) {
        this.title = title;
    }

    /**
     * Returns the posturl field; seturl writes the same field.
     */
    public String geturl() {
        return posturl;
    }

    public void seturl(String posturl) {
        this.posturl = posturl;
    }

    public void setimage(String image) {
        this.image = image;
    }

    public String getimage() {
        return image;
    }

    public String getsource_icon() {
        return source_icon;
    }

    public void setsource_icon(String source_icon) {
        this.source_icon = source_icon;
    }
}
