package com.hyphenate.chatuidemo1.bean;

/**
 * Used as a field or reply type only; nothing reads a member.
 */
public class QqlyBean {
}
