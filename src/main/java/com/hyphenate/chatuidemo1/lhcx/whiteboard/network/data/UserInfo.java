/*
 * Holds a user's account data, including the token, balance and admin page strings. The string
 * fields default to empty, except id and uuId.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data;

import java.io.Serializable;

public class UserInfo implements Serializable {
	public int aserts=0;
	public int balance=0;
	public String id;
	public String nickName="";
	public String token="";
	public int totalCost=0;
	public int integral=0;
	public String uuId;
	public String adminPage="";
	public String adminPageAssertLog="";
}
