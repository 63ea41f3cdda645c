/*
 * Saves an address list through RequestAddressUtils under Robolectric and reads it back from the
 * same application Context. It checks that the custom-address flag, the chosen index, the entry
 * count and every field of the chosen entry come back unchanged. The list mixes a StatciAddress,
 * which brings its own values, with an Address filled in by hand.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class RequestAddressUtilsTest {

    @Test
    public void savedAddressListLoadsBackWithEveryField() {
        Context context = RuntimeEnvironment.getApplication();
        // Nothing has been saved yet in this application, so the load is expected to give null
        // rather than an empty list.
        assertNull(RequestAddressUtils.loadAddressArray(context));

        RequestAddressUtils.AddressArray saved = new RequestAddressUtils.AddressArray();
        saved.addressList = new ArrayList<>();
        // Entry 0 is left as constructed, so the last assertion can check that a value
        // StatciAddress sets for itself also comes back.
        saved.addressList.add(new RequestAddressUtils.StatciAddress());
        RequestAddressUtils.Address own = new RequestAddressUtils.Address();
        own.host = "127.0.0.1:8800";
        own.apiAddress = "http://127.0.0.1:8800/api";
        own.authAddress = "http://127.0.0.1:8800/auth";
        own.wsAddress = "ws://127.0.0.1:8800/whiteboard/websocket";
        own.localFileServerAddress = "http://127.0.0.1:8801";
        own.webAddress = "http://127.0.0.1:8800/web";
        own.bbsAddress = "http://127.0.0.1:8800/bbs";
        saved.addressList.add(own);
        saved.isUseDefine = true;
        // Index 1 selects the hand-filled entry, and the later lookup through the loaded usedIndex
        // relies on that.
        saved.usedIndex = 1;
        RequestAddressUtils.saveAddressArray(context, saved);

        RequestAddressUtils.AddressArray loaded = RequestAddressUtils.loadAddressArray(context);
        assertTrue(loaded.isUseDefine);
        assertEquals(1, loaded.usedIndex);
        assertEquals(2, loaded.addressList.size());
        RequestAddressUtils.Address back = loaded.addressList.get(loaded.usedIndex);
        assertEquals(own.host, back.host);
        assertEquals(own.apiAddress, back.apiAddress);
        assertEquals(own.authAddress, back.authAddress);
        assertEquals(own.wsAddress, back.wsAddress);
        assertEquals(own.localFileServerAddress, back.localFileServerAddress);
        assertEquals(own.webAddress, back.webAddress);
        assertEquals(own.bbsAddress, back.bbsAddress);
        assertEquals("http://convert.whiteboard.example", loaded.addressList.get(0).localFileServerAddress);
    }
}
