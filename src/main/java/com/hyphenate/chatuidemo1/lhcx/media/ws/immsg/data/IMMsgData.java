/*
 * Carries one instant message with its content, source, send time, service code and type, and
 * sender.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.immsg.data;

public class IMMsgData {
    public String content;
    public int msgSource;
    public long sendTime;
    public String serviceCode;
    public String serviceType;
    public Sender sender;

    public static class Sender {
        public String id;
        public String name;
    }
}
