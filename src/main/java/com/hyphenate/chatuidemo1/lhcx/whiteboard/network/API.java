/*
 * Mutable static server endpoints and session values, written at runtime by other code, plus the
 * socket URL built from them.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network;

public class API {

	public static String HOST = "whiteboard.example";
	public static String WS_HOST = "ws://192.168.2.102:8080";
	public static String HOST_STARTER = "http://";
	public static String API_HOST = "http://192.168.2.102:8080";
	public static String AUTH_HOST = "http://192.168.2.102:8080";
	public static String LOCAL_FILE_SERVER_HOST = "";
	public static String REMOTE_FILESERVE = "http://convert.example";
	public static String API_BBSNETWORK = "http://";
	public static String PLATFORM = "v";
	public static String APKTAG = "gsboard";
	/**
	 * Copied from HOST when the class loads, so later changes to HOST don't reach it.
	 */
	public static String WEB_ADDRESS = HOST;

	public static String UT = "";
	public static String UUID = "";
	public static String HDID = "";
	public static String DEVICEINFO = "";
	public static String ROOM_CODE = "";

	/**
	 * Reads UT at call time, so the token must be set first.
	 */
	public static String getBusinessWSUrl(){
		return API.WS_HOST + "?ut=" +UT+ "&platform=" + API.PLATFORM;
	}
}
