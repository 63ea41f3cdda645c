/*
 * Shows a message dialog with four buttons addressed by index 0 to 3, each of which dismisses the
 * dialog and runs its optional listener from a four-slot array. Button 0 dismisses before calling
 * its listener; the other three call their listener first. The text and visibility setters use the
 * views from onCreate, while listeners can be stored before creation.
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

public class FBMessageDialog extends Dialog {
    private Button button1, button2, button3, button4;
    private TextView textViewMessage;
    /**
     * The slot index equals the button index: slot 0 is button1, up to slot 3 for button4.
     */
    private View.OnClickListener[] onClickListeners;

    public FBMessageDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
        // The array is built in the constructor so listeners can be registered before the dialog
        // is first shown.
        onClickListeners = new View.OnClickListener[4];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fbmessage);

        button1 = findViewById(R.id.button_1);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other three buttons, this one dismisses the dialog before calling its
                // listener.
                dismiss();
                if(onClickListeners[0] != null) {
                    onClickListeners[0].onClick(view);
                }
            }
        });
        button2 = findViewById(R.id.button_2);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListeners[1] != null) {
                    onClickListeners[1].onClick(view);
                }
                dismiss();
            }
        });
        button3 = findViewById(R.id.button_3);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListeners[2] != null) {
                    onClickListeners[2].onClick(view);
                }
                dismiss();
            }
        });

        button4 = findViewById(R.id.button_4);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onClickListeners[3] != null) {
                    onClickListeners[3].onClick(view);
                }
                dismiss();
            }
        });

        textViewMessage = findViewById(R.id.textview_message);
    }

    /**
     * Only indexes 0, 1 and 2 change anything; any other index leaves every button as it is.
     * Hidden buttons use GONE, so they take up no layout space.
     */
    public void setButtonVisible(int index, boolean visible) {
        if(index == 0) {
            button1.setVisibility(visible? View.VISIBLE : View.GONE);
        }
        if(index == 1) {
            button2.setVisibility(visible? View.VISIBLE : View.GONE);
        }
        if(index == 2) {
            button3.setVisibility(visible? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Indexes 0 to 3 map to the four buttons; any other index is ignored.
     */
    public void setButtonText(int index, String text) {
        if(index == 0) {
            button1.setText(text);
        }
        if(index == 1) {
            button2.setText(text);
        }
        if(index == 2) {
            button3.setText(text);
        }
        if(index == 3) {
            button4.setText(text);
        }
    }

    public void setMessage(String msg) {
        textViewMessage.setText(msg);
    }

    /**
     * Stores the listener in the array, so an index outside 0 to 3 throws
     * ArrayIndexOutOfBoundsException. Passing null removes the action for that button.
     */
    public void setButtonClickListner(int index, View.OnClickListener onClickListener) {
        onClickListeners[index] = onClickListener;
    }

}
