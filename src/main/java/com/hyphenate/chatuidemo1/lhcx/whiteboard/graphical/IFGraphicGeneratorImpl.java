/*
 * Builds whiteboard drawing objects from FGraphicType codes, giving each one an id made from the
 * caller's sid and a running count kept per generator instance.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical;

public class IFGraphicGeneratorImpl implements IFGraphicGenerator
{
    /**
     * Shared by all types and advanced only when an object is actually built, so ids stay unique
     * within one generator: sid "a" followed by a path and then a rect gives "a_1" and "a_2".
     */
    private int generatedGraphicCount = 0;

    @Override
    public FGraphic generateGraphic(String sid, int type)
    {
        // Stays null for GRAPHIC_COLORBITMAP, GRAPHIC_LINE and any unlisted code, and the counter
        // is not advanced in those cases, so callers get null back and must check for it.
        FGraphic graphic = null;
        switch(type)
        {
            case FGraphicType.GRAPHIC_PATH:
                generatedGraphicCount++;
                graphic = new FGraphicPath(sid+"_"+generatedGraphicCount);
                break;
            case FGraphicType.GRAPHIC_COLORBITMAP:
                break;
            case FGraphicType.GRAPHIC_RECT:
                generatedGraphicCount++;
                graphic = new FGraphicRect(sid+"_"+generatedGraphicCount);
                break;
            case FGraphicType.GRAPHIC_DASHLINE:
                generatedGraphicCount++;
                graphic = new FGraphicDashLine(sid+"_"+generatedGraphicCount);
                break;
            case FGraphicType.GRAPHIC_SELECTUI:
                generatedGraphicCount++;
                graphic = new FGraphicSelectedUI(sid+"_"+generatedGraphicCount);
                break;
            case FGraphicType.GRAPHIC_PATHRECT:
                generatedGraphicCount++;
                graphic = new FGraphicPathRect(sid+"_"+generatedGraphicCount);
                break;
            case FGraphicType.GRAPHIC_CIRCLE:
                generatedGraphicCount++;
                graphic = new FGraphicCircle(sid+"_"+generatedGraphicCount);
                break;
            case FGraphicType.GRAPHIC_PICTURE:
                generatedGraphicCount++;
                graphic = new FGraphicPic(sid+"_"+generatedGraphicCount);
                break;
        }

        return graphic;
    }
}
