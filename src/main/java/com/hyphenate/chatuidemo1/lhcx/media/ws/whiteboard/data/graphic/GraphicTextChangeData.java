/*
 * Holds text and style changes for a text graphic as two lists, plus a background colour and size
 * fields; textLength, w and h start at -1.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 文字修改操作图形
 */
public class GraphicTextChangeData {

    public int textLength = -1;
    public List<TxtChangeInfo> changeInfoList;
    public List<StyleChangeInfo> styleChangeInfoList;

    public String bg;
    public int w = -1;
    public int h = -1;

    /**
     * Both lists start empty, so callers can add without null checks.
     */
    public GraphicTextChangeData() {
        changeInfoList = new ArrayList<>();
        styleChangeInfoList = new ArrayList<>();
    }

    /**
     * Null, empty or "transparent" give #00FFFFFF, white with zero alpha, which draws nothing;
     * other values go to Color.parseColor and may throw.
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

    public static class StyleChangeInfo {

        public int changeState;
        public Object changeContent;
        public int textLine = -1;

    }

    public static class TxtChangeInfo {

        public int changeState;
        public Object changeContent;
        public int textLine = -1;

    }

}
