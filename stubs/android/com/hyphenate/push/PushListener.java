// Stand-in for the chat SDK's com.hyphenate.push.PushListener (push services not available here).
package com.hyphenate.push;

public abstract class PushListener {
    public abstract void onError(EMPushType pushType, long errorCode);
}
