/*
 * Holds one row of the evaluation table, with each field mapped to a column by xUtils. A row has
 * an id, a creation time, three item texts, another text, the from and to user ids, and the name
 * on the from side. equals identifies an evaluation by id and createAt together.
 */
package com.hyphenate.chatuidemo1.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "evaluation")
public class Evaluation extends BaseEntity {

    /**
     * Primary key with autoGen false, so the caller sets it rather than the database generating
     * it.
     */
    @Column(name = "_id", isId = true, autoGen = false)
    private int id;

    /**
     * Creation time stored as a long; an equals argument whose value is -1 always compares false.
     */
    @Column(name = "create_at")
    private long createAt;

    @Column(name = "item_one")
    private String itemone;

    @Column(name = "item_two")
    private String itemtwo;

    @Column(name = "item_three")
    private String itemthree;

    @Column(name = "other")
    private String other;

    @Column(name = "user_from")
    private int userFrom;

    @Column(name = "user_to")
    private int userTo;

    @Column(name = "nameFrom")
    private String nameFrom;

    public String getNameFrom() {
        return nameFrom;
    }

    public void setNameFrom(String nameFrom) {
        this.nameFrom = nameFrom;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(long createAt) {
        this.createAt = createAt;
    }

    public String getItemone() {
        return itemone;
    }

    public void setItemone(String itemone) {
        this.itemone = itemone;
    }

    public String getItemtwo() {
        return itemtwo;
    }

    public void setItemtwo(String itemtwo) {
        this.itemtwo = itemtwo;
    }

    public String getItemthree() {
        return itemthree;
    }

    public void setItemthree(String itemthree) {
        this.itemthree = itemthree;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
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

    /**
     * Casts any non-null argument to Evaluation and returns true only when id and createAt both
     * match. Two records with the same id but different createAt are therefore unequal, and the
     * item texts and user ids play no part.
     */
    public boolean equals(Object o) {
        if (o == null) return false;
        Evaluation object = (Evaluation) o;

        if (object.getCreateAt() == -1)
            return false;
        if (object.getCreateAt() == createAt && object.getId() == id) {
            return true;
        }
        return false;
    }
}
