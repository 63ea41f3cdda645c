package com.hyphenate.chatuidemo1.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A named tag as the server sends it (TagJSON). Stored in the table tag keyed by id; the key is
 * never generated.
 */
@Table(name = "tag")
public class Tag extends BaseEntity {

    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "mark")
    private int mark;
    @Column(name = "tagname")
    private String tagName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
