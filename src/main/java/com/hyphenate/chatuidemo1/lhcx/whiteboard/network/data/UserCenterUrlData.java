/*
 * Plain data holder with public mutable fields: a URL string and an integer expire value, no
 * logic.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data;

public class UserCenterUrlData {
	public String url;
	public int expire;
}
