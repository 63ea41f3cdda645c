/*
 * Shows error text through one static Toast that is created on first use and afterwards re-texted
 * and reshown, so the first caller's context stays attached.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard;

import android.content.Context;
import android.widget.Toast;

public class ErrorToast {

    private static Toast staticToast;

    public static void showError(String message, Context context){
        if (staticToast == null) {
            staticToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        } else {
            staticToast.setText(message);
            staticToast.setDuration(Toast.LENGTH_SHORT);
        }
        staticToast.show();
    }
}
