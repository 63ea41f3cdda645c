/*
 * Callback passing a boolean flag together with an item position.
 */
package com.hyphenate.chatuidemo1.event;

public interface SelectEvent {
    void onSelect(boolean flag, int position);
}
