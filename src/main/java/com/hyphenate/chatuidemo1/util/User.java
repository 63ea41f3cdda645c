package com.hyphenate.chatuidemo1.util;

/**
 * The whiteboard's signed-in user (MyApp.currentUser); the whiteboard keeps its account in
 * GlobalDatas.userInfo, so nothing is set here yet.
 */
public class User {
}
