/*
 * Plain holder with public mutable fields for a video's id, duration, file path, size and title.
 */
package com.hyphenate.chatuidemo1.domain;

public class VideoEntity {
	
	public int ID;
	public int duration;
	public String filePath;
	public int size;
	public String title;
}
