/*
 * Plain holder of three string fields: type, name and code.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.data;

public class PriceMode {

    public String type;
    public String name;
    public String code;

}
