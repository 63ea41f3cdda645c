/*
 * Converts whiteboard page state into PageData from one of two sources: a fastjson JSONObject, or
 * a live FPage read through its action manager, graphic manager and background drawable. Each
 * graphic and action is handed to the injected GraphicDataParaser and ActionDataParaser, so the
 * per-item format lives in those parsers and this class only assembles the page fields and the two
 * lists. paraseObject picks the path from the runtime type of its argument.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.PageData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action.ActionDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action.ActionDataParaserProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic.GraphicDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic.GraphicDataParaserProxy;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析数据到Page对象
 */
public class PageParaser {

    /**
     * Per-item parsers used by every parse method; the two-argument constructor lets a caller
     * share its own instances, as WhiteboardMessageReceiver does with its fields.
     */
    private ActionDataParaser actionDataParaser;
    private GraphicDataParaser graphicDataParaser;

    public PageParaser(){
        actionDataParaser = new ActionDataParaserProxy();
        graphicDataParaser = new GraphicDataParaserProxy();
    }
    public PageParaser(ActionDataParaser actionDataParaser, GraphicDataParaser graphicDataParaser){
        this.actionDataParaser = actionDataParaser;
        this.graphicDataParaser = graphicDataParaser;
    }


    /**
     * Any other type, including null (instanceof is false for null), yields null rather than an
     * exception, so callers must check the result.
     */
    public PageData paraseObject(Object object){
        if(object instanceof JSONObject){
            return paraseJSONObject((JSONObject)object);
        }else if(object instanceof FPage){
            return paraseFPageObject((FPage) object);
        }else{
            return null;
        }
    }
    /**
     * 解析一个标准的JSONObject
     */
    public PageData paraseJSONObject(JSONObject object){
        PageData pageData = new PageData();
        // index is read without a containsKey check, unlike the optional fields below, which leave
        // PageData's defaults in place when their key is absent.
        pageData.index = object.getInteger("index");
        if(object.containsKey("optIndex")){
            pageData.optIndex = object.getInteger("optIndex");
        }
        if(object.containsKey("name")) {
            pageData.name = object.getString("name");
        }
        if(object.containsKey("bgImg")){
            pageData.bgImg = object.getString("bgImg");
        }
        if(object.containsKey("iwb")){
            pageData.iwb = object.getInteger("iwb");
        }
        if(object.containsKey("bgImgRotate")){
            pageData.bgImgRotate = object.getInteger("bgImgRotate");
        }
        if(object.containsKey("layoutType")){
            pageData.layoutType = object.getString("layoutType");
        }
        if(object.containsKey("scaleFactor")){
            pageData.scaleFactor = object.getFloat("scaleFactor");
        }
        //graphic
        pageData.graphics = new ArrayList<>();
        // graphics and optQue are always non-null lists, empty when the key is missing. Graphic
        // parse results are added as returned, null included, while the optQue loop below drops
        // null results.
        if(object.containsKey("graphics")) {
            JSONArray graphicJSONArray = object.getJSONArray("graphics");
            for (int i = 0; i < graphicJSONArray.size(); i++) {
                GraphicData graphicData = graphicDataParaser.parase(graphicJSONArray.get(i));
                pageData.graphics.add(graphicData);
            }
        }
        //action
        pageData.optQue = new ArrayList<>();
        if(object.containsKey("optQue")) {
            JSONArray optQueJSONArray = object.getJSONArray("optQue");
            for (int i = 0; i < optQueJSONArray.size(); i++) {
                ActionData actionData = actionDataParaser.parase(optQueJSONArray.get(i));
                if (actionData != null) {
                    pageData.optQue.add(actionData);
                }
            }
        }
        return pageData;
    }

    /**
     * 解析FPage对象
     */
    public PageData paraseFPageObject(FPage fPage){
        PageData pageData = new PageData();
        pageData.index = fPage.getIndex();
        // optIndex is copied from the action manager as-is, not recomputed against the optQue list
        // built below, which skips null parse results.
        pageData.optIndex = fPage.getActionManager().getCurrentActiveActionIndex();
        pageData.name = "bbbb";
        pageData.graphics = new ArrayList<>();
        pageData.bgImg = fPage.getBitmapDrawable().getBitmapUrl();
        pageData.bgImgRotate = fPage.getBitmapDrawable().getRotate();
        pageData.scaleFactor = fPage.getPanelScale();
        //graphic
        List<FGraphic> graphics = fPage.getGraphicManager().getGraphics();
        for(int i = 0; i < graphics.size(); i++){
            FGraphic fGraphic = graphics.get(i);
            GraphicData graphicData = graphicDataParaser.parase(fGraphic);
            if(graphicData != null){
                // i records the graphic's position in the manager's list, not in
                // pageData.graphics: for [A, B, C] where B parses to null, the output holds A with
                // i=0 and C with i=2.
                graphicData.i = i;
                pageData.graphics.add(graphicData);
            }
        }

        //action
        List<FAction> fActionList = fPage.getActionManager().getActions();
        pageData.optQue = new ArrayList<>();
        for(int i = 0; i < fActionList.size(); i++){
            FAction fAction = fActionList.get(i);
            ActionData actionData = actionDataParaser.parase(fAction);
            if(actionData != null){
                pageData.optQue.add(actionData);
            }
        }
        return pageData;
    }

    /**
     * Builds the same page header as paraseFPageObject, but never assigns optQue and omits
     * graphics whose isInvalidate() is true; optIndex is still read from the action manager.
     */
    public PageData paraseFPageObjcetWithoutActionAndGraphic(FPage fPage){
        PageData pageData = new PageData();
        pageData.index = fPage.getIndex();
        pageData.optIndex = fPage.getActionManager().getCurrentActiveActionIndex();
        pageData.name = "bbbb";
        pageData.graphics = new ArrayList<>();
        pageData.bgImg = fPage.getBitmapDrawable().getBitmapUrl();
        pageData.bgImgRotate = fPage.getBitmapDrawable().getRotate();
        pageData.scaleFactor = fPage.getPanelScale();


        List<FGraphic> graphics = fPage.getGraphicManager().getGraphics();
        for(int i = 0; i < graphics.size(); i++){
            FGraphic fGraphic = graphics.get(i);
            // Skipped graphics still advance i, so the remaining graphics keep their original list
            // positions.
            if(fGraphic.isInvalidate()){
                continue;
            }
            GraphicData graphicData = graphicDataParaser.parase(fGraphic);
            if(graphicData != null){
                graphicData.i = i;
                pageData.graphics.add(graphicData);
            }
        }
        return pageData;
    }
}
