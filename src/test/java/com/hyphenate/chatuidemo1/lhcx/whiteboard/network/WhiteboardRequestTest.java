/*
 * Checks how a login reply from a local stub server becomes a ResponseData. The setup seeds one
 * account and restarts the app so it talks to that server. The test then sends a right and a wrong
 * password through LoginRequest.syncRequest and checks the parsed fields of each reply.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.DemoApplicationTest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.UserInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.LoginRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import stubserver.WhiteboardHandlers;

@RunWith(RobolectricTestRunner.class)
public class WhiteboardRequestTest {

    @Before
    public void startServer() throws Exception {
        StubServer server = StubServer.start();
        WhiteboardHandlers.install(server);
        // The account row is inserted only when no row with that mobile exists yet, so running
        // this setup again does not store a second copy of the account.
        if (server.store.first("wbUsers", "mobile", "13800000001") == null) {
            JSONObject user = new JSONObject();
            user.put("mobile", "13800000001");
            user.put("pwd", "secret1");
            user.put("nickname", "王医生");
            user.put("balance", 30);
            server.store.insert("wbUsers", user);
        }
        // Runs last, once the handlers and the seeded account are in place, so the restarted app's
        // whiteboard requests go to a server that can already answer them.
        DemoApplicationTest.restartWithLocalWhiteboardServer();
    }

    @Test
    public void loginReplyBecomesUserInfoAndRefusalKeepsCodeAndDesc() {
        ResponseData ok = new LoginRequest("13800000001", "secret1").syncRequest();
        assertEquals(200, ok.httpCode);
        assertEquals(0, ok.code);
        // On success the data field holds a UserInfo parsed from the reply: its id equals the
        // mobile used to log in, the balance is the seeded 30, and the token is 32 characters
        // long.
        UserInfo user = (UserInfo) ok.data;
        assertEquals("王医生", user.nickName);
        assertEquals("13800000001", user.id);
        assertEquals(30, user.balance);
        assertEquals(32, user.token.length());

        // A refused login still returns a ResponseData rather than failing: the HTTP status 400,
        // the server's own error code and its message are kept, and data stays null.
        ResponseData refused = new LoginRequest("13800000001", "wrong").syncRequest();
        assertEquals(400, refused.httpCode);
        assertEquals(100201, refused.code);
        assertEquals("手机号或密码错误", refused.errorMessage);
        assertNull(refused.data);
    }
}
