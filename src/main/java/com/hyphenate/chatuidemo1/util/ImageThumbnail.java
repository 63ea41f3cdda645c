package com.hyphenate.chatuidemo1.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks picked or taken photos before they are uploaded.
 */
public class ImageThumbnail {

    /**
     * The whole factor by which both sides must be divided to fit within maxWidth x maxHeight, at
     * least 1: 1200x900 into 400x400 gives 3.
     */
    public static int reckonThumbnail(int width, int height, int maxWidth, int maxHeight) {
        int factor = (int) Math.ceil(Math.max((double) width / maxWidth, (double) height / maxHeight));
        return Math.max(factor, 1);
    }

    /** The bitmap scaled to width x height (each at least one pixel). */
    public static Bitmap PicZoom(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(width, 1), Math.max(height, 1), true);
    }

    /**
     * Writes the bitmap as a JPEG into the app's files folder and returns the file's path; the
     * intent the photo came with is not needed for that.
     */
    public static String savaPhotoToLocal(Intent data, Bitmap bitmap, Context context) throws FileNotFoundException {
        File dir = new File(context.getFilesDir(), "photos");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }
}
