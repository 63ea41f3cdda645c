package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;

/**
 * One operation on a page (a stroke, an erasure, a move...). Its state follows its steps:
 * -1 created, 0 started, 1 doing, 2 finished, 3 undone, 4 redone, 5 invalidated (refused by the
 * server, or dropped). Each step tells the page's action manager, which tells the listeners (the
 * screen and the message sender). A remote action is one that another member made and this board
 * replays; the sender does not send it back.
 */
public abstract class FAction {

    private final int type;
    private final String id;
    protected final FPage page;
    private volatile int state = -1;
    private volatile boolean remoteAction = false;

    public FAction(int type, String id, FPage page) {
        this.type = type;
        this.id = id;
        this.page = page;
    }

    /**
     * One of the FActionType codes.
     */
    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public FPage getPage() {
        return page;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isRemoteAction() {
        return remoteAction;
    }

    public void change2RemoteAction() {
        this.remoteAction = true;
    }

    public void start(Object arg) {
        setState(0);
        page.getActionManager().dispatchActionState(FActionManager.EVENT_START, this, arg);
    }

    public void doing(Object arg) {
        setState(1);
        page.getActionManager().dispatchActionState(FActionManager.EVENT_DOING, this, arg);
    }

    /**
     * An invalidated action keeps state 5; the listeners are told all the same.
     */
    public void finish(Object arg) {
        if (getState() != 5) {
            setState(2);
        }
        page.getActionManager().dispatchActionState(FActionManager.EVENT_FINISH, this, arg);
    }

    public void unDo() {
        setState(3);
        page.getActionManager().dispatchActionState(FActionManager.EVENT_UNDO, this, null);
    }

    public void reDo() {
        setState(4);
        page.getActionManager().dispatchActionState(FActionManager.EVENT_REDO, this, null);
    }

    public void remoteUndo() {
        setState(3);
        page.getActionManager().dispatchActionState(FActionManager.EVENT_REMOTEUNDO, this, null);
    }

    public void remoteRedo() {
        setState(4);
        page.getActionManager().dispatchActionState(FActionManager.EVENT_REMOTEREDO, this, null);
    }

    /**
     * Drops the action: it leaves the action manager and the page is redrawn. Actions that
     * changed graphics take their change back first.
     */
    public void invalidate() {
        setState(5);
        page.getActionManager().removeAction(this);
        page.requestDraw(FDrawRequestData.constructDrawData(FDrawRequestData.ACTION_REQUESTDRALLALL));
    }

    /**
     * Frees what the action holds once it can no longer be undone or redone.
     */
    public abstract void release();

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + id + ", type=" + type + ", state=" + state
                + ", remote=" + remoteAction + "}";
    }
}
