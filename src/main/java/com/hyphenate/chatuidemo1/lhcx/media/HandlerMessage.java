/*
 * Carries an action name, its payload and optional extra data from a receiver to its handlers.
 */
package com.hyphenate.chatuidemo1.lhcx.media;

public class HandlerMessage {
    public String action;
    public Object data;

    /**
     * 额外的参数
     */
    public Object extraData;
}
