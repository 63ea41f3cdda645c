/*
 * Rebuilds a whiteboard's pages from saved JSON. loadLocalWhiteboard reads a file into a string,
 * parses it with fastjson and passes the object through a chain of whiteboard, page, action and
 * graphic parsers to get WhiteboardData. doingWithEnterWhiteboard then clears the page manager and
 * turns each PageData into an FPage through pageData2Page. That method restores a page's graphics
 * before its actions, because actionData2Action finds graphics by id in the page's graphic
 * manager. Once the pages exist, each action manager's active action is set from the saved index
 * and the saved page is selected.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.PageData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.WhiteboardData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionDeleteData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionDrawPathData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionDrawPicData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionRectErasureData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionTransformData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicPathData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicPicData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicTextData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.PageParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.WhiteboardParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action.ActionDataParaserProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic.GraphicDataParaserProxy;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionDelete;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionDrawPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionDrawPic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionRectErasure;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionTransform;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicText;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WhiteboardLoaderUtil {
    private static final String TAG = "WhiteboardLoaderUtil";
    /**
     * 加载本地的白板数据
     */
    public static boolean loadLocalWhiteboard(FPageManager pageManager, String filePath){
        // The parser chain is built from the inside out: the action and graphic proxies go into
        // the page parser, and the page parser goes into the whiteboard parser.
        ActionDataParaserProxy actionProxy = new ActionDataParaserProxy();
        GraphicDataParaserProxy graphicProxy = new GraphicDataParaserProxy();
        PageParaser pagePraser = new PageParaser(actionProxy, graphicProxy);
        WhiteboardParaser paraser = new WhiteboardParaser(pagePraser);
        String jsonStr = paraseFile(filePath);
        // paraseFile returns the empty result both for a read failure and for an empty file, so
        // either case ends here with false.
        if (jsonStr.equals("")){
            return false;
        }
        JSONObject json = JSON.parseObject(jsonStr);
        WhiteboardData whiteboardData = paraser.parase(json);
        // A null parse result fails the load before pageManager.clear() runs, so the manager keeps
        // its current pages.
        if (whiteboardData == null){
            return false;
        }
        // A failure inside this call comes after the manager was cleared, so a false result here
        // does not mean the old pages are still there.
        try {
            doingWithEnterWhiteboard(pageManager, whiteboardData);
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 将文件中的json数据转化为字符串
     */
    private static String paraseFile(String filePath){
        File file = new File(filePath);
        try {
            // Reads the whole file with one read call into a buffer sized from available(), then
            // decodes it with the platform default charset.
            FileInputStream is = new FileInputStream(file);
            try {
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                return new String(buffer);
            } finally {
                // The finally block closes the stream both after the return and after a read
                // exception; such an exception then reaches the catch blocks below.
                is.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This line is reached only after an exception; callers test for the empty result to
        // detect failure.
        return "";
    }

    /**
     * 在进入白板时要做的工作
     */
    public static void doingWithEnterWhiteboard(FPageManager pageManager, WhiteboardData data){

        // Passes false for isAfterclean, so no page is reloaded.
        doingWithEnterWhiteboard(pageManager, data, false);
    }

    /**
     * 在进入白板时要做的工作
     */
    public static void doingWithEnterWhiteboard(FPageManager pageManager, WhiteboardData data, boolean isAfterclean){
        // The manager is cleared first because pageData2Page creates each page again through
        // newPageById on this same manager.
        pageManager.clear();
        // Null entries are skipped, and pages are identified by their stored index, not by their
        // position in data.pages.
        for (int i = 0; i < data.pages.size(); i++){
            PageData pageData = data.pages.get(i);
            if (pageData != null){
                FPage page = WhiteboardLoaderUtil.pageData2Page(pageData, pageManager);
                if (page != null){
                    if (isAfterclean){
                        page.reload();
                    }
                    // optIndex is applied only after pageData2Page has added every restored
                    // action, so it indexes the full rebuilt queue.
                    page.getActionManager().setCurrentActiveAction(pageData.optIndex);
                }
            }
        }
        // The page is selected last, once every page is in the manager, so the saved pageIndex can
        // match any of them.
        pageManager.selectPageById(data.pageIndex, false);
    }

    /**
     * 将存储的pageData转化成页面
     */
    public static FPage pageData2Page(PageData pageData, FPageManager pageManager){
        FPage page;
        if (pageManager != null){
            page = pageManager.newPageById(pageData.index, true);
        }else {
            // Without a manager, a detached page is created and takes the current time in
            // milliseconds as its id string.
            page = new FPage("" + System.currentTimeMillis());
        }
        // Background settings are applied only when present: a null layoutType, a null or empty
        // bgImg, or a negative bgImgRotate leaves the drawable's existing value.
        if (pageData.layoutType != null){
            page.getBitmapDrawable().setLayoutType(pageData.layoutType);
        }

        if (pageData.bgImg != null && !pageData.bgImg.equals("")){
            page.getBitmapDrawable().setBitmapUrl(pageData.bgImg);
        }
        if (pageData.bgImgRotate >= 0){
            page.getBitmapDrawable().setRotate(pageData.bgImgRotate);
        }

        page.updatePanelScale(pageData.scaleFactor);

        //读取页面中的图元
        for (int i = 0; i < pageData.graphics.size(); i++) {
            // Graphics must be restored before the action loop below, because the action
            // converters look up graphic ids in this page's graphic manager.
            GraphicData gData = pageData.graphics.get(i);
            if (gData != null) {
                FGraphic graphic  = graphicData2Graphic(gData);
                if (graphic != null) {
                    // graphicData2Graphic has no page, so pictures get their page and URLs here; a
                    // non-empty local URL is used for display, otherwise pData.a is.
                    if (graphic instanceof FGraphicPic) {
                        GraphicPicData pData = (GraphicPicData) gData;
                        FGraphicPic pic = (FGraphicPic) graphic;
                        pic.attachPage(page);
                        pic.setLocalUrl(pData.lurl);
                        pic.setRemoteUrl(pData.rurl);
                        if (pData.lurl != null && !pData.lurl.equals("")){
                            pic.setUrl(pData.lurl, true);
                        }else {
                            pic.setUrl(pData.a, true);
                        }
                    }
                    // push2Index puts the graphic at its stored position gData.i instead of
                    // appending it; types the converter does not know return null and are dropped.
                    page.getGraphicManager().push2Index(graphic, gData.i);
                }
            }
        }

        //恢复页面中的操作
        for (int i = 0; i < pageData.optQue.size(); i++) {
            // Actions are added in queue order; an action the converter cannot resolve returns
            // null and is left out, so the manager can end up with fewer actions than optQue.
            ActionData aData = pageData.optQue.get(i);
            if (aData != null) {
                FAction action = actionData2Action(page, aData);
                if (action != null){
                    page.getActionManager().addAction(action);
                }
            }
        }

        return page;
    }

    /**
     * 将图元数据转化为图元对象
     */
    public static FGraphic graphicData2Graphic(GraphicData gData){
        // The branch is chosen by the runtime data subtype. Each branch builds the graphic under
        // its stored id, marks it invalid when delete is above zero, and applies the stored
        // matrix. Any other subtype yields null.
        if (gData instanceof GraphicPathData){
            GraphicPathData pathData = (GraphicPathData) gData;
            FGraphicPath path = new FGraphicPath(pathData.id);
            // A pt above zero turns on brush mode; zero or below means a plain path.
            path.setUseBrush(pathData.pt > 0);
            path.setStrokeSize(pathData.loadPaintSize());
            path.setPaintColor(pathData.loadPaintColor());
            path.setPointList(pathData.loadGraphicPathPoints());
            path.setInvalidate((gData.delete > 0) );
            path.setTransform(pathData.loadMatrix());
            return path;
        }else if (gData instanceof GraphicPicData){
            GraphicPicData picData = (GraphicPicData) gData;
            FGraphicPic pic = new FGraphicPic(picData.id);
            pic.setInvalidate((gData.delete > 0));
            pic.setTransform(picData.loadMatrix());
            return pic;
        }else if (gData instanceof GraphicTextData){
            GraphicTextData textData = (GraphicTextData) gData;
            FGraphicText text = new FGraphicText(textData.id);
            text.setInvalidate((gData.delete > 0));
            text.setTransform(textData.loadMatrix());
            // Unlike paths, text graphics receive the data object itself through setGraphicData
            // instead of setters for single fields.
            text.setGraphicData(textData);
            return text;
        }
        return null;
    }

    /**
     * 讲操作数据转化为操作对象
     */
    public static FAction actionData2Action(FPage page, ActionData aData){
        // Every branch creates the action from the stored index i and the page, then links it to
        // graphics that pageData2Page has already restored on that page.
        if (aData instanceof ActionDrawPathData) {
            ActionDrawPathData data = (ActionDrawPathData)aData;
            FActionDrawPath action = new FActionDrawPath(aData.i, page);
            action.setIsOpenBrush(data.pt > 0);
            action.setState(aData.s);
            // Only the first id in gids is used. If that graphic is not on the page, the action is
            // dropped. An empty gids list throws, and loadLocalWhiteboard catches that and returns
            // false.
            FGraphic g = page.getGraphicManager().getGraphic(data.gids.get(0));
            if (g == null) {
                return null;
            }
            ((FGraphicPath) g).setUseBrush(data.pt > 0);
            action.attachGraphic(g);
            action.change2RemoteAction();
            return action;
        }else if (aData instanceof ActionTransformData){
            ActionTransformData  data = (ActionTransformData)aData;
            FActionTransform action = new FActionTransform(data.i, page);
            action.change2RemoteAction();
            action.setState(aData.s);
            List<FGraphic> graphicList = new ArrayList<FGraphic>();
            FGraphic g;
            // Ids that no longer resolve are skipped, so the selection can be shorter than data.g;
            // when data.g is null, no selection is set at all.
            if (data.g != null){
                for (int i = 0; i < data.g.size(); i++){
                    String gId = data.g.get(i);
                    g = page.getGraphicManager().getGraphic(gId);
                    if (g != null) {
                        graphicList.add(g);
                    }
                }
                action.setSelectedGraphic(graphicList);
            }
            // The total matrix is loaded only when the stored m is present.
            if (data.m != null){
                action.setTotalMatrix(data.loadMatrix());
            }
            return action;
        }else if (aData instanceof ActionDeleteData){
            ActionDeleteData data = (ActionDeleteData) aData;
            FActionDelete action = new FActionDelete(data.i, page);
            action.change2RemoteAction();
            action.setState(aData.s);
            List<FGraphic> graphicList = new ArrayList<FGraphic>();
            FGraphic g;
            if (data.g != null){
                for (int i = 0; i < data.g.size(); i++){
                    String gId = data.g.get(i);
                    g = page.getGraphicManager().getGraphic(gId);
                    if (g != null) {
                        graphicList.add(g);
                    }
                }
                action.setSelectedGraphics(graphicList);
            }
            return action;
        }else if (aData instanceof ActionDrawPicData){
            ActionDrawPicData data = (ActionDrawPicData) aData;
            FActionDrawPic action = new FActionDrawPic(data.i, page);
            action.change2RemoteAction();
            // Picture actions always get state 2, whatever the stored s is, unlike the other
            // branches.
            action.setState(2);
            // Only the first id in g is used, and a missing graphic drops the whole action.
            FGraphic g = page.getGraphicManager().getGraphic(data.g.get(0));
            if (g == null) {
                return null;
            }
            action.attachGraphicPic((FGraphicPic) g);
            action.setBitmapSize(data.width, data.height);
            action.setPicUrl(data.a, false);
            return action;
        }else if (aData instanceof ActionRectErasureData){
            ActionRectErasureData data = (ActionRectErasureData) aData;
            FActionRectErasure action = new FActionRectErasure(data.i, page);
            List<FGraphic> deletedList = new ArrayList<>();
            FGraphic graphic;
            // Each deleted id that is found is marked invalid; an id that is not found still adds
            // a null entry, so the list keeps one slot per dgid entry.
            if(data.dgid != null){
                for(int i = 0; i < data.dgid.size(); i++) {
                    graphic = page.getGraphicManager().getGraphic(data.dgid.get(i));
                    if(graphic != null){
                        graphic.setInvalidate(true);
                    }
                    deletedList.add(graphic);
                }
            }
            action.setDeletedGraphicList(deletedList);
            List<FGraphic> addedGraphicList = new ArrayList<>();
            GraphicData graphicData;
            if(data.ag != null){
                for(int i = 0; i < data.ag.size(); i++){
                    graphicData = data.ag.get(i);
                    // Of the added graphics, only path data is looked up by id on the page; other
                    // types are skipped, and a path that is not found adds null.
                    if(graphicData instanceof GraphicPathData){
                        graphic = page.getGraphicManager().getGraphic(graphicData.id);
                        addedGraphicList.add(graphic);
                    }
                }
            }
            action.setAddedGraphicList(addedGraphicList);
            return action;
        }
        return null;
    }
}
