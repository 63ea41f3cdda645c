/*
 * Maps the message codes posted by scroll tasks such as FlingTask onto LoopView calls, which run
 * on the handler's Looper thread; any other code is ignored.
 */
package com.mimero.wirelessusgkit.view;

import android.os.Handler;
import android.os.Message;

final class LoopViewHandler extends Handler {
    final LoopView loopView;

        LoopViewHandler(LoopView loopView){
            this.loopView = loopView;
        }

    // 1000: redraw, 2000: fling state, 3000: finish scrolling
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                loopView.invalidate();
                break;
            case 2000:
                loopView.setScrollState(LoopView.ScrollState.FLING);
                break;
            case 3000:
                loopView.finishScroll();
                break;
        }
    }
}
