package com.hyphenate.chatuidemo1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.RequestAddressUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DemoApplicationTest {

    @Test
    public void startsAsManifestApplicationAndTakesTheSavedAddress() {
        DemoApplication app = (DemoApplication) RuntimeEnvironment.getApplication();
        assertSame(app, DemoApplication.getInstance());
        assertSame(app, GlobalDatas.getInstance().applicationContext);
        // nothing saved on the first start: the built-in address
        assertEquals(RequestAddressUtils.statciAddress.apiAddress, API.API_HOST);

        restartWithLocalWhiteboardServer();

        assertEquals("127.0.0.1:8800", API.HOST);
        assertEquals("http://127.0.0.1:8800/api", API.API_HOST);
        assertEquals("http://127.0.0.1:8800/auth", API.AUTH_HOST);
        assertEquals("ws://127.0.0.1:8800/whiteboard/websocket", API.WS_HOST);
        assertEquals("http://127.0.0.1:8800/files", API.LOCAL_FILE_SERVER_HOST);
        assertEquals("http://127.0.0.1:8800/web", API.WEB_ADDRESS);
        assertEquals("http://127.0.0.1:8800/bbs", API.API_BBSNETWORK);
    }

    /**
     * Saves the address list that the server-choice dialog leaves when a server on this machine
     * was chosen after the built-in one, and starts the app again with it.
     */
    public static void restartWithLocalWhiteboardServer() {
        RequestAddressUtils.Address local = new RequestAddressUtils.Address();
        local.host = "127.0.0.1:8800";
        local.apiAddress = "http://127.0.0.1:8800/api";
        local.authAddress = "http://127.0.0.1:8800/auth";
        local.wsAddress = "ws://127.0.0.1:8800/whiteboard/websocket";
        local.localFileServerAddress = "http://127.0.0.1:8800/files";
        local.webAddress = "http://127.0.0.1:8800/web";
        local.bbsAddress = "http://127.0.0.1:8800/bbs";
        RequestAddressUtils.AddressArray saved = new RequestAddressUtils.AddressArray();
        saved.addressList = new ArrayList<>();
        saved.addressList.add(new RequestAddressUtils.StatciAddress());
        saved.addressList.add(local);
        saved.isUseDefine = true;
        saved.usedIndex = 1;
        RequestAddressUtils.saveAddressArray(RuntimeEnvironment.getApplication(), saved);
        RuntimeEnvironment.getApplication().onCreate();
    }
}
