/*
 * Declares the store of whiteboard drawing objects: lookup and removal by sid or by instance,
 * insertion at a position, bulk add, clearing, and a separate list of special graphics handled
 * through their own methods.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical;

import java.util.List;

public interface IFGraphicManager
{
    public FGraphic getGraphic(String sid);

    public void addGraphic(final FGraphic graphic);

    public void push2Index(FGraphic graphic, int index);

    public FGraphic removeGraphic(String sid);

    public void removeGraphic(FGraphic graphic);

    public void addGraphics(FGraphic[] graphics);

    public List<FGraphic> getGraphics();

    public void clean();

    /**
     * 加进一个特殊图形
     * @param graphic 特殊图形
     */
    public void addSpecialGraphic(FGraphic graphic);

    /**
     * 移除一个特殊图形
     * @param graphic 特殊图形
     */
    public void removeSpecialGraphic(FGraphic graphic);

    /**
     * 获得全部特殊图形
     */
    public List<FGraphic> getSpecialGraphics();
}
