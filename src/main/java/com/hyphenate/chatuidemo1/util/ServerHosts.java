package com.hyphenate.chatuidemo1.util;

/**
 * Addresses of the servers that the code names by IP. Each is a setting (a system property)
 * whose default is the given address; runs and tests here point them at this machine.
 */
public class ServerHosts {
    /** Clinic API on port 3000 and the Retrofit base URL. */
    public static final String CLINIC_API = System.getProperty("host.clinic.api", "203.0.113.10");
    /** WeChat VIP test endpoint on port 3000. */
    public static final String WECHAT_VIP = System.getProperty("host.wechat.vip", "192.168.0.104");
    /** Doctor photo endpoint on port 8080. */
    public static final String DOCTOR_PHOTO = System.getProperty("host.doctor.photo", "192.168.0.107");
    /** Whiteboard server on port 8800 (RequestAddressUtils.StatciAddress, used when no address list is saved). */
    public static final String WHITEBOARD = System.getProperty("host.whiteboard", "203.0.113.10");
}
