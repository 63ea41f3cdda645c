/*
 * Contract shared by the graphic parsers: turn a JSON object or drawn graphic into GraphicData.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic;

import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicData;

/**
 * 图形数据解析器
 * json/Object -------> GraphicData(json)
 */
public interface GraphicDataParaser {

    GraphicData parase(Object rawData);

}
