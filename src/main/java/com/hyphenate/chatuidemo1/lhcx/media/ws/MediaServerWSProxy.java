/*
 * Drives the media server websocket for a conference. Each text frame is decoded and routed by
 * action to one of four receivers, for whiteboard, file sharing, media and peer-to-peer
 * signalling, with the parent's address-based dispatch as the fallback. A join action sets one
 * receiver's single listening address, registers it and passes it the join message. onJoinHub also
 * loads tokens, the MEID, the current board and the p2p and first-entry flags. The isP2p flag, set
 * only by onJoinHub, chooses between media and peer-to-peer handling for later signalling actions.
 * iwbUsers maps whiteboard indexes to user names across join, in and out events.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.communicator.Communicator;
import com.hyphenate.chatuidemo1.lhcx.media.ws.conference.data.ConferenceData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.FileShareMessageReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.MediaMessageReceiverManager;
import com.hyphenate.chatuidemo1.lhcx.media.ws.p2p.P2pMessageReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.WhiteboardMessageReceiver;

import java.util.HashMap;
import java.util.Map;

/**
 * MediaServer的WS管理类
 */

public class MediaServerWSProxy extends WSProxy {
    private static final String TAG = "MediaServerWSProxy";

    /**
     * Starts at 2 and is overwritten by the currentBoard value of each onJoinHub message.
     */
    private int currentBoard = 2;

    /**
     * Whiteboard index to user name: filled from the iwbs list of onJoinIWB and from onIWBIn,
     * trimmed by onIWBOut and cleared on disconnect.
     */
    private Map<Integer, String> iwbUsers = new HashMap<Integer, String>();
    /**
     * Taken from the p2p flag of the latest onJoinHub, and false when that flag is absent.
     */
    private boolean isP2p;
    private String role, type;

    /**
     * Taken from the firstP flag of the latest onJoinHub, and false when that flag is absent.
     */
    private boolean isFirstEnter = false;

    private WhiteboardMessageReceiver whiteboardMessageReceiver;
    private MediaMessageReceiverManager mediaMessageReceiverManager;
    private P2pMessageReceiver p2pMessageReceiver;
    //文件共享消息处理器
    private FileShareMessageReceiver fileShareMessageReceiver;

    public MediaServerWSProxy(Context context) {
        super(context);

        // The receivers are built once per proxy and kept across connections; onDisconnect
        // releases three of them rather than replacing them.
        whiteboardMessageReceiver = new WhiteboardMessageReceiver(this);
        mediaMessageReceiverManager = new MediaMessageReceiverManager(this);
        fileShareMessageReceiver = new FileShareMessageReceiver(this);
        p2pMessageReceiver = new P2pMessageReceiver(this);
    }

    /**
     * 根据board取userName
     * @param board
     * @return
     */
    public String getIWBUserName(int board) {
        // Returns null for an index with no known user, for example before any join or after
        // onIWBOut removed it.
        return iwbUsers.get(board);
    }

    /**
     * 设置WS连接所需要的Token
     */
    public void setTokens(String signalToken, String receptorToken, String ccuToken, String adminToken) {
        // Signal and receptor tokens go together to the media manager, while the admin token also
        // goes to the file-share receiver.
        mediaMessageReceiverManager.setTokens(signalToken, receptorToken);
        mediaMessageReceiverManager.setCcuToken(ccuToken);
        mediaMessageReceiverManager.setAdminToken(adminToken);
        fileShareMessageReceiver.setAdminToken(adminToken);
    }

    public WhiteboardMessageReceiver getWhiteboardMessageReceiver() {
        return whiteboardMessageReceiver;
    }

    public MediaMessageReceiverManager getMediaMessageReceiverManager() {
        return mediaMessageReceiverManager;
    }

    public FileShareMessageReceiver getFileShareMessageReceiver() { return fileShareMessageReceiver;}

    public P2pMessageReceiver getP2pMessageReceiver() {
        return p2pMessageReceiver;
    }

    @Override
    public boolean onReceiveData(int flag, byte[] body) {
        if (flag != Communicator.DATA_TYPE_DATA) {
            return false;
        }

        String msg = new String(body);

        Log.d(TAG, "media server ws proxy::::::::" + msg);

        WSMessage wsMessage = JSON.parseObject(msg, WSMessage.class);

        if (wsMessage.action.equals("onJoinIWB")) { //必须要加入了实时协同回话，否则什么也不用做
            String[] addresses = new String[1];
            addresses[0] = (String) wsMessage.body.get("address");

            // Replaces any earlier whiteboard address with the one named in this join body.
            whiteboardMessageReceiver.setRecieveAddresses(addresses);
            if (wsMessage.body.containsKey("iwbs")) {
                JSONArray iwbArray = (JSONArray) wsMessage.body.get("iwbs");
                // Each entry with an index maps that index to its name, so an entry {index: 3,
                // name: "B"} sets iwbUsers 3 to "B"; entries without an index are skipped.
                for (int i = 0; i < iwbArray.size(); i++) {
                    JSONObject iwbObject = iwbArray.getJSONObject(i);
                    if (iwbObject.containsKey("index")) {
                        int index = iwbObject.getInteger("index");
                        String name = iwbObject.getString("name");

                        iwbUsers.put(index, name);
                    }
                }
            }

            // The receiver is registered only after its address is set, then given the join
            // message directly, and its result is returned.
            addMessageReceiver(whiteboardMessageReceiver);
            return whiteboardMessageReceiver.onMessage(wsMessage);
        }

        if (wsMessage.action.equals("onInitFileShare")) {
            String address = (String) wsMessage.body.get("address");
            String[] addresses = new String[1];
            addresses[0] = address;

            // The file-share receiver listens on exactly the address from this message, replacing
            // any earlier one.
            fileShareMessageReceiver.setRecieveAddresses(addresses);
            addMessageReceiver(fileShareMessageReceiver);
            return fileShareMessageReceiver.onMessage(wsMessage);
        }

        if (wsMessage.action.equals("onJoinHub")) {
            String[] addresses = new String[1];
            addresses[0] = (String) wsMessage.body.get("address");
            // The cast value is unboxed into an int, so the join body must carry currentBoard as
            // an integer.
            currentBoard = (Integer) wsMessage.body.get("currentBoard");

            mediaMessageReceiverManager.setRecieveAddresses(addresses);
            mediaMessageReceiverManager.setMeId((String) wsMessage.body.get("MEID"));

            // Tokens missing from the body stay empty strings rather than null. All four are
            // pushed regardless, overwriting values from an earlier join.
            String adminToken = "", signalToken = "", ccuToken = "", receptorToken = "";
            if (wsMessage.body.containsKey("adminToken")) {
                adminToken = (String) wsMessage.body.get("adminToken");
            }
            if (wsMessage.body.containsKey("signalToken")) {
                signalToken = (String) wsMessage.body.get("signalToken");
            }
            if (wsMessage.body.containsKey("ccuToken")) {
                ccuToken = (String) wsMessage.body.get("ccuToken");
            }
            if (wsMessage.body.containsKey("receptorToken")) {
                receptorToken = (String) wsMessage.body.get("receptorToken");
            }

            setTokens(signalToken, receptorToken, ccuToken, adminToken);

            addMessageReceiver(mediaMessageReceiverManager);

            // The media manager handles the join first, and its result, not the p2p receiver's, is
            // what this branch returns.
            boolean r = mediaMessageReceiverManager.onMessage(wsMessage);
            if (wsMessage.body.containsKey("p2p")) {
                // The cast unboxes, so p2p must be a boolean in the body.
                isP2p = (boolean) wsMessage.body.get("p2p");
                if (isP2p) {
                    // The p2p receiver takes the media manager's peer connection factory after the
                    // manager has processed the join, and before its own init and join handling.
                    p2pMessageReceiver.attachPeerConnectionFactory(mediaMessageReceiverManager.getPeerConnectionFactory());
                    p2pMessageReceiver.init();
                    p2pMessageReceiver.onMessage(wsMessage);
                }
            } else {
                isP2p = false;
            }

            if (wsMessage.body.containsKey("firstP")) {
                isFirstEnter = (boolean) wsMessage.body.get("firstP");
            } else {
                isFirstEnter = false;
            }

            return r;
        }

        if (wsMessage.action.equals("onMediaEnableChange")) {
            // Routed by the isP2p value of the latest join-hub; true is returned whatever the
            // chosen receiver reports.
            if (!isP2p) {
                mediaMessageReceiverManager.onMessage(wsMessage);
            } else {
                p2pMessageReceiver.onMessage(wsMessage);
            }
            return true;
        }

        if (wsMessage.action.equals("onIWBOut")) {
            int index = (int) wsMessage.body.get("index");
            // The name is read before removal and forwarded at address onIWBOut; for an unknown
            // index it is null.
            String userName = iwbUsers.get(index);
            iwbUsers.remove(index);

            WSMessage sendMessage = new WSMessage();
            sendMessage.address = "onIWBOut";
            sendMessage.body = new HashMap<String, Object>();
            sendMessage.body.put("name", userName);

            return dispatchMessage2Receiver(sendMessage);
        }

        if (wsMessage.action.equals("onIWBIn")) {
            int index = (int) wsMessage.body.get("index");
            String userName = (String) wsMessage.body.get("name");
            // An index that is already present has its name replaced.
            iwbUsers.put(index, userName);

            WSMessage sendMessage = new WSMessage();
            sendMessage.address = "onIWBIn";
            sendMessage.body = new HashMap<String, Object>();
            sendMessage.body.put("name", userName);

            return dispatchMessage2Receiver(sendMessage);
        }

        if (wsMessage.action.equals("updateSummary")) {
            // Both the media manager and receivers on address updateSummary see this update,
            // sharing one body map; only the second dispatch decides the result.
            WSMessage sendMessage = new WSMessage();
            sendMessage.address = "updateSummary";
            sendMessage.body = wsMessage.body;

            if (mediaMessageReceiverManager != null) {
                mediaMessageReceiverManager.onMessage(wsMessage);
            }

            return dispatchMessage2Receiver(sendMessage);
        }

        if (wsMessage.action.equals("onRemotetip")) {
            // Delivered straight to the whiteboard receiver without an address check.
            return whiteboardMessageReceiver.onMessage(wsMessage);
        }

        if (wsMessage.action.equals("onFocusLeave")) {
            Map<String, Object> data = wsMessage.body;
            // A focus-leave message reaches the media manager only when its stage is screenshare;
            // in every case it then continues to parent dispatch at the end.
            if (data.containsKey("stage")) {
                if (data.get("stage").equals("screenshare")) {
                    mediaMessageReceiverManager.onMessage(wsMessage);
                }
            }
        } else if (isP2p && (wsMessage.action.equals("onRemoteSignalStart") || wsMessage.action.equals("onRemoteSignalStop"))) {
            // In p2p mode remote signal start and stop are absorbed here; outside p2p they fall
            // through to parent dispatch.
            return true;  //其他客户端的信息，不处理
        } else if (wsMessage.action.equals("onPair")) {
            // onPair and onUnPair go to the p2p receiver whatever isP2p is; onSignalStart,
            // p2pSignalOn and onReceptorStart do so only in p2p mode and otherwise fall through to
            // parent dispatch.
            return p2pMessageReceiver.onMessage(wsMessage);
        } else if (wsMessage.action.equals("onSignalStart")) {
            if (isP2p) {
                return p2pMessageReceiver.onMessage(wsMessage);
            }
        } else if (wsMessage.action.equals("p2pSignalOn")) {
            if (isP2p) {
                return p2pMessageReceiver.onMessage(wsMessage);
            }
        } else if (wsMessage.action.equals("onReceptorStart")) {
            if (isP2p) {
                return p2pMessageReceiver.onMessage(wsMessage);
            }
        } else if (wsMessage.action.equals("onUnPair")) {
            return p2pMessageReceiver.onMessage(wsMessage);
        } else if (wsMessage.action.equals("onMediaEnableChange")) {
            return p2pMessageReceiver.onMessage(wsMessage);
        }

        // Every action not returned above ends here and is dispatched by address.
        return super.dispatchMessage2Receiver(wsMessage);
    }

    @Override
    public void onConnected() {
        // Parent handling runs before the client-info report is sent on the new connection.
        super.onConnected();

        WSMessage wsMessage = new WSMessage();
        wsMessage.address = "/con";

        wsMessage.body = new HashMap<String, Object>();
        wsMessage.action = "#report_clientinfo";
        wsMessage.body.put("liveType", "webrtc");
        wsMessage.body.put("clientType", "a");

        sendMessage(wsMessage);
    }

    @Override
    public void onDisconnect(int code,String reason) {
        // Parent handling runs first; then three receivers are released and the whiteboard user
        // map is cleared. The file-share receiver and the isP2p and isFirstEnter flags are left as
        // they were.
        super.onDisconnect(code,reason);

        if (whiteboardMessageReceiver != null) {
            whiteboardMessageReceiver.release();
        }
        if (p2pMessageReceiver != null) {
            p2pMessageReceiver.release();
        }
        if (mediaMessageReceiverManager != null) {
            mediaMessageReceiverManager.release();
        }

        iwbUsers.clear();
    }

    public void setConferenceData(ConferenceData conferenceData) {
        // The same conference data goes to both the media manager and the file-share receiver.
        mediaMessageReceiverManager.setConferenceData(conferenceData);
        fileShareMessageReceiver.setConferenceData(conferenceData);
    }

    /**
     * 判断当前是不是初次进入
     * @return
     */
    public boolean isFirstEnter() {
        return isFirstEnter;
    }
}
