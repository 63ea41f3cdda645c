/*
 * Holds a URL for loading or saving whiteboard data, with an expire value.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data;

public class LoadAndSaveWBData {
    public String url;
    public int expire;
}
