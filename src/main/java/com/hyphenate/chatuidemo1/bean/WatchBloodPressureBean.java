package com.hyphenate.chatuidemo1.bean;

/**
 * Named by the given code as a field or reply type only; nothing reads a member (missing from the given tree).
 */
public class WatchBloodPressureBean {
}
