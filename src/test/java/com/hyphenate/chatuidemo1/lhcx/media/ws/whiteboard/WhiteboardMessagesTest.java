/*
 * Tests whiteboard message traffic without a socket. setUp wires a proxy that records what it
 * sends, a receiver that accepts only ADDRESS, a handler that applies incoming actions to a
 * one-page board, and a sender that listens to the page's action manager. receive() builds frames
 * in the socket's format and hands them to the proxy. Remote strokes should change the page
 * without being echoed back, and local touches should come out as ordered draw messages.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.WSProxy;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FSurfaceViewWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionDrawPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.WhiteboardMessageHandler;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.PointScaleUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Whiteboard messages between the board and the media server's whiteboard address, wired as the
 * conference screens wire them. The socket itself is left out: frames are handed to the proxy as
 * the socket delivers them, and what the proxy would send is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteboardMessagesTest {

    /**
     * The only address the receiver accepts, and the one outgoing messages must carry.
     */
    private static final String ADDRESS = "/iwb/room1";
    /** The first point of another member's green stroke A1 of width 8, graphic A1_1. */
    private static final String STROKE_START = "{\"t\":0,\"s\":0,\"p\":0,\"i\":\"A1\",\"g\":[\"A1_1\"],\"gIndex\":0,\"pt\":0,"
            + "\"b\":[8,\"#00ff00\"],\"c\":[[100,100]]}";

    /**
     * Filled by the overridden sendMessage. The local-stroke test polls it while messages are
     * still arriving, so a copy-on-write list is used.
     */
    private final List<WSMessage> sent = new CopyOnWriteArrayList<>();
    private WSProxy proxy;
    private WhiteboardMessageReceiver receiver;
    private FSurfaceViewWhiteboard whiteboard;
    private FPageManager pageManager;

    @Before
    public void setUp() {
        PointScaleUtil.scaleFactor = 1; // sizes unscaled, whatever screen a test before this one set up
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        proxy = new WSProxy(activity) {
            @Override
            public boolean isConnect() {
                return true;
            }

            @Override
            public void sendMessage(WSMessage message) {
                sent.add(message);
            }
        };
        receiver = new WhiteboardMessageReceiver(proxy);
        // Frames for any other address are not passed to this receiver.
        receiver.setRecieveAddresses(new String[]{ADDRESS});
        proxy.addMessageReceiver(receiver);

        whiteboard = new FSurfaceViewWhiteboard(activity, true);
        pageManager = new FPageManager("TST");
        // One page is created and selected without notifying, so page 0 is the page that remote
        // messages draw on.
        pageManager.newPage(false);
        pageManager.selectPage(0, false);
        whiteboard.setPageManager(pageManager);
        whiteboard.setPage(pageManager.getSelectedPage());
        // The sender goes both to the handler and to the page's action manager as its listener, so
        // only actions made on this board are sent out.
        WhiteboardMessageSender sender = new WhiteboardMessageSender(receiver, proxy);
        receiver.addMessageHandler(new WhiteboardMessageHandler(pageManager, sender, whiteboard));
        whiteboard.getPage().getActionManager().addActionStateChangeListener(sender);
    }

    private void receive(String body) {
        receive("onRemotedraw", body);
    }

    private void receive(String action, String body) {
        // The body is put in as raw JSON, so callers pass object text, not a quoted string.
        String frame = "{\"address\":\"" + ADDRESS + "\",\"action\":\"" + action + "\",\"body\":" + body + "}";
        // Data type 1 is used for text frames.
        proxy.onReceiveData(1, frame.getBytes());
    }

    @Test
    public void remoteDrawMessagesReplayTheStroke() {
        // The stroke arrives in three stages, with s = 0, 1 and 2. The last stage repeats the
        // graphic ids and the brush.
        receive(STROKE_START);
        receive("{\"t\":0,\"s\":1,\"p\":0,\"i\":\"A1\",\"c\":[[200,150]]}");
        receive("{\"t\":0,\"s\":2,\"p\":0,\"i\":\"A1\",\"gids\":[\"A1_1\"],\"b\":[8,\"#00ff00\"],\"c\":[[300,200]]}");

        FPage page = pageManager.getPageById(0);
        FActionDrawPath action = (FActionDrawPath) page.getActionManager().getAction("A1");
        // State 2 means the action has finished.
        assertEquals(2, action.getState());
        assertTrue(action.isRemoteAction());
        FGraphicPath stroke = (FGraphicPath) page.getGraphicManager().getGraphic("A1_1");
        // The brush colour "#00ff00" becomes Color.GREEN.
        assertEquals(Color.GREEN, stroke.getPaintColor());
        assertEquals(8, stroke.getStrokeSize());
        assertEquals(2, stroke.getSourcePointList().size());
        assertEquals(200f, stroke.getSourcePointList().get(1).point.x, 0f);
        // A remote stroke is not sent back.
        assertTrue(sent.isEmpty());
    }

    @Test
    public void remoteStrokeWidthIsScaledToThisScreen() {
        // A 540-pixel-high screen sends its 4-pixel stroke as 8 and shows a stroke of 8 at 4 pixels.
        PointScaleUtil.scaleFactor = 0.5f;
        receive(STROKE_START);

        FGraphicPath stroke = (FGraphicPath) pageManager.getPageById(0).getGraphicManager().getGraphic("A1_1");
        assertEquals(4, stroke.getStrokeSize());
    }

    @Test
    public void remoteTransformOfAGraphicNotOnThisBoardLeavesTheBoardWorking() {
        // the graphic was deleted here before the other member's transform ended
        receive("onRemotetransform", "{\"s\":0,\"p\":0,\"i\":\"T1\",\"g\":[\"GONE\"]}");
        // The transform ends with a matrix for a graphic this page does not hold, and is still
        // recorded as finished.
        receive("onRemotetransform", "{\"s\":2,\"p\":0,\"i\":\"T1\",\"g\":[\"GONE\"],\"gtm\":[[1,0,0,1,5,5]]}");
        // A stroke received afterwards must still be drawn.
        receive(STROKE_START);

        assertEquals(2, pageManager.getPageById(0).getActionManager().getAction("T1").getState());
        assertNotNull(pageManager.getPageById(0).getGraphicManager().getGraphic("A1_1"));
    }

    @Test
    public void localStrokeIsSentAsDrawMessages() throws InterruptedException {
        whiteboard.setPaintColor(Color.BLUE);
        whiteboard.setPaintStrokeSize(6);
        // Draws a plain stroke, so the brush mode does not change what is sent.
        whiteboard.setOpenBush(false);
        long down = SystemClock.uptimeMillis();
        float[][] points = {{10, 20}, {30, 40}, {50, 60}};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < points.length; i++) {
            // Each event is 1 ms after the last, with the down time shared.
            whiteboard.onTouchEvent(MotionEvent.obtain(down, down + i, actions[i], points[i][0], points[i][1], 0));
        }

        long deadline = System.currentTimeMillis() + 5000;
        // Messages are sent after the touches return, so the test waits up to 5 seconds for four
        // of them.
        while (sent.size() < 4 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        String graphicId = whiteboard.getPage().getGraphicManager().getGraphics().get(0).getId();
        WSMessage first = sent.get(0);
        assertEquals(ADDRESS, first.address);
        assertEquals("draw", first.action);
        assertEquals(0, first.body.get("s"));
        assertEquals(0, first.body.get("t"));
        // The first message lists the new graphic's id under "g", and the colour is sent as
        // "#0000FF".
        assertEquals(JSON.parseArray("[\"" + graphicId + "\"]"), first.body.get("g"));
        assertEquals(JSON.parseArray("[6,\"#0000FF\"]"), first.body.get("b"));
        assertEquals(10, ((JSONArray) ((JSONArray) first.body.get("c")).get(0)).getIntValue(0));
        WSMessage last = sent.get(sent.size() - 1);
        assertEquals(2, last.body.get("s"));
        // The finishing message uses "gids" and the same action id "i" as the first, so the
        // receiver can tie the stages together.
        assertEquals(JSON.parseArray("[\"" + graphicId + "\"]"), last.body.get("gids"));
        assertNotNull(last.body.get("i"));
        assertEquals(first.body.get("i"), last.body.get("i"));
    }
}
