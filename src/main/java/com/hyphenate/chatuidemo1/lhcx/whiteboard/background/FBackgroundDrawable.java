/*
 * Contract shared by the background proxy and both backgrounds it switches between.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.background;

import android.graphics.Canvas;

public interface FBackgroundDrawable {
    void draw(Canvas canvas);

    void drawForBitmap(Canvas canvas);

    void release();

    void requestDraw();
}
