/*
 * Callback reporting which list position was tapped.
 */
package com.hyphenate.chatuidemo1.event;

public interface OnItemClickEvent {
    void onItemClick(int position);
}
