package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;

import java.util.ArrayList;
import java.util.List;

/**
 * An action that takes graphics off the page (delete, clear all, line erasure): undo and a
 * remote undo bring them back, redo and a remote redo take them off again.
 */
public abstract class FActionHideGraphics extends FAction {

    protected final List<FGraphic> hiddenGraphics = new ArrayList<>();

    protected FActionHideGraphics(int type, String actionId, FPage page) {
        super(type, actionId, page);
    }

    @Override
    public void unDo() {
        setGraphicsValid(true);
        super.unDo();
    }

    @Override
    public void reDo() {
        setGraphicsValid(false);
        super.reDo();
    }

    @Override
    public void remoteUndo() {
        setGraphicsValid(true);
        super.remoteUndo();
    }

    @Override
    public void remoteRedo() {
        setGraphicsValid(false);
        super.remoteRedo();
    }

    @Override
    public void release() {
    }

    protected void setGraphicsValid(boolean valid) {
        for (FGraphic graphic : hiddenGraphics) {
            if (graphic != null) {
                graphic.setInvalidate(!valid);
            }
        }
        page.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
    }
}
