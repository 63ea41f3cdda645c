package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

/**
 * 该类定义了白板中操作的类型
 */

public class FActionType {
    // 绘制直线
    public static final int FACTION_DRAWLINE = 1;
    // 绘画path
    public static final int FACTION_DRAWPATH = 2;
    // 矩形擦除
    public static final int FACTION_RECTERASURE = 3;
    // 线擦除
    public static final int FACTION_LINEERASURE = 5;
    // 清空所有图元
    public static final int FACTION_CLEARALL = 6;
    // resize图元
    public static final int FACTION_TRANSFORM = 7;
    // resize所有图元
    public static final int FACTION_TRANSFORMALL = 8;
    // 圈选图元
    public static final int FACTION_SELECT = 9;
    // 将图元上移一层
    public static final int FACTION_UPLAYER = 17;
    // 将图元下移一层
    public static final int FACTION_DOWNLAYER = 18;
    //画圆
    public static final int FACTION_DRAWCIRCLE = 19;
    //清空圈选内的图元
    public static final int FACTION_CLEARSELECT = 20;
    //画图片
    public static final int FACTION_DRAWPIC = 21;
    //画文字
    public static final int FACTION_DRAWTEXT = 22;
    // 删除图元
    public static final int FACTION_DELETE = 16;

}
