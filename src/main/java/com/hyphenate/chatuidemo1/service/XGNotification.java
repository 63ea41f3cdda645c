/*
 * Holds one stored push message; only the id can change after construction.
 */
package com.hyphenate.chatuidemo1.service;

/**
 * One received push message as the messages screen lists it.
 */
public class XGNotification {
    /**
     * 0 until NotificationService sets it from the inserted row or a queried one; later pages are
     * fetched below this id.
     */
    private long id;
    private String title;
    private String content;
    private String update_time;

    public XGNotification(String title, String content, String update_time) {
        this.title = title;
        this.content = content;
        this.update_time = update_time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUpdate_time() {
        return update_time;
    }
}
