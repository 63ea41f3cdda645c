/*
 * Holds a recharge option: its id, price, coin count and welfare amount.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data;

public class RechageItemInfo {
	public int id;
	public int price;
	public int coins;
	public int welfare;
}
