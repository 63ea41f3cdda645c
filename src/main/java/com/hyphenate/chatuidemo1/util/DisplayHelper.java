/*
 * Turns entity values into display strings, and loads images into ImageViews through xUtils. The
 * count helpers clamp negative values to "0". The text and URL helpers swap null, empty or the
 * literal "null" for a placeholder text or a default picture URL. The bind methods then load such
 * URLs as round, center-cropped images that use the memory cache.
 */
package com.hyphenate.chatuidemo1.util;

import android.widget.ImageView;

import com.hyphenate.chatuidemo1.DemoApplication;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.entity.Doctor;
import com.hyphenate.chatuidemo1.entity.User;

import org.xutils.ex.DbException;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Description: 帮助类 显示 实体的值
 */
public class DisplayHelper {
    /**
     * For example, -3 gives "0" and 7 gives "7".
     */
    public static String handleEntityCount(int count) {
        if(count < 0) {
            return "0";
        } else {
            return count+"";
        }
    }
    /**
     * Java float formatting is kept, so 5 gives "5.0" and -0.5 gives "0".
     */
    public static String handleEntityCount(float count) {
        if(count < 0) {
            return "0";
        } else {
            return count+"";
        }
    }

    /**
     * The literal string "null" counts as missing, just like a real null, and both show 暂无.
     */
    public static String handleText(String text) {
        if(text == null || text.equals("null"))
            return "暂无";
        else
            return text;
    }

    /**
     * The user comes from getDbUser first and falls back to getUser. Any DbException is passed on
     * to the caller. A missing image picks one of two default pictures by getMale().
     */
    public static String getImg(Doctor doctor) throws DbException {
        User user = doctor.getDbUser();
        if (user == null) {
            user = doctor.getUser();
        }
        String img = user.getImage();
        if (img == null || img.equals("") || img.equals("null")) {
            if (user.getMale()) {
                return "https://ss2.baidu.com/-vo3dSag_xI4khGko9WTAnF6hhy/dpp/pic/item/d50735fae6cd7b895a5c15b8092442a7d9330edc.jpg";
            } else {
                return "https://ss0.baidu.com/94o3dSag_xI4khGko9WTAnF6hhy/dpp/pic/item/d000baa1cd11728be1c5a319cefcc3cec3fd2c24.jpg";
            }
        }
        return img;
    }

    /**
     * A missing URL maps to the same default picture as the non-male branch in the Doctor
     * overload.
     */
    public static String getImg(String img) {
        if (img == null || img.equals("") || img.equals("null")) {
            return "https://ss0.baidu.com/94o3dSag_xI4khGko9WTAnF6hhy/dpp/pic/item/d000baa1cd11728be1c5a319cefcc3cec3fd2c24.jpg";
        }
        return img;
    }

    public static void bindImage(ImageView img, String url) {
        // The image is 120dp square with a 60dp radius, which is half the side, so it renders as a
        // circle.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(DemoApplication.getContext(),120), DensityUtil.dip2px(DemoApplication.getContext(),120))
                .setRadius(DensityUtil.dip2px(DemoApplication.getContext(),60))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true)
                .build();
        x.image().bind(img, url, imageOptions);
    }

    public static void bindHosImg(ImageView img, String url) {
        // Uses the same circular options as bindImage, and adds ic_hospital as the image shown
        // when loading fails.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(DemoApplication.getContext(),120), DensityUtil.dip2px(DemoApplication.getContext(),120))
                .setRadius(DensityUtil.dip2px(DemoApplication.getContext(),60))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setUseMemCache(true)
                .setFailureDrawableId(R.drawable.ic_hospital)
                .build();
        x.image().bind(img, url, imageOptions);
    }

    /**
     * Uses the same missing-value test as getImg, but falls back to a hospital default picture.
     */
    public static String getHosImg(String img) {
        if (img == null || img.equals("") || img.equals("null")) {
            return "http://www.hospital-images.example:10000/hospital/default.jpg";
        }
        return img;
    }
}
