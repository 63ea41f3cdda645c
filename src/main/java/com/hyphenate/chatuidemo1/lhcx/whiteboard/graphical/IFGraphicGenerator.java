/*
 * Declares a factory that turns a sid and a type code into a drawing object.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical;

public interface IFGraphicGenerator
{
    /** 创建指定类型的绘图对象 */
    public FGraphic generateGraphic(String sid, int type);
}
