// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing: no payment can be made here).
// pay() answers unpaid (resultStatus 6001, the payer left without paying) unless a test has called
// answerNextPayAsPaidForTest(), which makes the next pay() alone answer paid (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.concurrent.atomic.AtomicBoolean;

public class PayTask {
    private static final AtomicBoolean nextPaid = new AtomicBoolean(false);

    public PayTask(Activity activity) {
    }

    /** For tests only: the next pay() answers paid. */
    public static void answerNextPayAsPaidForTest() {
        nextPaid.set(true);
    }

    /** Blocks like the SDK does, so call it off the main thread. */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        if (orderInfo == null || orderInfo.isEmpty()) {
            return "resultStatus={4000};memo={order info is empty};result={}";
        }
        if (nextPaid.getAndSet(false)) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={payment cancelled};result={}";
    }
}
