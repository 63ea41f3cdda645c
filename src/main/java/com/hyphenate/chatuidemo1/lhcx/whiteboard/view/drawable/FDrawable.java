package com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable;

import android.graphics.Canvas;

/**
 * Something the whiteboard paints behind its content: the board background or a page's
 * background picture.
 */
public interface FDrawable {

    /**
     * Paints the drawable as it shows on screen.
     */
    void draw(Canvas canvas);

    /**
     * Paints the drawable under a saved or thumbnail picture of a page. It may draw less than
     * draw().
     */
    void drawForBitmap(Canvas canvas);
}
