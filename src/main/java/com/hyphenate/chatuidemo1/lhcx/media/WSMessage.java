/*
 * A decoded JSON frame: a routing address, an action name and a key-value body.
 */
package com.hyphenate.chatuidemo1.lhcx.media;

import java.util.Map;

public class WSMessage {
    public String address = "";
    public Map<String, Object> body;
    public String action = "";
}
