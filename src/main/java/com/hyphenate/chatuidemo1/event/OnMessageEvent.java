/*
 * Result callback with an untyped payload or an Error.
 */
package com.hyphenate.chatuidemo1.event;

public interface OnMessageEvent {
    void onSuccess(Object object);
    void onFailed(Error error);
}
