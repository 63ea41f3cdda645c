package com.hyphenate.chatuidemo1.ijk;

/**
 * The app's older name for the JieCao player's user-action listener: it is the served library's
 * JCUserAction.
 */
public interface JCBuriedPoint extends fm.jiecao.jcvideoplayer_lib.JCUserAction {
}
