package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;

import java.util.ArrayList;
import java.util.List;

/**
 * Clears the page: start notes the graphics showing then (the activated ones), finish deletes
 * them, undo brings them back. It is sent as one delete of those graphics.
 */
public class FActionCleanAll extends FAction {

    private final List<FGraphic> activedGraphic = new ArrayList<>();

    public FActionCleanAll(String actionId, FPage page) {
        super(FActionType.FACTION_CLEARALL, actionId, page);
    }

    @Override
    public void start(Object arg) {
        activedGraphic.clear();
        for (FGraphic graphic : page.getGraphicManager().getGraphics()) {
            if (!graphic.isInvalidate()) {
                activedGraphic.add(graphic);
            }
        }
        super.start(arg);
    }

    @Override
    public void finish(Object arg) {
        setGraphicsValid(false);
        super.finish(arg);
    }

    public List<FGraphic> getActivedGraphic() {
        return activedGraphic;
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
    public void invalidate() {
        if (getState() == 2 || getState() == 4) {
            setGraphicsValid(true);
        }
        super.invalidate();
    }

    @Override
    public void release() {
    }

    private void setGraphicsValid(boolean valid) {
        for (FGraphic graphic : activedGraphic) {
            graphic.setInvalidate(!valid);
        }
        page.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
    }
}
