/*
 * No-argument callback; implementers decide what onRefresh performs.
 */
package com.hyphenate.chatuidemo1.event;

public interface OnRefreshEvent {
    void onRefresh();
}
