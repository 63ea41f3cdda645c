/*
 * Converts picture graphics in both directions between fastjson JSON and GraphicPicData. The JSON
 * branch copies the id, delete flag, i and a, the optional non-empty lurl and rurl, and up to six
 * transform values. The FGraphicPic branch fills type 1, the URLs and a transform whose
 * translation is scaled to 1920-based units. Nothing here catches exceptions, so a failure
 * propagates to the caller.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic;

import android.graphics.Matrix;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicPicData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

public class GraphicPicDataParaser implements GraphicDataParaser {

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
        GraphicPicData newGraphicPicData = new GraphicPicData();
        newGraphicPicData.id = data.getString("id");
        newGraphicPicData.delete = data.getInteger("delete");
        newGraphicPicData.i = data.getInteger("i");
        newGraphicPicData.a = data.getString("a");
        if (data.containsKey("lurl")) {
            String lurl = data.getString("lurl");
            // Null or empty URLs are skipped, so the field is left unassigned rather than set to
            // an empty string.
            if (lurl != null && !lurl.equals("")) {
                newGraphicPicData.lurl = lurl;
            }
        }
        if (data.containsKey("rurl")) {
            String rurl = data.getString("rurl");
            if (rurl != null && !rurl.equals("")) {
                newGraphicPicData.rurl = rurl;
            }
        }
        if (data.containsKey("m")) {
            JSONArray m = data.getJSONArray("m");
            // The six slots are filled in order: missing entries stay 0, extras are ignored, and
            // no unit conversion is applied.
            newGraphicPicData.m = new float[6];
            for (int i = 0; i < m.size() && i < newGraphicPicData.m.length; ++i) {
                newGraphicPicData.m[i] = m.getFloat(i);
            }
        }
        return newGraphicPicData;
    }

    private GraphicData paraseGraphicObject(FGraphic data) {
        GraphicPicData newGraphicPicData = new GraphicPicData();
        // A graphic that is not a picture returns null, and the object allocated above is
        // discarded.
        if (!(data instanceof FGraphicPic)) {
            return null;
        }
        FGraphicPic graphicPic = (FGraphicPic) data;
        newGraphicPicData.delete = graphicPic.isInvalidate() ? 1 : 0;
        newGraphicPicData.id = graphicPic.getId();
        newGraphicPicData.t = 1;
        newGraphicPicData.a = graphicPic.getUrl();

        newGraphicPicData.lurl = graphicPic.getLocalUrl();
        newGraphicPicData.rurl = graphicPic.getRemoteUrl();

        // The remote URL takes precedence for a: when it is non-empty it replaces the value from
        // getUrl, otherwise getUrl's value is kept.
        if (newGraphicPicData.rurl != null && !newGraphicPicData.rurl.equals("")) {
            newGraphicPicData.a = newGraphicPicData.rurl;
        }

        // This is the same affine extraction as for paths: nine row-major matrix values become
        // [scaleX, skewY, skewX, scaleY, transX, transY]. Only the two translations are converted
        // to 1920-based units.
        Matrix matrix = graphicPic.getTransformMatrix();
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
        newGraphicPicData.m = transform;
        return newGraphicPicData;
    }
}
