/*
 * Builds WhiteboardData in one of two ways: from a server-side map of whiteboard state, or from
 * the live FWhiteboard on this device. parase dispatches on the argument's type. Each page is
 * handed to the shared PageParaser, and pages for which it returns null are dropped. Any other
 * argument type gives null.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.PageData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.WhiteboardData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ColorUtil;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FBackgroundDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 白板解析器
 */
public class WhiteboardParaser {
    public PageParaser pageParaser;

    public WhiteboardParaser(){
        this.pageParaser = new PageParaser();
    }

    /**
     * Lets callers provide their own PageParaser; the no-argument constructor creates a default
     * one.
     */
    public WhiteboardParaser(PageParaser pageParaser){
        this.pageParaser = pageParaser;
    }

    public WhiteboardData parase(Object object){
        if(object instanceof Map){
            return paraseMapObject((Map<String, Object>)object);
        }
        if(object instanceof FWhiteboard){
            return paraseWhiteboardObject((FWhiteboard)object);
        }
        return null;
    }

    /**
     * Values are cast straight to String, Integer and JSONArray, so a field of a different type
     * throws ClassCastException. iwbId and pages are read only when present; the other keys are
     * read whether present or not, and a missing key yields null. The iwbId value is stored in
     * iwdId.
     */
    private WhiteboardData paraseMapObject(Map<String, Object> map) {
        WhiteboardData whiteboardData = new WhiteboardData();
        whiteboardData.address = (String) map.get("address");
        if(map.containsKey("iwbId")){
            whiteboardData.iwdId = (Integer) map.get("iwbId");
        }
        whiteboardData.pageIndex = (Integer) map.get("pageIndex");
        whiteboardData.bgcolor = (String) map.get("bgcolor");
        whiteboardData.linecolor = (String) map.get("linecolor");

        if(map.containsKey("pages")){
            JSONArray pages = (JSONArray) map.get("pages");
            whiteboardData.pages = new ArrayList<>();
            for(int i = 0; i < pages.size(); i++){
                JSONObject pageData = pages .getJSONObject(i);
                PageData page = pageParaser.paraseObject(pageData);
                if(page != null){
                    whiteboardData.pages.add(page);
                }
            }
        }
        return whiteboardData;
    }

    /**
     * The background must be an FBackgroundDrawable and a page must be selected, or the cast or
     * getIndex call fails. address is set to an empty string and iwdId to -1 instead of being read
     * from the whiteboard. Only the grid background color is converted, as a hex string. Each page
     * goes through paraseFPageObjcetWithoutActionAndGraphic, keeping page order.
     */
    private WhiteboardData paraseWhiteboardObject(FWhiteboard fWhiteboard) {
        WhiteboardData whiteboardData = new WhiteboardData();

        FBackgroundDrawable backgroundDrawable = (FBackgroundDrawable)fWhiteboard.getBackgroundDrawable();

        whiteboardData.bgcolor = ColorUtil.int2Hex(backgroundDrawable.getGridBackgroundColor());
        whiteboardData.address = "";
        whiteboardData.iwdId = -1;
        whiteboardData.pageIndex = fWhiteboard.getPageManager().getSelectedPage().getIndex();

        List<FPage> pageList = fWhiteboard.getPageManager().getPageList();
        whiteboardData.pages = new ArrayList<>();
        for(int i = 0; i < pageList.size(); i++){
            FPage fPage = pageList.get(i);
            PageData pageData = pageParaser.paraseFPageObjcetWithoutActionAndGraphic(fPage);
            if(pageData != null){
                whiteboardData.pages.add(pageData);
            }
        }
        return whiteboardData;
    }

}
