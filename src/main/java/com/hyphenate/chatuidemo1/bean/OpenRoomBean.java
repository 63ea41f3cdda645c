package com.hyphenate.chatuidemo1.bean;

/**
 * The room that util/CallOpenRoom hands on (its only caller uses it as a type, so it has no
 * members).
 */
public class OpenRoomBean {
}
