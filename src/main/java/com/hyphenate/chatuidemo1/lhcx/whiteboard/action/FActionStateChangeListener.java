package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

/**
 * Told by a page's action manager of every step of every action on that page. The calls come on
 * the thread that drives the action: the UI thread for touches, the socket thread for remote
 * actions, a worker thread for uploads.
 */
public interface FActionStateChangeListener {

    void onActionStart(FAction action, Object data);

    void onActionDoing(FAction action, Object data);

    void onActionFinish(FAction action, Object data);

    void onActionUnDo(FAction action, Object data);

    void onActionRedo(FAction action, Object data);

    void onActionRemoteUndo(FAction action, Object data);

    void onActionRemoteRedo(FAction action, Object data);
}
