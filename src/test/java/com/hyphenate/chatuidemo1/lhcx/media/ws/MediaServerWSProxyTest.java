/*
 * Runs a real media-hub join against a stub server that serves the whiteboard login and room
 * requests and the hub socket. Two users are seeded, then join() signs one in, opens the room,
 * stores the results where the proxy reads them and connects. It returns once the user list shows
 * the joiner. The test checks the state that the join reply builds for the room's opener and for a
 * later guest.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.DemoApplicationTest;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.MediaMessageReceiverManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.data.OpenRoomData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.UserInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.LoginRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.OpenRoomRequest3;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MediaHubHandlers;
import stubserver.StubServer;
import stubserver.WhiteboardHandlers;

@RunWith(RobolectricTestRunner.class)
public class MediaServerWSProxyTest {

    @Before
    public void start() throws Exception {
        StubServer server = StubServer.start();
        WhiteboardHandlers.install(server);
        MediaHubHandlers.install(server);
        for (String mobile : new String[]{"13800000011", "13800000012"}) {
            // A user is added only when absent, so the store never holds a duplicate mobile
            // number.
            if (server.store.first("wbUsers", "mobile", mobile) == null) {
                JSONObject user = new JSONObject();
                user.put("mobile", mobile);
                user.put("pwd", "pw" + mobile);
                // The nickname ends in the number's last two digits, e.g. "13800000011" gives
                // "医生11".
                user.put("nickname", "医生" + mobile.substring(9));
                server.store.insert("wbUsers", user);
            }
        }
        // Restarts the app so that its whiteboard requests go to the local stub server.
        DemoApplicationTest.restartWithLocalWhiteboardServer();
    }

    @Test
    public void joinHubReplyBecomesTheConferenceState() throws Exception {
        // A new room code for each run, so the first join opens the room and becomes its admin.
        String room = "R" + System.nanoTime();
        MediaServerWSProxy opener = join("13800000011", room);
        MediaMessageReceiverManager openerMedia = opener.getMediaMessageReceiverManager();
        assertTrue(opener.isFirstEnter());
        assertTrue(openerMedia.isAdmin());
        assertEquals(2, openerMedia.getCurrentBoard());
        // The opener receives a 32-character admin token.
        assertEquals(32, openerMedia.getAdminToken().length());
        assertEquals(1, openerMedia.getMediaUsers().size()); // only itself

        MediaServerWSProxy guest = join("13800000012", room);
        MediaMessageReceiverManager guestMedia = guest.getMediaMessageReceiverManager();
        assertFalse(guest.isFirstEnter());
        assertFalse(guestMedia.isAdmin());
        // A guest gets an empty admin token but shares the opener's signal token.
        assertEquals("", guestMedia.getAdminToken());
        assertEquals(openerMedia.getSignalToken(), guestMedia.getSignalToken());
        assertEquals(2, guestMedia.getMediaUsers().size());
        // In the guest's list, the opener is at index 1.
        assertEquals("医生11", guestMedia.getMediaUsers().get(1).name);
        // The opener's list grows to two only after the hub tells it of the guest.
        waitFor(openerMedia, 2); // the opener is told of the newcomer
        assertEquals("医生12", openerMedia.getMediaUsers().get(1).name);
        // Both sockets are closed so the next test starts without them.
        opener.disconnect();
        guest.disconnect();
    }

    /** Signs in, opens the room and connects to its hub as the app does, until onJoinHub. */
    private MediaServerWSProxy join(String mobile, String roomCode) throws Exception {
        // Signing in gives the token and user that later requests and the proxy read from API.UT
        // and GlobalDatas.
        UserInfo user = (UserInfo) new LoginRequest(mobile, "pw" + mobile).syncRequest().data;
        API.UT = user.token;
        GlobalDatas.getInstance().userInfo = user;
        // Opens or creates the room under the user's nickname, without a password.
        OpenRoomData openRoomData = (OpenRoomData) new OpenRoomRequest3("", roomCode, user.nickName, "会诊").syncRequest().data;
        // The room data gets the user's id and nickname, and the proxy reads these from the
        // conference state.
        openRoomData.cid = user.uuId;
        openRoomData.nickName = user.nickName;
        GlobalDatas.getInstance().conference.openRoomData = openRoomData;
        MediaServerWSProxy proxy = new MediaServerWSProxy(RuntimeEnvironment.getApplication());
        // The socket address comes from the room data.
        proxy.connect(openRoomData.get2ConnectWsUrl());
        waitFor(proxy.getMediaMessageReceiverManager(), 1);
        return proxy;
    }

    /**
     * Waits at most 100 × 50 ms, i.e. 5 seconds. It returns without failing, so the caller's
     * asserts show a timeout.
     */
    private static void waitFor(MediaMessageReceiverManager media, int users) throws InterruptedException {
        for (int i = 0; i < 100 && media.getMediaUsers().size() < users; i++) {
            Thread.sleep(50);
        }
    }
}
