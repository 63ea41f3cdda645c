/*
 * Maps one chat message to a row of the xUtils table "message", whose columns are prefixed by an
 * underscore. Every setter returns the same instance, so a message can be built in one chained
 * expression. equals matches messages by content, send time, sender and media type rather than by
 * the database id.
 */
package com.hyphenate.chatuidemo1.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "message")
public class Message {
    /**
     * The column is named _session_id although the field is named chatId. equals ignores this
     * field.
     */
    @Column(name = "_session_id")
    private int chatId;
    /**
     * 主键id
     */
    @Column(isId = true, autoGen = true, name = "_id")
    private int id;

    /**
     * 消息类型
     */
    @Column(name = "_type")
    private int type;

    /**
     * 发送的内容
     */
    @Column(name = "_content")
    private String content;

    /**
     * 消息的发送着
     */
    @Column(name = "_user_from")
    private String userFrom;

    /**
     * 消息的媒体类型
     */
    @Column(name = "_media_type")
    private int mediaType;

    /**
     * 发出消息的时间
     */
    @Column(name = "_chat_time")
    private long chatTime;

    /**
     * 消息的接受者
     */
    @Column(name = "_user_to")
    private String userTo;

    /**
     * 是否已经被后台给推过来了
     */
    @Column(name = "_received")
    private boolean isReveiced;

    /**
     * Column _local_url is only stored and returned. It plays no part in equals or toString.
     */
    @Column(name = "_local_url")
    private String localUrl;

    /**
     * 发送者用户名
     */
    @Column(name = "_username_from")
    private String userNameFrom;

    /**
     * 发送者的头像
     */
    @Column(name = "_image")
    private String image;


    public int getId() {
        return id;
    }

    /**
     * The _id column is autoGen, so xUtils assigns its value on insert. Like every setter in this
     * class, this one returns this so calls can be chained.
     */
    public Message setId(int id) {
        this.id = id;
        return this;
    }

    public int getType() {
        return type;
    }

    public Message setType(int type) {
        this.type = type;
        return this;
    }

    public String getContent() {
        return content;
    }

    public Message setContent(String content) {
        this.content = content;
        return this;
    }

    public String getUserFrom() {
        return userFrom;
    }

    public Message setUserFrom(String userFrom) {
        this.userFrom = userFrom;
        return this;
    }

    public int getMediaType() {
        return mediaType;
    }

    public Message setMediaType(int mediaType) {
        this.mediaType = mediaType;
        return this;
    }

    public long getChatTime() {
        return chatTime;
    }

    public Message setChatTime(long chatTime) {
        this.chatTime = chatTime;
        return this;
    }

    public String getUserTo() {
        return userTo;
    }

    public Message setUserTo(String userTo) {
        this.userTo = userTo;
        return this;
    }

    public boolean getIsReveiced() {
        return isReveiced;
    }

    public Message setIsReveiced(boolean isReveiced) {
        this.isReveiced = isReveiced;
        return this;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public Message setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
        return this;
    }

    public String getUserNameFrom() {
        return userNameFrom;
    }

    public Message setUserNameFrom(String userNameFrom) {
        this.userNameFrom = userNameFrom;
        return this;
    }

    public String getImage() {
        return image;
    }

    public Message setImage(String image) {
        this.image = image;
        return this;
    }

    public int getChatId() {
        return chatId;
    }

    public Message setChatId(int chatId) {
        this.chatId = chatId;
        return this;
    }

    /**
     * Prints only id, content, sender, type and media type. chatTime, the receiver and the
     * remaining fields are left out.
     */
    public String toString() {
        return "Message{ id=" + id + ",content=" + content + ",from=" +
                userFrom + ",type=" + type + ",mediaType=" + mediaType + "}";
    }

    /**
     * A null argument gives false, as does an argument whose id is -1. Otherwise content,
     * chatTime, userFrom and mediaType must all match, while id, type, chatId and the receiver are
     * not compared. Example: two messages with content "hi", chatTime 1000, userFrom "a" and
     * mediaType 1 are equal even with ids 4 and 9.
     */
    public boolean equals(Object obj) {

        if (obj == null)
            return false;
        Message message = (Message) obj;

        if (message.getId() == -1 || message.getId() == -1)
            return false;
        return message.content.equals(content)
                && message.chatTime == chatTime
                && message.userFrom.equals(userFrom)
                && message.mediaType == mediaType;
    }
}
