/*
 * Displays the user's own QR code and lets the user scan another code to add a contact. initView
 * encodes UserUtil.userMobile into an 800 dp square black-on-white bitmap. initData makes the
 * iv_msg view start CaptureActivity with request code 100. onActivityResult takes the decoded text
 * from that scan and opens AddContactActivity with it as "userAc". The remaining BaseActiviity
 * hooks supply the screen title and layout.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.ui.AddContactActivity;
import com.hyphenate.chatuidemo1.util.Logo_Two_Code;
import com.hyphenate.chatuidemo1.util.UserUtil;
import com.hyphenate.chatuidemo1.zxing.android.CaptureActivity;

public class MyCodeActivity extends BaseActiviity {
    private final static String DECODED_CONTENT_KEY = "codedContent";
    @Override
    void initView() {
        ImageView iv = (ImageView) findViewById(R.id.myCode);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("run: ","ww" );
            }
        }).start();
        Bitmap logo = Logo_Two_Code.createQRCodeBitmap(UserUtil.userMobile,dip2px(MyCodeActivity.this,800),dip2px(MyCodeActivity.this,800),"","","",Color.BLACK,Color.WHITE);
        iv.setImageBitmap(logo);
    }

    @Override
    void initData() {
        findViewById(R.id.iv_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCodeActivity.this,CaptureActivity.class);
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 that carries data is forwarded, so a cancelled
        // scan does nothing.
        if(requestCode==100 && resultCode == Activity.RESULT_OK && data!=null)
        {
            final String content = data.getStringExtra(DECODED_CONTENT_KEY);
            Intent intent = new Intent(MyCodeActivity.this, AddContactActivity.class).putExtra("userAc",content);
            startActivity(intent);
        }
    }


    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest value. For example, 300 px at
        // density 3 gives 100.5, which casts to 100 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The same rounding applies in this direction. For example, 800 dp at density 2 gives
        // 1600.5, which casts to 1600 px, the side length used for the QR bitmap.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    String setActivityName() {
        return "我的二维码";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_my_code;
    }
}
