package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the given graphics when it finishes; undo brings them back.
 */
public class FActionDelete extends FAction {

    private List<FGraphic> deleteGraphic = new ArrayList<>();

    public FActionDelete(String actionId, FPage page) {
        super(FActionType.FACTION_DELETE, actionId, page);
    }

    /**
     * The graphics to delete.
     */
    public void setSelectedGraphics(List<FGraphic> graphics) {
        deleteGraphic = new ArrayList<>(graphics);
    }

    public List<FGraphic> getDeleteGraphic() {
        return deleteGraphic;
    }

    @Override
    public void finish(Object arg) {
        setGraphicsValid(false);
        super.finish(arg);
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
        for (FGraphic graphic : deleteGraphic) {
            if (graphic != null) {
                graphic.setInvalidate(!valid);
            }
        }
        page.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
    }
}
