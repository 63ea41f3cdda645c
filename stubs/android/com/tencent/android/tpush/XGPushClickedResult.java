// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushClickedResult (the push service is
// not available here): the notification click that opened an activity, with the notification's
// title, content and custom content.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String title;
    private final String content;
    private final String customContent;

    public XGPushClickedResult(String title, String content, String customContent) {
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

}
