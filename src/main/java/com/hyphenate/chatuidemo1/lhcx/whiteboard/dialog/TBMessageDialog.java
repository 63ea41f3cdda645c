/*
 * A dialog with one message line and three buttons. Each button runs an optional listener stored
 * by index and also closes the dialog. The views are bound in onCreate, so the setters for text,
 * visibility and message only work once the dialog has been shown. Listeners can be set at any
 * time, because they are read only when a button is clicked.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;

public class TBMessageDialog extends Dialog {
    private TextView textViewMessage;
    private Button button1;
    private Button button2;
    private Button button3;
    /**
     * Slots 0 to 2 belong to button1, button2 and button3 in that order; a null slot means that
     * button only closes the dialog.
     */
    private View.OnClickListener[] onClickListeners = new View.OnClickListener[3];

    public TBMessageDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tbmessage);
        button1 = (Button) findViewById(R.id.button_1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Button 1 closes the dialog before its listener runs, so a listener that reopens
                // the dialog does so after it has closed; buttons 2 and 3 run their listener first
                // and close afterwards.
                dismiss();
                if(onClickListeners[0] != null)
                    onClickListeners[0].onClick(v);
            }
        });
        button2 = (Button) findViewById(R.id.button_2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListeners[1] != null)
                    onClickListeners[1].onClick(v);
                dismiss();
            }
        });
        button3 = (Button) findViewById(R.id.button_3);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickListeners[2] != null)
                    onClickListeners[2].onClick(v);
                dismiss();
            }
        });
        textViewMessage = (TextView) findViewById(R.id.textview_message);
    }

    /**
     * Indices other than 0, 1 and 2 change nothing; GONE takes the button out of the layout
     * instead of leaving its space empty.
     */
    public void setButtonVisible(int index, boolean show) {
        if (index == 0)
            button1.setVisibility(show ? View.VISIBLE : View.GONE);
        if (index == 1)
            button2.setVisibility(show ? View.VISIBLE : View.GONE);
        if (index == 2)
            button3.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setButtonText(int index, String text) {
        if (index == 0)
            button1.setText(text);
        if (index == 1)
            button2.setText(text);
        if (index == 2)
            button3.setText(text);
    }

    public void setMessage(String message) {
        textViewMessage.setText(message);
    }

    /**
     * An index outside 0..2 throws ArrayIndexOutOfBoundsException.
     */
    public void setButtonClickListner(int index, View.OnClickListener onClickListener) {
        onClickListeners[index] = onClickListener;
    }
}
