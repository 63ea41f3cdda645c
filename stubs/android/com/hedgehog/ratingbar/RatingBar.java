// Replacement for the hedgehog RatingBar library's com.hedgehog.ratingbar.RatingBar (not served by
// the registry): draws five stars, filled up to the rating (half stars too); while clickable, a tap
// on a star sets the rating to that star and tells the listener.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RatingBar extends View {
    public interface OnRatingChangeListener {
        void onRatingChange(int ratingCount);
    }

    private static final int STAR_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float starSize;
    private final float starPadding;
    private float rating;
    private boolean clickable = true;
    private OnRatingChangeListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Here attrs goes only to View, and star size, gap and count are fixed, whereas the
        // library reads them from XML attributes.
        float density = context.getResources().getDisplayMetrics().density;
        starSize = 20 * density;
        starPadding = 4 * density;
    }

    /** Sets the rating, 0 to 5; a fraction of .5 or more draws a half star. */
    public void setStar(float rating) {
        this.rating = Math.max(0, Math.min(STAR_COUNT, rating));
        invalidate();
    }

    public void setmClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (STAR_COUNT * starSize + (STAR_COUNT - 1) * starPadding) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!clickable) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int star = (int) ((event.getX() - getPaddingLeft()) / (starSize + starPadding)) + 1;
            star = Math.max(1, Math.min(STAR_COUNT, star));
            setStar(star);
            if (listener != null) listener.onRatingChange(star);
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starPadding);
            Path star = starPath(left, getPaddingTop(), starSize);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0xdd, 0xdd, 0xdd));
            canvas.drawPath(star, paint);
            float fill = Math.max(0, Math.min(1, rating - i));
            fill = fill >= 1 ? 1 : fill >= 0.5f ? 0.5f : 0;
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, getPaddingTop(), left + starSize * fill, getPaddingTop() + starSize);
                paint.setColor(Color.rgb(0xff, 0xb4, 0x00));
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    private static Path starPath(float left, float top, float size) {
        Path path = new Path();
        float cx = left + size / 2;
        float cy = top + size / 2;
        float outer = size / 2;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        path.close();
        return path;
    }
}
