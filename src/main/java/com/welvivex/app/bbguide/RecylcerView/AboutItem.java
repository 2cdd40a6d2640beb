package com.welvivex.app.bbguide.RecylcerView;

public class AboutItem {
    private String icon;
    private String title;
    private String url;

    /**
     * icon is the name of a drawable, looked up by name when the row is drawn.
     */
    public AboutItem(String icon, String title, String url) {
        this.icon = icon;
        this.title = title;
        this.url = url;
    }

    public String geticon() {
        return icon;
    }

    public String gettitle() {
        return title;
    }

    public String geturl() {
        return url;
    }
}
