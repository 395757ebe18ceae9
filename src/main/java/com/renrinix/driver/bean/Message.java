package com.renrinix.driver.bean;

/**
 * A notice or system message: title, time, text (mark; a notice's image), content page and
 * whether it was read (1).
 */
public class Message {

    private String id;
    private String title;
    private String addTime;
    private String mark;
    private String content;
    private String contenturl;
    private int isRead;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getMark() {
        return mark;
    }

    public String getContent() {
        return content;
    }

    public String getContenturl() {
        return contenturl;
    }

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }
}
