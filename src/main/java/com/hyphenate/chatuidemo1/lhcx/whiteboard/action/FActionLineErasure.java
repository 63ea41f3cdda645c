/*
 * Erases whole graphics under the finger. Each start or doing point is joined to the previous one,
 * and any visible graphic crossed within ERASER_RADIUS of that segment is marked invalid and
 * listed in hiddenGraphics, which the inherited undo and redo then toggle.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import android.graphics.PointF;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestUpdateData;

import java.util.List;

/**
 * The line eraser: every graphic the finger's track (start and doing take PointF) touches is
 * deleted whole. It is sent, when finished, as one delete of those graphics.
 */
public class FActionLineErasure extends FActionHideGraphics {

    /** Half the width of the eraser's track, in page coordinates. */
    private static final float ERASER_RADIUS = 10;

    private PointF lastPoint;

    public FActionLineErasure(String actionId, FPage page) {
        super(FActionType.FACTION_LINEERASURE, actionId, page);
    }

    @Override
    public void start(Object arg) {
        if (arg instanceof PointF) {
            lastPoint = (PointF) arg;
            // The first touch is a zero-length segment, so only graphics under that one point are
            // erased.
            eraseAlong(lastPoint, lastPoint);
        }
        super.start(arg);
    }

    @Override
    public void doing(Object arg) {
        if (arg instanceof PointF) {
            PointF point = (PointF) arg;
            // If start got no PointF there is no previous point, and the first move is tested as a
            // single point.
            eraseAlong(lastPoint == null ? point : lastPoint, point);
            lastPoint = point;
        }
        super.doing(arg);
    }

    public List<FGraphic> getDeleteGraphic() {
        return hiddenGraphics;
    }

    @Override
    public void invalidate() {
        // Unless the erasure was undone (state 3), its graphics are hidden, so they are shown
        // again before the action leaves the manager.
        if (getState() != 3) {
            setGraphicsValid(true);
        }
        super.invalidate();
    }

    private void eraseAlong(PointF from, PointF to) {
        boolean erased = false;
        for (FGraphic graphic : page.getGraphicManager().getGraphics()) {
            if (!graphic.isInvalidate() && graphic.isCrossedBy(from, to, ERASER_RADIUS)) {
                // Marking the graphic invalid at once makes later segments skip it, so it is not
                // listed again.
                graphic.setInvalidate(true);
                hiddenGraphics.add(graphic);
                erased = true;
            }
        }
        if (erased) {
            page.requestDraw(FDrawRequestUpdateData.constructReDrawRequestDrawData(
                    FDrawRequestData.DRAWLAYER1, FDrawRequestData.DRAWLAYER1));
        }
    }
}
