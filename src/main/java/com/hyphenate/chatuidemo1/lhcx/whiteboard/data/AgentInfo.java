/*
 * Plain holder of an agent's name, web address and contact, read by AgentDialog.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.data;

public class AgentInfo {

    public String name;
    public String url;
    public String contacts;

}
