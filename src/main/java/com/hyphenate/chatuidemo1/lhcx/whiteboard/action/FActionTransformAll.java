/*
 * Moves or scales every live graphic on a page together, as one undoable action built from a
 * stream of incremental matrices. attachCurrentGraphics collects the graphics and moves them to
 * DRAWLAYER1, start clears DRAWLAYER2, each doing call applies one delta to the graphics and folds
 * it into a running total, and finish writes the result into path points. Undo and redo reapply
 * the total or its inverse in one step, and invalidate reverts the graphics and removes the action
 * from the page's manager. The total matrix and the graphic list are shared by doing and
 * invalidate under a common lock.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import android.graphics.Matrix;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestUpdateData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.MatrixUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 对所有图元做transform的Action
 */
public class FActionTransformAll extends FAction {
    private static final String TAG = FActionTransformAll.class.getSimpleName();

    /**
     * Total transform built from every doing() delta since the action began; unDo, remoteUndo and
     * invalidate apply its inverse, while reDo and remoteRedo apply it again.
     */
    private Matrix matrix = new Matrix();
    // 上次操作的movement
    private Matrix lastDeltaMatrix = new Matrix();
    /**
     * Graphics this action moves. attachCurrentGraphics fills it, setSelectedGraphics replaces it
     * and invalidate empties it.
     */
    private List<FGraphic> selectedGraphics = new ArrayList<>();

    /**
     * Guards matrix and selectedGraphics so an invalidate cannot interleave with a doing step;
     * both methods recheck the state inside the lock.
     */
    private Object transformLock = new Object();

    public FActionTransformAll(String actionId, FPage page) {
        super(FActionType.FACTION_TRANSFORMALL, actionId, page);
    }

    @Override
    public void release() {

    }

    /**
     * 将当前所有有效图元加入选中列表
     */
    public void attachCurrentGraphics() {
        List<FGraphic> graphics = page.getGraphicManager().getGraphics();
        if (graphics == null) {
            return;
        }
        for (int i = 0; i < graphics.size(); i++) {
            FGraphic g = graphics.get(i);
            // Null and invalidated graphics are skipped, so only live ones are moved. Each one
            // taken is put on DRAWLAYER1, the layer every redraw request in this action targets.
            if (g == null || g.isInvalidate()) {
                continue;
            }
            g.setDrawLayerLevel(FDrawRequestData.DRAWLAYER1);
            selectedGraphics.add(g);
        }
    }

    @Override
    public void start(Object arg) {
        // State 5 is the one invalidate() sets. start, finish, doing, reDo and unDo all return
        // early in that state, while remoteRedo and remoteUndo do not check it.
        if (getState() == 5) {
            return;
        }
        // 清空DRAWLAYER2层
        page.requestDraw(FDrawRequestUpdateData.constructClearLayerData(
                FDrawRequestData.DRAWLAYER2));
        super.start(arg);
    }

    @Override
    public void finish(Object arg) {
        if (getState() == 5) {
            return;
        }
        //将所有FGraphicPath的点transform
        for (int i = 0; i < selectedGraphics.size(); i++) {
            FGraphic g = selectedGraphics.get(i);
            // transformPoints() is called only for FGraphicPath graphics, and only once when the
            // gesture ends rather than on every doing step.
            if (g != null && g instanceof FGraphicPath) {
                ((FGraphicPath) g).transformPoints();
            }
        }
        // 重绘DRAWLAYER1层
        page.requestDraw(FDrawRequestUpdateData.constructReDrawRequestDrawData(
                FDrawRequestData.DRAWLAYER1,
                FDrawRequestData.DRAWLAYER1));
        super.finish(null);
    }


    @Override
    public void doing(Object arg) {
        if (getState() == 5) {
            return;
        }
        if (!(arg instanceof Matrix)) {
            return;
        }
        // arg is the increment since the previous call, not a running total. For example, two
        // calls that each scale by 1.5 leave matrix scaling by 2.25.
        Matrix deltaMatrix = (Matrix) arg;
        lastDeltaMatrix.set(deltaMatrix);
        synchronized (transformLock) {
            // Rechecked under the lock so that a doing step that waited on invalidate() does not
            // move graphics that invalidate() has already reverted and cleared.
            if (getState() == 5) {
                return;
            }
            matrix.postConcat(deltaMatrix);
            //对选中的所有图元做transform操作
            for (int i = 0; i < selectedGraphics.size(); i++) {
                FGraphic g = selectedGraphics.get(i);
                if (g != null && !g.isInvalidate()) {
                    g.transform(deltaMatrix);
                }
            }
            // Only local actions pass the delta's x scale into the page's panel scale; for
            // example, a delta scaling by 1.5 passes 1.5. Remote actions leave the panel scale
            // unchanged.
            if (!isRemoteAction()) {
                float[] values = new float[9];
                deltaMatrix.getValues(values);
                page.concatPanelScale(values[Matrix.MSCALE_X]);
            }
        }
        // 绘图
        page.requestDraw(FDrawRequestUpdateData.constructDrawRequestDrawData(
                FDrawRequestData.DRAWLAYER1,
                FDrawRequestData.DRAWLAYER1));
        super.doing(null);
    }

    @Override
    public void reDo() {
        if (getState() == 5) {
            return;
        }
        // Reapplies the whole total matrix in one step and then writes path points, instead of
        // replaying each delta.
        for (int i = 0; i < selectedGraphics.size(); i++) {
            FGraphic g = selectedGraphics.get(i);
            if (g != null) {
                g.transform(matrix);
                if (g instanceof FGraphicPath) {
                    ((FGraphicPath) g).transformPoints();
                }
            }
        }
        page.requestDraw(FDrawRequestUpdateData.constructDrawRequestDrawData(
                FDrawRequestData.DRAWLAYER1,
                FDrawRequestData.DRAWLAYER1));
        super.reDo();
    }

    @Override
    public void unDo() {
        if (getState() == 5) {
            return;
        }
        // Undo applies the inverse of the total; for example, a total scale of 3 is undone with a
        // scale of 1/3.
        Matrix reverse = MatrixUtil.getReverseMatrix(matrix);
        for (int i = 0; i < selectedGraphics.size(); i++) {
            FGraphic g = selectedGraphics.get(i);
            if (g != null) {
                g.transform(reverse);
                if (g instanceof FGraphicPath) {
                    ((FGraphicPath) g).transformPoints();
                }
            }
        }
        page.requestDraw(FDrawRequestUpdateData.constructDrawRequestDrawData(
                FDrawRequestData.DRAWLAYER1,
                FDrawRequestData.DRAWLAYER1));
        super.unDo();
    }

    @Override
    public void remoteRedo() {
        // Same steps as reDo, but without the state check.
        for (int i = 0; i < selectedGraphics.size(); i++) {
            FGraphic g = selectedGraphics.get(i);
            if (g != null) {
                g.transform(matrix);
                if (g instanceof FGraphicPath) {
                    ((FGraphicPath) g).transformPoints();
                }
            }
        }
        page.requestDraw(FDrawRequestUpdateData.constructDrawRequestDrawData(
                FDrawRequestData.DRAWLAYER1,
                FDrawRequestData.DRAWLAYER1));
        super.remoteRedo();
    }

    @Override
    public void invalidate() {
        // The state is set before the lock is taken, so a doing() that is blocked on the lock sees
        // it and returns once the lock is free.
        setState(5);
        synchronized (transformLock) {
            Matrix reverse = MatrixUtil.getReverseMatrix(matrix);
            for (int i = 0; i < selectedGraphics.size(); i++) {
                FGraphic g = selectedGraphics.get(i);
                if (g != null) {
                    g.transform(reverse);
                    if (g instanceof FGraphicPath) {
                        ((FGraphicPath) g).transformPoints();
                    }
                }
            }
            page.getActionManager().removeAction(this);
            selectedGraphics.clear();
            // For local actions the panel scale is taken back by the inverse's x scale, for
            // example 1/3 after a total scale of 3.
            if (!isRemoteAction()) {
                float[] values = new float[9];
                reverse.getValues(values);
                page.concatPanelScale(values[Matrix.MSCALE_X]);
            }
            // Reset to identity after the graphics are reverted and the action has removed itself
            // and dropped its graphics.
            matrix.reset();
        }

        // A full redraw is requested here rather than a DRAWLAYER1 redraw.
        page.requestDraw(FDrawRequestData.constructDrawData(
                FDrawRequestData.ACTION_REQUESTDRALLALL));


    }


    @Override
    public void remoteUndo() {
        Matrix reverse = MatrixUtil.getReverseMatrix(matrix);
        for (int i = 0; i < selectedGraphics.size(); i++) {
            FGraphic g = selectedGraphics.get(i);
            if (g != null) {
                g.transform(reverse);
                if (g instanceof FGraphicPath) {
                    ((FGraphicPath) g).transformPoints();
                }
            }
        }
        page.requestDraw(FDrawRequestUpdateData.constructDrawRequestDrawData(
                FDrawRequestData.DRAWLAYER1,
                FDrawRequestData.DRAWLAYER1));
        super.remoteUndo();
    }

    /**
     * Stores the caller's list object itself, so that list is shared afterwards and invalidate()
     * clears it.
     */
    public void setSelectedGraphics(List<FGraphic> selectedGraphics) {
        this.selectedGraphics = selectedGraphics;
    }

    public List<FGraphic> getSelectedGraphics() {
        return selectedGraphics;
    }

    public Matrix getLastDeltaMatrix() {
        return lastDeltaMatrix;
    }

    /**
     * Returns the live Matrix field, so changes made by the caller alter this action's total.
     */
    public Matrix getTotalMatrix() {
        return matrix;
    }

    /**
     * 设置当前action的总变换矩阵
     */
    public void setTotalMatrix(Matrix matrix) {
        MatrixUtil.getReverseMatrix(this.matrix);
        // Copies the given values into the existing matrix and requests a DRAWLAYER1 redraw; the
        // graphics themselves are not transformed here.
        this.matrix.set(matrix);
        page.requestDraw(FDrawRequestUpdateData.constructDrawRequestDrawData(
                FDrawRequestData.DRAWLAYER1,
                FDrawRequestData.DRAWLAYER1));

    }
}
