package com.hyphenate.chatuidemo1.ijk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the JieCao player's standard view, used in activity_play_video: the served
 * library's player with its controls.
 */
public class JCVideoPlayerStandard extends fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard {

    public JCVideoPlayerStandard(Context context) {
        super(context);
    }

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
