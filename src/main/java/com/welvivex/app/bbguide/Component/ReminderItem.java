/*
 * Immutable holder for one reminder card: the constructor takes header, content, name, position,
 * image and url text, each exposed only through a getter, so values are fixed once the item is
 * built.
 */
package com.welvivex.app.bbguide.Component;

public class ReminderItem {
    private String header;
    private String content;
    private String name;
    private String position;
    private String image;
    private String url;

    public ReminderItem(String header, String content, String name, String position, String image, String url) {
        this.header = header;
        this.content = content;
        this.name = name;
        this.position = position;
        this.image = image;
        this.url = url;
    }

    public String getHeader() {
        return header;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public String getPosition() {
        return position;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
