/*
 * Opens the system image picker as soon as it is created, decodes any code that zxing's
 * MultiFormatReader can read in the chosen picture, and finishes with the text under
 * "codedContent" or as cancelled. Callers start it for a result, and onActivityResult finishes it
 * whatever the outcome.
 */
package com.hyphenate.chatuidemo1.zxing.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a QR code (its callers start it for a result and read the text as "codedContent"). It lets
 * the user pick a picture of the code and decodes it with zxing; a picture without a code, or no
 * picture, cancels.
 */
public class CaptureActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        // No layout is set, so the activity only waits for the picker's answer under PICK_IMAGE.
        startActivityForResult(pick, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String content = null;
        // Only a successful pick that carries a Uri is decoded; a cancelled pick skips the toast
        // and ends as RESULT_CANCELED.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            content = decode(data);
            if (content == null) {
                ToastUtil.ShowShortToast(this, "未识别到二维码");
            }
        }
        // A null here covers every failure: no pick, a picture that cannot be read, or no code
        // found.
        if (content != null) {
            setResult(RESULT_OK, new Intent().putExtra("codedContent", content));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private String decode(Intent data) {
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // getPixels fills one ARGB int per pixel, row by row with a stride of width, as
            // RGBLuminanceSource reads them; e.g. a 640×480 picture needs 307200 ints.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(binary).getText();
        } catch (IOException | NotFoundException e) {
            return null;
        }
    }
}
