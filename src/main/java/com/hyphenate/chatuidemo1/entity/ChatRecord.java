/*
 * Maps one chatrecord row through xUtils annotations: each field is a column, and the getters and
 * setters pass values through with no checks. chatId is 0 when unset, so it has to be assigned
 * before saving, or new records all share that key.
 */
package com.hyphenate.chatuidemo1.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One chat message as the server sends it (ChatRecordJSON). Stored in the table chatrecord keyed by
 * chatid; the key is never generated.
 */
@Table(name = "chatrecord")
public class ChatRecord extends BaseEntity {

    @Column(name = "chatid", isId = true, autoGen = false)
    private int chatId;
    @Column(name = "content")
    private String content;
    /**
     * contentType is an int and chatTime a long; neither is checked or converted here, so they are
     * stored exactly as set.
     */
    @Column(name = "contenttype")
    private int contentType;
    /**
     * useridfrom and useridto hold int ids, the same type as the userid key of User.
     */
    @Column(name = "useridfrom")
    private int userFrom;
    @Column(name = "useridto")
    private int userTo;
    @Column(name = "chattime")
    private long chatTime;

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getUserFrom() {
        return userFrom;
    }

    public void setUserFrom(int userFrom) {
        this.userFrom = userFrom;
    }

    public int getUserTo() {
        return userTo;
    }

    public void setUserTo(int userTo) {
        this.userTo = userTo;
    }

    public long getChatTime() {
        return chatTime;
    }

    public void setChatTime(long chatTime) {
        this.chatTime = chatTime;
    }
}
