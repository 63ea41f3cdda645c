/*
 * Turns local whiteboard events into WSMessage objects and hands each one to the receiver's
 * sendWhiteBoardMessage. Action callbacks convert an FAction to ActionData through the parser
 * proxy and queue it. A background runnable submitted to ExcutorPool drains that queue in batches
 * and picks the message action name from the data's state and concrete type. Page selection and
 * the public request methods build their messages directly on the calling thread. Action events
 * are dropped while the proxy is null or disconnected, and actions flagged as remote are mostly
 * not sent.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard;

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

public class WhiteboardMessageSender implements FActionStateChangeListener, FPageManager.FPageStateListener {

    private static final String TAG = "WhiteboardMessageSender";

    /**
     * Every outgoing message, queued or direct, goes out through this object's
     * sendWhiteBoardMessage; wsProxy is only consulted for the connection check.
     */
    private WhiteboardMessageReceiver receiver;

    /**
     * May yield null for an action, and addActionData silently drops null results.
     */
    private ActionDataParaser actionDataParaser = new ActionDataParaserProxy();

    private ActionDataSendRunnable actionDataSendRunnable;

    private WSProxy wsProxy;

    /**
     * The worker is started before wsProxy is assigned, so a callback arriving in that window sees
     * a null proxy and returns early.
     */
    public WhiteboardMessageSender(WhiteboardMessageReceiver receiver, WSProxy wsProxy) {
        this.receiver = receiver;
        actionDataSendRunnable = new ActionDataSendRunnable();
        actionDataSendRunnable.start();
        this.wsProxy = wsProxy;
    }

    @Override
    public void onActionRemoteRedo(FAction action, Object extra) {
    }

    @Override
    public void onActionRemoteUndo(FAction action, Object extra) {

    }

    /**
     * Unlike start and doing, redo and undo are queued even for actions flagged as remote.
     */
    @Override
    public void onActionRedo(FAction action, Object extra) {
        if (wsProxy == null || !wsProxy.isConnect())
            return;
        ActionData actionData = actionDataParaser.parase(action);
        actionDataSendRunnable.addActionData(actionData);
    }

    @Override
    public void onActionStart(FAction action, Object extra) {
        if (wsProxy == null || !wsProxy.isConnect()) {
            return;
        }
        if (action.isRemoteAction())
            return;
        ActionData actionData = actionDataParaser.parase(action);
        actionDataSendRunnable.addActionData(actionData);
    }

    @Override
    public void onActionFinish(FAction action, Object extra) {
        if (wsProxy == null || !wsProxy.isConnect())
            return;
        // A remote action is passed on only when it is a selection; every other remote finish is
        // dropped here.
        if (action.isRemoteAction()) {
            if (!(action instanceof FActionSelect))
                return;
        }
        // Finishes in state 5 are never queued.
        if (action.getState() == 5)
            return;
        ActionData actionData = actionDataParaser.parase(action);
        actionDataSendRunnable.addActionData(actionData);
    }

    @Override
    public void onActionDoing(FAction action, Object extra) {
        if (wsProxy == null || !wsProxy.isConnect())
            return;
        if (action.isRemoteAction())
            return;
        ActionData actionData = actionDataParaser.parase(action);
        actionDataSendRunnable.addActionData(actionData);
    }

    @Override
    public void onActionUnDo(FAction action, Object extra) {
        if (wsProxy == null || !wsProxy.isConnect())
            return;
        ActionData actionData = actionDataParaser.parase(action);
        actionDataSendRunnable.addActionData(actionData);
    }

    /**
     * Double-buffered queue: producers append to prepareSendData under lockedObject, while the
     * worker swaps the two lists and sends the swapped-out batch without holding the lock, so
     * callers never wait on network sends.
     */
    private class ActionDataSendRunnable implements Runnable {

        /**
         * Owned by the worker thread between swaps; it is iterated and cleared outside the lock.
         */
        private List<ActionData> need2SendData = new ArrayList<>();

        /**
         * Shared with producer threads, and only touched while holding lockedObject.
         */
        private List<ActionData> prepareSendData = new ArrayList<>();

        private Object lockedObject = new Object();

        private boolean is2Run = false;

        private long lastSendTime = 0;

        public void addActionData(ActionData actionData) {
            if (actionData == null)
                return;
            synchronized (lockedObject) {
                // Notifying only on the empty to non-empty transition is enough, because the
                // worker waits only after seeing prepareSendData empty under the same lock. For
                // example, three adds during one send pass leave the list at size 3, and the
                // worker skips the wait and swaps immediately.
                boolean wasEmpty = prepareSendData.isEmpty();
                prepareSendData.add(actionData);
                if (wasEmpty) {
                    lockedObject.notify();
                }
            }
        }

        @Override
        public void run() {
            while (is2Run) {
                try {
                    // swap the queues so new data can be added while the current batch is sent
                    synchronized (lockedObject) {
                        // After the swap the producers write into the list the worker just
                        // cleared, and the worker reads the filled one.
                        List<ActionData> temp = need2SendData;
                        need2SendData = prepareSendData;
                        prepareSendData = temp;
                    }
                    // Calls are made outside the lock, so addActionData can keep appending to the
                    // other list during a slow send.
                    for (int j = 0; j < need2SendData.size(); j++) {
                        ActionData actionData = need2SendData.get(j);
                        if (actionData != null)
                            sendActionData(actionData);
                    }
                    // Clearing is required because this list becomes the producers' list on the
                    // next swap; leftovers would be sent twice.
                    need2SendData.clear();
                    synchronized (lockedObject) {
                        // The emptiness check and wait share the lock with addActionData, so an
                        // add between the send loop and this check is not missed.
                        if (prepareSendData.isEmpty()) {
                            lockedObject.wait();
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void start() {
            is2Run = true;
            ExcutorPool.submit(this);
        }

        /**
         * Clears the flag, which the loop reads only at the top of a pass, so a worker blocked in
         * wait stays there until another notify arrives.
         */
        public void stop() {
            is2Run = false;
        }
    }

    /**
     * Sends one ActionData. Its fields are serialised with fastjson and parsed back into a Map
     * that becomes the message body. State 3 and state 4 are checked before any type test, so any
     * data type in those states goes out as undo or redo.
     */
    private void sendActionData(ActionData actionData) {
        if (actionData == null)
            return;
        // Fastjson omits null fields by default, so unset fields do not appear as keys in the
        // body.
        Map<String, Object> tempActionMap = (Map<String, Object>) JSON.parse(JSON.toJSONString(actionData));
        WSMessage wbMsg = new WSMessage();
        if (actionData.s == 3) {
            wbMsg.action = "undo";
            wbMsg.body = tempActionMap;
            receiver.sendWhiteBoardMessage(wbMsg);
        } else if (actionData.s == 4) {
            wbMsg.action = "redo";
            wbMsg.body = tempActionMap;
            receiver.sendWhiteBoardMessage(wbMsg);
        } else if (actionData instanceof ActionDrawPathData) {
            wbMsg.action = "draw";
            wbMsg.body = tempActionMap;
            receiver.sendWhiteBoardMessage(wbMsg);
        } else if (actionData instanceof ActionSelectData) {
            wbMsg.action = "select";
            wbMsg.body = tempActionMap;
            receiver.sendWhiteBoardMessage(wbMsg);
        } else if (actionData instanceof ActionClearSelectData) {
            wbMsg.action = "clearSelect";
            wbMsg.body = tempActionMap;
            receiver.sendWhiteBoardMessage(wbMsg);
        } else if (actionData instanceof ActionTransformData) {
            wbMsg.action = "transform";
            wbMsg.body = tempActionMap;
            receiver.sendWhiteBoardMessage(wbMsg);
        } else if (actionData instanceof ActionLineErasureData) {
            wbMsg.action = "delete";
            wbMsg.body = tempActionMap;
            receiver.sendWhiteBoardMessage(wbMsg);
        } else if (actionData instanceof ActionDeleteData) {
            wbMsg.action = "delete";
            wbMsg.body = tempActionMap;
            receiver.sendWhiteBoardMessage(wbMsg);
        } else if (actionData instanceof ActionTransformAllData) {
            wbMsg.action = "transformAll";
            wbMsg.body = tempActionMap;
            receiver.sendWhiteBoardMessage(wbMsg);
            // After a transformAll in state 2, a second clearSelect message carrying the same page
            // p follows it. For example, a transformAll on page 1 in state 2 sends "transformAll"
            // and then "clearSelect" with p 1.
            if (actionData.s == 2) {
                WSMessage clearWbMsg = new WSMessage();
                ActionClearSelectData clearData = new ActionClearSelectData();
                clearData.p = actionData.p;
                clearWbMsg.body = (Map<String, Object>) JSON.parse(JSON.toJSONString(clearData));
                clearWbMsg.action = "clearSelect";
                receiver.sendWhiteBoardMessage(clearWbMsg);
            }
        } else if (actionData instanceof ActionDrawPicData) {
            ActionDrawPicData dataDrawPicData = (ActionDrawPicData) actionData;
            wbMsg.action = "draw";
            wbMsg.body = tempActionMap;
            receiver.sendWhiteBoardMessage(wbMsg);
        } else if (actionData instanceof ActionRectErasureData) {
            wbMsg.action = "rerasure";
            wbMsg.body = tempActionMap;
            receiver.sendWhiteBoardMessage(wbMsg);
        }
    }

    /**
     * Builds a draw message in state 2 that copies page, i and t but keeps only the first graphic,
     * so dataDrawPicData.g must hold at least one entry or get(0) throws.
     */
    private void sendEmptyDrawPicMessage(ActionDrawPicData dataDrawPicData) {
        WSMessage wbMsg = new WSMessage();
        ActionDrawPicData emptyData = new ActionDrawPicData();
        emptyData.p = dataDrawPicData.p;
        emptyData.g = new ArrayList<>();
        emptyData.g.add(dataDrawPicData.g.get(0));
        emptyData.i = dataDrawPicData.i;
        emptyData.s = 2;
        emptyData.t = dataDrawPicData.t;
        Map<String, Object> tempActionMap = (Map<String, Object>) JSON.parse(JSON.toJSONString(emptyData));
        wbMsg.action = "draw";
        wbMsg.body = tempActionMap;
        receiver.sendWhiteBoardMessage(wbMsg);
    }

    /**
     * Only locally made selections are sent, with the page index as p; remote selections return at
     * once.
     */
    @Override
    public void onPageSelected(FPage page, boolean remote) {
        if (remote)
            return;

        PageData data = new PageData();
        data.p = page.getIndex();
        Map<String, Object> map = (Map<String, Object>) JSON.parse(JSON.toJSONString(data));

        WSMessage wbMsg = new WSMessage();
        wbMsg.action = "switchPage";
        wbMsg.body = map;
        receiver.sendWhiteBoardMessage(wbMsg);
    }

    /**
     * Local new pages send nothing here; createPage messages come only from the requestNewPage
     * overloads.
     */
    @Override
    public void onNewPage(FPage page, boolean remote) {
        if (remote)
            return;
    }

    @Override
    public void onPageDelete(FPage page, boolean remote) {
    }

    /**
     * The two colours are sent under the body keys bgcolor and linecolor.
     */
    public void requestChangeBG(String bgcolor, String linecolor) {
        WSMessage wbMsg = new WSMessage();
        wbMsg.action = "changeTBG";
        Map<String, Object> map = new HashMap<>();
        map.put("bgcolor", bgcolor);
        map.put("linecolor", linecolor);
        wbMsg.body = map;
        receiver.sendWhiteBoardMessage(wbMsg);
    }

    /**
     * Uses the literal name "bbbb", an empty graphics list, directChangePage true and layoutType
     * "full".
     */
    public void requestNewPage() {
        PageData data = new PageData();
        data.name = "bbbb";
        data.graphics = new ArrayList<>();
        Map<String, Object> map = (Map<String, Object>) JSON.parse(JSON.toJSONString(data));
        map.put("directChangePage", true);
        WSMessage wbMsg = new WSMessage();
        wbMsg.action = "createPage";
        wbMsg.body = map;
        wbMsg.body.put("layoutType", "full");
        receiver.sendWhiteBoardMessage(wbMsg);
    }

    /**
     * Same as the other overloads but adds no layoutType key; a null bgImg field is omitted from
     * the body by fastjson's default.
     */
    public void requestNewPage(String name, String bgImg) {
        PageData data = new PageData();
        data.name = name;
        data.bgImg = bgImg;
        data.graphics = new ArrayList<>();
        Map<String, Object> map = (Map<String, Object>) JSON.parse(JSON.toJSONString(data));
        map.put("directChangePage", true);
        WSMessage wbMsg = new WSMessage();
        wbMsg.action = "createPage";
        wbMsg.body = map;
        receiver.sendWhiteBoardMessage(wbMsg);
    }

    /**
     * The layoutType key is added after serialisation, so a null argument still appears as a key
     * with a null value.
     */
    public void requestNewPage(String name, String bgImg, String layoutType) {
        PageData data = new PageData();
        data.name = name;
        data.bgImg = bgImg;
        data.graphics = new ArrayList<>();
        Map<String, Object> map = (Map<String, Object>) JSON.parse(JSON.toJSONString(data));
        map.put("directChangePage", true);
        WSMessage wbMsg = new WSMessage();
        wbMsg.action = "createPage";
        wbMsg.body = map;
        wbMsg.body.put("layoutType", layoutType);
        receiver.sendWhiteBoardMessage(wbMsg);
    }

    /**
     * The bgImg key is put after serialisation, so it is present even when null, and
     * directChangePage follows the flag instead of being fixed to true.
     */
    public void requestNewPage(String bgImg, boolean isOpenScreenShot) {
        PageData data = new PageData();
        data.name = "bbbb";
        data.graphics = new ArrayList<>();
        Map<String, Object> map = (Map<String, Object>) JSON.parse(JSON.toJSONString(data));
        map.put("directChangePage", isOpenScreenShot);
        map.put("bgImg", bgImg);
        WSMessage wbMsg = new WSMessage();
        wbMsg.action = "createPage";
        wbMsg.body = map;
        receiver.sendWhiteBoardMessage(wbMsg);
    }

    /**
     * Sends only the page number p under "deletePage"; no local page is removed here.
     */
    public void requstDeletePage(int page) {
        PageData data = new PageData();
        data.p = page;
        Map<String, Object> tempActionMap = (Map<String, Object>) JSON.parse(JSON.toJSONString(data));
        WSMessage wbMsg = new WSMessage();
        wbMsg.action = "deletePage";
        wbMsg.body = tempActionMap;
        receiver.sendWhiteBoardMessage(wbMsg);
    }

    /**
     * Builds the same body as onPageSelected but from a plain index, with no remote check.
     */
    public void requestSwitchPage(int page) {
        PageData data = new PageData();
        data.p = page;
        Map<String, Object> tempActionMap = (Map<String, Object>) JSON.parse(JSON.toJSONString(data));
        WSMessage wbMsg = new WSMessage();
        wbMsg.action = "switchPage";
        wbMsg.body = tempActionMap;
        receiver.sendWhiteBoardMessage(wbMsg);
    }
}
