package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;

import java.util.List;

/**
 * Clears the page: start notes the graphics showing then (the activated ones), finish deletes
 * them, undo brings them back. It is sent as one delete of those graphics.
 */
public class FActionCleanAll extends FActionHideGraphics {

    private boolean invalidated;

    public FActionCleanAll(String actionId, FPage page) {
        super(FActionType.FACTION_CLEARALL, actionId, page);
    }

    @Override
    public void start(Object arg) {
        hiddenGraphics.clear();
        for (FGraphic graphic : page.getGraphicManager().getGraphics()) {
            if (!graphic.isInvalidate()) {
                hiddenGraphics.add(graphic);
            }
        }
        super.start(arg);
    }

    @Override
    public void finish(Object arg) {
        if (!invalidated) {
            setGraphicsValid(false);
        }
        super.finish(arg);
    }

    public List<FGraphic> getActivedGraphic() {
        return hiddenGraphics;
    }

    @Override
    public void invalidate() {
        if (getState() == 2 || getState() == 4) {
            setGraphicsValid(true);
        }
        invalidated = true;
        super.invalidate();
    }
}
