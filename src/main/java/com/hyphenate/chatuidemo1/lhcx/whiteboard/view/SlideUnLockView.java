/*
 * A slide-to-unlock control: a rounded square block starts at the left edge beside a tip text, and
 * the user drags it right. onMeasure centers the block vertically, onTouchEvent accumulates
 * horizontal drag into totalMoveXPos, and onDraw clamps that value to place the block. Releasing
 * at the right end notifies the OnSlideSuccessListener and snaps back, releasing at or left of the
 * start snaps back, and releasing in between animates the block home over 300 ms.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.hyphenate.chatuidemo1.R;

public class SlideUnLockView extends View{

    private RectF blockRect;

    private Paint blockPaint;

    private int blockColor;

    private int blockSize;

    private int tipTextColor;

    private int tipTextSize;

    private String tipText;

    private Paint tipTextPaint;

    private OnSlideSuccessListener listener;

    public SlideUnLockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.SlideUnLockView);

        blockColor = typedArray.getColor(R.styleable.SlideUnLockView_block_color,Color.parseColor("#44000000"));

        // Both size attributes are read as pixels, with 50 pixels when absent.
        blockSize = typedArray.getDimensionPixelSize(R.styleable.SlideUnLockView_block_size,50);

        blockPaint = new Paint();
        blockPaint.setStyle(Paint.Style.FILL);
        blockPaint.setColor(blockColor);
        blockPaint.setAntiAlias(true);

        // Only left and right are set here; top and bottom wait for onMeasure because they depend
        // on the view height.
        blockRect = new RectF();
        blockRect.left = 0;
        blockRect.right = blockRect.left + blockSize;

        tipTextColor = typedArray.getColor(R.styleable.SlideUnLockView_tip_text_color,Color.parseColor("#44000000"));

        tipTextSize = typedArray.getDimensionPixelSize(R.styleable.SlideUnLockView_tip_text_size,50);

        tipText = typedArray.getString(R.styleable.SlideUnLockView_tip_text);

        typedArray.recycle();

        tipTextPaint = new Paint();
        tipTextPaint.setTextAlign(Paint.Align.LEFT);
        tipTextPaint.setStyle(Paint.Style.FILL);
        tipTextPaint.setAntiAlias(true);
        tipTextPaint.setColor(tipTextColor);
        tipTextPaint.setTextSize(tipTextSize);

    }

    /**
     * True from a touch-down inside the block until the block is reset, including while it
     * animates back.
     */
    private boolean isSlidering = false;

    private float lastTouchedXPos = 0f;

    /**
     * Drag distance since the drag began, kept unclamped; it may go below 0 or past the track, and
     * only drawing clamps it.
     */
    private float totalMoveXPos = 0f;

    public void setSlideListener(OnSlideSuccessListener listener){
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        // Integer centering: a height of 80 with blockSize 50 puts the block from 15 to 65.
        blockRect.top = (height - blockSize)/2;
        blockRect.bottom = blockRect.top + blockSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBlock(canvas);
    }

    private void drawBlock(Canvas canvas){
        drawText(canvas);
        float blockX = 0;
        // Clamps the drag to [0, width - blockSize]: on a 300 pixel view with blockSize 50, 270
        // draws at 250, -10 at 0 and 120.7 at 120.
        int  maxMoveX = getMeasuredWidth() - blockSize;
        if (totalMoveXPos > maxMoveX){
            blockX = maxMoveX;
        }else{
            if (totalMoveXPos < 0){
                blockX = 0;
            }else{
                blockX = (int) totalMoveXPos;
            }
        }

        // The width is taken from the rect rather than recomputed and stays blockSize, because
        // left and right always shift together.
        float width = blockRect.width();

        blockRect.left = blockX;
        blockRect.right = blockRect.left + width;
        canvas.drawRoundRect(blockRect ,5,5,blockPaint);
    }

    private void drawText(Canvas canvas){
        Rect textBounds = new Rect();
        tipTextPaint.getTextBounds(tipText,0,tipText.length(),textBounds);
        Paint.FontMetricsInt fontMetricsInt = tipTextPaint.getFontMetricsInt();
        int top = fontMetricsInt.top;
        int bottom = fontMetricsInt.bottom;
        int height = getMeasuredHeight();
        // Centers the font's top-to-bottom box vertically, where top is negative above the
        // baseline: a height of 100 with top -40 and bottom 10 gives a baseline of 25 + 40 = 65.
        int drawTextYPos = (height - bottom + top)/2 - top;
        // The text starts 15 pixels right of the block's resting place, and since the block is
        // drawn afterwards it passes over the text as it moves.
        canvas.drawText(tipText,15 + blockSize,drawTextYPos,tipTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                float xPos = event.getX();
                float yPos = event.getY();
                if(isPositionInBlock(xPos,yPos)){
                    lastTouchedXPos = xPos;
                    isSlidering = true;
                    invalidate();
                }
                // Returning true even when the touch misses the block keeps this view receiving
                // the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if(isSlidering == false){
                    return true;
                }
                // Each move's delta is truncated to whole pixels before it is added.
                totalMoveXPos += (int)(event.getX() -lastTouchedXPos);
                lastTouchedXPos = event.getX();
                postInvalidate();
                return true;
            case MotionEvent.ACTION_UP:
                    if(isSlidering == false){
                        return true;
                    }
                    // The thresholds use the unclamped total, so overshooting the end still counts
                    // as reaching it.
                    if(totalMoveXPos >= (getMeasuredWidth() - blockSize) || totalMoveXPos <= 0){
                        if(totalMoveXPos >= (getMeasuredWidth() - blockSize)){
                            if(listener != null){
                                listener.onSlideSuccess();
                            }
                        }
                        resetBlock();
                    }else{
                        resetBlockWithAnimation();
                    }
                // Unlike the other handled actions, ACTION_UP goes on to super.onTouchEvent.
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancellation snaps back at once and never notifies the listener.
                if(isSlidering){
                    resetBlock();
                }
                return true;
            default:
                break;
            }
        return super.onTouchEvent(event);
    }

    private void resetBlockWithAnimation(){
        // Animates the stored offset from its current value to 0, redrawing every frame;
        // isSlidering clears only when a frame reports 0, at the end of the run.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(totalMoveXPos,0);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                totalMoveXPos = (float) animation.getAnimatedValue();
                if(totalMoveXPos <= 0){
                    isSlidering = false;
                }
                invalidate();
            }
        });
        valueAnimator.start();
    }

    private void resetBlock(){
        // Clears drag state at once; postInvalidate redraws the block at the left edge.
        totalMoveXPos = 0;
        lastTouchedXPos = 0;
        isSlidering = false;
        postInvalidate();
    }


    private boolean isPositionInBlock(float xPos, float yPos){
        // Hit-tests against the block as last drawn, so the touchable area follows the block.
        return blockRect.contains(xPos,yPos);
    }


    /**
     * Called on a release at the right end, before the block is reset.
     */
    public interface OnSlideSuccessListener{
        void onSlideSuccess();
    }

}
