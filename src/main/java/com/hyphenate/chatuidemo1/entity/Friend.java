/*
 * Maps one friend row through xUtils; getters and setters copy values with no checks. Besides the
 * two user ids and the time span, the row carries the doctor's display fields, so showing a
 * binding needs only this table.
 */
package com.hyphenate.chatuidemo1.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A doctor bound to a user for a time span (FriendJSON). Stored in the table friend keyed by id; the
 * key is never generated.
 */
@Table(name = "friend")
public class Friend extends BaseEntity {

    /**
     * The binding's own key, separate from userId and friendId; an unset value is 0, so assign it
     * before saving.
     */
    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    /**
     * userId and friendId are int ids like User's userid key; nothing here stops one pair
     * appearing under two keys.
     */
    @Column(name = "userid")
    private int userId;
    @Column(name = "friendid")
    private int friendId;
    /**
     * timeStart and timeEnd are longs stored as set; nothing checks that start comes before end.
     */
    @Column(name = "timestart")
    private long timeStart;
    @Column(name = "timeend")
    private long timeEnd;
    @Column(name = "type")
    private int type;
    /**
     * From here on the fields copy the doctor's name, image, position, hospital and section, so
     * they can differ from the doctor's current profile until the row is saved again.
     */
    @Column(name = "friendname")
    private String friendName;
    @Column(name = "friendimage")
    private String friendImage;
    @Column(name = "friendposition")
    private String friendPosition;
    @Column(name = "hosname")
    private String hosName;
    @Column(name = "sectname")
    private String sectName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getFriendId() {
        return friendId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public long getTimeStart() {
        return timeStart;
    }

    public void setTimeStart(long timeStart) {
        this.timeStart = timeStart;
    }

    public long getTimeEnd() {
        return timeEnd;
    }

    public void setTimeEnd(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getFriendImage() {
        return friendImage;
    }

    public void setFriendImage(String friendImage) {
        this.friendImage = friendImage;
    }

    public String getFriendPosition() {
        return friendPosition;
    }

    public void setFriendPosition(String friendPosition) {
        this.friendPosition = friendPosition;
    }

    public String getHosName() {
        return hosName;
    }

    public void setHosName(String hosName) {
        this.hosName = hosName;
    }

    public String getSectName() {
        return sectName;
    }

    public void setSectName(String sectName) {
        this.sectName = sectName;
    }
}
