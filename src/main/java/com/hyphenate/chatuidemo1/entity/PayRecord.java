/*
 * Maps one payrecord row through xUtils; each field is a column and the accessors pass values
 * through unchecked. id is 0 when unset, so it must be assigned before saving.
 */
package com.hyphenate.chatuidemo1.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A payment between two users (PayRecordSON). Stored in the table payrecord keyed by id; the key is
 * never generated.
 */
@Table(name = "payrecord")
public class PayRecord extends BaseEntity {

    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "paytype")
    private int type;
    /**
     * fee is a double, so sums of several fees can be off by tiny fractions; round before showing
     * or comparing amounts.
     */
    @Column(name = "payfee")
    private double fee;
    /**
     * payFrom and payTo are int user ids for the paying and paid sides; nothing stops them being
     * equal.
     */
    @Column(name = "payfrom")
    private int payFrom;
    @Column(name = "payto")
    private int payTo;
    @Column(name = "payinfor")
    private String info;
    @Column(name = "paytime")
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    public int getPayFrom() {
        return payFrom;
    }

    public void setPayFrom(int payFrom) {
        this.payFrom = payFrom;
    }

    public int getPayTo() {
        return payTo;
    }

    public void setPayTo(int payTo) {
        this.payTo = payTo;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
