// Stand-in for the chat SDK's com.hyphenate.EMCallBack (the SDK needs native code and a cloud chat
// service, neither of which can run here).
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
