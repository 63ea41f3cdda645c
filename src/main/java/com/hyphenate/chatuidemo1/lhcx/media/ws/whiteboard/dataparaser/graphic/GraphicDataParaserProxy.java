/*
 * Routes a raw whiteboard graphic to the matching per-kind parser and returns its GraphicData. The
 * constructor builds one path, one picture and one text parser, and every call reuses them. parase
 * picks a branch by runtime type: a fastjson JSONObject is dispatched on its integer "t" field,
 * and an FGraphic on its subclass. Anything else, or an unmatched type code or subclass, yields
 * null.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicText;

/**
 * 图形数据解析器代理
 * json/Object -------> GraphicData(json)
 */
public class GraphicDataParaserProxy implements GraphicDataParaser {

    private GraphicPathDataParaser graphicPathDataParaser;
    private GraphicPicDataParaser graphicPicDataParaser;
    private GraphicTextDataParaser graphicTextDataParaser;


    public GraphicDataParaserProxy() {
        graphicPathDataParaser = new GraphicPathDataParaser();
        graphicPicDataParaser = new GraphicPicDataParaser();
        graphicTextDataParaser = new GraphicTextDataParaser();
    }

    @Override
    public GraphicData parase(Object rawData) {
        // A null rawData fails both instanceof checks and falls through to return null.
        if (rawData instanceof JSONObject) {
            return paraseJsonObject((JSONObject) rawData);
        } else if (rawData instanceof FGraphic) {
            return paraseGraphicObject((FGraphic) rawData);
        }
        return null;
    }

    private GraphicData paraseJsonObject(JSONObject data) {
        // The JSON must carry "t": getInteger gives a null Integer for a missing key, unboxing it
        // into int throws, and this method does not catch the exception.
        int type = data.getInteger("t");
        if (type == 0) {
            return graphicPathDataParaser.parase(data);
        } else if (type == 1) {
            return graphicPicDataParaser.parase(data);
        } else if (type == 9) {
            return graphicTextDataParaser.parase(data);
        }
        return null;
    }

    private GraphicData paraseGraphicObject(FGraphic data) {
        if (data instanceof FGraphicPath) {
            return graphicPathDataParaser.parase(data);
        } else if (data instanceof FGraphicPic) {
            return graphicPicDataParaser.parase(data);
        } else if (data instanceof FGraphicText) {
            return graphicTextDataParaser.parase(data);
        }
        return null;
    }


}
