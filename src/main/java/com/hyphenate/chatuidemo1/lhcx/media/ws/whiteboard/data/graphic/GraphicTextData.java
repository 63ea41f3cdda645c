/*
 * Holds a text box in 1920-based units, with position, size, pa, colours and a transform, plus
 * styled text runs; the load methods convert each value to screen units or colour ints for
 * drawing.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字图形
 */
public class GraphicTextData extends GraphicData {

    public float x;
    public float y;
    public float w;
    public float h;
    public int ps;
    public int pa;
    public String bg;
    public String pc;

    public float[] m;

    public List<Text> texts;

    public GraphicTextData() {
        // texts starts empty rather than null.
        this.texts = new ArrayList<>();
    }

    /**
     * m[1] fills the y-skew slot and m[2] the x-skew slot; only m[4] and m[5] are rescaled.
     */
    public Matrix loadMatrix() {

        if (m == null) {
            return null;
        }

        float[] values = new float[9];
        values[0] = m[0];
        values[4] = m[3];
        values[2] = PointScaleUtil.the1920Coordiate2ScreenCoordiate(m[4]);
        values[5] = PointScaleUtil.the1920Coordiate2ScreenCoordiate(m[5]);
        values[1] = m[2];
        values[3] = m[1];
        values[6] = 0;
        values[7] = 0;
        values[8] = 1;
        Matrix matrix = new Matrix();
        matrix.setValues(values);

        return matrix;

    }

    public int loadTextColor() {
        return Color.parseColor(pc);
    }

    /**
     * Falls back to fully transparent white when bg is null, empty or "transparent".
     */
    public int loadBgColor() {
        if (bg != null && !bg.equals("")) {
            if (bg.equals("transparent")) {
                return Color.parseColor("#00FFFFFF");
            } else {
                return Color.parseColor(bg);
            }
        } else {
            return Color.parseColor("#00FFFFFF");
        }
    }

    public float loadTextSize() {
        return PointScaleUtil.the1920Stroke2ScreenStroke(ps);
    }

    /**
     * Treats x, y as the centre of a box w + pa wide and returns its top-left corner in screen
     * units: x = 100, w = 40, pa = 10 gives 100 - 20 - 5 = 75. pa / 2 is integer division, so pa =
     * 5 subtracts 2.
     */
    public PointF loadPosition() {

        float x_ = x - (w / 2) - pa / 2;
        float y_ = y - (h / 2) - pa / 2;

        return new PointF(
                PointScaleUtil.the1920Coordiate2ScreenCoordiate(x_),
                PointScaleUtil.the1920Coordiate2ScreenCoordiate(y_)
        );

    }

    /**
     * Adds pa once in total, matching the half subtracted on each side in loadPosition.
     */
    public float loadTextWidth() {
        return PointScaleUtil.the1920Coordiate2ScreenCoordiate(w + pa);
    }

    public float loadTextHeight() {
        return PointScaleUtil.the1920Coordiate2ScreenCoordiate(h + pa);
    }

    public float loadTextPadding() {
        return PointScaleUtil.the1920Coordiate2ScreenCoordiate(pa);
    }

    /**
     * One run of text with its own style.
     */
    public static class Text {

        public String text;
        public TextStyle style;

    }

    public static class TextStyle {

        public String fontFamily;
        public String fill;
        public int fontSize = -1;
        public String textAlign;
        public int fontWeight;

        public int loadTextSize() {
            return (int) PointScaleUtil.the1920Stroke2ScreenStroke(fontSize);
        }

        public int loadTextColor() {
            return Color.parseColor(fill);
        }

        /**
         * Exact, case-sensitive match; null or any other value makes all three checks false.
         */
        public boolean isAlignCenter() {
            return textAlign != null && textAlign.equals("center");
        }

        public boolean isAlignLeft() {
            return textAlign != null && textAlign.equals("left");
        }

        public boolean isAlignRight() {
            return textAlign != null && textAlign.equals("right");
        }

        /**
         * Field-by-field copy; every field is a String or int, so the copy shares no mutable state
         * with the original.
         */
        @Override
        public TextStyle clone() {
            TextStyle textStyle = new TextStyle();
            textStyle.fontFamily = this.fontFamily;
            textStyle.fill = this.fill;
            textStyle.fontSize = this.fontSize;
            textStyle.textAlign = this.textAlign;
            textStyle.fontWeight = this.fontWeight;
            return textStyle;
        }

    }

}
