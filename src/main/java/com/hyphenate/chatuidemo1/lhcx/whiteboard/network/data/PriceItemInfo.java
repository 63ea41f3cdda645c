/*
 * Holds a total and a paid amount as integers.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data;

public class PriceItemInfo {
	public int total;
	public int pay;
}
