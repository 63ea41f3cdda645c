package com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical;

/**
 * 图形的类型
 */
public class FGraphicType
{
    /** 线 */
    public static final int GRAPHIC_LINE = 1;
    /** 绘制路径 */
    public static final int GRAPHIC_PATH = 2;
    /** 框框 */
    public static final int GRAPHIC_RECT = 3;
    /** 虚线 */
    public static final int GRAPHIC_DASHLINE = 4;
    /** 自己加的对应的框框 */
    public static final int GRAPHIC_SELECTUI = 5;
    /** 彩页 */
    public static final int GRAPHIC_COLORBITMAP = 6;
    /** 绘制方形 */
    public static final int GRAPHIC_PATHRECT = 7;
    /** 绘制圆形 */
    public static final int GRAPHIC_CIRCLE = 8;
    /** 图片 */
    public final static int GRAPHIC_PICTURE = 9;


}
