package com.hyphenate.chatuidemo1.ijk;

/**
 * The app's older name for the JieCao player's user-action listener (missing from the given tree;
 * written from its callers): it is the served library's JCUserAction.
 */
public interface JCBuriedPoint extends fm.jiecao.jcvideoplayer_lib.JCUserAction {
}
