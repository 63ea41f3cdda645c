/*
 * Turns local whiteboard activity into outgoing WebSocket messages, each a WSMessage with an
 * action name and a Map body, handed to the receiver's sendWhiteBoardMessage. Drawing-action
 * callbacks turn each FAction into ActionData through the parser proxy and queue it on a
 * background worker, which sends in arrival order through sendActionData. Page callbacks and the
 * public request methods build their message right away and send it on the caller's thread. Bodies
 * are usually made by serializing a data object to JSON with fastjson and parsing it back into a
 * Map, so extra keys can be added before sending.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.PageData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionClearSelectData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionDeleteData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionDrawPathData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionDrawPicData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionLineErasureData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionRectErasureData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionSelectData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionTransformAllData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionTransformData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action.ActionDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action.ActionDataParaserProxy;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionSelect;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionStateChangeListener;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ExcutorPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WhiteboardMessageSender implements FActionStateChangeListener, FPageManager.FPageStateListener{
    private static final String TAG = "WhiteboardMessageSender";
    /**
     * Every outgoing message, whether queued or sent directly, goes out through this object's
     * sendWhiteBoardMessage.
     */
    private WhiteboardMessageReceiver receiver;
    private ActionDataSendRunnable actionDataSendRunnable;
    private ActionDataParaser actionDataParaser = new ActionDataParaserProxy();
    /**
     * Checked only by the action callbacks: while it is null or not connected, those callbacks
     * drop the action rather than queue it. The page request methods do not check it.
     */
    private WSProxy wsProxy;

    /**
     * The receiver is assigned before the worker starts, so the worker thread sees it when it
     * calls sendActionData. The worker runs from construction onward.
     */
    public WhiteboardMessageSender(WhiteboardMessageReceiver receiver, WSProxy wsProxy){
        this.receiver = receiver;
        actionDataSendRunnable = new ActionDataSendRunnable();
        actionDataSendRunnable.start();
        this.wsProxy = wsProxy;
    }

    @Override
    public void onActionStart(FAction action, Object extra) {
        if(wsProxy == null || !wsProxy.isConnect()){
            return;
        }
        if(action.isRemoteAction()){
            return;
        }
        ActionData removeActionData = actionDataParaser.parase(action);
        actionDataSendRunnable.addActionData(removeActionData);
    }

    @Override
    public void onActionFinish(FAction action, Object extra) {
        if(wsProxy == null || !wsProxy.isConnect()){
            return;
        }
        if(action.isRemoteAction() && !(action instanceof FActionSelect)){
            return;
        }
        if(action.getState() == 5){
            return;
        }
        ActionData removeActionData = actionDataParaser.parase(action);
        actionDataSendRunnable.addActionData(removeActionData);
    }

    @Override
    public void onActionDoing(FAction action, Object extra) {
        if(wsProxy == null || !wsProxy.isConnect()){
            return;
        }
        if(action.isRemoteAction()){
            return;
        }
        ActionData removeActionData = actionDataParaser.parase(action);
        actionDataSendRunnable.addActionData(removeActionData);
    }

    @Override
    public void onActionUnDo(FAction action, Object extra) {
        if(wsProxy == null || !wsProxy.isConnect()){
            return;
        }
        ActionData removeActionData = actionDataParaser.parase(action);
        actionDataSendRunnable.addActionData(removeActionData);
    }



    @Override
    public void onActionRedo(FAction action, Object extra) {
        if(wsProxy == null || !wsProxy.isConnect()){
            return;
        }
        ActionData removeActionData = actionDataParaser.parase(action);
        actionDataSendRunnable.addActionData(removeActionData);
    }

    @Override
    public void onActionRemoteUndo(FAction action, Object extra) {

    }

    @Override
    public void onActionRemoteRedo(FAction action, Object extra) {

    }

    /**
     * 将动作数据转换为消息并发送
     * @param actionData
     */
    private void sendActionData(ActionData actionData) {
        if(actionData == null){
            return;
        }
        // The JSON round trip turns the data object's serialized fields into a Map that serves as
        // the message body.
        Map jsonObject = (Map) JSON.parse(JSON.toJSONString(actionData));
        WSMessage whiteboardMessage = new WSMessage();

        if(actionData.s == 3){//撤销
            whiteboardMessage.action="undo";
            whiteboardMessage.body = jsonObject;
            receiver.sendWhiteBoardMessage(whiteboardMessage);
            return;
        }
        if(actionData.s == 4){//重做
            whiteboardMessage.action="redo";
            whiteboardMessage.body = jsonObject;
            receiver.sendWhiteBoardMessage(whiteboardMessage);
            return;
        }
        if(actionData instanceof ActionDrawPathData){
            whiteboardMessage.action="draw";
            whiteboardMessage.body = jsonObject;
            receiver.sendWhiteBoardMessage(whiteboardMessage);
            return;
        }
        if(actionData instanceof ActionSelectData){
            whiteboardMessage.action="select";
            whiteboardMessage.body = jsonObject;
            receiver.sendWhiteBoardMessage(whiteboardMessage);
            return;
        }
        if(actionData instanceof ActionClearSelectData){
            whiteboardMessage.action="clearSelect";
            whiteboardMessage.body = jsonObject;
            receiver.sendWhiteBoardMessage(whiteboardMessage);
            return;
        }
        if(actionData instanceof ActionTransformData){
            whiteboardMessage.action="transform";
            whiteboardMessage.body = jsonObject;
            receiver.sendWhiteBoardMessage(whiteboardMessage);
            return;
        }
        // Line erasure and delete data both go out under the action name "delete".
        if(actionData instanceof ActionLineErasureData){
            whiteboardMessage.action="delete";
            whiteboardMessage.body = jsonObject;
            receiver.sendWhiteBoardMessage(whiteboardMessage);
            return;
        }
        if(actionData instanceof ActionDeleteData){
            whiteboardMessage.action="delete";
            whiteboardMessage.body = jsonObject;
            receiver.sendWhiteBoardMessage(whiteboardMessage);
            return;
        }
        if(actionData instanceof ActionTransformAllData){
            whiteboardMessage.action="transformAll";//移动
            whiteboardMessage.body = jsonObject;
            receiver.sendWhiteBoardMessage(whiteboardMessage);
            // When s is 2, a second message follows the transformAll message: a clearSelect
            // carrying the same page p, built on a fresh WSMessage so the first message is not
            // changed.
            if(actionData.s == 2){//需要额外发送一个clearSelect指令
                whiteboardMessage = new WSMessage();
                ActionClearSelectData clearSelectData = new ActionClearSelectData();
                clearSelectData.p = actionData.p;
                whiteboardMessage.body = (Map)JSON.parse(JSON.toJSONString(clearSelectData));
                whiteboardMessage.action="clearSelect";
                receiver.sendWhiteBoardMessage(whiteboardMessage);
            }
            return;
        }
        if(actionData instanceof ActionDrawPicData){
            ActionDrawPicData actionDrawPicData = ((ActionDrawPicData)actionData);

            whiteboardMessage.action="draw";//画图
            whiteboardMessage.body = jsonObject;
            receiver.sendWhiteBoardMessage(whiteboardMessage);
            return;
        }
        if(actionData instanceof ActionRectErasureData){
            whiteboardMessage.action="rerasure";
            whiteboardMessage.body = jsonObject;
            receiver.sendWhiteBoardMessage(whiteboardMessage);
            return;
        }
    }

    /**
     * Copies p, i, t and only the first element of g from the given picture data, sets s to 2, and
     * sends the result as "draw". It throws if g is empty.
     */
    private void sendEmptyDrawPicMessage(ActionDrawPicData picData) {
        WSMessage whiteboardMessage = new WSMessage();
        ActionDrawPicData emptyData = new ActionDrawPicData();
        emptyData.p = picData.p;
        emptyData.g = new ArrayList<>();
        emptyData.g.add(picData.g.get(0));
        emptyData.i = picData.i;
        emptyData.s = 2;
        emptyData.t = picData.t;

        Map jsonObject = (Map) JSON.parse(JSON.toJSONString(emptyData));
        whiteboardMessage.action = "draw";
        whiteboardMessage.body = jsonObject;
        receiver.sendWhiteBoardMessage(whiteboardMessage);
    }

    /**************************************页页相关**************************************/

    @Override
    public void onNewPage(FPage fPage, boolean remote) {
        if(remote){//远端创建页面，本地不用发送
            return;
        }
    }

    @Override
    public void onPageSelected(FPage fPage, boolean remote) {
        if(remote){//远端响应页面切换，本地不用发送
            return;
        }
        PageData pageData = new PageData();
        pageData.p = fPage.getIndex();
        Map jsonObject = (Map) JSON.parse(JSON.toJSONString(pageData));
        WSMessage whiteboardMessage = new WSMessage();
        whiteboardMessage.action = "switchPage";
        whiteboardMessage.body = jsonObject;
        receiver.sendWhiteBoardMessage(whiteboardMessage);
    }

    @Override
    public void onPageDelete(FPage fPage, boolean remote) {
        if(remote){//远端删除页面
            return;
        }
    }

    /**
     * 修改白板背景
     */
    public void requestChangeBG(String bgcolor, String linecolor) {
        WSMessage whiteboardMessage = new WSMessage();
        whiteboardMessage.action = "changeTBG";
        Map<String,Object> jsonObject = new HashMap<>();
        jsonObject.put("bgcolor",bgcolor);
        jsonObject.put("linecolor",linecolor);
        whiteboardMessage.body = jsonObject;
        receiver.sendWhiteBoardMessage(whiteboardMessage);
    }

    /**
     * 申请新建页面
     */
    public void requestNewPage() {
        PageData pageData = new PageData();
        pageData.name = "bbbb";
        pageData.graphics = new ArrayList<>();

        Map jsonObject = (Map) JSON.parse(JSON.toJSONString(pageData));
        jsonObject.put("directChangePage",true);

        WSMessage whiteboardMessage = new WSMessage();
        whiteboardMessage.action = "createPage";
        whiteboardMessage.body = jsonObject;
        whiteboardMessage.body.put("layoutType", "full");

        receiver.sendWhiteBoardMessage(whiteboardMessage);
    }

    /**
     * Same as the no-argument form but with a caller-given name and bgImg; no layoutType key is
     * added.
     */
    public void requestNewPage(String name,String bgimg) {
        PageData pageData = new PageData();
        pageData.name = name;
        pageData.bgImg = bgimg;
        pageData.graphics = new ArrayList<>();

        Map jsonObject = (Map) JSON.parse(JSON.toJSONString(pageData));
        jsonObject.put("directChangePage",true);

        WSMessage whiteboardMessage = new WSMessage();
        whiteboardMessage.action = "createPage";
        whiteboardMessage.body = jsonObject;

        receiver.sendWhiteBoardMessage(whiteboardMessage);
    }

    /**
     * Adds the caller's layoutType on top of the name/bgImg form.
     */
    public void requestNewPage(String name,String bgimg, String layoutType) {
        PageData pageData = new PageData();
        pageData.name = name;
        pageData.bgImg = bgimg;
        pageData.graphics = new ArrayList<>();

        Map jsonObject = (Map) JSON.parse(JSON.toJSONString(pageData));
        jsonObject.put("directChangePage",true);

        WSMessage whiteboardMessage = new WSMessage();
        whiteboardMessage.action = "createPage";
        whiteboardMessage.body = jsonObject;
        whiteboardMessage.body.put("layoutType", layoutType);

        receiver.sendWhiteBoardMessage(whiteboardMessage);
    }

    /**
     * 申请新建页面
     */
    public void requestNewPage(String bgImg, boolean directChangePage) {
        PageData pageData = new PageData();
        pageData.name = "bbbb";
        pageData.graphics = new ArrayList<>();

        Map jsonObject = (Map) JSON.parse(JSON.toJSONString(pageData));
        jsonObject.put("directChangePage",directChangePage);
        jsonObject.put("bgImg",bgImg);

        WSMessage whiteboardMessage = new WSMessage();
        whiteboardMessage.action = "createPage";
        whiteboardMessage.body = jsonObject;

        receiver.sendWhiteBoardMessage(whiteboardMessage);
    }

    /**
     * 申请删除页面
     * @param pageId
     */
    public void requstDeletePage(int pageId) {
        PageData removePageData = new PageData();
        removePageData.p = pageId;
        Map jsonObject = (Map) JSON.parse(JSON.toJSONString(removePageData));
        WSMessage whiteboardMessage = new WSMessage();
        whiteboardMessage.action = "deletePage";
        whiteboardMessage.body = jsonObject;
        receiver.sendWhiteBoardMessage(whiteboardMessage);
    }

    /**
     * 申请切换页面
     * @param pageId
     */
    public void requestSwitchPage(int pageId) {
        PageData switchPageData = new PageData();
        switchPageData.p = pageId;
        Map jsonObject = (Map) JSON.parse(JSON.toJSONString(switchPageData));
        WSMessage whiteboardMessage = new WSMessage();
        whiteboardMessage.action = "switchPage";
        whiteboardMessage.body = jsonObject;
        receiver.sendWhiteBoardMessage(whiteboardMessage);
    }

    /**
     * Queue with two buffers. Callback threads append to prepareSendData under lockedObject. The
     * worker swaps the two lists under the lock and then sends from need2SendData outside the
     * lock, so adding data never waits on a send.
     */
    private class ActionDataSendRunnable implements Runnable{
        private List<ActionData> need2SendData = new ArrayList<>();//需要发送的
        private List<ActionData> prepareSendData = new ArrayList<>();//正在准备的
        private Object lockedObject = new Object();
        private volatile boolean is2Run = false;
        private long lastSendTime = 0;

        /**
         * The worker waits only when prepareSendData is empty, and it checks this under the same
         * lock. So a notify is needed only when the list goes from empty to non-empty. Later
         * additions are picked up by the next swap.
         */
        public void addActionData(ActionData actionData){
            if(actionData == null){
                return;
            }
            synchronized (lockedObject){
                boolean isWake = prepareSendData.isEmpty();
                prepareSendData.add(actionData);
                if(isWake){//说明预备发送框中是空的，线程可能是阻塞的，需要唤醒
                    lockedObject.notify();
                }
            }
        }

        @Override
        public void run() {
            while(is2Run){
                try {
                    synchronized (lockedObject){
                        List<ActionData> swap = need2SendData;
                        need2SendData = prepareSendData;
                        prepareSendData = swap;
                    }

                    for(int i = 0; i < need2SendData.size(); i++){
                        ActionData actionData = need2SendData.get(i);
                        if(actionData == null){
                            continue;
                        }
                        sendActionData(actionData);
                    }
                    // The list is cleared after sending because it becomes the new prepareSendData
                    // at the next swap. Leaving it full would send those items again.
                    need2SendData.clear();

                    synchronized (lockedObject){
                        if(prepareSendData.isEmpty() && is2Run){
                            lockedObject.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * is2Run is set before the worker is submitted so the while loop does not exit on its
         * first check.
         */
        public void start(){
            is2Run = true;
            ExcutorPool.submit(this);
        }

        public void stop(){
            // The loop ends after its current pass; a worker blocked in wait is woken so it can exit.
            is2Run = false;
            synchronized (lockedObject){
                lockedObject.notify();
            }
        }
    }

}
