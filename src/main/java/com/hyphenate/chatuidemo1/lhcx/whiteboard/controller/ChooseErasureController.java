/*
 * Drives an eraser popup with two mode buttons and a slide-to-clear control for the whiteboard
 * view. Each mode button passes its mode number to setTouch2ActionState, records it in
 * lastErasureType, and closes the popup. A successful slide closes the popup and, only while the
 * whiteboard accepts touch, runs a clear-all action from the current page and sets touch state 0.
 * The whiteboard is found by id in the activity at construction and can be replaced through
 * setWhiteboard.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionType;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.MainActivity;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.SlideUnLockView;

public class ChooseErasureController {
    private Activity activity;
    private FWhiteboard whiteboard;

    private View contentView;
    private PopupWindow popupWindow;
    private View lineErasureButton;
    private View rectErasureButton;

    // 1 = rectangle erasure, 2 = line erasure
    private int lastErasureType = 2;


    public ChooseErasureController(Activity activity) {
        this.activity = activity;
        contentView = this.activity.getLayoutInflater().inflate(R.layout.erasurepopupwindow_layout, null);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        whiteboard = (FWhiteboard) this.activity.findViewById(R.id.whiteboard_view);
        initView();
    }

    public void setWhiteboard(FWhiteboard whiteboard) {
        this.whiteboard = whiteboard;
    }

    private void initView(){
        rectErasureButton = contentView.findViewById(R.id.button_recterasure);
        rectErasureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same value 1 that lastErasureType records for rectangle mode.
                whiteboard.setTouch2ActionState(1);
                lastErasureType = 1;
                popupWindow.dismiss();
            }
        });

        lineErasureButton = contentView.findViewById(R.id.button_lineerasure);
        lineErasureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                whiteboard.setTouch2ActionState(2);
                lastErasureType = 2;
                popupWindow.dismiss();
            }
        });
        SlideUnLockView slideUnLockView = (SlideUnLockView) contentView.findViewById(R.id.slideunlockview);
        slideUnLockView.setSlideListener(new SlideUnLockView.OnSlideSuccessListener() {
            @Override
            public void onSlideSuccess() {
                popupWindow.dismiss();
                // When touch is disabled, the slide only closes the popup and the page is left as
                // it is.
                if(whiteboard.isTouchEnable()){
                    // action type 6 clears the page
                    FAction clearAction = whiteboard.getPage().generateAction(FActionType.FACTION_CLEARALL);
                    // Runs the action's three stages in order within this one callback, passing
                    // null to each.
                    clearAction.start(null);
                    clearAction.doing(null);
                    clearAction.finish(null);
                    // Touch state 0 is set after clearing, so neither eraser mode stays active.
                    // lastErasureType is left unchanged.
                    whiteboard.setTouch2ActionState(0);
                }
            }
        });
    }

    /**
     * Returns 2 until a mode button is pressed; clearing the page does not change it.
     */
    public int getLastErasureType() {
        return lastErasureType;
    }

    public void show() {
        // Anchors the popup to the activity's button_erasure view with offsets 0 and 20.
        MainActivity.showPopWindowInCenter(popupWindow, contentView, activity.findViewById(R.id.button_erasure), 0, 20);
    }

    public void show(View anchor) {
        MainActivity.showPopWindowInCenter(popupWindow, contentView, anchor, 0, 20);
    }

    public void hide() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void hideRectErasureButton() {
    }

}
