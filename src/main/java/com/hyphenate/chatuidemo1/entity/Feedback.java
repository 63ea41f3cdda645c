package com.hyphenate.chatuidemo1.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A feedback text sent to the server (FeedbackJSON). Stored in the table feedback keyed by id; the key
 * is never generated.
 */
@Table(name = "feedback")
public class Feedback extends BaseEntity {

    @Column(name = "id", isId = true, autoGen = false)
    private int id;
    @Column(name = "feedbacktext")
    private String context;
    @Column(name = "feedbacktime")
    private long time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
