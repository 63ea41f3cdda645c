/*
 * Shows a zoomable photo that Glide loads from the "iamgeUrl" intent extra, under a fixed title,
 * using the base class hooks for layout and title.
 */
package com.hyphenate.chatuidemo1.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.bumptech.glide.Glide;
import com.hyphenate.chatuidemo1.R;

import uk.co.senab.photoview.PhotoView;

public class BabySounDbActivity extends BaseActiviity {

    PhotoView mImageView;
    private String mIamgeUrl;


    @Override
    void initView() {
        mIamgeUrl = getIntent().getStringExtra("iamgeUrl");
        mImageView = (PhotoView) findViewById(R.id.iv_photo);

        Glide.with(this).load(mIamgeUrl).into(mImageView);
    }


    /**
     * 将base64转换为bitmap
     *
     * @param string base64字符串
     * @return bitmap
     */
    public static Bitmap base64ToBitmap(String string) {
        // Decodes the Base64 text with default flags into raw bytes, then decodes those bytes as a
        // Bitmap. BitmapFactory returns null when the bytes are not a supported image.
        byte[] bitmapArray;
        bitmapArray = Base64.decode(string, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bitmapArray, 0,
                bitmapArray.length);
    }

    @Override
    void initData() {

    }

    @Override
    String setActivityName() {
        return "胎心图标";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_baby_soun_db;
    }
}
