/*
 * Holds a mutable static page-size limit, 100 unless reassigned.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.config;

public class Config {
    public static int MAX_PAGE_SIZE = 100;
}
