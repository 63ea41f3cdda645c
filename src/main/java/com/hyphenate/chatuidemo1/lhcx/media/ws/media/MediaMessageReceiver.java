/*
 * Base for socket message receivers tied to one media id, sending outgoing messages through the
 * shared WSProxy; subclasses supply release to free what they hold.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.media;

import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessgeReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSProxy;

abstract public class MediaMessageReceiver extends WSMessgeReceiver {
    protected WSProxy wsProxy;
    private String mediaId;

    public MediaMessageReceiver(String mediaId, WSProxy wsProxy) {
        this.mediaId = mediaId;
        this.wsProxy = wsProxy;
    }

    /**
     * The id can be reassigned after construction, so getMediaId returns the latest value.
     */
    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void sendMessage(WSMessage message) {
        wsProxy.sendMessage(message);
    }

    public abstract void release();
}
