/*
 * Maps a row of the xUtils table "reservation", holding the user, the charge, the address and a
 * time window from availableTime to availableTimeEnd. equals treats two reservations as the same
 * when their id, user, address and start time match.
 */
package com.hyphenate.chatuidemo1.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "reservation")
public class Reservation extends BaseEntity {

    /**
     * This is the primary key with autoGen set to false, so the id must be set by the caller
     * before the row is saved.
     */
    @Column(isId = true, autoGen = false, name = "_id")
    private int id;

    @Column(name = "_userid")
    private int userId;


    @Column(name = "_charge")
    private float charge;

    @Column(name = "_available_address")
    private String availableAddress;

    @Column(name = "_available_time")
    private long availableTime;

    @Column(name = "_available_time_end")
    private long availableTimeEnd;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public float getCharge() {
        return charge;
    }

    public void setCharge(float charge) {
        this.charge = charge;
    }

    public String getAvailableAddress() {
        return availableAddress;
    }

    public void setAvailableAddress(String availableAddress) {
        this.availableAddress = availableAddress;
    }

    public long getAvailableTime() {
        return availableTime;
    }

    public void setAvailableTime(long availableTime) {
        this.availableTime = availableTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public long getAvailableTimeEnd() {
        return availableTimeEnd;
    }

    public void setAvailableTimeEnd(long availableTimeEnd) {
        this.availableTimeEnd = availableTimeEnd;
    }

    /**
     * Returns false for a null argument or when the other's userId is -1. charge and
     * availableTimeEnd are not compared, so two reservations that differ only in end time are
     * equal. Example: id 1, user 2, address "X" and start 500 on both sides give true.
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        Reservation reservation = (Reservation) obj;
        if (reservation.getUserId() == -1)
            return false;

        return reservation.getId() == id
                && reservation.getUserId() == userId
                && reservation.getAvailableAddress().equals(availableAddress)
                && reservation.getAvailableTime() == availableTime;

    }
}
