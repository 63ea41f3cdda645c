/*
 * Single-outcome callback carrying an untyped payload, no failure method.
 */
package com.hyphenate.chatuidemo1.event;

public interface OnOkEvent {
    void onSuccess(Object o);
}
