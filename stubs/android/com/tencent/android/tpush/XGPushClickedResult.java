// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushClickedResult (the push service is
// not available here): the notification click that opened an activity, as an Intent with the
// notification's title, content and custom content (callers take it both as a result and as an
// Intent).
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult extends Intent {
    public XGPushClickedResult(String title, String content, String customContent) {
        putExtra("title", title);
        putExtra("content", content);
        putExtra("custom_content", customContent);
    }

    public String getTitle() {
        return getStringExtra("title");
    }

    public String getContent() {
        return getStringExtra("content");
    }

    public String getCustomContent() {
        return getStringExtra("custom_content");
    }
}
