/*
 * Holds app-wide typefaces loaded from assets; load must run before Font_Times_New_Roman is read,
 * since it stays null until then.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.view;

import android.content.Context;
import android.graphics.Typeface;

public class Resources {

    public static Typeface Font_Times_New_Roman;

    public static void load(Context context){
        Font_Times_New_Roman =  Typeface.createFromAsset(
                context.getAssets(),"fonts/Times New Roman.ttf"
        );
    }
}
