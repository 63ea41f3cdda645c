package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import android.graphics.PointF;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicDashLine;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicSelectedUI;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicType;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestUpdateData;

import java.util.ArrayList;
import java.util.List;

/**
 * A selection. Locally the finger draws a dashed loop (start and doing take PointF); when the loop
 * closes, the graphics lying wholly inside it are selected, framed, and the selection is announced
 * with doing. It stays (state 1, "checked") until finish ends it; a remote selection is given its
 * graphics directly. Selections are never undone.
 */
public class FActionSelect extends FAction {

    private List<FGraphic> selectedGraphics = new ArrayList<>();
    private volatile boolean checkedSelect = false;
    private FGraphicDashLine selectLine;
    private FGraphicSelectedUI selectedUI;

    public FActionSelect(String actionId, FPage page) {
        super(FActionType.FACTION_SELECT, actionId, page);
    }

    @Override
    public void start(Object arg) {
        if (arg instanceof PointF) {
            selectLine = (FGraphicDashLine) page.generateGraphic(getId(), FGraphicType.GRAPHIC_DASHLINE);
            selectLine.setDrawLayerLevel(FDrawRequestData.DRAWLAYER2);
            selectLine.addPoint((PointF) arg);
            page.getGraphicManager().addSpecialGraphic(selectLine);
            requestOverlayDraw();
        }
        super.start(arg);
    }

    @Override
    public void doing(Object arg) {
        if (arg instanceof PointF && selectLine != null) {
            selectLine.addPoint((PointF) arg);
            requestOverlayDraw();
        }
        super.doing(arg);
    }

    /**
     * Closes the loop: selects the valid graphics inside it and announces the selection, or ends
     * the selection when the loop holds none.
     */
    public void closeSelectLine() {
        List<FGraphic> found = new ArrayList<>();
        if (selectLine != null) {
            for (FGraphic graphic : page.getGraphicManager().getGraphics()) {
                if (!graphic.isInvalidate() && selectLine.encloses(graphic.getBounds())) {
                    found.add(graphic);
                }
            }
        }
        if (found.isEmpty()) {
            finish(null);
            return;
        }
        setSelectedGraphics(found);
        super.doing(null);
    }

    /**
     * Selects the given graphics and frames them.
     */
    public void setSelectedGraphics(List<FGraphic> graphics) {
        selectedGraphics = new ArrayList<>(graphics);
        for (FGraphic graphic : selectedGraphics) {
            graphic.setSelect(true);
        }
        checkedSelect = !selectedGraphics.isEmpty();
        removeSelectLine();
        if (checkedSelect) {
            if (selectedUI == null) {
                selectedUI = (FGraphicSelectedUI) page.generateGraphic(getId(), FGraphicType.GRAPHIC_SELECTUI);
                selectedUI.setDrawLayerLevel(FDrawRequestData.DRAWLAYER2);
            }
            selectedUI.frame(selectedGraphics);
            page.getGraphicManager().addSpecialGraphic(selectedUI);
        }
        requestOverlayDraw();
    }

    public List<FGraphic> getSelectedGraphics() {
        return selectedGraphics;
    }

    /**
     * True once graphics are selected.
     */
    public boolean isCheckedSelect() {
        return checkedSelect;
    }

    /**
     * Whether this selection holds exactly the graphics with the given ids.
     */
    public boolean checkEqualAction(List<String> graphicIds) {
        if (graphicIds == null || graphicIds.size() != selectedGraphics.size()) {
            return false;
        }
        for (FGraphic graphic : selectedGraphics) {
            if (!graphicIds.contains(graphic.getId())) {
                return false;
            }
        }
        return true;
    }

    public FGraphicSelectedUI getGraphicSelectedUI() {
        return selectedUI;
    }

    /**
     * Whether a page point lies inside the selection frame.
     */
    public boolean isInSelectedArea(float x, float y) {
        return checkedSelect && selectedUI != null && selectedUI.getBounds().contains(x, y);
    }

    /**
     * Ends the selection and tells the listeners. The selected graphics stay listed, so the end of
     * the selection can be sent.
     */
    @Override
    public void finish(Object arg) {
        clear();
        super.finish(arg);
    }

    /**
     * Ends the selection without telling anyone, as when another member's board ended it.
     */
    public void finishWithOutDoListener() {
        clear();
        setState(2);
    }

    @Override
    public void release() {
    }

    private void clear() {
        for (FGraphic graphic : selectedGraphics) {
            graphic.setSelect(false);
        }
        checkedSelect = false;
        removeSelectLine();
        if (selectedUI != null) {
            page.getGraphicManager().removeSpecialGraphic(selectedUI);
        }
        page.getActionManager().removeAction(this);
        requestOverlayDraw();
    }

    private void removeSelectLine() {
        if (selectLine != null) {
            page.getGraphicManager().removeSpecialGraphic(selectLine);
            selectLine = null;
        }
    }

    private void requestOverlayDraw() {
        page.requestDraw(FDrawRequestUpdateData.constructDrawRequestDrawData(
                FDrawRequestData.DRAWLAYER2, FDrawRequestData.DRAWLAYER2));
    }
}
