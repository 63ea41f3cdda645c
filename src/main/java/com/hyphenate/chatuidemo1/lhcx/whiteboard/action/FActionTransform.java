/*
 * Keeps a move of selected graphics as one running matrix. Each doing step applies its delta to
 * the graphics and the selection frame at once, while totalMatrix gathers all the steps, so undo,
 * redo, remoteUndo and remoteRedo can replay or reverse the whole move in one call. Live steps
 * redraw only layer 2; start, finish and every replay redraw all layers. Callers set the graphics
 * and frame before start, which sends the graphics to layer 2 until finish or invalidate returns
 * them to layer 1.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import android.graphics.Matrix;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicSelectedUI;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestUpdateData;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves (or scales, or turns) the selected graphics. doing takes the change since the previous
 * step as a Matrix; the total is kept for undo, redo and the finished message. While moving, the
 * graphics and their selection frame are drawn on draw layer 2.
 */
public class FActionTransform extends FAction {

    /**
     * The list is held as given, not copied; the select gesture passes its own copy.
     */
    private List<FGraphic> selectedGraphic = new ArrayList<>();
    private FGraphicSelectedUI selectedUI;
    /**
     * The product of every delta in order, e.g. translate (10,0) then (5,3) gives translate
     * (15,3).
     */
    private final Matrix totalMatrix = new Matrix();
    /**
     * Copied with set, so a caller may reuse the Matrix it passed to doing.
     */
    private final Matrix lastDeltaMatrix = new Matrix();

    public FActionTransform(String actionId, FPage page) {
        super(FActionType.FACTION_TRANSFORM, actionId, page);
    }

    public void setSelectedGraphic(List<FGraphic> selectedGraphic) {
        this.selectedGraphic = selectedGraphic;
    }

    public List<FGraphic> getSelectedGraphic() {
        return selectedGraphic;
    }

    /**
     * The selection frame, moved along with the graphics.
     */
    public void setSelectedUI(FGraphicSelectedUI selectedUI) {
        this.selectedUI = selectedUI;
    }

    @Override
    public void start(Object arg) {
        for (FGraphic graphic : selectedGraphic) {
            graphic.setDrawLayerLevel(FDrawRequestData.DRAWLAYER2);
        }
        // A full redraw takes the moving graphics out of the layer 1 picture.
        page.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
        super.start(arg);
    }

    @Override
    public void doing(Object arg) {
        if (arg instanceof Matrix) {
            Matrix delta = (Matrix) arg;
            lastDeltaMatrix.set(delta);
            // postConcat applies this delta after the earlier ones, matching the order the
            // graphics received them.
            totalMatrix.postConcat(delta);
            // No full redraw and no transformPoints during a live step; only the overlay layer is
            // redrawn below.
            apply(delta, false);
            page.requestDraw(FDrawRequestUpdateData.constructDrawRequestDrawData(
                    FDrawRequestData.DRAWLAYER2, FDrawRequestData.DRAWLAYER2));
        }
        // Listeners get null, not the delta, even when arg was not a Matrix.
        super.doing(null);
    }

    @Override
    public void finish(Object arg) {
        for (FGraphic graphic : selectedGraphic) {
            graphic.setDrawLayerLevel(FDrawRequestData.DRAWLAYER1);
            // Path graphics run transformPoints once, at the end of the move, instead of on every
            // step.
            if (graphic instanceof FGraphicPath) {
                ((FGraphicPath) graphic).transformPoints();
            }
        }
        page.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
        super.finish(null);
    }

    @Override
    public void unDo() {
        // With a total of translate (15,3) the inverse is translate (-15,-3), which puts the
        // graphics back.
        apply(inverse(), true);
        super.unDo();
    }

    @Override
    public void reDo() {
        apply(totalMatrix, true);
        super.reDo();
    }

    @Override
    public void remoteUndo() {
        apply(inverse(), true);
        super.remoteUndo();
    }

    @Override
    public void remoteRedo() {
        apply(totalMatrix, true);
        super.remoteRedo();
    }

    /**
     * A refused move puts the graphics back where they were.
     */
    @Override
    public void invalidate() {
        // The total is taken back only for a non-negative state other than 3.
        if (getState() >= 0 && getState() != 3) {
            apply(inverse(), true);
        }
        for (FGraphic graphic : selectedGraphic) {
            graphic.setDrawLayerLevel(FDrawRequestData.DRAWLAYER1);
        }
        super.invalidate();
    }

    @Override
    public void release() {
    }

    public Matrix getLastDeltaMatrix() {
        return lastDeltaMatrix;
    }

    public Matrix getTotalMatrix() {
        return totalMatrix;
    }

    /**
     * Replaces the total without moving any graphic.
     */
    public void setTotalMatrix(Matrix matrix) {
        // A null matrix leaves the total as it was.
        if (matrix != null) {
            totalMatrix.set(matrix);
        }
    }

    private Matrix inverse() {
        Matrix inverse = new Matrix();
        // For a non-invertible total, such as a scale of 0, invert returns false and leaves
        // inverse as identity, so nothing moves.
        totalMatrix.invert(inverse);
        return inverse;
    }

    /**
     * redraw is true for replays, which also run transformPoints on paths and redraw every layer;
     * live steps pass false.
     */
    private void apply(Matrix matrix, boolean redraw) {
        for (FGraphic graphic : selectedGraphic) {
            graphic.transform(matrix);
            if (redraw && graphic instanceof FGraphicPath) {
                ((FGraphicPath) graphic).transformPoints();
            }
        }
        // The frame gets the same matrix so it stays around the graphics.
        if (selectedUI != null) {
            selectedUI.transform(matrix);
        }
        if (redraw) {
            page.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
        }
    }
}
