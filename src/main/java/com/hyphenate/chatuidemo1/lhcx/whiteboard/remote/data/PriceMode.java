/*
 * Plain data holder with three public string fields: type, name and code.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.data;

public class PriceMode {

    public String type;
    public String name;
    public String code;
}
