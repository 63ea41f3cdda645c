/*
 * Plain holder for a summary's text and its last modification time.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.summary.data;

public class SummaryData {

	/**
	 * 摘要内容
	 */
	public String content;

	/**
	 * content的修改时间
	 */
	public long lmt;
	
}
