package com.hyphenate.chatuidemo1.ijk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the JieCao player's base view: it is the served library's player, so its
 * static controls (releaseAllVideos, backPress) and its auto-fullscreen sensor listener are the
 * library's.
 */
public abstract class JCVideoPlayer extends fm.jiecao.jcvideoplayer_lib.JCVideoPlayer {

    public JCVideoPlayer(Context context) {
        super(context);
    }

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
