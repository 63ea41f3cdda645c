/*
 * Applies whiteboard events received from remote participants to the local page, graphic and
 * action model. handlerMessage compares msg.action with the names the constructor registered in
 * the inherited handleredAction collection. It then passes the message to a branch or private
 * routine that casts msg.data to the expected payload and changes pages through the FPageManager,
 * or through the FWhiteboard's own page manager. Stroke, picture, erasure and transform operations
 * arrive as a series of messages whose state s runs 0, 1, 2: the opening message creates an action
 * under the sender's id and pushes it to the page's action manager, and later messages find it
 * again by that id. Actions built from remote data are flagged with change2RemoteAction, and
 * onJoinIWB clears the page manager and rebuilds every page, graphic and action from a full
 * snapshot.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.remote;

import android.graphics.Color;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.jallefen.whiteboard.graphical.data.GraphicPathPoint;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.MessageHandler;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.WhiteboardMessageSender;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.PageData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.WhiteboardData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionClearSelectData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionDeleteData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionDrawPathData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionDrawPicData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionRectErasureData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionSelectData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionTransformAllData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionTransformData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicPathData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicPicData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicTextChangeData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.graphic.GraphicTextData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionDelete;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionDrawPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionDrawPic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionRectErasure;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionSelect;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionTransform;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionTransformAll;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionType;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicText;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.thread.FDrawRequestUpdateData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FBackgroundDrawable;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FDrawable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each handled message carries a payload already typed for its action: action-data classes for
 * drawing, selection and transform messages, PageData or WhiteboardData for page and join
 * messages, and a raw Map for operation replies, background changes, page scaling and text
 * messages.
 */
public class WhiteboardMessageHandler extends MessageHandler {

    /**
     * Log tag used only for the operation-timeout line in handlerMessage.
     */
    private static final String TAG = "WhiteboardHandler";

    private WhiteboardMessageSender messageSender = null;

    /**
     * Resolves page ids for most routines; the text, background-image and page-scale branches look
     * pages up through whiteboard.getPageManager() instead of this field.
     */
    private FPageManager pageManager;

    /**
     * Supplies the shared background drawable, whose grid colour is copied into newly built path
     * graphics and changed by background-colour messages, and the page manager used by the text
     * routines.
     */
    private FWhiteboard whiteboard;

    private long lastDrawMessageTime = 0;

    /**
     * Keeps the collaborators and registers 23 action names in the inherited handleredAction
     * collection; each registered name has a matching branch in handlerMessage, and each branch
     * there tests a registered name.
     */
    public WhiteboardMessageHandler(FPageManager pageManager, WhiteboardMessageSender messageSender, FWhiteboard fWhiteboard) {
        whiteboard = fWhiteboard;
        this.messageSender = messageSender;

        this.handleredAction.add("onJoinIWB");
        this.handleredAction.add("onRemotedraw");
        this.handleredAction.add("onRemoteselect");
        this.handleredAction.add("onRemoteclearSelect");
        this.handleredAction.add("onRemotetransform");
        this.handleredAction.add("onRemotetransformAll");
        this.handleredAction.add("onRemotedelete");
        this.handleredAction.add("onRemoteredo");
        this.handleredAction.add("onRemoteundo");
        this.handleredAction.add("onCreatePage");
        this.handleredAction.add("onSwitchPage");
        this.handleredAction.add("onDeletePage");
        this.handleredAction.add("onRemotedrawpic");
        this.handleredAction.add("onRemotererasure");
        this.handleredAction.add("new_opt_failed");
        this.handleredAction.add("opt_forcestop");
        this.handleredAction.add("opt_outtime");
        this.handleredAction.add("onRemotechangeTBG");
        this.handleredAction.add("onRemotechangeBGImg");
        this.handleredAction.add("onPageScaled");
        this.handleredAction.add("onRemotetxt_n");
        this.handleredAction.add("onRemotetxt_c");
        this.handleredAction.add("onRemotetxt_d");

        this.pageManager = pageManager;

    }

    /**
     * Replaces only the manager held by this handler, for example after the page set is rebuilt
     * elsewhere; branches that call whiteboard.getPageManager() are unaffected by this call.
     */
    public void resetPageManager(FPageManager pageManager){
        this.pageManager = pageManager;
    }

    @Override
    public boolean handlerMessage(HandlerMessage msg) {
        boolean continueCatches = false;
        if(msg.action.equals("onJoinIWB")){
            doingWithEnterWhiteboard(msg);
        } else if(msg.action.equals("onRemotedraw")){
            doingWithActionDrawPath(msg);
        } else if(msg.action.equals("onRemotedrawpic")) {
            doingWithDrawPic(msg);
        } else if(msg.action.equals("onRemoteselect")){
            doingWithActionSelect(msg);
        } else if(msg.action.equals("onRemoteclearSelect")){
            doingWithActionClearSelect(msg);
        } else if(msg.action.equals("onRemotetransform")){
            doingWithActionTransform(msg);
        } else if(msg.action.equals("onRemotedelete")){
            doingWithActionDelete(msg);
        } else if(msg.action.equals("onRemoteundo")){
            doingWithUndo(msg);
        } else if(msg.action.equals("onRemoteredo")){
            doingWithRedo(msg);
        } else if(msg.action.equals("onCreatePage")){
            // A new page is created under the sender's index, so both sides refer to it by the
            // same id in later messages.
            PageData pageData = (PageData) msg.data;
            FPage page = pageManager.newPageById(pageData.index, true);
            if(pageData.bgImg != null && !pageData.bgImg.equals("")) {
                // The drawable is sized to the PointScaleUtil window dimensions before the URL is
                // set and the image reloaded, so the reload uses the new size; a null or empty
                // bgImg leaves the page without a background image.
                page.getBitmapDrawable().setSize(PointScaleUtil.WINDOW_WIDTH, PointScaleUtil.WINDOW_HEIGHT);
                page.getBitmapDrawable().setBitmapUrl(pageData.bgImg);
                page.getBitmapDrawable().reload();
            }
            // With directChangePage the new page is shown at once, passing false as the second
            // argument where onSwitchPage passes true for the same call.
            if(pageData.directChangePage){
                pageManager.selectPageById(page.getIndex(), false);
            }
        } else if(msg.action.equals("onSwitchPage")){
            PageData pageData = (PageData) msg.data;
            // Switches by page id p, not by position in the page list.
            pageManager.selectPageById(pageData.p, true);
        } else if(msg.action.equals("onDeletePage")){
            PageData pageData = (PageData) msg.data;
            // When the lookup yields null the page list is left unchanged, so a repeated delete
            // for the same id does nothing.
            FPage page = pageManager.getPageById(pageData.p);
            if(page != null){
                pageManager.deletePage(page, true);
            }
            // The only branch that returns true; every other branch, and any unmatched action,
            // ends with continueCatches still false.
            return true;
        } else if(msg.action.equals("onRemotererasure")) {
            doingWithRectErasure(msg);
        } else if(msg.action.equals("onRemotetransformAll")){
            doingWithActionTransformAll(msg);
        } else if(msg.action.equals("new_opt_failed")
                || msg.action.equals("opt_forcestop")){
            // Failure and force-stop replies name an operation by page p and action id i; the
            // matching local action is invalidated. Only the i key is checked, so p must also be
            // present as an Integer, because it is unboxed directly.
            Map rtnData = (Map) msg.data;
            if(rtnData != null && rtnData.containsKey("i")) {
                int pageId = (Integer) rtnData.get("p");
                FPage page = pageManager.getPageById(pageId);
                String actionId =  (String) rtnData.get("i");
                // An action id the page no longer knows returns null and the reply is ignored.
                FAction action = page.getActionManager().getAction(actionId);
                if(action != null){
                    action.invalidate();
                }
            }
        } else if(msg.action.equals("opt_outtime")){
            // Same lookup as the failure branch, but the timed-out action is logged before being
            // invalidated.
            Map rtnData = (Map) msg.data;
            if(rtnData != null && rtnData.containsKey("i")) {
                int pageId = (Integer) rtnData.get("p");
                FPage page = pageManager.getPageById(pageId);
                String actionId =  (String) rtnData.get("i");
                FAction action = page.getActionManager().getAction(actionId);
                if(action != null){
                    Log.e(TAG, "opt time out:::::::::::" + action.toString());
                    action.invalidate();
                }
            }
        } else if(msg.action.equals("onRemotechangeTBG")){
            Map rtnData = (Map) msg.data;
            // bgcolor must be in a form Color.parseColor accepts, such as "#RRGGBB"; the parsed
            // colour replaces the grid colour of the whiteboard's current background drawable.
            String bgcolor = (String) rtnData.get("bgcolor");
            FBackgroundDrawable backgroundDrawable = (FBackgroundDrawable) whiteboard.getBackgroundDrawable();
            backgroundDrawable.setGridBackgroundColor(Color.parseColor(bgcolor));
            // The modified drawable is set back on the whiteboard after its colour changes, so the
            // whiteboard takes in the new colour.
            whiteboard.setBackgroundDrawable(backgroundDrawable);
        } else if(msg.action.equals("onRemotechangeBGImg")){
            Map rtnData = (Map) msg.data;
            // The new image URL is stored on the named page even when that page is not shown; only
            // the visible page is reloaded now.
            int pageId = (Integer) rtnData.get("p");
            FPage page = whiteboard.getPageManager().getPageById(pageId);
            String bgid = (String) rtnData.get("bgImg");
            page.getBitmapDrawable().setBitmapUrl(bgid);
            if(whiteboard.getPage() == page){
                whiteboard.getPage().reload();
            }
        } else if(msg.action.equals("onPageScaled")){
            Map rtnData = (Map) msg.data;
            int pageId = (Integer) rtnData.get("p");
            FPage page = whiteboard.getPageManager().getPageById(pageId);
            if(page != null){
                // The factor defaults to 1.0 unless the payload holds a BigDecimal or a Float. For
                // example, fastjson yields BigDecimal 1.5 for a JSON value of 1.5, giving 1.5f,
                // while an integer value such as 2 matches neither type and leaves the scale at
                // 1.0.
                float factor = 1.0f;
                Object f = rtnData.get("factor");
                if(f instanceof BigDecimal){
                    factor = ((BigDecimal)rtnData.get("factor")).floatValue();
                } else if(f instanceof Float){
                    factor = (Float) rtnData.get("factor");
                }
                page.updatePanelScale(factor);
            }
        } else if(msg.action.equals("onRemotetxt_n")){
            doingWithActionNewText(msg);
        } else if(msg.action.equals("onRemotetxt_c")){
            doingWithActionTextChange(msg);
        } else if(msg.action.equals("onRemotetxt_d")){
            doingWithActionTextDelete(msg);
        }
        return continueCatches;
    }

    /**
     * Replays a remote rectangle erasure. States 0 and 1 move the erasing rectangle by one point
     * each. Any other state closes the operation, carrying the ids of erased graphics in dgid and
     * replacement path graphics in ag.
     */
    private void doingWithRectErasure(HandlerMessage msg) {
        ActionRectErasureData rectErasureData = (ActionRectErasureData) msg.data;
        // Either live state creates the action if its id is unknown, so an erasure whose state-0
        // message was not handled still gets an action when the first state-1 message arrives.
        if(rectErasureData.s == 0 || rectErasureData.s == 1){
            FPage page = pageManager.getPageById(rectErasureData.p);
            FActionRectErasure rectErasure = (FActionRectErasure) page.getActionManager().getAction(rectErasureData.i);
            if(rectErasure == null){
                rectErasure = new FActionRectErasure(rectErasureData.i, page);
                page.getActionManager().pushAction(rectErasure);
            }
            // State and the remote flag are applied on every live message, not only when the
            // action is created.
            rectErasure.setState(rectErasureData.s);
            rectErasure.change2RemoteAction();
            if(rectErasureData.s == 0){
                // Only the first loaded point is used: state 0 starts the rectangle there and
                // state 1 moves it there; any further points in the message are not used.
                rectErasure.start(rectErasureData.loadPoints().get(0));
            } else {
                rectErasure.doing(rectErasureData.loadPoints().get(0));
            }
        } else {
            // Closing message: if no action with this id was ever created, the message is dropped
            // and no graphics change.
            FPage page = pageManager.getPageById(rectErasureData.p);
            FActionRectErasure rectErasure = (FActionRectErasure) page.getActionManager().getAction(rectErasureData.i);
            if(rectErasure == null){
                return;
            }
            List<FGraphic> deletes = new ArrayList<>();
            // Erased graphics are flagged invalid rather than removed from the graphic manager,
            // and the list is handed to the action; ids that match no graphic are skipped.
            if(rectErasureData.dgid != null){
                for(int i=0; i<rectErasureData.dgid.size(); i++){
                    FGraphic graphic = page.getGraphicManager().getGraphic(rectErasureData.dgid.get(i));
                    if(graphic != null){
                        graphic.setInvalidate(true);
                        deletes.add(graphic);
                    }
                }
            }
            rectErasure.setDeletedGraphicList(deletes);

            List<FGraphic> adds = new ArrayList<>();
            // Only GraphicPathData entries in ag are turned into graphics; entries of any other
            // graphic type are skipped.
            if(rectErasureData.ag != null){
                for(int i=0; i<rectErasureData.ag.size(); i++){
                    GraphicData graphicData = rectErasureData.ag.get(i);
                    if(graphicData instanceof GraphicPathData) {
                        FGraphicPath graphic = GraphicPathData.data2Graphic((GraphicPathData) graphicData);
                        // The new path takes the grid colour from the whiteboard's background
                        // drawable when that drawable is an FBackgroundDrawable; otherwise it
                        // keeps whatever colour data2Graphic gave it.
                        FDrawable fDrawable = whiteboard.getBackgroundDrawable();
                        if (fDrawable != null && fDrawable instanceof FBackgroundDrawable) {
                            graphic.setBackgroundColor(((FBackgroundDrawable) fDrawable).getGridBackgroundColor());
                        }
                        page.getGraphicManager().addGraphic(graphic);
                        adds.add(graphic);
                    }
                }
            }
            // Both lists are attached before finish(null) runs.
            rectErasure.setAddedGraphicList(adds);
            rectErasure.finish(null);
        }
    }

    /**
     * Replays a remote picture insertion in two messages: state 0 places a placeholder graphic and
     * pushes its action, and state 2 either completes or cancels it; state 1 and any other state
     * are ignored.
     */
    private void doingWithDrawPic(HandlerMessage msg) {
        ActionDrawPicData drawPicData = (ActionDrawPicData) msg.data;
        if(drawPicData.s == 0){/**绘制第一步，需要添加图形和opt**/
            FPage page = pageManager.getPageById(drawPicData.p);
            FActionDrawPic actionDrawPic = new FActionDrawPic(drawPicData.i, page);
            // The picture graphic takes its id from the first entry of g and is inserted at
            // gIndex, keeping the same stacking order as on the sender's board.
            FGraphicPic picGraphic = new FGraphicPic(drawPicData.g.get(0));
            page.getGraphicManager().push2Index(picGraphic, drawPicData.gIndex);
            actionDrawPic.attachGraphicPic(picGraphic);
            actionDrawPic.setState(0);
            actionDrawPic.change2RemoteAction();
            page.getActionManager().pushAction(actionDrawPic);
        } else if(drawPicData.s == 2){
            FPage page = pageManager.getPageById(drawPicData.p);
            FActionDrawPic actionDrawPic = (FActionDrawPic) page.getActionManager().getAction(drawPicData.i);
            // An empty picture address means the insertion was abandoned: the action and its
            // placeholder graphic are both removed from the page.
            if(drawPicData.a.equals("")){
                page.getActionManager().removeAction(actionDrawPic);
                page.getGraphicManager().removeGraphic(actionDrawPic.getGraphicPic());
            } else {
                // Position, bitmap size and URL are all set before finish(null) runs.
                actionDrawPic.setPosition(drawPicData.x, drawPicData.y);
                actionDrawPic.setBitmapSize(drawPicData.width, drawPicData.height);
                actionDrawPic.setPicUrl(drawPicData.a);
                actionDrawPic.finish(null);
            }
        }
    }

    /**
     * Before the page's history moves back one step, every open selection on the page is ended
     * through finishWithOutDoListener.
     */
    private void doingWithUndo(HandlerMessage msg) {
        ActionData actionData = (ActionData) msg.data;
        FPage page = pageManager.getPageById(actionData.p);
        List<FActionSelect> selectList = page.getActionManager().getSelectActions();
        for (int i=0;i<selectList.size(); i++){
            selectList.get(i).finishWithOutDoListener();
        }
        // remoteUndoAction is the remote-origin variant of undo on the page's action manager.
        page.getActionManager().remoteUndoAction();
    }

    /**
     * Mirrors doingWithUndo: open selections are ended without their do-listener, then the page's
     * history moves forward one step.
     */
    private void doingWithRedo(HandlerMessage msg) {
        ActionData actionData = (ActionData) msg.data;
        FPage page = pageManager.getPageById(actionData.p);
        List<FActionSelect> selectList = page.getActionManager().getSelectActions();
        for (int i=0;i<selectList.size(); i++){
            selectList.get(i).finishWithOutDoListener();
        }
        page.getActionManager().remoteRedoAction();
    }

    /**
     * Replays a remote delete of the graphics listed in g as a complete delete action, run start
     * to finish in one call and then pushed to the page's history.
     */
    private void doingWithActionDelete(HandlerMessage msg) {
        ActionDeleteData deleteData = (ActionDeleteData) msg.data;
        FPage page = pageManager.getPageById(deleteData.p);
        FActionDelete actionDelete = new FActionDelete(deleteData.i, page);
        actionDelete.change2RemoteAction();
        List<FActionSelect> selectList = page.getActionManager().getSelectActions();
        List<FGraphic> selectGraphics = new ArrayList<>();
        // Ids in g that match no graphic on this page are dropped, so the action deletes only
        // graphics that exist here.
        for (int i=0; i<deleteData.g.size(); i++){
            FGraphic graphic = page.getGraphicManager().getGraphic(deleteData.g.get(i));
            if(graphic != null){
                selectGraphics.add(graphic);
            }
        }
        // The first open selection covering exactly the deleted ids is closed with finish(null),
        // so its do-listener runs, unlike the finishWithOutDoListener used elsewhere in this
        // class; other selections stay open.
        for (int i=0;i<selectList.size(); i++){
            FActionSelect tmp = selectList.get(i);
            if(tmp.checkEqualAction(deleteData.g)){
                tmp.finish(null);
                break;
            }
        }
        actionDelete.setSelectedGraphics(selectGraphics);
        // start, doing and finish take null because a delete has no pointer data; the graphics set
        // just before are what they act on.
        actionDelete.start(null);
        actionDelete.doing(null);
        actionDelete.finish(null);
        // The delete is pushed after it has finished.
        page.getActionManager().pushAction(actionDelete);
    }

    private void doingWithActionClearSelect(HandlerMessage msg) {
        ActionClearSelectData clearData = (ActionClearSelectData) msg.data;
        FPage page = pageManager.getPageById(clearData.p);
        // Iterates over a copy so the loop is unaffected if ending a selection changes the
        // manager's own list.
        List<FActionSelect> selects = new ArrayList<>();
        selects.addAll(page.getActionManager().getSelectActions());
        for (int i=0;i<selects.size(); i++){
            selects.get(i).finishWithOutDoListener();
        }
    }

    /**
     * Replays one step of a remote move, scale or rotate of selected graphics. The first message
     * for an action id creates the action whatever its state, and later messages reuse it.
     */
    private void doingWithActionTransform(HandlerMessage msg) {
        ActionTransformData transformData = (ActionTransformData) msg.data;
        FPage page = pageManager.getPageById(transformData.p);

        FActionTransform actionTransform = (FActionTransform) page.getActionManager().getAction(transformData.i);
        if(actionTransform == null){
            actionTransform = new FActionTransform(transformData.i, page);
            actionTransform.change2RemoteAction();
            actionTransform.setState(transformData.s);
            // An open selection covering exactly the ids in g lends its graphics and selection
            // outline to the transform; every other open selection is ended without its
            // do-listener.
            List<FActionSelect> selectList = page.getActionManager().getSelectActions();
            for (int i=0; i<selectList.size(); i++){
                FActionSelect action = selectList.get(i);
                if(action.checkEqualAction(transformData.g)){
                    actionTransform.setSelectedGraphic(action.getSelectedGraphics());
                    actionTransform.setSelectedUI(action.getGraphicSelectedUI());
                } else {
                    action.finishWithOutDoListener();
                }
            }
            // With no open selection at all, the graphics are taken straight from the ids in g,
            // skipping ids that match nothing. If selections exist but none matches g, this step
            // does not run.
            if(selectList.size() == 0 && transformData.g != null){
                List<FGraphic> selectGraphics = new ArrayList<>();
                for (int i=0; i<transformData.g.size(); i++){
                    FGraphic graphic = page.getGraphicManager().getGraphic(transformData.g.get(i));
                    if(graphic != null){
                        selectGraphics.add(graphic);
                    }
                }
                actionTransform.setSelectedGraphic(selectGraphics);
            }
            page.getActionManager().pushAction(actionTransform);
        }
        if(transformData.s == 0){
            actionTransform.start(null);
        } else if(transformData.s == 1){
            // State 1 passes the matrix carried by the message to the action's doing step.
            actionTransform.doing(transformData.loadMatrix());
        } else if(transformData.s == 2){
            // The final state needs the graphic ids; without them the action is left unfinished.
            if(transformData.g == null){
                return;
            }
            // Index i pairs each id in g with its own final matrix from loadGTMMatrix(i). For g =
            // [a, b], a gets matrix 0 and b matrix 1; when a is missing, b still gets matrix 1,
            // because the index advances anyway.
            for (int i=0; i<transformData.g.size(); i++){
                String gid = transformData.g.get(i);
                FGraphic graphic = page.getGraphicManager().getGraphic(gid);
                if(graphic != null){
                    graphic.setTransform(transformData.loadGTMMatrix(i));
                }
            }
            // Here finish runs before the total matrix is stored; doingWithActionTransformAll
            // stores the matrix first.
            actionTransform.finish(null);
            actionTransform.setTotalMatrix(transformData.loadMatrix());
        }
    }

    /**
     * Replays one step of a remote transform applied to a group of graphics. Unlike
     * doingWithActionTransform it does not reuse an open selection: every message ends all open
     * selections first.
     */
    private void doingWithActionTransformAll(HandlerMessage msg) {
        ActionTransformAllData transformAllData = (ActionTransformAllData) msg.data;
        FPage page = pageManager.getPageById(transformAllData.p);
        FActionTransformAll actionTransformAll = (FActionTransformAll) page.getActionManager().getAction(transformAllData.i);
        // Copies the selection list before ending each selection, then clears the manager's list,
        // so no selection is left open whatever finishWithOutDoListener does to the list.
        List<FActionSelect> selectList = new ArrayList<>();
        selectList.addAll(page.getActionManager().getSelectActions());
        for (int i=0; i<selectList.size(); i++){
            FActionSelect action = selectList.get(i);
            action.finishWithOutDoListener();
        }
        page.getActionManager().getSelectActions().clear();
        // Created on the first message with this id, from the graphics named in g; unknown ids are
        // skipped, and a null g leaves the action's graphics unset.
        if(actionTransformAll == null){
            actionTransformAll = new FActionTransformAll(transformAllData.i, page);
            actionTransformAll.change2RemoteAction();
            actionTransformAll.setState(transformAllData.s);
            if(transformAllData.g != null) {
                List<FGraphic> selectGraphics = new ArrayList<>();
                for (int i = 0; i < transformAllData.g.size(); i++) {
                    FGraphic graphic = page.getGraphicManager().getGraphic(transformAllData.g.get(i));
                    if (graphic != null) {
                        selectGraphics.add(graphic);
                    }
                }
                actionTransformAll.setSelectedGraphics(selectGraphics);
            }
            page.getActionManager().pushAction(actionTransformAll);
        }
        // State 0 starts and state 1 applies the message's matrix; any other state than 0, 1 or 2
        // only runs the selection clean-up above.
        if(transformAllData.s == 0){
            actionTransformAll.start(null);
        } else if(transformAllData.s == 1){
            actionTransformAll.doing(transformAllData.loadMatrix());
        } else if(transformAllData.s == 2){
            if(transformAllData.g == null){
                return;
            }
            // As in doingWithActionTransform, index i pairs each id in g with the i-th final
            // per-graphic matrix.
            for (int i=0; i<transformAllData.g.size(); i++){
                String gid = transformAllData.g.get(i);
                FGraphic graphic = page.getGraphicManager().getGraphic(gid);
                graphic.setTransform(transformAllData.loadGTMMatrix(i));
            }
            // The total matrix is stored before finish runs.
            actionTransformAll.setTotalMatrix(transformAllData.loadMatrix());
            actionTransformAll.finish(null);
        }
    }

    /**
     * Mirrors a remote selection of the graphics named in g. If an open selection already covers
     * exactly those ids, no new selection is made.
     */
    private void doingWithActionSelect(HandlerMessage msg) {
        ActionSelectData selectData = (ActionSelectData) msg.data;
        FPage page = pageManager.getPageById(selectData.p);
        List<FActionSelect> selectList = page.getActionManager().getSelectActions();
        boolean doing = false;
        // Every non-matching selection is ended while scanning, so one open selection at most is
        // left from before. Example: with [a, b] open, a remote select of [a, b] changes nothing,
        // while [c] ends [a, b] and opens a new selection.
        for (int i=0; i<selectList.size(); i++){
            FActionSelect action = selectList.get(i);
            if(action.checkEqualAction(selectData.g)){
                doing = true;
            } else {
                action.finishWithOutDoListener();
            }
        }
        if(doing){
            return;
        }
        // The selection action is generated by the page itself, then flagged remote; start and
        // doing take null because no pointer input is involved.
        FActionSelect actionSelect = (FActionSelect) page.generateAction(FActionType.FACTION_SELECT);
        actionSelect.change2RemoteAction();
        actionSelect.start(null);
        actionSelect.doing(null);
        // Ids that match no graphic are skipped; each found graphic is flagged selected before the
        // list is handed to the action.
        List<FGraphic> graphics = new ArrayList<>();
        for (int i=0; i<selectData.g.size(); i++){
            String graphicId = selectData.g.get(i);
            FGraphic graphic = page.getGraphicManager().getGraphic(graphicId);
            if(graphic != null){
                graphics.add(graphic);
                graphic.setSelect(true);
            }
        }
        actionSelect.setSelectedGraphics(graphics);
    }

    /**
     * Rebuilds the whole board from the snapshot sent on joining. For each page, graphics are
     * restored before actions, because actions attach to graphics looked up by id.
     */
    private void doingWithEnterWhiteboard(HandlerMessage msg) {
        // Clearing first means a repeated join replaces the page set rather than adding to it.
        pageManager.clear();
        WhiteboardData whiteboardData = (WhiteboardData) msg.data;
        for (int i=0; i<whiteboardData.pages.size(); i++){
            PageData pageData = whiteboardData.pages.get(i);
            FPage page = pageManager.newPageById(pageData.index, true);
            // Each page gets its own panel scale from the snapshot.
            page.updatePanelScale(pageData.scaleFactor);
            if(pageData.bgImg != null && !pageData.bgImg.equals("")) {
                // The layout type is applied only when the page has a non-empty background image
                // and the snapshot provides one.
                if(pageData.layoutType != null) {
                    page.getBitmapDrawable().setLayoutType(pageData.layoutType);
                }
                page.getBitmapDrawable().setSize(PointScaleUtil.WINDOW_WIDTH, PointScaleUtil.WINDOW_HEIGHT);
                page.getBitmapDrawable().setBitmapUrl(pageData.bgImg);
                page.getBitmapDrawable().reload();
            }
            // Graphics are placed at their recorded index i, so stacking order matches the
            // sender's; null entries and unhandled graphic types are skipped.
            for (int graphicIndex =0; graphicIndex < pageData.graphics.size(); graphicIndex++){
                GraphicData graphicData = pageData.graphics.get(graphicIndex);
                if(graphicData != null){
                    if(graphicData instanceof GraphicPathData){
                        GraphicPathData pathData = (GraphicPathData) graphicData;
                        FGraphicPath gPath = new FGraphicPath(pathData.id);
                        // pt > 0 turns on brush mode; pt = 0 draws a plain stroke.
                        gPath.setUseBrush(pathData.pt > 0);
                        gPath.setStrokeSize(pathData.loadPaintSize());
                        gPath.setPaintColor(pathData.loadPaintColor());
                        gPath.setPointList(pathData.loadGraphicPathPoints());
                        // Deleted graphics are restored too, flagged invalid, so that restored
                        // actions can still look them up by id.
                        gPath.setInvalidate(graphicData.delete > 0);
                        gPath.setTransform(pathData.loadMatrix());
                        page.getGraphicManager().push2Index(gPath, graphicData.i);
                    } else if(graphicData instanceof GraphicPicData){
                        GraphicPicData picData = (GraphicPicData) graphicData;
                        FGraphicPic gPic = new FGraphicPic(picData.id);
                        gPic.setInvalidate(picData.delete > 0);
                        gPic.setTransform(picData.loadMatrix());
                        // Picture graphics are also attached to their page; the path and text
                        // branches do no such attach.
                        gPic.setUrl(picData.a, true);
                        gPic.attachPage(page);
                        page.getGraphicManager().push2Index(gPic, picData.i);
                    } else if(graphicData instanceof GraphicTextData){
                        GraphicTextData textData = (GraphicTextData) graphicData;
                        FGraphicText gText = new FGraphicText(textData.id);
                        gText.setInvalidate(textData.delete > 0);
                        gText.setTransform(textData.loadMatrix());
                        gText.setGraphicData(textData);
                        page.getGraphicManager().push2Index(gText, textData.i);
                    }
                }
            }

            // Replays the page's recorded operations in order with addAction; null entries are
            // skipped, and only draw-path, draw-picture, transform, delete and transform-all
            // records are restored.
            for (int actionIndex=0; actionIndex<pageData.optQue.size(); actionIndex++){
                ActionData actionData = pageData.optQue.get(actionIndex);
                if (actionData == null) {
                    continue;
                }
                // A draw-path record keeps its recorded state and is added only when the graphic
                // named by its first gid was restored above.
                if(actionData instanceof ActionDrawPathData){
                    ActionDrawPathData actionDrawPathData = (ActionDrawPathData) actionData;
                    FActionDrawPath actionDrawPath = new FActionDrawPath(actionData.i, page);
                    actionDrawPath.setState(actionData.s);
                    FGraphic gPath = page.getGraphicManager().getGraphic(actionDrawPathData.gids.get(0));
                    if(gPath != null) {
                        actionDrawPath.attachGraphic(gPath);
                        actionDrawPath.change2RemoteAction();
                        page.getActionManager().addAction(actionDrawPath);
                    }
                } else if(actionData instanceof ActionDrawPicData){
                    ActionDrawPicData actionDrawPicData = (ActionDrawPicData) actionData;
                    FActionDrawPic actionDrawPic = new FActionDrawPic(actionDrawPicData.i, page);
                    actionDrawPic.change2RemoteAction();
                    // Picture records are restored in state 2 whatever state they were saved with;
                    // the record is dropped when its graphic is missing.
                    actionDrawPic.setState(2);
                    FGraphicPic graphic = (FGraphicPic) page.getGraphicManager().getGraphic(actionDrawPicData.gids.get(0));
                    if(graphic != null) {
                        actionDrawPic.attachGraphicPic(graphic);
                        actionDrawPic.setPosition(actionDrawPicData.x, actionDrawPicData.y);
                        actionDrawPic.setBitmapSize(actionDrawPicData.width, actionDrawPicData.height);
                        actionDrawPic.setPicUrl(actionDrawPicData.a);
                        page.getActionManager().addAction(actionDrawPic);
                    }
                } else if(actionData instanceof ActionTransformData){
                    ActionTransformData actionTransformData = (ActionTransformData) actionData;
                    FActionTransform actionTransform = new FActionTransform(actionTransformData.i, page);
                    actionTransform.change2RemoteAction();
                    List<FGraphic> graphics = new ArrayList<>();
                    if(actionTransformData.g != null) {
                        for (int graphicIndex = 0; graphicIndex < actionTransformData.g.size(); graphicIndex++) {
                            String gid = actionTransformData.g.get(graphicIndex);
                            FGraphic gPath = page.getGraphicManager().getGraphic(gid);
                            if (gPath != null) {
                                graphics.add(gPath);
                            }
                        }
                        actionTransform.setSelectedGraphic(graphics);
                    }

                    if(actionTransformData.m != null) {
                        actionTransform.setTotalMatrix(actionTransformData.loadMatrix());
                    }
                    page.getActionManager().addAction(actionTransform);
                } else if(actionData instanceof ActionDeleteData){
                    ActionDeleteData actionDeleteData = (ActionDeleteData) actionData;
                    FActionDelete actionDelete = new FActionDelete(actionDeleteData.i, page);
                    actionDelete.change2RemoteAction();
                    List<FGraphic> graphics = new ArrayList<>();
                    if(actionDeleteData.g != null) {
                        for (int graphicIndex = 0; graphicIndex < actionDeleteData.g.size(); graphicIndex++) {
                            String gid = actionDeleteData.g.get(graphicIndex);
                            FGraphic gPath = page.getGraphicManager().getGraphic(gid);
                            if (gPath != null) {
                                graphics.add(gPath);
                            }
                        }
                        actionDelete.setSelectedGraphics(graphics);
                    }
                    page.getActionManager().addAction(actionDelete);
                } else if(actionData instanceof ActionTransformAllData){
                    ActionTransformAllData transformAllData = (ActionTransformAllData) actionData;
                    FActionTransformAll actionTransformAll = new FActionTransformAll(transformAllData.i, page);
                    actionTransformAll.change2RemoteAction();
                    List<FGraphic> graphics = new ArrayList<>();
                    if(transformAllData.g != null) {
                        for (int graphicIndex = 0; graphicIndex < transformAllData.g.size(); graphicIndex++) {
                            String gid = transformAllData.g.get(graphicIndex);
                            FGraphic gPath = page.getGraphicManager().getGraphic(gid);
                            if (gPath != null) {
                                graphics.add(gPath);
                            }
                        }
                        actionTransformAll.setSelectedGraphics(graphics);
                    }

                    if(transformAllData.m != null) {
                        actionTransformAll.setTotalMatrix(transformAllData.loadMatrix());
                    }
                    page.getActionManager().addAction(actionTransformAll);
                }
            }
            // optIndex marks the current position in the restored history.
            page.getActionManager().setCurrentActiveAction(pageData.optIndex);

        }

        // The background colour is applied to the drawable in place, without the
        // setBackgroundDrawable call that onRemotechangeTBG makes.
        FBackgroundDrawable drawable = (FBackgroundDrawable)whiteboard.getBackgroundDrawable();
        drawable.setGridBackgroundColor(Color.parseColor(whiteboardData.bgcolor));
        // The snapshot's current page is selected only after all pages are built.
        pageManager.selectPageById(whiteboardData.pageIndex, true);
    }

    /**
     * Replays a remote freehand stroke. State 0 creates the action and its path graphic, state 1
     * appends more points, and state 2 finishes the stroke.
     */
    private void doingWithActionDrawPath(HandlerMessage msg) {
        ActionDrawPathData pathData = (ActionDrawPathData) msg.data;
        // State 0 sets brush mode, colour and stroke width on the action before any point is
        // replayed.
        if(pathData.s == 0){
            FPage page = pageManager.getPageById(pathData.p);
            FActionDrawPath actionDrawPath = new FActionDrawPath(pathData.i, page);
            actionDrawPath.setIsOpenBrush(pathData.pt > 0);
            actionDrawPath.setState(pathData.s);
            actionDrawPath.setColor(pathData.loadStrokeColor());
            actionDrawPath.setStrokeSize(pathData.loadStrokeSize());
            actionDrawPath.change2RemoteAction();
            // The path graphic takes its id from the first entry of g and is given the current
            // grid background colour, as in the erasure routine.
            FGraphicPath gPath = new FGraphicPath(pathData.g.get(0));
            gPath.setUseBrush(pathData.pt > 0);
            FDrawable drawable = whiteboard.getBackgroundDrawable();
            if(drawable != null && drawable instanceof FBackgroundDrawable) {
                gPath.setBackgroundColor(((FBackgroundDrawable) drawable).getGridBackgroundColor());
            }
            actionDrawPath.attachGraphic(gPath);
            // The graphic is inserted at gIndex and the action pushed before points are replayed,
            // so the stroke is already in the page's graphic and action managers while it draws.
            page.getGraphicManager().push2Index(gPath, pathData.gIndex);
            page.getActionManager().pushAction(actionDrawPath);

            // The first point starts the stroke and the rest extend it: with points p0, p1, p2 the
            // calls are start(p0), doing(p1), doing(p2).
            List<GraphicPathPoint> points = pathData.loadGraphicPathPoint();
            for(int i=0; i<points.size(); i++){
                if(i == 0){
                    actionDrawPath.start(points.get(i));
                } else {
                    actionDrawPath.doing(points.get(i));
                }
            }

        } else if(pathData.s == 1){
            // Continuation messages add every point they carry through doing, on the action pushed
            // in state 0 under the same id.
            FPage page = pageManager.getPageById(pathData.p);
            FActionDrawPath actionDrawPath = (FActionDrawPath) page.getActionManager().getAction(pathData.i);
            List<GraphicPathPoint> points = pathData.loadGraphicPathPoint();
            for(int i=0; i<points.size(); i++){
                actionDrawPath.doing(points.get(i));
            }
        } else if(pathData.s == 2){
            // The closing message carries no points to replay; it only finishes the action.
            FPage page = pageManager.getPageById(pathData.p);
            FActionDrawPath actionDrawPath = (FActionDrawPath) page.getActionManager().getAction(pathData.i);
            actionDrawPath.finish(null);
        }
    }

    /**
     * 新建文本图形对象，添加到图形管理
     */
    private void doingWithActionNewText(HandlerMessage msg){
        // Builds a text graphic from the raw map of a new-text message and inserts it into its
        // page. The keys ps, delete, i, pa, w, h, x and y must hold Integer values, because each
        // is unboxed without a check.
        HashMap data = (HashMap) msg.data;

        GraphicTextData textData = new GraphicTextData();
        textData.id = (String) data.get("id");
        textData.pc = (String) data.get("pc");
        textData.ps = (Integer) data.get("ps");
        textData.delete = (Integer) data.get("delete");
        textData.i = (Integer) data.get("i");
        textData.pa = (Integer)data.get("pa");
        textData.w = (Integer) data.get("w");
        textData.h = (Integer)data.get("h");
        textData.bg = (String) data.get("bg");
        textData.t = 9;
        int x = (Integer) data.get("x");
        int y = (Integer)data.get("y");
        textData.x = x;
        textData.y = y;

        //图形变换转换
        if(data.containsKey("m")){
            // The transform is read into six floats. Extra entries are ignored, and missing ones
            // stay 0: a four-entry array leaves matrix[4] and matrix[5] at 0.
            JSONArray mm = (JSONArray) data.get("m");
            float[] matrix = new float[6];
            textData.m = matrix;
            for (int i = 0; i < mm.size() && i < matrix.length; i++) {
                matrix[i] = mm.getFloat(i);
            }
        }
        //文本转换
        if(data.containsKey("texts")){
            // Each string in texts becomes one text line, with no style until the styles array
            // below is applied.
            JSONArray texts = (JSONArray) data.get("texts");
            String itemStr;
            for(int i = 0; i < texts.size(); i++) {
                itemStr = texts.getString(i);
                GraphicTextData.Text item = new GraphicTextData.Text();
                item.text = itemStr;
                textData.texts.add(item);
            }
        }

        //文本风格
        if(data.containsKey("styles")) {
            // Styles pair with text lines by index and the loop stops at the shorter list, so
            // three styles for two lines ignore the third style.
            JSONArray styles = (JSONArray) data.get("styles");
            JSONObject styleJson;
            // A null style entry leaves that line unstyled, and only keys present in a style
            // object are set.
            for(int j = 0; j < styles.size() && j < textData.texts.size(); j++) {
                GraphicTextData.Text textItem = textData.texts.get(j);
                styleJson = styles.getJSONObject(j);
                if(styleJson != null) {
                    GraphicTextData.TextStyle style = new GraphicTextData.TextStyle();

                    if(styleJson.containsKey("fill")) {
                        style.fill = styleJson.getString("fill");
                    }
                    if(styleJson.containsKey("fontFamily")) {
                        style.fontFamily = styleJson.getString("fontFamily");
                    }
                    if(styleJson.containsKey("fontSize")) {
                        style.fontSize = styleJson.getInteger("fontSize");
                    }
                    if(styleJson.containsKey("fontWeight")) {
                        style.fontWeight = styleJson.getInteger("fontWeight");
                    }
                    if(styleJson.containsKey("textAlign")) {
                        style.textAlign = styleJson.getString("textAlign");
                    }
                    textItem.style = style;
                }
            }
        }

        //页面查找
        FPage page = null;
        // The page is looked up only after the text data is parsed; a missing p or an unknown page
        // drops the message.
        if (data.containsKey("p")) {
            int pageId = (Integer) data.get("p");
            page = whiteboard.getPageManager().getPageById(pageId);
        }
        if(page == null){
            return;
        }

        //构造文本图形对象，并添加到页面
        FGraphicText textGraphic = new FGraphicText(textData.id);
        textGraphic.setGraphicData(textData);
        // With an i key the graphic goes to that stacking index; without one it is appended at the
        // end of the graphic list.
        if(data.containsKey("i")) {
            int index = (Integer)data.get("i");
            page.getGraphicManager().push2Index(textGraphic, index);
        } else {
            page.getGraphicManager().push2Index(textGraphic, page.getGraphicManager().getGraphics().size());
        }
        // Requests a redraw of DRAWLAYER1 with 0 as the second argument, where the change and
        // delete routines pass DRAWLAYER1 twice.
        page.requestDraw(FDrawRequestUpdateData.constructDrawRequestDrawData(FDrawRequestData.DRAWLAYER1, 0));
    }

    /**
     * 修改文本图形对象操作
     */
    private void doingWithActionTextChange(HandlerMessage msg){
        // Applies a remote edit to an existing text graphic. Both the page p and the graphic g
        // must be found, or the message is dropped before any change data is built.
        HashMap data = (HashMap) msg.data;

        //页面查找
        FPage page = null;
        if (data.containsKey("p")) {
            int pageId = (Integer) data.get("p");
            page = whiteboard.getPageManager().getPageById(pageId);
        }
        if(page == null){
            return;
        }

        //指定文本图形对象查找
        FGraphicText textGraphic = null;
        // The graphic is cast to FGraphicText, so the id must name a text graphic.
        if(data.containsKey("g")){
            String gid = (String) data.get("g");
            textGraphic = (FGraphicText) page.getGraphicManager().getGraphic(gid);
        }
        if(textGraphic == null){
            return;
        }

        //文本变更数据构造
        GraphicTextChangeData changeData = new GraphicTextChangeData();
        // Box colour, width, height and total text length are copied only when present; absent
        // keys keep the defaults of GraphicTextChangeData.
        if(data.containsKey("bg")) {
            changeData.bg = (String) data.get("bg");
        }
        if(data.containsKey("w")) {
            changeData.w = (Integer) data.get("w");
        }
        if(data.containsKey("h")) {
            changeData.h = (Integer) data.get("h");
        }
        if(data.containsKey("txtlength")) {
            changeData.textLength = (Integer) data.get("txtlength");
        }

        // txts maps a line number, as a string key, to [state, content]; for example "2": [1,
        // "hello"] gives textLine 2, changeState 1 and changeContent "hello". Content is kept as a
        // raw Object for updateGraphicData to interpret.
        if(data.containsKey("txts")) {
            JSONObject txts = (JSONObject) data.get("txts");
            for (Map.Entry<String,Object> stringObjectEntry : txts.getInnerMap().entrySet()) {
                GraphicTextChangeData.TxtChangeInfo item = new GraphicTextChangeData.TxtChangeInfo();
                JSONArray text = (JSONArray) stringObjectEntry.getValue();
                item.textLine = Integer.parseInt(stringObjectEntry.getKey());
                item.changeState = text.getInteger(0);
                item.changeContent = text.get(1);
                changeData.changeInfoList.add(item);
            }
        }
        // styles uses the same line-keyed layout as txts, but the second element depends on the
        // state value.
        if(data.containsKey("styles")) {
            JSONObject styles = (JSONObject) data.get("styles");
            for (Map.Entry<String,Object> stringObjectEntry : styles.getInnerMap().entrySet()) {
                GraphicTextChangeData.StyleChangeInfo item = new GraphicTextChangeData.StyleChangeInfo();
                JSONArray text = (JSONArray) stringObjectEntry.getValue();
                item.textLine = Integer.parseInt(stringObjectEntry.getKey());
                item.changeState = text.getInteger(0);

                // State 1 carries a style object; a null object still records a change with an
                // empty style for that line.
                if(item.changeState == 1) { //change
                    GraphicTextData.TextStyle style = new GraphicTextData.TextStyle();
                    JSONObject styleJson = text.getJSONObject(1);
                    if(styleJson == null){
                        item.changeContent = style;
                        changeData.styleChangeInfoList.add(item);
                        continue;
                    }
                    if(styleJson.containsKey("fill")) {
                        style.fill = styleJson.getString("fill");
                    }
                    if(styleJson.containsKey("fontFamily")) {
                        style.fontFamily = styleJson.getString("fontFamily");
                    }
                    if(styleJson.containsKey("fontSize")) {
                        style.fontSize = styleJson.getInteger("fontSize");
                    }
                    if(styleJson.containsKey("fontWeight")) {
                        style.fontWeight = styleJson.getInteger("fontWeight");
                    }
                    if(styleJson.containsKey("textAlign")) {
                        style.textAlign = styleJson.getString("textAlign");
                    }
                    item.changeContent = style;
                    changeData.styleChangeInfoList.add(item);

                } else if(item.changeState == 2) {//del
                    // State 2 carries an integer instead of a style object; entries with any other
                    // state are dropped.
                    item.changeContent = text.getInteger(1);
                    changeData.styleChangeInfoList.add(item);
                }
            }
        }

        //更新文本图形对象内容
        textGraphic.updateGraphicData(changeData);
        // The collected change data is applied to the graphic before the redraw is requested.
        page.requestDraw(FDrawRequestUpdateData.constructDrawRequestDrawData(FDrawRequestData.DRAWLAYER1, FDrawRequestData.DRAWLAYER1));
    }

    /**
     * 删除文本图形对象操作
     */
    private void doingWithActionTextDelete(HandlerMessage msg) {
        // Hides a text graphic on a remote delete by flagging it invalid rather than removing it
        // from the graphic manager.
        Map data = (Map) msg.data;

        //页面查找
        FPage page = null;
        if (data.containsKey("p")) {
            int pageId = (Integer) data.get("p");
            page = whiteboard.getPageManager().getPageById(pageId);
        }
        if(page == null){
            return;
        }
        // The redraw is requested whenever g is present, even when no graphic with that id exists.
        if(data.containsKey("g")){
            String gid = (String) data.get("g");
            FGraphic textGraphic = page.getGraphicManager().getGraphic(gid);
            if(textGraphic != null){
                textGraphic.setInvalidate(true);
            }
            page.requestDraw(FDrawRequestUpdateData.constructDrawRequestDrawData(FDrawRequestData.DRAWLAYER1, FDrawRequestData.DRAWLAYER1));
        }
    }
}
