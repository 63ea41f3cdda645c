package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the action for each FActionType code a page can start.
 */
public class IFActionGeneratorImpl implements IFActionGenerator {

    private static final AtomicInteger generatedActionCount = new AtomicInteger();

    /**
     * Returns null for a type no action exists for.
     */
    @Override
    public FAction generateAction(String actionId, int actionType, FPage page) {
        switch (actionType) {
            case FActionType.FACTION_DRAWPATH:
                return new FActionDrawPath(actionId, page);
            case FActionType.FACTION_RECTERASURE:
                return new FActionRectErasure(actionId, page);
            case FActionType.FACTION_LINEERASURE:
                return new FActionLineErasure(actionId, page);
            case FActionType.FACTION_CLEARALL:
                return new FActionCleanAll(actionId, page);
            case FActionType.FACTION_TRANSFORM:
                return new FActionTransform(actionId, page);
            case FActionType.FACTION_TRANSFORMALL:
                return new FActionTransformAll(actionId, page);
            case FActionType.FACTION_SELECT:
                return new FActionSelect(actionId, page);
            case FActionType.FACTION_DELETE:
                return new FActionDelete(actionId, page);
            case FActionType.FACTION_DRAWPIC:
                return new FActionDrawPic(actionId, page);
            default:
                return null;
        }
    }

    /**
     * userId, the time and a running count, so ids from this board never repeat and do not clash
     * with other members' ids.
     */
    @Override
    public String generateActionId(String userId) {
        return userId + "_" + System.currentTimeMillis() + "_" + generatedActionCount.incrementAndGet();
    }
}
