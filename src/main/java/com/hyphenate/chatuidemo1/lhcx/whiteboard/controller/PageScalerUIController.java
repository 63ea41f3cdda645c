/*
 * Shows the current page's zoom level as a percentage in a custom toast. The constructor inflates
 * the toast view, places the toast and registers a message handler with the conference's
 * whiteboard message receiver. When an "onPageScaled" message arrives, the handler looks up the
 * page named by the message and calls show with that page's panel scale only if it is the page on
 * screen. show and hide run their work on the UI thread, and show ignores a value equal to the
 * last one shown.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.MessageHandler;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.WhiteboardMessageReceiver;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

import java.util.Map;

/**
 * 显示Page的缩放比例给用户
 */

public class PageScalerUIController {
    private Activity activity;
    private LayoutInflater layoutInflater;
    private TextView textViewScaleFactor;
    private Toast toast;
    private FWhiteboard whiteboard;
    /**
     * Starts at -1 so the first value passed to show is always displayed.
     */
    private float lastScaleFactor = -1;
    private WhiteboardMessageReceiver whiteboardMessageReceiver;
    private PaageScaleMessageHandler pageScaleMessageHandler;

    /**用于处理课堂中同步的页面缩放消息 */
    private class PaageScaleMessageHandler extends MessageHandler {

        public PaageScaleMessageHandler() {
            // Only "onPageScaled" messages are handled here.
            handleredAction.add("onPageScaled");
        }

        @Override
        public boolean handlerMessage(HandlerMessage message) {

            if (message.action.equals("onPageScaled")) {
                Map map = (Map) message.data;
                // A message without a "p" entry is ignored but still reported as handled, and so
                // is one for an unknown page.
                if (!map.containsKey("p")) return true;
                int pageIndex = (int) map.get("p");
                // The handler dereferences whiteboard, so setWhiteboard must be called before
                // scale messages arrive.
                FPage affectedPage = whiteboard.getPageManager().getPageById(pageIndex);
                if (affectedPage == null) return true;

                // Scale changes on pages other than the one displayed produce no toast.
                if (whiteboard.getPage() == affectedPage) {
                    show(affectedPage.getPanelScale());
                }
            }
            return true;
        }
    }


    public PageScalerUIController(Activity activity) {
        this.activity = activity;
        layoutInflater = activity.getLayoutInflater();
        View toastLayoutView = layoutInflater.inflate(R.layout.layout_pagescale, null);
        textViewScaleFactor = (TextView) toastLayoutView.findViewById(R.id.textview_pagescalefactor);

        whiteboardMessageReceiver = GlobalDatas.getInstance().conference.wsProxy.getWhiteboardMessageReceiver();
        pageScaleMessageHandler = new PaageScaleMessageHandler();
        whiteboardMessageReceiver.addMessageHandler(pageScaleMessageHandler);


        toast = new Toast(activity);
        toast.setView(toastLayoutView);
        // The y offset is measured from the top, so window height minus the bottom margin places
        // the toast near the bottom edge.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, PointScaleUtil.WINDOW_HEIGHT - this.activity.getResources().getDimensionPixelOffset(R.dimen.pagescalenotify_marginbottom));
        toast.setDuration(Toast.LENGTH_SHORT);
    }

    public void setWhiteboard(FWhiteboard whiteboard) {
        this.whiteboard = whiteboard;
    }

    public void show(final float scaleFactor) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Repeated calls with an unchanged factor do not show the toast again.
                if (lastScaleFactor == scaleFactor) return;
                toast.show();
                // The factor is truncated to a whole percent, for example 1.25 shows "125%" and
                // 0.756 shows "75%".
                textViewScaleFactor.setText(((int) (scaleFactor * 100)) + "%");
                lastScaleFactor = scaleFactor;
            }
        });
    }

    public void hide() {
        // The cancel runs on the UI thread, so hide can be called from any thread.
        if (toast != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toast.cancel();
                }
            });
        }
    }
}
