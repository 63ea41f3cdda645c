/*
 * Receives whiteboard websocket messages, turns each recognized action into a HandlerMessage, and
 * broadcasts it through dispatchHandlerMsg2Handlers; it also sends outgoing whiteboard messages
 * stamped with the whiteboard address. Drawing and editing bodies get a fixed "t" value and are
 * parsed into ActionData by a shared ActionDataParaser. A join carries a full WhiteboardData
 * parsed by WhiteboardParaser, page events build PageData by hand, and the remaining actions
 * forward the raw body. setRecieveAddresses must run before sending, since it supplies the address
 * that sendWhiteBoardMessage writes into each message.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser;

import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessgeReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.PageData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.WhiteboardData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action.ActionDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action.ActionDataParaserProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic.GraphicDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic.GraphicDataParaserProxy;

import java.util.HashMap;
import java.util.Map;

/**
 * 白板消息通知类
 */
public class WhiteboardMessageReceiver extends WSMessgeReceiver {


    /**
     * Action names placed on outgoing HandlerMessages. Most equal the matching WSMSG_ string, so
     * handlers see the wire name; onRemotedrawpic, onJoinIWBStart and onJoinIWBEnd have no WSMSG_
     * counterpart and are produced only inside onMessage.
     */
    public static final String HANDLERMSG_REMOTEDRAW = "onRemotedraw";
    public static final String HANDLERMSG_REMOTEDRAWPIC = "onRemotedrawpic";
    public static final String HANDLERMSG_REMOTESELECT = "onRemoteselect";
    public static final String HANDLERMSG_REMOTECLEARSELECT = "onRemoteclearSelect";
    public static final String HANDLERMSG_REMOTETRANSFORM = "onRemotetransform";
    public static final String HANDLERMSG_REMOTETRANSFORMALL = "onRemotetransformAll";
    public static final String HANDLERMSG_REMOTEDELETE = "onRemotedelete";
    public static final String HANDLERMSG_REMOTEUNDO ="onRemoteundo";
    public static final String HANDLERMSG_REMOTEREDO ="onRemoteredo";
    public static final String HANDLERMSG_REMOTERECTERASURE = "onRemotererasure";
    public static final String HANDLERMSG_ONREMOTETEXTNEW = "onRemotetxt_n";
    public static final String HANDLERMSG_ONREMOTETEXTCHANGE = "onRemotetxt_c";
    public static final String HANDLERMSG_ONREMOTETEXTDELETE = "onRemotetxt_d";
    public static final String HANDLERMSG_ONREMOTECHANGEIMGBG = "onRemotechangeBGImg";
    public static final String HANDLERMSG_ONREMOTEBGCHANGE = "onRemotechangeTBG";
    public static final String HANDLERMSG_ONPAGESCALED = "onPageScaled";
    public static final String HANDLERMSG_ONCREATEPAGE = "onCreatePage";
    public static final String HANDLERMSG_ONSWITCHPAGE = "onSwitchPage";
    public static final String HANDLERMSG_ONDELETEPAGE = "onDeletePage";
    public static final String HANDLERMSG_ONJOINIWB = "onJoinIWB";
    public static final String HANDLERMSG_ONJOINIWBSTART = "onJoinIWBStart";
    public static final String HANDLERMSG_ONJOINIWBEND = "onJoinIWBEnd";
    public static final String HANDLERMSG_ONERRORACTION = "new_opt_failed";
    public static final String HANDLERMSG_ONACTIONTIMEOUT = "opt_outtime";
    public static final String HANDLERMSG_ONFORCESTOPACTION = "opt_forcestop";




    /**
     * Incoming websocket action names compared in onMessage; besides these, onMessage also matches
     * the literal onRemotetip.
     */
    public static final String WSMSG_REMOTEDRAW = "onRemotedraw";
    public static final String WSMSG_REMOTESELECT = "onRemoteselect";
    public static final String WSMSG_REMOTECLEARSELECT = "onRemoteclearSelect";
    public static final String WSMSG_REMOTETRANSFORM = "onRemotetransform";
    public static final String WSMSG_REMOTETRANSFORMALL = "onRemotetransformAll";
    public static final String WSMSG_REMOTEDELTE = "onRemotedelete";
    public static final String WSMSG_REMOTEUNDO ="onRemoteundo";
    public static final String WSMSG_REMOTEREDO ="onRemoteredo";
    public static final String WSMSG_REMOTERECTERASURE = "onRemotererasure";
    public static final String WSMSG_ONJOINWHITEBOARD = "onJoinIWB";
    public static final String WSMSG_ONCREATEPAGE = "onCreatePage";
    public static final String WSMSG_ONSWITCHPAGE = "onSwitchPage";
    public static final String WSMSG_ONDELETEPAGE = "onDeletePage";
    public static final String WSMSG_ONREMOTETEXTNEW = "onRemotetxt_n";
    public static final String WSMSG_ONREMOTETEXTCHANGE = "onRemotetxt_c";
    public static final String WSMSG_ONREMOTETEXTDELETE = "onRemotetxt_d";
    public static final String WSMSG_ONREMOTECHANGEIMGBG = "onRemotechangeBGImg";
    public static final String WSMSG_ONREMOTECHANGEBG = "onRemotechangeTBG";
    public static final String WSMSG_ONPAGESCALED = "onPageScaled";
    public static final String WSMSG_ONACTIONTIMEOUT = "opt_outtime";
    public static final String WSMSG_ONERRORACTION = "new_opt_failed";
    public static final String WSMSG_ONFORCESTOPACTION = "opt_forcestop";


    private static final String TAG = "WhiteboardMessageReceiver";
    private String whiteboardArress = "";
    protected WSProxy wsProxy;
    /**
     * One graphic parser and one action parser are shared by pageParaser, whiteboardParaser and
     * onMessage, so replacing either here changes parsing for every message kind. Field
     * initializers run in declaration order, which is why the parsers come before the objects
     * built from them.
     */
    protected GraphicDataParaser graphicDataParaser = new GraphicDataParaserProxy();
    protected ActionDataParaser actionDataParaser = new ActionDataParaserProxy();
    protected PageParaser pageParaser = new PageParaser(actionDataParaser, graphicDataParaser);
    protected WhiteboardParaser whiteboardParaser = new WhiteboardParaser(pageParaser);

    /**
     * The proxy is the only outgoing channel; sendWhiteBoardMessage and reqeustChangeBGImage both
     * send through it.
     */
    public WhiteboardMessageReceiver(WSProxy proxy) {
        this.wsProxy= proxy;
    }

    @Override
    public void setRecieveAddresses(String[] addresses) {
        // Only the first address becomes the whiteboard address; an empty array throws
        // ArrayIndexOutOfBoundsException after the superclass call has already run.
        super.setRecieveAddresses(addresses);
        whiteboardArress = addresses[0];
    }

    public String getWhiteboardAddress() {
        return whiteboardArress;
    }

    public void sendWhiteBoardMessage(WSMessage msg) {
        // Any address already set on msg is overwritten.
        msg.address = whiteboardArress;
        wsProxy.sendMessage(msg);

    }

    public void release() {

    }


    @Override
    public boolean onMessage(WSMessage message) {
        // Join dispatches three messages in a fixed order: start, the parsed WhiteboardData, then
        // end, so handlers can bracket the full-board load. The branch returns false whatever the
        // dispatches return.
        if (message.action.equals(WSMSG_ONJOINWHITEBOARD)) {
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONJOINIWBSTART;
            dispatchHandlerMsg2Handlers(handlerMessage);

            // The whole join body is parsed in one call; whiteboardParaser was constructed around
            // the shared pageParaser.
            WhiteboardData whiteboardData = whiteboardParaser.parase(message.body);
            handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONJOINIWB;
            handlerMessage.data = whiteboardData;
            dispatchHandlerMsg2Handlers(handlerMessage);

            handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONJOINIWBEND;
            dispatchHandlerMsg2Handlers(handlerMessage);
            return false;
        }else if(message.action.equals(WSMSG_REMOTEDRAW)){
            HandlerMessage handlerMessage = new HandlerMessage();

            // The sender's t is remapped before parsing: 0 becomes 2 with onRemotedraw, 1 becomes
            // 21 with onRemotedrawpic, and anything else becomes 2 with onRemotedraw. For a body
            // with t=1 the parser sees t=21 and handlers get onRemotedrawpic. Without a t key no
            // action is assigned and the body is parsed unchanged.
            if(message.body.containsKey("t")){
                // The cast needs an Integer value; another numeric type throws ClassCastException.
                // The body map is modified in place, so the rewritten t is visible to anything
                // else holding the same map.
                int t = (int)message.body.get("t");
                if(t==0){
                    message.body.put("t",2);
                    handlerMessage.action = HANDLERMSG_REMOTEDRAW;
                }else if(t==1){
                    message.body.put("t",21);
                    handlerMessage.action = HANDLERMSG_REMOTEDRAWPIC;
                }else{
                    handlerMessage.action = HANDLERMSG_REMOTEDRAW;
                    message.body.put("t",2);
                }
            }


            // The parser result is dispatched without a null check.
            handlerMessage.data = actionDataParaser.parase(message.body);
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_REMOTESELECT)){
            // Each of these branches overwrites any t the sender supplied with a fixed value
            // before the body reaches the action parser: 9 here, then 20, 7, 8 and 16, and 3 in
            // the rectangle erasure branch further down.
            message.body.put("t", 9);
            ActionData actionData = actionDataParaser.parase(message.body);
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_REMOTESELECT;
            handlerMessage.data = actionData;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_REMOTECLEARSELECT)){
            message.body.put("t", 20);
            ActionData actionData = actionDataParaser.parase(message.body);
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_REMOTECLEARSELECT;
            handlerMessage.data = actionData;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_REMOTETRANSFORM)){
            message.body.put("t", 7);
            ActionData actionData = actionDataParaser.parase(message.body);
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_REMOTETRANSFORM;
            handlerMessage.data = actionData;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_REMOTETRANSFORMALL)){
            message.body.put("t", 8);
            ActionData actionData = actionDataParaser.parase(message.body);
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_REMOTETRANSFORMALL;
            handlerMessage.data = actionData;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_REMOTEDELTE)){
            message.body.put("t", 16);
            ActionData actionData = actionDataParaser.parase(message.body);
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_REMOTEDELETE;
            handlerMessage.data = actionData;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_REMOTEUNDO)){
            // Undo and redo skip the parser and carry only p; a missing p throws
            // NullPointerException when the cast unboxes it.
            ActionData actionData = new ActionData();
            actionData.p = (int)message.body.get("p");
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_REMOTEUNDO;
            handlerMessage.data = actionData;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_REMOTEREDO)){
            ActionData actionData = new ActionData();
            actionData.p = (int)message.body.get("p");
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_REMOTEREDO;
            handlerMessage.data = actionData;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONCREATEPAGE)){
            // name, index and iwb are required (a missing index or iwb fails on unboxing), while
            // bgImg, directChangePage and layoutType are copied only when present.
            PageData pageData = new PageData();
            pageData.name = (String) message.body.get("name");
            pageData.index = (int) message.body.get("index");
            pageData.iwb = (int) message.body.get("iwb");
            if(message.body.containsKey("bgImg"))
                pageData.bgImg = (String) message.body.get("bgImg");
            if(message.body.containsKey("directChangePage"))
                pageData.directChangePage = (boolean)message.body.get("directChangePage");
            if(message.body.containsKey("layoutType")){
                pageData.layoutType = (String) message.body.get("layoutType");
            }
            // optIndex is fixed at -1 instead of being read from the body.
            pageData.optIndex = -1;
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONCREATEPAGE;
            handlerMessage.data = pageData;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONSWITCHPAGE)){
            PageData pageData = new PageData();
            // p is a required int here; the delete branch below reuses the same PageData.p field
            // for both of its messages.
            pageData.p = (int) message.body.get("p");
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONSWITCHPAGE;
            handlerMessage.data = pageData;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONDELETEPAGE)){
            //先删除,后切换，顺序不要错
            PageData pageData = new PageData();
            // p carries the id to remove here and the target index in the switch message below, so
            // handlers tell the two apart only by action.
            pageData.p = (int) message.body.get("toRemovedId");
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONDELETEPAGE;
            handlerMessage.data = pageData;
            dispatchHandlerMsg2Handlers(handlerMessage);

            PageData pageSwitchData = new PageData();
            pageSwitchData.p = (int) message.body.get("toindex");
            HandlerMessage messageSwitchPage = new HandlerMessage();
            messageSwitchPage.action = HANDLERMSG_ONSWITCHPAGE;
            messageSwitchPage.data = pageSwitchData;
            // Only the switch dispatch result is returned; the delete dispatch result is
            // discarded.
            return dispatchHandlerMsg2Handlers(messageSwitchPage);
        }else if(message.action.equals(WSMSG_REMOTERECTERASURE)){
            message.body.put("t",3);
            HandlerMessage handlerMessage = new HandlerMessage();
            ActionData actionData = actionDataParaser.parase(message.body);
            handlerMessage.action = HANDLERMSG_REMOTERECTERASURE;
            handlerMessage.data = actionData;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONERRORACTION)){
            // This and the following branches forward the raw body map as data without parsing, so
            // handlers must read its keys themselves.
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONERRORACTION;
            handlerMessage.data = message.body;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONFORCESTOPACTION)){
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONFORCESTOPACTION;
            handlerMessage.data = message.body;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONACTIONTIMEOUT)){
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONACTIONTIMEOUT;
            handlerMessage.data = message.body;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals("onRemotetip")){
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = "onRemotetip";
            handlerMessage.data = message.body;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONREMOTECHANGEBG)){
            // Background, image background, scale and text events pass through the same way; their
            // keys are interpreted only by handlers.
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONREMOTEBGCHANGE;
            handlerMessage.data = message.body;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONREMOTECHANGEIMGBG)){
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONREMOTECHANGEIMGBG;
            handlerMessage.data = message.body;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONPAGESCALED)){
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONPAGESCALED;
            handlerMessage.data = message.body;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONREMOTETEXTNEW)){
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONREMOTETEXTNEW;
            handlerMessage.data = message.body;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONREMOTETEXTCHANGE)){
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONREMOTETEXTCHANGE;
            handlerMessage.data = message.body;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else if(message.action.equals(WSMSG_ONREMOTETEXTDELETE)){
            HandlerMessage handlerMessage = new HandlerMessage();
            handlerMessage.action = HANDLERMSG_ONREMOTETEXTDELETE;
            handlerMessage.data = message.body;
            return dispatchHandlerMsg2Handlers(handlerMessage);
        }else{
            // Unrecognized actions produce no dispatch and return true.
            return true;
        }
    }

    /**
     * Sends a changeBGImg request for page p with fixed bglayout and layoutType values; routing
     * through sendWhiteBoardMessage supplies the address.
     */
    public void reqeustChangeBGImage(String imgurl, int p) {
        WSMessage message = new WSMessage();
        message.action = "changeBGImg";
        Map<String, Object> body = new HashMap<>();
        body.put("p", p);
        body.put("bgImg", imgurl);
        body.put("bglayout", "l");
        body.put("layoutType", "full");
        message.body = body;
        sendWhiteBoardMessage(message);
    }
}
