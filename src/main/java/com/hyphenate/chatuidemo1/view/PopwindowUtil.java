/*
 * Builds a focusable 299×335 dp popup around the given view, closed by a touch outside it, shows
 * it centred and returns it so the caller can dismiss it.
 */
package com.hyphenate.chatuidemo1.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.hyphenate.chatuidemo1.util.DensityUtil;
import com.hyphenate.chatuidemo1.util.StatusBarUtil;

/**
 * Shows a view in a centred popup, as the reading screens' own showPopwindowUtil does.
 */
public class PopwindowUtil {

    public static PopupWindow showPopwindowUtil(Context context, View view, boolean isAlpha) {
        PopupWindow popupWindow = new PopupWindow(view, DensityUtil.dip2px(context, 299), DensityUtil.dip2px(context, 335), true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Before Android N the popup is centred with no offset; from N on, its y offset is the
        // view's current height plus the status bar height.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, view.getHeight() + StatusBarUtil.getStatusBarHeight(context));
        }
        return popupWindow;
    }
}
