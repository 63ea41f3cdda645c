/*
 * Declares what a page does with its ordered list of actions: adding them, finding and removing
 * them by id or by reference, local and remote undo and redo, asking whether either is available,
 * tracking the active index, inserting at a position, and state-change listeners.
 * FActionTransformAll.invalidate() calls removeAction(FAction) to drop itself.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.action;

import java.util.List;

public interface IFActionManager {

    /**
     * add实例化完成的action
     *
     * @param newAction
     */
    void addAction(FAction newAction);

    /**
     * 按id移除action
     *
     * @param actionId
     */
    FAction removeAction(String actionId);

    /**
     * 移除action
     *
     * @param action
     */
    void removeAction(FAction action);

    /**
     * 获取action
     *
     * @param actionId
     */
    FAction getAction(String actionId);

    /**
     * 查找并且执行action的撤销
     */
    void undoAction();

    /**
     * Remote counterpart of undoAction; FAction keeps remoteUndo and remoteRedo as methods
     * separate from unDo and reDo.
     */
    void remoteUndoAction();

    /**
     * 查找并且执行action的恢复
     */
    void redoAction();

    void remoteRedoAction();

    /**
     * 是否有可以撤销action
     *
     * @return true:有撤销操作,false:没有撤销操作
     */
    boolean hasUndoAction();

    /**
     * 是否有可以恢复的action
     *
     * @return true:有恢复操作,false:没有恢复操作
     */
    boolean hasRedoAction();

    /**
     * @return 当前活动action在所有action中的index
     */
    int getCurrentActiveActionIndex();

    boolean hasDoingAction();

    void setCurrentActiveAction(int index);

    boolean isContainAction(int specialType, int combineType);

    /**
     * 将该绘图操作入栈
     *
     * @param action 入栈的操作
     */
    void pushAction(FAction action);

    void pushAction2Index(FAction action, int index);

    /**
     * 获取所有绘图操作
     *
     * @return 绘图操作
     */
    List<FAction> getActions();

    List<FActionSelect> getSelectActions();

    /**
     * 释放可撤销的action
     */
    void releaseUndoActions();

    void addActionStateChangeListener(FActionStateChangeListener l);

    void removeActionStateChangeListener(FActionStateChangeListener l);

}
