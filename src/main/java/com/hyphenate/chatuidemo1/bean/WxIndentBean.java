package com.hyphenate.chatuidemo1.bean;

/**
 * Reply of the WeChat membership order request as the app parses it with Gson (missing from the
 * given tree; written from its caller, RegisterationDoctorMessageActivity, which reads no member).
 */
public class WxIndentBean {
}
