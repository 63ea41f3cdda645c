/*
 * Renders text as a QR code bitmap using ZXing's QRCodeWriter. The short overload supplies UTF-8,
 * high error correction, a margin of 2 and black on white, then delegates to the full overload.
 * The full overload rejects empty content and non-positive sizes, builds encode hints only from
 * non-empty options, and copies the resulting bit matrix pixel by pixel into an ARGB_8888 bitmap.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.utils;

import android.graphics.Bitmap;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {

    /**
     * 创建二维码
     *
     * @param contents 内容
     * @param desiredWidth 图片宽度
     * @param desiredHeight 图片高度
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(final String contents, final int desiredWidth, final int desiredHeight) {
        // These defaults are passed on unchanged; the margin is a string because the hint table
        // takes it as a string.
        final String CHARSET = "UTF-8";
        final String ERROR_CORRECTION = "H";    // 容错率
        final String MARGIN = "2";              // 边框空白
        final int FOREGROUND_COLOR = 0xFF000000;
        final int BACKGROUND_COLOR = 0xFFFFFFFF;
        return createQRCodeBitmap(contents, desiredWidth, desiredHeight, CHARSET, ERROR_CORRECTION, MARGIN, FOREGROUND_COLOR, BACKGROUND_COLOR);
    }

    /**
     * 创建二维码
     *
     * @param contents 内容
     * @param desiredWidth 图片宽度
     * @param desiredHeight 图片高度
     * @param CHARSET 编码
     * @param ERROR_CORRECTION 容错率，取值H, Q, M, L
     * @param MARGIN 生成图片边框空白
     * @param FOREGROUND_COLOR 前景色
     * @param BACKGROUND_COLOR 背景色
     */
    @Nullable
    public static Bitmap createQRCodeBitmap(final String contents, final int desiredWidth, final int desiredHeight,
                                            @Nullable String CHARSET,
                                            @Nullable String ERROR_CORRECTION,
                                            @Nullable String MARGIN,
                                            @ColorInt final int FOREGROUND_COLOR,
                                            @ColorInt final int BACKGROUND_COLOR) {

        // Null or empty content and zero or negative sizes give null instead of a bitmap.
        if (TextUtils.isEmpty(contents)) {
            return null;
        }
        if (desiredWidth <= 0 || desiredHeight <= 0) {
            return null;
        }

        try {

            Hashtable<EncodeHintType, Object> hint = new Hashtable<>();// 用于设置QR二维码参数
            // An empty or null option adds no hint, so ZXing's own default for that setting
            // applies.
            if (!TextUtils.isEmpty(CHARSET)) {
                hint.put(EncodeHintType.CHARACTER_SET, CHARSET);            // 设置QR二维码的字符集
            }
            if (!TextUtils.isEmpty(ERROR_CORRECTION)) {
                hint.put(EncodeHintType.ERROR_CORRECTION, ERROR_CORRECTION);    // 设置QR二维码的纠错级别
            }
            if (!TextUtils.isEmpty(MARGIN)) {
                hint.put(EncodeHintType.MARGIN, MARGIN);                        // 设置QR二维码边框空白
            }

            // 生成QR二维码数据
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            // The size is passed to the encoder, which scales the code into a matrix of at least
            // that size; the loop below reads only the requested width and height.
            BitMatrix matrix = qrCodeWriter.encode(contents, BarcodeFormat.QR_CODE, desiredWidth, desiredHeight, hint);

            // 转换二维码数据成图片
            int[] pixels = new int[desiredWidth * desiredHeight];
            // Pixels are stored row-major. For width 200, the point x = 5, y = 2 lands at index 2
            // × 200 + 5 = 405.
            for (int y = 0; y < desiredHeight; y++) {
                for (int x = 0; x < desiredWidth; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * desiredWidth + x] = FOREGROUND_COLOR;
                    } else {
                        pixels[y * desiredWidth + x] = BACKGROUND_COLOR;
                    }
                }
            }

            // 生成二维码图片
            Bitmap bitmap = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
            // The stride equals the width because each bitmap row is one unbroken row of the
            // array.
            bitmap.setPixels(pixels, 0, desiredWidth, 0, 0, desiredWidth, desiredHeight);

            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
