package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A page's actions in the order they were made, shared by local and remote members alike. The
 * actions up to the current active index are done; those after it have been undone and can be
 * redone, until a new action is pushed, which drops them. Selections are kept apart: they are
 * never undone and live only while something is selected.
 */
public class FActionManager implements IFActionManager {

    public static final int EVENT_START = 0;
    public static final int EVENT_DOING = 1;
    public static final int EVENT_FINISH = 2;
    public static final int EVENT_UNDO = 3;
    public static final int EVENT_REDO = 4;
    public static final int EVENT_REMOTEUNDO = 5;
    public static final int EVENT_REMOTEREDO = 6;

    private final List<FAction> actions = new CopyOnWriteArrayList<>();
    private final List<FActionSelect> selectActions = new CopyOnWriteArrayList<>();
    private final List<FActionStateChangeListener> listeners = new CopyOnWriteArrayList<>();
    private int currentActiveActionIndex = -1;

    /**
     * Adds an action that is already done, such as one restored from saved or server data,
     * right after the current one.
     * The redo list is kept.
     */
    @Override
    public synchronized void addAction(FAction newAction) {
        if (newAction == null) {
            return;
        }
        actions.add(currentActiveActionIndex + 1, newAction);
        currentActiveActionIndex++;
    }

    @Override
    public synchronized FAction removeAction(String actionId) {
        FAction action = getAction(actionId);
        if (action != null) {
            removeAction(action);
        }
        return action;
    }

    @Override
    public synchronized void removeAction(FAction action) {
        if (action instanceof FActionSelect) {
            selectActions.remove(action);
        }
        int index = actions.indexOf(action);
        if (index < 0) {
            return;
        }
        actions.remove(index);
        if (index <= currentActiveActionIndex) {
            currentActiveActionIndex--;
        }
    }

    @Override
    public FAction getAction(String actionId) {
        if (actionId == null) {
            return null;
        }
        for (FAction action : actions) {
            if (actionId.equals(action.getId())) {
                return action;
            }
        }
        for (FActionSelect action : selectActions) {
            if (actionId.equals(action.getId())) {
                return action;
            }
        }
        return null;
    }

    @Override
    public void undoAction() {
        FAction action = takeUndoAction();
        if (action != null) {
            action.unDo();
        }
    }

    @Override
    public void remoteUndoAction() {
        FAction action = takeUndoAction();
        if (action != null) {
            action.remoteUndo();
        }
    }

    @Override
    public void redoAction() {
        FAction action = takeRedoAction();
        if (action != null) {
            action.reDo();
        }
    }

    @Override
    public void remoteRedoAction() {
        FAction action = takeRedoAction();
        if (action != null) {
            action.remoteRedo();
        }
    }

    private synchronized FAction takeUndoAction() {
        if (!hasUndoAction()) {
            return null;
        }
        FAction action = actions.get(currentActiveActionIndex);
        currentActiveActionIndex--;
        return action;
    }

    private synchronized FAction takeRedoAction() {
        if (!hasRedoAction()) {
            return null;
        }
        currentActiveActionIndex++;
        return actions.get(currentActiveActionIndex);
    }

    /**
     * True when the current action exists and is not still being made.
     */
    @Override
    public synchronized boolean hasUndoAction() {
        if (currentActiveActionIndex < 0 || currentActiveActionIndex >= actions.size()) {
            return false;
        }
        return !isInProgress(actions.get(currentActiveActionIndex));
    }

    @Override
    public synchronized boolean hasRedoAction() {
        return currentActiveActionIndex + 1 < actions.size();
    }

    @Override
    public synchronized int getCurrentActiveActionIndex() {
        return currentActiveActionIndex;
    }

    /**
     * True while an action (selections aside) has started and not finished.
     */
    @Override
    public boolean hasDoingAction() {
        for (FAction action : actions) {
            if (isInProgress(action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets which action is the last one done; -1 means none. Values are kept in range.
     */
    @Override
    public synchronized void setCurrentActiveAction(int index) {
        currentActiveActionIndex = Math.max(-1, Math.min(index, actions.size() - 1));
    }

    /**
     * True when an action of type specialType is in a state from 0 (started) up to combineType;
     * with combineType 1 that is an action still being made.
     */
    @Override
    public boolean isContainAction(int specialType, int combineType) {
        for (FAction action : actions) {
            if (action.getType() == specialType && action.getState() >= 0
                    && action.getState() <= combineType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a new action after the current one; the undone actions after it are dropped.
     */
    @Override
    public synchronized void pushAction(FAction action) {
        if (action == null) {
            return;
        }
        releaseUndoActions();
        actions.add(action);
        currentActiveActionIndex = actions.size() - 1;
    }

    @Override
    public synchronized void pushAction2Index(FAction action, int index) {
        if (action == null) {
            return;
        }
        int position = Math.max(0, Math.min(index, actions.size()));
        actions.add(position, action);
        if (position <= currentActiveActionIndex + 1) {
            currentActiveActionIndex++;
        }
    }

    @Override
    public List<FAction> getActions() {
        return actions;
    }

    /**
     * The live list of selections.
     */
    @Override
    public List<FActionSelect> getSelectActions() {
        return selectActions;
    }

    /**
     * Keeps a selection while it is alive; it leaves when it finishes.
     */
    public void addSelectAction(FActionSelect action) {
        if (!selectActions.contains(action)) {
            selectActions.add(action);
        }
    }

    /**
     * Drops the undone actions after the current one; they can no longer be redone.
     */
    @Override
    public synchronized void releaseUndoActions() {
        while (actions.size() > currentActiveActionIndex + 1) {
            FAction dropped = actions.remove(actions.size() - 1);
            dropped.release();
        }
    }

    @Override
    public void addActionStateChangeListener(FActionStateChangeListener l) {
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    @Override
    public void removeActionStateChangeListener(FActionStateChangeListener l) {
        listeners.remove(l);
    }

    /**
     * Tells every listener of one step of an action.
     */
    public void dispatchActionState(int event, FAction action, Object data) {
        for (FActionStateChangeListener listener : listeners) {
            switch (event) {
                case EVENT_START:
                    listener.onActionStart(action, data);
                    break;
                case EVENT_DOING:
                    listener.onActionDoing(action, data);
                    break;
                case EVENT_FINISH:
                    listener.onActionFinish(action, data);
                    break;
                case EVENT_UNDO:
                    listener.onActionUnDo(action, data);
                    break;
                case EVENT_REDO:
                    listener.onActionRedo(action, data);
                    break;
                case EVENT_REMOTEUNDO:
                    listener.onActionRemoteUndo(action, data);
                    break;
                case EVENT_REMOTEREDO:
                    listener.onActionRemoteRedo(action, data);
                    break;
                default:
                    break;
            }
        }
    }

    private static boolean isInProgress(FAction action) {
        return action.getState() == 0 || action.getState() == 1;
    }
}
