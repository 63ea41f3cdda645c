/*
 * Payload-free success or failure callback used by the login flow.
 */
package com.hyphenate.chatuidemo1.event;

public interface OnLoginEvent {
    void onSuccess();
    void onFailure();
}
