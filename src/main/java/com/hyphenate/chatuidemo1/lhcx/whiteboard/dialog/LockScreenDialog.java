/*
 * Full-screen overlay that shows one message and can't be closed by touching outside it. The
 * layout is set up in onCreate, so setContent only has an effect once the dialog has been shown.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;

public class LockScreenDialog extends Dialog {
    private TextView textViewContent;

    public LockScreenDialog(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(false);//设置点击外部不关闭对话框
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features can't be requested after content
        // is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setContentView(R.layout.dialog_lockscreen);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#55000000")));
        // Stretches the window to fill the screen, so the tinted backdrop covers everything behind
        // it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        textViewContent = (TextView) findViewById(R.id.textview_message);

    }

    public void setContent(String content) {
        // Before the first show the text view doesn't exist yet, and the text is quietly dropped.
        if (textViewContent != null) textViewContent.setText(content);
    }


}
