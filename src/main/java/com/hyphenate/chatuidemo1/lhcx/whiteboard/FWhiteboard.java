/*
 * Defines the contract for a whiteboard surface: the page it shows and the page manager behind it,
 * its background drawable, and touch, pen color, stroke width, brush-tip and remote-whiteboard
 * switches that an implementation applies.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FDrawable;

public interface FWhiteboard {

    FPage getPage();

    void setPage(FPage page);

    /**
     * Touch state is an int code; updateTouchActionState and setTouch2ActionState take int codes
     * whose meaning this interface does not fix.
     */
    int getTouchState();

    FPageManager getPageManager();

    FDrawable getBackgroundDrawable();

    void setBackgroundDrawable(FDrawable drawable);

    void updateTouchActionState(int touchAction);

    void setPageManager(FPageManager pageManager);

    /**
     * 是否开启笔锋
     * @param openBush 是否开启
     */
    void setOpenBush(boolean openBush);

    /**
     * 设置是否允许使用触摸交互
     * @param touchEnable 是否允许
     */
    void setTouchEnable(boolean touchEnable);

    /**
     * Read side of setTouchEnable.
     */
    boolean isTouchEnable();


    /**
     * 设置两个点的触摸状态
     * @param touchState 触摸状态
     */
    void setTouch2ActionState(int touchState);

    /**
     * 设置画笔颜色
     * @param color 颜色
     */
    void setPaintColor(int color);

    void setPaintStrokeSize(int width);

    /**
     * 设置是否允许远程白板
     * @param remoteWhiteboardEnable 是否允许
     */
    void setIsRemoteWhiteboardEnable(boolean remoteWhiteboardEnable);

    /**
     * 停止当前的触摸操作
     */
    void stopTouchActions();

}
