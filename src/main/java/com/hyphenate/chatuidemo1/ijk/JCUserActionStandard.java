/*
 * Declares the same two action codes, 101 and 102, on JCUserAction.
 */
package com.hyphenate.chatuidemo1.ijk;

public interface JCUserActionStandard extends JCUserAction {

    int ON_CLICK_START_THUMB = 101;
    int ON_CLICK_BLANK = 102;
}
