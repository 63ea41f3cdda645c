/*
 * Marks the chosen graphics invalid when the action finishes, so they leave the page; the
 * inherited undo and redo flip that mark back and forth.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;

import java.util.List;

/**
 * Deletes the given graphics when it finishes; undo brings them back.
 */
public class FActionDelete extends FActionHideGraphics {

    public FActionDelete(String actionId, FPage page) {
        super(FActionType.FACTION_DELETE, actionId, page);
    }

    /**
     * The graphics to delete.
     */
    public void setSelectedGraphics(List<FGraphic> graphics) {
        hiddenGraphics.clear();
        hiddenGraphics.addAll(graphics);
    }

    public List<FGraphic> getDeleteGraphic() {
        return hiddenGraphics;
    }

    @Override
    public void finish(Object arg) {
        setGraphicsValid(false);
        super.finish(arg);
    }

    @Override
    public void invalidate() {
        // Only a finished (2) or redone (4) delete has its graphics hidden; an undone one already
        // shows them.
        if (getState() == 2 || getState() == 4) {
            setGraphicsValid(true);
        }
        super.invalidate();
    }
}
