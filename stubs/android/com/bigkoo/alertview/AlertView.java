// Replacement for bigkoo's AlertView library's com.bigkoo.alertview.AlertView (not served by the
// registry): a dialog drawn over the activity's content, centred (Alert) or at the bottom
// (ActionSheet), with a title, a message, any added views, and its buttons: the destructive ones,
// then the others, numbered 0, 1, ... in that order, and the cancel button (CANCELPOSITION). A
// click on a button tells the listener its number, then the dialog closes.
package com.bigkoo.alertview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style { ActionSheet, Alert }

    public static final int CANCELPOSITION = -1;

    private final Context context;
    private final Style style;
    private final OnItemClickListener onItemClickListener;
    private final String title;
    private final String msg;
    private final String cancel;
    private final List<String> destructive = new ArrayList<>();
    private final List<String> others = new ArrayList<>();
    private final List<View> extViews = new ArrayList<>();
    private FrameLayout rootView;
    private ViewGroup decorContent;
    private boolean cancelable;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        if (destructive != null) this.destructive.addAll(Arrays.asList(destructive));
        if (others != null) this.others.addAll(Arrays.asList(others));
        this.context = context;
        this.style = style;
        this.onItemClickListener = onItemClickListener;
    }

    public AlertView addExtView(View extView) {
        extViews.add(extView);
        return this;
    }

    public AlertView setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public boolean isShowing() {
        return rootView != null && rootView.getParent() != null;
    }

    public void show() {
        if (isShowing()) return;
        Activity activity = findActivity(context);
        decorContent = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = build(activity);
        decorContent.addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes the overlay at once, with no exit animation, unlike the library's AlertView, which
     * plays an out animation on the dialog before taking its view off the window.
     */
    public void dismiss() {
        if (isShowing()) {
            decorContent.removeView(rootView);
            for (View ext : extViews) {
                if (ext.getParent() != null) ((ViewGroup) ext.getParent()).removeView(ext);
            }
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) throw new IllegalStateException("AlertView needs an Activity context");
        return (Activity) context;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    private FrameLayout build(Activity activity) {
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x60000000);
        overlay.setClickable(true);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelable) dismiss();
            }
        });

        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        if (title != null) panel.addView(text(activity, title, 18, Color.BLACK, true));
        if (msg != null) panel.addView(text(activity, msg, 15, Color.DKGRAY, false));
        for (View ext : extViews) {
            if (ext.getParent() != null) ((ViewGroup) ext.getParent()).removeView(ext);
            panel.addView(ext);
        }

        List<String> items = new ArrayList<>(destructive);
        items.addAll(others);
        boolean horizontal = style == Style.Alert && items.size() + (cancel != null ? 1 : 0) <= 2;
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (cancel != null && horizontal) buttons.addView(button(activity, cancel, CANCELPOSITION), weighted(horizontal));
        for (int i = 0; i < items.size(); i++) {
            int color = i < destructive.size() ? Color.rgb(0xff, 0x3b, 0x30) : Color.rgb(0x00, 0x7a, 0xff);
            TextView button = button(activity, items.get(i), i);
            button.setTextColor(color);
            buttons.addView(button, weighted(horizontal));
        }
        panel.addView(buttons);

        FrameLayout.LayoutParams panelParams;
        if (style == Style.Alert) {
            if (cancel != null && !horizontal) buttons.addView(button(activity, cancel, CANCELPOSITION), weighted(false));
            panelParams = new FrameLayout.LayoutParams(activity.getResources().getDisplayMetrics().widthPixels * 4 / 5,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            overlay.addView(panel, panelParams);
        } else {
            LinearLayout sheet = new LinearLayout(activity);
            sheet.setOrientation(LinearLayout.VERTICAL);
            sheet.setPadding(dp(10), 0, dp(10), dp(10));
            sheet.addView(panel);
            if (cancel != null) {
                TextView cancelButton = button(activity, cancel, CANCELPOSITION);
                cancelButton.setBackgroundColor(Color.WHITE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = dp(10);
                sheet.addView(cancelButton, params);
            }
            panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            overlay.addView(sheet, panelParams);
        }
        return overlay;
    }

    private LinearLayout.LayoutParams weighted(boolean horizontal) {
        return horizontal ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView text(Context context, String value, int sp, int color, boolean bold) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), dp(12), dp(16), dp(4));
        if (bold) view.setTypeface(Typeface.DEFAULT_BOLD);
        return view;
    }

    private TextView button(Context context, String value, final int position) {
        TextView view = text(context, value, 17, Color.rgb(0x00, 0x7a, 0xff), position == CANCELPOSITION);
        view.setPadding(dp(16), dp(14), dp(16), dp(14));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(AlertView.this, position);
                dismiss();
            }
        });
        return view;
    }
}
