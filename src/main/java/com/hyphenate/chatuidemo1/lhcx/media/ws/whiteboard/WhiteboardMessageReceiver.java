/*
 * Turns incoming whiteboard socket messages into handler messages and sends whiteboard requests
 * through the socket proxy. onMessage matches the action against the WSMSG_ strings. Drawing and
 * editing actions get a numeric "t" written into the incoming body and are parsed into ActionData.
 * Page actions are built into PageData by hand. Text, background, scale, tip and failure actions
 * pass the raw body map on unchanged. Joining emits three messages in order: start, the parsed
 * whiteboard, end. Outgoing messages are stamped with the first receive address, so
 * setRecieveAddresses must run before sending. Unmatched actions return true.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard;

import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessgeReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.PageData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.WhiteboardData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.action.ActionData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.PageParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.WhiteboardParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action.ActionDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action.ActionDataParaserProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic.GraphicDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic.GraphicDataParaserProxy;

import java.util.HashMap;
import java.util.Map;

public class WhiteboardMessageReceiver extends WSMessgeReceiver {

	private static final String TAG = "WhiteboardMessageReceiver";

	/**
	 * 远端的开始绘制事件
	 */
	public static final String WSMSG_REMOTEDRAW = "onRemotedraw";

	/**
	 * 远端的删除对象的通信事件
	 */
	public static final String WSMSG_REMOTEDELTE = "onRemotedelete";

	/**
	 * 远端的撤销操作
	 */
	public static final String WSMSG_REMOTEUNDO = "onRemoteundo";
	/**
	 * 远端的反撤销操作
	 */
	public static final String WSMSG_REMOTEREDO = "onRemoteredo";

	/**
	 * 远端的加入白板的事件，分发为onJoinIWBStart，onJoinIWB，onJoinIWBEnd三个handler消息
	 */
	public static final String WSMSG_ONJOINWHITEBOARD = "onJoinIWB";

	/**
	 * 远端的创建页事件
	 */
	public static final String WSMSG_ONCREATEPAGE = "onCreatePage";

	/**
	 * 远端的切换页事件
	 */
	public static final String WSMSG_ONSWITCHPAGE = "onSwitchPage";

	/**
	 * 远端的删除页事件，带有toindex和toRemovedId两个关键字，表示将要切换去的页和将要删除的页的页id
	 */
	public static final String WSMSG_ONDELETEPAGE = "onDeletePage";

	/**
	 * 远端的橡皮操作
	 */
	public static final String WSMSG_REMOTERECTERASURE = "onRemotererasure";
	
	/**
	 * 远端的transform动作
	 */
	public static final String WSMSG_REMOTETRANSFORM = "onRemotetransform";
	
	/**
	 * 远端的clearSelected动作
	 */
	public static final String WSMSG_REMOTECLEARSELECT="onRemoteclearSelect";
	
	/**
	 * 远端的select动作
	 */
	public static final String WSMSG_REMOTESELECT="onRemoteselect";
	
	/**
	 * 远端的transformAll动作
	 */
	public static final String WSMSG_REMOTETRANSFORMALL="onRemotetransformAll";
	
	/**
	 * 远端的修改背景动作
	 */
	public static final String WSMSG_ONREMOTECHANGEBG="onRemotechangeTBG";
	
	/**
	 * 远端的设置背景图动作
	 */
	public static final String WSMSG_ONREMOTECHANGEIMGBG = "onRemotechangeBGImg";
	
	/**
	 * 远端的缩放页面动作
	 */
	public static final String WSMSG_ONPAGESCALED = "onPageScaled";
	

	/**
	 * Text create, change and delete actions; onMessage forwards their body map as is, without
	 * parsing.
	 */
	public static final String WSMSG_ONREMOTETEXTNEW = "onRemotetxt_n";

	public static final String WSMSG_ONREMOTETEXTCHANGE = "onRemotetxt_c";

	public static final String WSMSG_ONREMOTETEXTDELETE = "onRemotetxt_d";
	
	/**
	 * Failure, force-stop and timeout notices; like the text actions, their body is forwarded
	 * unparsed.
	 */
	public static final String WSMSG_ONERRORACTION = "new_opt_failed";
	
	public static final String WSMSG_ONFORCESTOPACTION = "opt_forcestop";
	
	public static final String WSMSG_ONACTIONTIMEOUT = "opt_outtime";
	
	/**
	 * handler消息中的远端绘制对象动作
	 */
	public static final String HANDLERMSG_REMOTEDRAW="onRemotedraw";
	
	/**
	 * handler消息中的远端单页切换动作
	 */
	public static final String HANDLERMSG_ONSWITCHPAGE="onSwitchPage";
	
	/**
	 * Each handler action from here down reuses the matching socket action string, except the
	 * draw-picture, join-start and join-end values, which only onMessage produces.
	 */
	public static final String HANDLERMSG_ONCREATEPAGE="onCreatePage";
	
	public static final String HANDLERMSG_REMOTEDELETE="onRemotedelete";
	
	public static final String HANDLERMSG_REMOTEUNDO="onRemoteundo";
	
	public static final String HANDLERMSG_REMOTEREDO="onRemoteredo";
	
	public static final String HANDLERMSG_REMOTERECTERASURE="onRemotererasure";
	
	public static final String HANDLERMSG_REMOTETRANSFORM="onRemotetransform";
	
	public static final String HANDLERMSG_REMOTECLEARSELECT="onRemoteclearSelect";
	
	public static final String HANDLERMSG_ONDELETEPAGE="onDeletePage";
	
	public static final String HANDLERMSG_ONJOINIWB="onJoinIWB";
	
	/**
	 * Chosen instead of HANDLERMSG_REMOTEDRAW when a remote draw arrives with "t" equal to 1.
	 */
	public static final String HANDLERMSG_REMOTEDRAWPIC = "onRemotedrawpic";
	
	public static final String HANDLERMSG_ONREMOTECHANGEIMGBG = "onRemotechangeBGImg";

	public static final String HANDLERMSG_REMOTETRANSFORMALL="onRemotetransformAll";

	public static final String HANDLERMSG_REMOTESELECT = "onRemoteselect";

	public static final String HANDLERMSG_ONREMOTEBGCHANGE = "onRemotechangeTBG";

	public static final String HANDLERMSG_ONPAGESCALED = "onPageScaled";

	public static final String HANDLERMSG_ONREMOTETEXTNEW = "onRemotetxt_n";

	public static final String HANDLERMSG_ONREMOTETEXTCHANGE = "onRemotetxt_c";

	public static final String HANDLERMSG_ONREMOTETEXTDELETE = "onRemotetxt_d";

	public static final String HANDLERMSG_ONERRORACTION = "new_opt_failed";

	public static final String HANDLERMSG_ONFORCESTOPACTION = "opt_forcestop";

	public static final String HANDLERMSG_ONACTIONTIMEOUT = "opt_outtime";

	/**
	 * Dispatched before the join payload is parsed; HANDLERMSG_ONJOINIWBEND follows the message
	 * carrying the parsed data.
	 */
	public static final String HANDLERMSG_ONJOINIWBSTART = "onJoinIWBStart";

	public static final String HANDLERMSG_ONJOINIWBEND = "onJoinIWBEnd";

	/**
	 * First receive address, copied in setRecieveAddresses and stamped onto every message sent
	 * through sendWhiteBoardMessage; it stays empty until then.
	 */
	private String whiteboardArress = "";

	/**
	 * 图形数据解析器代理
	 */
	protected GraphicDataParaser graphicDataParaser = new GraphicDataParaserProxy();

	/**
	 * 动作数据解析器代理
	 */
	protected ActionDataParaser actionDataParaser = new ActionDataParaserProxy();

	/**
	 * 页信息解析器
	 */
	protected PageParaser pageParaser = new PageParaser(actionDataParaser, graphicDataParaser);

	/**
	 * Built from pageParaser, which in turn wraps the action and graphic parsers; field
	 * initializers run in textual order, so these four declarations must keep this order.
	 */
	protected WhiteboardParaser whiteboardParaser = new WhiteboardParaser(pageParaser);

	/**
	 * Transport for outgoing messages, supplied once by the constructor.
	 */
	protected WSProxy wsProxy;

	@Override
	public void setRecieveAddresses(String[] recieveAddresses) {
		super.setRecieveAddresses(recieveAddresses);

		// Only element 0 is kept here and later entries are ignored by this class; an empty array
		// throws ArrayIndexOutOfBoundsException.
		whiteboardArress = recieveAddresses[0];
	}

	/**
	 * The proxy is fixed at construction, while the parsers are created per instance by the field
	 * initializers.
	 */
	public WhiteboardMessageReceiver(WSProxy wsProxy) {
		this.wsProxy = wsProxy;
	}

	/**
	 * Returns the empty string until setRecieveAddresses has run.
	 */
	public String getWhiteboardAddress(){
		return whiteboardArress;
	}
	
	/**
	 * 
	 * 白板发送消息相关
	 * 
	 * 
	 */
	public void sendWhiteBoardMessage(WSMessage msg) {
		// Overwrites whatever address the caller set, so every whiteboard request goes to the same
		// address.
		msg.address=whiteboardArress;
		wsProxy.sendMessage(msg);
	}
	
	@Override
	public boolean onMessage(WSMessage message) {
		// Actions are compared with equals on message.action, so a null action throws
		// NullPointerException; join returns false whatever its three dispatches return.
		if (message.action.equals(WSMSG_ONJOINWHITEBOARD)) {

			// 分段发出通知
			HandlerMessage startHandler = new HandlerMessage();
			startHandler.action = HANDLERMSG_ONJOINIWBSTART;
			dispatchHandlerMsg2Handlers(startHandler);

			// 解析白板数据
			WhiteboardData data = whiteboardParaser.parase(message.body);

			// If parsing throws, handlers have already received the start message but get neither
			// the data nor the end message.
			HandlerMessage joinHandlerMessage = new HandlerMessage();
			joinHandlerMessage.action = HANDLERMSG_ONJOINIWB;
			joinHandlerMessage.data = data;
			dispatchHandlerMsg2Handlers(joinHandlerMessage);

			HandlerMessage endHandler = new HandlerMessage();
			endHandler.action = HANDLERMSG_ONJOINIWBEND;
			dispatchHandlerMsg2Handlers(endHandler);

			return false;

		}

		/*****************************************************************************************************************
		 * 白板的绘制和编辑命令消息的解析和分发处理
		 *****************************************************************************************************************/
		if (message.action.equals(WSMSG_REMOTEDRAW)) {
			HandlerMessage remoteDrawHandler = new HandlerMessage();
			// Remote draws are remapped by their "t": 0 becomes 2 with HANDLERMSG_REMOTEDRAW, 1
			// becomes 21 with HANDLERMSG_REMOTEDRAWPIC, and any other value, say 5, becomes 2 with
			// HANDLERMSG_REMOTEDRAW. Without a "t" key no action is assigned and the body is
			// parsed unchanged.
			if(message.body.containsKey("t")){
				// The cast unboxes an Integer; a "t" held as another Number type throws
				// ClassCastException.
				int drawtype = (int)message.body.get("t");
				if(drawtype==0){
					// The put calls change message.body itself, so anything else reading this
					// message sees the rewritten "t".
					message.body.put("t", 2);
					remoteDrawHandler.action = HANDLERMSG_REMOTEDRAW;
				}else if(drawtype==1){
					message.body.put("t", 21);
					remoteDrawHandler.action = HANDLERMSG_REMOTEDRAWPIC;
				}else{
					remoteDrawHandler.action = HANDLERMSG_REMOTEDRAW;
					message.body.put("t", 2);
					
				}
			}			
			// 解析动作数据
			ActionData data = actionDataParaser.parase(message.body);
			
			remoteDrawHandler.data = data;

			return dispatchHandlerMsg2Handlers(remoteDrawHandler);
		} else if(message.action.equals(WSMSG_REMOTESELECT)){
			// Each edit branch overwrites "t" with a fixed code before parsing: select 9, clear
			// select 20, transform 7, transform all 8, delete 16, rectangle erasure 3; any "t" the
			// sender supplied is lost.
			message.body.put("t", 9);
			ActionData data = actionDataParaser.parase(message.body);
			// 包装一个Handler通信消息
			HandlerMessage remoteSelect = new HandlerMessage();
			remoteSelect.action = HANDLERMSG_REMOTESELECT;
			remoteSelect.data = data;

			return dispatchHandlerMsg2Handlers(remoteSelect);
		} else if(message.action.equals(WSMSG_REMOTECLEARSELECT)){
			message.body.put("t", 20);
			ActionData data = actionDataParaser.parase(message.body);
			// 包装一个Handler通信消息
			HandlerMessage clearselect = new HandlerMessage();
			clearselect.action = HANDLERMSG_REMOTECLEARSELECT;
			clearselect.data = data;

			return dispatchHandlerMsg2Handlers(clearselect);
		} else if(message.action.equals(WSMSG_REMOTETRANSFORM)){
			message.body.put("t", 7);
			ActionData data = actionDataParaser.parase(message.body);
			// 包装一个Handler通信消息
			HandlerMessage transform = new HandlerMessage();
			transform.action = HANDLERMSG_REMOTETRANSFORM;
			transform.data = data;

			return dispatchHandlerMsg2Handlers(transform);
		} else if(message.action.equals(WSMSG_REMOTETRANSFORMALL)){
			message.body.put("t", 8);
			ActionData data = actionDataParaser.parase(message.body);
			// 包装一个Handler通信消息
			HandlerMessage transformall = new HandlerMessage();
			transformall.action = HANDLERMSG_REMOTETRANSFORMALL;
			transformall.data = data;

			return dispatchHandlerMsg2Handlers(transformall);
	
		} else if (message.action.equals(WSMSG_REMOTEDELTE)) {
			message.body.put("t", 16);
			
			ActionData data = actionDataParaser.parase(message.body);

			// 包装一个Handler通信消息
			HandlerMessage remoteDtlHandler = new HandlerMessage();
			remoteDtlHandler.action = HANDLERMSG_REMOTEDELETE;
			remoteDtlHandler.data = data;

			return dispatchHandlerMsg2Handlers(remoteDtlHandler);

		} else if(message.action.equals(WSMSG_REMOTEUNDO)){
		
			// Undo and redo skip the parser: only the integer "p" is copied into a fresh
			// ActionData, other body keys are dropped, and a missing "p" throws
			// NullPointerException on unboxing.
			ActionData data = new ActionData();
			
			data.p = (int)message.body.get("p");

			// 包装一个Handler通信消息
			HandlerMessage remoteUndoHandler = new HandlerMessage();
			remoteUndoHandler.action = HANDLERMSG_REMOTEUNDO;
			remoteUndoHandler.data = data;

			return dispatchHandlerMsg2Handlers(remoteUndoHandler);

		} else if(message.action.equals(WSMSG_REMOTEREDO)){
			
			ActionData data = new ActionData();
			
			// Same as undo; only the handler action differs.
			data.p = (int)message.body.get("p");

			// 包装一个Handler通信消息
			HandlerMessage remoteRedoHandler = new HandlerMessage();
			remoteRedoHandler.action = HANDLERMSG_REMOTEREDO;
			remoteRedoHandler.data = data;

			return dispatchHandlerMsg2Handlers(remoteRedoHandler);
		} else if (message.action.equals(WSMSG_ONCREATEPAGE)) {

			// name, index and iwb are read unconditionally; a missing index or iwb throws
			// NullPointerException on unboxing, while a missing name just leaves null.
			PageData data = new PageData();
			data.name = (String) message.body.get("name");
			data.index = (int) message.body.get("index");
			data.iwb = (int) message.body.get("iwb");
			if(message.body.containsKey("bgImg"))
				data.bgImg = (String) message.body.get("bgImg");
			// Optional keys are copied only when present, so absent ones keep PageData's defaults;
			// directChangePage must arrive as a Boolean.
			if(message.body.containsKey("directChangePage")){
				data.directChangePage = (boolean) message.body.get("directChangePage");
			}
			
			if(message.body.containsKey("layoutType"))
				data.layoutType = (String) message.body.get("layoutType");

			// 包装一个Handler通信消息
			data.optIndex = -1;
			// optIndex is set to -1 on every remotely created page before dispatch.
			HandlerMessage createPageHandler = new HandlerMessage();
			createPageHandler.action = HANDLERMSG_ONCREATEPAGE;
			createPageHandler.data = data;

			return dispatchHandlerMsg2Handlers(createPageHandler);
		} else if (message.action.equals(WSMSG_ONSWITCHPAGE)) {

			PageData data = new PageData();
			// Only the page key "p" is carried; it must be present and an Integer.
			data.p = (int) message.body.get("p");
			// 包装一个handler消息
			HandlerMessage switchPageHandler = new HandlerMessage();
			switchPageHandler.action = HANDLERMSG_ONSWITCHPAGE;
			switchPageHandler.data = data;

			return dispatchHandlerMsg2Handlers(switchPageHandler);

		} else if (message.action.equals(WSMSG_ONDELETEPAGE)) {

			// 需要先直接下发一个handler消息去处理删除页逻辑
			PageData deletePage=new PageData();
			// Two messages go out in order: a delete for toRemovedId, whose dispatch result is
			// ignored, then a switch to toindex, whose result is returned. For toRemovedId 12 and
			// toindex 3, handlers see delete with p=12, then switch with p=3.
			deletePage.p=(int)message.body.get("toRemovedId");
			// 包装一个handler消息
			HandlerMessage deleteHandler = new HandlerMessage();
			deleteHandler.action = HANDLERMSG_ONDELETEPAGE;
			deleteHandler.data = deletePage;
			dispatchHandlerMsg2Handlers(deleteHandler);
			
			//再下发切换页的消息
			PageData switchPage = new PageData();
			switchPage.p = (int)message.body.get("toindex");
			// 包装一个handler消息
			HandlerMessage switchPageHandler = new HandlerMessage();
			switchPageHandler.action = HANDLERMSG_ONSWITCHPAGE;
			switchPageHandler.data = switchPage;

			return dispatchHandlerMsg2Handlers(switchPageHandler);
			

		} else if (message.action.equals(WSMSG_REMOTERECTERASURE)) {
			message.body.put("t", 3);

			// 解析动作数据
			ActionData data = actionDataParaser.parase(message.body);

			HandlerMessage rectErasureHandler = new HandlerMessage();

			rectErasureHandler.action = HANDLERMSG_REMOTERECTERASURE;

			rectErasureHandler.data = data;

			return dispatchHandlerMsg2Handlers(rectErasureHandler);

		}  else if (message.action.equals(WSMSG_ONERRORACTION)) {
			

			HandlerMessage failedHandler = new HandlerMessage();

			failedHandler.action = HANDLERMSG_ONERRORACTION;

			// Failure, force-stop and timeout carry the raw body map as data rather than
			// ActionData, so handlers read its keys themselves.
			failedHandler.data = message.body;

			return dispatchHandlerMsg2Handlers(failedHandler);

		} else if (message.action.equals(WSMSG_ONFORCESTOPACTION)) {

			HandlerMessage forceStopHandler = new HandlerMessage();

			forceStopHandler.action = HANDLERMSG_ONFORCESTOPACTION;

			forceStopHandler.data = message.body;

			return dispatchHandlerMsg2Handlers(forceStopHandler);

		} else if (message.action.equals(WSMSG_ONACTIONTIMEOUT)) {

			HandlerMessage timeOutHandler = new HandlerMessage();

			timeOutHandler.action = HANDLERMSG_ONACTIONTIMEOUT;

			timeOutHandler.data = message.body;

			return dispatchHandlerMsg2Handlers(timeOutHandler);

		} else if (message.action.equals("onRemotetip")) {
	
			// Tip messages use one literal action string on both the socket and handler sides,
			// with no constant.
			HandlerMessage tipHandeler = new HandlerMessage();
	
			tipHandeler.action = "onRemotetip";
	
			tipHandeler.data = message.body;
	
			return dispatchHandlerMsg2Handlers(tipHandeler);
	
		} else if (message.action.equals(WSMSG_ONREMOTECHANGEBG)){
			
			HandlerMessage changebgHandler = new HandlerMessage();
			changebgHandler.action = HANDLERMSG_ONREMOTEBGCHANGE;
			// Background change, background image and page scale also forward message.body
			// untouched.
			changebgHandler.data = message.body;
			return dispatchHandlerMsg2Handlers(changebgHandler);
			
		} else if (message.action.equals(WSMSG_ONREMOTECHANGEIMGBG)){
			
			HandlerMessage changeimgHandler = new HandlerMessage();
			changeimgHandler.action = HANDLERMSG_ONREMOTECHANGEIMGBG;
			changeimgHandler.data = message.body;
			return dispatchHandlerMsg2Handlers(changeimgHandler);
			
		} else if (message.action.equals(WSMSG_ONPAGESCALED)){
			
			HandlerMessage scaledHandler = new HandlerMessage();
			scaledHandler.action = HANDLERMSG_ONPAGESCALED;
			scaledHandler.data = message.body;
			return dispatchHandlerMsg2Handlers(scaledHandler);
		
		
		} else if (message.action.equals(WSMSG_ONREMOTETEXTNEW)) {
			
			HandlerMessage remoteNewText = new HandlerMessage();
			
			remoteNewText.action = HANDLERMSG_ONREMOTETEXTNEW;
			
			// Text actions forward the raw map as well; nothing here checks its keys.
			remoteNewText.data = message.body;
			
			return dispatchHandlerMsg2Handlers(remoteNewText);
			
		} else if (message.action.equals(WSMSG_ONREMOTETEXTCHANGE)) {
			
			HandlerMessage remoteChangeText = new HandlerMessage();
			
			remoteChangeText.action = HANDLERMSG_ONREMOTETEXTCHANGE;
			
			remoteChangeText.data = message.body;
			
			return dispatchHandlerMsg2Handlers(remoteChangeText);
			
		} else if (message.action.equals(WSMSG_ONREMOTETEXTDELETE)) {
			
			HandlerMessage remoteDeleteText = new HandlerMessage();
			
			remoteDeleteText.action = HANDLERMSG_ONREMOTETEXTDELETE;
			
			remoteDeleteText.data = message.body;
			
			return dispatchHandlerMsg2Handlers(remoteDeleteText);
			
		} else
			return true;

	}

	/**
	 * Builds a changeBGImg request for pageId with bgImg and fixed layout values, then sends it
	 * through sendWhiteBoardMessage, which adds the whiteboard address.
	 */
	public void reqeustChangeBGImage(String bgImg,int pageId){
		
		WSMessage message = new WSMessage();
		
		message.action = "changeBGImg";
		
		Map<String, Object> body = new HashMap<String,Object>();
		
		body.put("p", pageId);
		
		body.put("bgImg", bgImg);
		
		// bglayout and layoutType are sent with the same values on every call; callers cannot
		// change them.
		body.put("bglayout", "l");
		
		body.put("layoutType", "full");
		
		message.body = body;
		
		sendWhiteBoardMessage(message);
	}

	public void release() {

	}
}
