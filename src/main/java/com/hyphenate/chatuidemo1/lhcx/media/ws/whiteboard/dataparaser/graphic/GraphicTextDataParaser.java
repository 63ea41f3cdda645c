/*
 * Converts text-box graphics in both directions between fastjson JSON and GraphicTextData. The
 * JSON branch copies box metrics and colors, forces type 9 and stores up to six transform values
 * unconverted. It then builds one Text entry per "texts" string and attaches styles from "styles"
 * by matching index. The FGraphicText branch fills only the deletion flag, id, type 9 and a
 * transform whose translation is scaled to 1920-based units. No exceptions are caught here.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic;

import android.graphics.Matrix;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicTextData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicText;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

public class GraphicTextDataParaser implements GraphicDataParaser {

    @Override
    public GraphicData parase(Object rawData) {
        if (rawData instanceof JSONObject) {
            return paraseJSONObject((JSONObject) rawData);
        } else if (rawData instanceof FGraphic) {
            return paraseGraphicObject((FGraphic) rawData);
        }
        return null;
    }

    private GraphicData paraseJSONObject(JSONObject data) {
        GraphicTextData newGraphicTextData = new GraphicTextData();
        newGraphicTextData.id = data.getString("id");
        newGraphicTextData.pc = data.getString("pc");
        newGraphicTextData.ps = data.getInteger("ps");
        newGraphicTextData.delete = data.getInteger("delete");
        newGraphicTextData.pa = data.getInteger("pa");
        newGraphicTextData.i = data.getInteger("i");
        newGraphicTextData.w = data.getInteger("w");
        newGraphicTextData.h = data.getInteger("h");
        newGraphicTextData.bg = data.getString("bg");
        newGraphicTextData.t = 9;
        // x and y are unboxed into int, so if either key is missing, the null from getInteger
        // throws a NullPointerException.
        int x = data.getInteger("x");
        int y = data.getInteger("y");
        newGraphicTextData.x = x;
        newGraphicTextData.y = y;
        if (data.containsKey("m")) {
            JSONArray m = data.getJSONArray("m");
            newGraphicTextData.m = new float[6];
            // Missing entries stay 0 and entries past the sixth are ignored.
            for (int i = 0; i < m.size() && i < newGraphicTextData.m.length; ++i) {
                newGraphicTextData.m[i] = m.getFloat(i);
            }
        }
        if (data.containsKey("texts")) {
            JSONArray texts = data.getJSONArray("texts");
            String text;
            // Each string becomes its own Text with no style yet; a null array element gives a
            // Text whose text is null.
            for (int i = 0; i < texts.size(); ++i) {
                text = texts.getString(i);
                GraphicTextData.Text textObject = new GraphicTextData.Text();
                textObject.text = text;
                newGraphicTextData.texts.add(textObject);
            }
        }
        JSONArray styles;
        // Styles must be applied after the texts are built, because the loop stops at the shorter
        // of the two arrays. Extra styles are dropped and trailing texts keep no style: with three
        // texts and two styles, only texts 0 and 1 get one.
        if (data.containsKey("styles")) {
            styles = data.getJSONArray("styles");
            for (int i = 0; i < styles.size() && i < newGraphicTextData.texts.size(); ++i) {
                GraphicTextData.Text text = newGraphicTextData.texts.get(i);
                JSONObject style = styles.getJSONObject(i);
                // A null style slot leaves that text unstyled. Within a style, each property is
                // copied only when its key is present.
                if (style != null) {
                    GraphicTextData.TextStyle textStyle = new GraphicTextData.TextStyle();
                    if (style.containsKey("fontFamily")) {
                        textStyle.fontFamily = style.getString("fontFamily");
                    }
                    if (style.containsKey("fill")) {
                        textStyle.fill = style.getString("fill");
                    }
                    if (style.containsKey("fontSize")) {
                        textStyle.fontSize = style.getInteger("fontSize");
                    }
                    if (style.containsKey("fontWeight")) {
                        textStyle.fontWeight = style.getInteger("fontWeight");
                    }
                    if (style.containsKey("textAlign")) {
                        textStyle.textAlign = style.getString("textAlign");
                    }
                    text.style = textStyle;
                }
            }
        }

        return newGraphicTextData;
    }

    private GraphicData paraseGraphicObject(FGraphic data) {
        if (!(data instanceof FGraphicText)) {
            return null;
        }
        GraphicTextData newGraphicTextData = new GraphicTextData();
        FGraphicText graphicText = (FGraphicText) data;
        // delete is 1 for an invalidated graphic and 0 otherwise.
        newGraphicTextData.delete = data.isInvalidate() ? 1 : 0;
        newGraphicTextData.id = data.getId();

        newGraphicTextData.t = 9;

        // The nine row-major matrix values are reduced to the six affine ones in column order. For
        // example, a pure translation (tx, ty) yields [1, 0, 0, 1, conv(tx), conv(ty)].
        Matrix matrix = graphicText.getTransformMatrix();
        float[] m = new float[9];
        float[] transform = new float[6];
        matrix.getValues(m);
        //  [ 0 2 4 ]  [ ? ? t[4] ]
        //  [ 1 3 5 ]  [ ? ? t[5] ]
        transform[0] = m[Matrix.MSCALE_X];
        transform[1] = m[Matrix.MSKEW_Y];
        transform[2] = m[Matrix.MSKEW_X];
        transform[3] = m[Matrix.MSCALE_Y];
        transform[4] = PointScaleUtil.screenCoordiateTo1920Coordiate(m[Matrix.MTRANS_X]);
        transform[5] = PointScaleUtil.screenCoordiateTo1920Coordiate(m[Matrix.MTRANS_Y]);
        newGraphicTextData.m = transform;
        return newGraphicTextData;
    }

}
