package com.hyphenate.chatuidemo1.lhcx.whiteboard.view;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FDrawable;

/**
 * 白板界面，可在界面上面完成白板内容的绘制
 */
public interface FWhiteboard {
    /**
     * 设置当前页面
     */
    void setPage(FPage page);

    /**
     * 设置画笔的粗细
     */
    void setPaintStrokeSize(int strokeSize);

    /**
     * 设置画布的图片
     */
    void setBackgroundDrawable(FDrawable drawable);

    /**
     * 返回画布的图片
     */
    FDrawable getBackgroundDrawable();

    /**
     * 设置画笔的颜色
     */
    void setPaintColor(int color);

    /**
     * 设置画布是否响应触摸事件
     */
    void setTouchEnable(boolean canTouch);

    /**
     * 设置是否开启画笔
     */
    void setOpenBush(boolean isUser);

    /**
     * 返回当期页面对象
     */
    FPage getPage();

    /**
     * 返回当前页面管理器
     */
    FPageManager getPageManager();

    /**
     * 设置当前页面管理器
     */
    void setPageManager(FPageManager manager);

    /**
     * 返回画布是否接受触摸事件
     */
    boolean isTouchEnable();

    /**
     * 返回白板当前的触摸状态
     */
    int getTouchState();

    /**
     * 设置 白板对远程白板内容的操作体现
     */
    void setIsRemoteWhiteboardEnable(boolean isEnable);

    /**
     * 更新当前的触摸状态
     */
    void updateTouchActionState(int isLocal);


    /**
     * 停止所有的触摸操作
     */
    void stopTouchActions();

    /**
     * 设置触摸事件对应的操作状态
     */
    void setTouch2ActionState(int state);





}
