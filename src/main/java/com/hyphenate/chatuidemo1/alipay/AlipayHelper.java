/*
 * Sends an order request as a form POST to a fixed payment host and passes the raw response text
 * to the caller's OnMessageEvent. The request is asynchronous, so the method returns before the
 * result arrives.
 */
package com.hyphenate.chatuidemo1.alipay;

import com.hyphenate.chatuidemo1.event.OnMessageEvent;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AlipayHelper {
    /**
     * Message code that ResultHandler switches on.
     */
    public static final int SDK_PAY_FLAG = 1;

    /**
     * url is a path added to the host. total_fee is sent as the caller's string, unchanged.
     */
    public static void httpGetOrder(String url, String subject, String body, String total_fee, final OnMessageEvent event) {
        RequestParams params = new RequestParams("http://www.pay-server.example:8080" + url);
        params.addBodyParameter("subject", subject);
        params.addBodyParameter("body", body);
        params.addBodyParameter("total_fee", total_fee);
        params.setCharset("utf-8");


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                event.onSuccess(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failure passes null, so onFailed must accept null. A cancelled request reaches
                // neither callback.
                event.onFailed(null);
                ex.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });


    }


}
