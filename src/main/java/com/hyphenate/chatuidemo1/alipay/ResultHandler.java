/*
 * Handler that reads a payment result message with code SDK_PAY_FLAG, parses its status text and
 * shows a toast. Only status "9000" tells ProcessHelper that payment succeeded, passing the stored
 * activity and 1. "8000" only reports that the result is still being confirmed.
 */
package com.hyphenate.chatuidemo1.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.hyphenate.chatuidemo1.controller.ProcessHelper;

import org.xutils.x;

public class ResultHandler extends Handler {

    /**
     * Kept for the life of the handler and passed to onPaySuccess.
     */
    private Activity activity;

    public ResultHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AlipayHelper.SDK_PAY_FLAG:
                // msg.obj must be a String. Any other type makes this cast throw.
                PayResult payResult = new PayResult((String) msg.obj);
                // The return value is discarded; only the status read next is used.
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Toast.makeText(x.app(), "支付成功", Toast.LENGTH_SHORT).show();
                    ProcessHelper.getInstance().onPaySuccess(activity, 1);
                } else if (TextUtils.equals(resultStatus, "8000")) {

                    Toast.makeText(x.app(), "支付结果确认中", Toast.LENGTH_SHORT).show();

                } else {
                    // 其他值判断为支付失败
                    Toast.makeText(x.app(), "支付失败", Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                break;
        }
    }
}
