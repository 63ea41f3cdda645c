/*
 * Adds two user-action codes, 101 and 102, to JCBuriedPoint's constants.
 */
package com.hyphenate.chatuidemo1.ijk;

public interface JCBuriedPointStandard extends JCBuriedPoint {

    static final int ON_CLICK_START_THUMB = 101;//点击开始按钮
    static final int ON_CLICK_BLANK = 102;

}
