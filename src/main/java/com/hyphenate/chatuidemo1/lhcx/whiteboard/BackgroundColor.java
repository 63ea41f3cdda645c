/*
 * Holds a grid color and a content background color; the constructor takes the background color
 * first.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard;

public class BackgroundColor {
    public int gridColor;//网孔背景颜色
    public int backgroundColor;//内容背景颜色

    public BackgroundColor(int backgroundColor, int gridColor) {
        this.backgroundColor = backgroundColor;
        this.gridColor = gridColor;
    }

}
