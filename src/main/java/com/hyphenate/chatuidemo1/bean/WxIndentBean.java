package com.hyphenate.chatuidemo1.bean;

/**
 * Reply of the WeChat membership order request as the app parses it with Gson (its caller,
 * RegisterationDoctorMessageActivity, reads no member).
 */
public class WxIndentBean {
}
