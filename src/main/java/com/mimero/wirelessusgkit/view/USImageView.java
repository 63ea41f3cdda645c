package com.mimero.wirelessusgkit.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A viewer's ultrasound image: the image scaled as TouchTracker says, its top edge centred at the
 * view's top.
 */
public class USImageView extends ImageView {
    public USImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setImage(Bitmap image, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((getWidth() - image.getWidth() * scale) / 2, 0);
        setImageMatrix(matrix);
        setImageBitmap(image);
    }
}
