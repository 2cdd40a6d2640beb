/*
 * Serializable record of one news article holding the same fields as ListItem plus provider_name.
 * It has getters and setters only, with no validation, so any field may be left null by the
 * no-argument constructor. The boxed article_id also allows a null id.
 */
package com.welvivex.app.bbguide.RecylcerView;

import java.io.Serializable;

public class News implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized News objects readable as long as the class's
     * fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private Long article_id;
    private String title;
    private String image;
    private String posturl;
    private String source_icon;
    private String provider_name;

    public News() {};

    /**
     * Arguments come in the order id, source icon, title, image, post URL, provider name, which
     * differs from the field order.
     */
    public News(Long article_id, String source_icon, String title, String image, String posturl, String provider_name) {
        this.article_id = article_id;
        this.title = title;
        this.image = image;
        this.source_icon = source_icon;
        this.posturl = posturl;
        this.provider_name = provider_name;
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
     * Returns posturl, the field that seturl writes.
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

    /**
     * provider_name is the one field ListItem lacks.
     */
    public String getprovider_name(){
        return provider_name;
    }

    public void setprovider_name(String provider_name) {
        this.provider_name = provider_name;
    }
}
