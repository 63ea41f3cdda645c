/*
 * Loads a bundled Times New Roman typeface into a static field that stays null until load runs.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard;

import android.content.Context;
import android.graphics.Typeface;

public class Resources {

    public static Typeface Font_Times_New_Roman;

    public static void load(Context context){
        Font_Times_New_Roman = Typeface.createFromAsset(context.getAssets(),"fonts/Times New Roman.ttf");
    }
}
