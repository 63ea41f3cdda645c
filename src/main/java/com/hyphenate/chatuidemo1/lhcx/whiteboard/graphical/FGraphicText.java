/*
 * Draws a text box from GraphicTextData: first a filled background, then each line on its own
 * baseline, using the line's style or the box defaults. setGraphicData swaps in whole new data,
 * and updateGraphicData edits the line list in place. getTexts, getBounds and onDraw read the
 * data, and each of these methods holds lock while it touches data, so a draw never sees a
 * half-applied edit. Position, size, padding and colours come from the data's load methods, and
 * the graphic's transform places the box on the page.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicTextChangeData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicTextData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.Resources;

import java.util.ArrayList;
import java.util.List;

/**
 * A text box typed on another member's board: a coloured box with one or more lines, each line
 * with its own style (size, colour, alignment, weight) or the box's default size and colour.
 */
public class FGraphicText extends FGraphic {

    /** Line height as a multiple of the font size. */
    private static final float LINE_SPACING = 1.2f;

    /**
     * Guards data and its lines; the transform is read outside it.
     */
    private final Object lock = new Object();
    private GraphicTextData data = new GraphicTextData();
    /**
     * One paint serves every line, so size, colour, typeface and alignment are set again for each
     * line before it is drawn.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();

    public FGraphicText(String id) {
        super(id);
    }

    /**
     * Takes the box, its lines and styles, and its transform when the data carries one.
     */
    public void setGraphicData(GraphicTextData textData) {
        synchronized (lock) {
            this.data = textData;
        }
        // When the data carries no m, the transform set earlier is kept.
        if (textData.m != null) {
            setTransform(textData.loadMatrix());
        }
        setInvalidate(textData.delete > 0);
    }

    /**
     * Applies an edit. Line changes: state 0 inserts the content as a new line at textLine, 1
     * replaces that line's text, 2 removes the line. Style changes: 1 sets the line's style, 2
     * drops it so the line falls back to the box defaults. A textLength of 0 or more then cuts
     * the box to that many lines; bg, w and h replace the box values when given.
     */
    public void updateGraphicData(GraphicTextChangeData change) {
        synchronized (lock) {
            // Edits change the list inside data directly and run in order, so each change sees the
            // line numbers left by the changes before it.
            List<GraphicTextData.Text> texts = data.texts;
            for (int i = 0; i < change.changeInfoList.size(); i++) {
                GraphicTextChangeData.TxtChangeInfo info = change.changeInfoList.get(i);
                int line = info.textLine;
                if (info.changeState == 0) {
                    GraphicTextData.Text text = new GraphicTextData.Text();
                    text.text = String.valueOf(info.changeContent);
                    // The insert position is clamped to 0..size: with 2 lines, textLine 5 appends
                    // a third line and -1 inserts at the top.
                    texts.add(Math.max(0, Math.min(line, texts.size())), text);
                } else if (info.changeState == 1 && line >= 0 && line < texts.size()) {
                    texts.get(line).text = String.valueOf(info.changeContent);
                } else if (info.changeState == 2 && line >= 0 && line < texts.size()) {
                    texts.remove(line);
                }
            }
            for (int i = 0; i < change.styleChangeInfoList.size(); i++) {
                GraphicTextChangeData.StyleChangeInfo info = change.styleChangeInfoList.get(i);
                int line = info.textLine;
                if (line < 0 || line >= texts.size()) {
                    continue;
                }
                // A set-style change whose content is not a TextStyle is skipped.
                if (info.changeState == 1 && info.changeContent instanceof GraphicTextData.TextStyle) {
                    texts.get(line).style = (GraphicTextData.TextStyle) info.changeContent;
                } else if (info.changeState == 2) {
                    texts.get(line).style = null;
                }
            }
            if (change.textLength >= 0) {
                while (texts.size() > change.textLength) {
                    texts.remove(texts.size() - 1);
                }
            }
            if (change.bg != null) {
                data.bg = change.bg;
            }
            // For w and h, -1 means unchanged, just as null does for bg.
            if (change.w != -1) {
                data.w = change.w;
            }
            if (change.h != -1) {
                data.h = change.h;
            }
        }
        markDirty();
    }

    /**
     * The text of every line, in order.
     */
    public List<String> getTexts() {
        synchronized (lock) {
            // A new list is returned, so callers read it without holding the lock.
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < data.texts.size(); i++) {
                lines.add(data.texts.get(i).text);
            }
            return lines;
        }
    }

    @Override
    public RectF getBounds() {
        RectF bounds;
        synchronized (lock) {
            PointF position = data.loadPosition();
            // No stroke margin is added here; the box is just the background rectangle.
            bounds = new RectF(position.x, position.y,
                    position.x + data.loadTextWidth(), position.y + data.loadTextHeight());
        }
        // Mapped outside the lock, because bounds is already a local copy.
        getTransformMatrix().mapRect(bounds);
        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(getTransformMatrix());
        synchronized (lock) {
            PointF position = data.loadPosition();
            float boxWidth = data.loadTextWidth();
            float padding = data.loadTextPadding();
            // The background colour is set on every draw because the data may have changed since
            // the last one.
            backgroundPaint.setColor(data.loadBgColor());
            canvas.drawRect(position.x, position.y, position.x + boxWidth,
                    position.y + data.loadTextHeight(), backgroundPaint);
            // The baseline starts at the inner top edge, moves down by the font size before each
            // line and by the spacing after it. Example: y 0, padding 10 and two 20 px lines give
            // baselines 30 and 54 (30 + 4 gap + 20).
            float baseline = position.y + padding;
            for (int i = 0; i < data.texts.size(); i++) {
                GraphicTextData.Text text = data.texts.get(i);
                GraphicTextData.TextStyle style = text.style;
                // The line falls back to the box size unless its style gives a positive fontSize.
                float size = style != null && style.fontSize > 0 ? style.loadTextSize() : data.loadTextSize();
                // Colour order: the line's fill, else the box's pc, else black.
                int color = style != null && style.fill != null ? style.loadTextColor()
                        : (data.pc != null ? data.loadTextColor() : Color.BLACK);
                textPaint.setTextSize(size);
                textPaint.setColor(color);
                // Times New Roman is used only when the style names a family containing Times and
                // the font resource is loaded; otherwise the default face is used.
                Typeface face = style != null && style.fontFamily != null
                        && style.fontFamily.contains("Times") && Resources.Font_Times_New_Roman != null
                        ? Resources.Font_Times_New_Roman : Typeface.DEFAULT;
                // A weight of 600 or more draws bold.
                textPaint.setTypeface(style != null && style.fontWeight >= 600
                        ? Typeface.create(face, Typeface.BOLD) : face);
                baseline += size;
                float x;
                // x is the anchor for the chosen alignment: the centre for centred lines, the
                // inner right edge for right-aligned ones, and the inner left edge otherwise.
                if (style != null && style.isAlignCenter()) {
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    x = position.x + boxWidth / 2;
                } else if (style != null && style.isAlignRight()) {
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    x = position.x + boxWidth - padding;
                } else {
                    textPaint.setTextAlign(Paint.Align.LEFT);
                    x = position.x + padding;
                }
                // A line with null text still takes up its height.
                if (text.text != null) {
                    canvas.drawText(text.text, x, baseline, textPaint);
                }
                baseline += size * (LINE_SPACING - 1);
            }
        }
        canvas.restore();
    }
}
