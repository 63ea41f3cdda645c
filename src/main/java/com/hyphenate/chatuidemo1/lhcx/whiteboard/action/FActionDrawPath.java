package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicType;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestCopyLayerRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestUpdateData;
import com.jallefen.whiteboard.graphical.data.GraphicPathPoint;

/**
 * Draws one stroke. start and doing take a GraphicPathPoint each. The pen (colour, stroke size,
 * brush) is the page's when the action is made, or what a remote message sets. A local stroke
 * makes its own path graphic at start; a remote one gets its graphic attached first. The stroke grows on draw layer 2 and is copied to layer 1 when it
 * finishes.
 */
public class FActionDrawPath extends FAction {

    private volatile FGraphicPath drawPathGraphic;
    private boolean isOpenBrush;
    private int color;
    private int strokeSize;
    private volatile GraphicPathPoint lastPoint;

    public FActionDrawPath(String actionId, FPage page) {
        super(FActionType.FACTION_DRAWPATH, actionId, page);
        isOpenBrush = page.isOpenBrush();
        color = page.getPaintColor();
        strokeSize = page.getPaintStrokeSize();
    }

    public void setIsOpenBrush(boolean isOpenBrush) {
        this.isOpenBrush = isOpenBrush;
    }

    public boolean isUseBrush() {
        return isOpenBrush;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
    }

    /**
     * Uses the given path graphic (already on the page) for this stroke.
     */
    public void attachGraphic(FGraphic graphic) {
        this.drawPathGraphic = (FGraphicPath) graphic;
    }

    public FGraphicPath getDrawPathGraphic() {
        return drawPathGraphic;
    }

    /**
     * The newest point, in page coordinates.
     */
    public GraphicPathPoint getLastPoint() {
        return lastPoint;
    }

    @Override
    public void start(Object arg) {
        if (drawPathGraphic == null) {
            FGraphicPath graphic = (FGraphicPath) page.generateGraphic(getId(), FGraphicType.GRAPHIC_PATH);
            graphic.setBackgroundColor(page.getBackgroundColor());
            page.getGraphicManager().addGraphic(graphic);
            drawPathGraphic = graphic;
        }
        // The stroke takes the action's pen, whether the graphic was made here or attached.
        drawPathGraphic.setUseBrush(isOpenBrush);
        drawPathGraphic.setStrokeSize(strokeSize);
        drawPathGraphic.setPaintColor(color);
        drawPathGraphic.setDrawLayerLevel(FDrawRequestData.DRAWLAYER2);
        addPoint(arg);
        super.start(arg);
    }

    @Override
    public void doing(Object arg) {
        addPoint(arg);
        super.doing(arg);
    }

    @Override
    public void finish(Object arg) {
        if (drawPathGraphic != null) {
            drawPathGraphic.end();
            page.requestDraw(FDrawRequestCopyLayerRequest.constructCopyRequestDrawData(
                    FDrawRequestData.DRAWLAYER2, FDrawRequestData.DRAWLAYER1, drawPathGraphic.getId()));
        }
        super.finish(arg);
    }

    @Override
    public void unDo() {
        setGraphicValid(false);
        super.unDo();
    }

    @Override
    public void reDo() {
        setGraphicValid(true);
        super.reDo();
    }

    @Override
    public void remoteUndo() {
        setGraphicValid(false);
        super.remoteUndo();
    }

    @Override
    public void remoteRedo() {
        setGraphicValid(true);
        super.remoteRedo();
    }

    @Override
    public void invalidate() {
        if (drawPathGraphic != null) {
            drawPathGraphic.setInvalidate(true);
        }
        super.invalidate();
    }

    /**
     * An undone stroke that can no longer be redone leaves the page.
     */
    @Override
    public void release() {
        if (drawPathGraphic != null && drawPathGraphic.isInvalidate()) {
            page.getGraphicManager().removeGraphic(drawPathGraphic);
        }
    }

    private void addPoint(Object arg) {
        if (!(arg instanceof GraphicPathPoint) || drawPathGraphic == null) {
            return;
        }
        GraphicPathPoint point = (GraphicPathPoint) arg;
        lastPoint = point;
        drawPathGraphic.addPoint(point);
        page.requestDraw(FDrawRequestUpdateData.constructDrawRequestDrawData(
                FDrawRequestData.DRAWLAYER2, FDrawRequestData.DRAWLAYER2));
    }

    private void setGraphicValid(boolean valid) {
        if (drawPathGraphic != null) {
            drawPathGraphic.setInvalidate(!valid);
        }
        page.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
    }
}
