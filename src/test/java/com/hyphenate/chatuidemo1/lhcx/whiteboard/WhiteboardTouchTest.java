/*
 * Drives one whiteboard page through onTouchEvent, the way the board screens feed touches, and
 * checks the graphics and actions that result. setUp makes a single red-brush page. swipe turns
 * coordinate pairs into one down, some moves and one up. setTouch2ActionState switches between
 * drawing, rect erasing, line erasing and selecting. Native graphics mode makes the page render
 * real pixels, so pixelOfPage can check what is drawn.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FAction;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionLineErasure;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionRectErasure;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.action.FActionSelect;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPath;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/**
 * Drives a page through the whiteboard view's touch handling, as the board screens do.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WhiteboardTouchTest {

    private FSurfaceViewWhiteboard whiteboard;
    private FPage page;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        whiteboard = new FSurfaceViewWhiteboard(activity, true);
        FPageManager pageManager = new FPageManager("TST");
        pageManager.newPage(false);
        pageManager.selectPage(0, false);
        whiteboard.setPageManager(pageManager);
        whiteboard.setPage(pageManager.getSelectedPage());
        whiteboard.setPaintColor(Color.RED);
        page = whiteboard.getPage();
    }

    /** One finger down at the first point, through the others, up at the last. */
    private void swipe(float... xy) {
        long down = SystemClock.uptimeMillis();
        // Coordinates are read in (x, y) pairs. The first pair is the down, the last is the up and
        // the rest are moves, e.g. swipe(100,100, 300,100, 500,100) gives down, move, up.
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i, action, xy[i], xy[i + 1], 0);
            whiteboard.onTouchEvent(event);
            // Recycles each event once the view has handled it.
            event.recycle();
        }
    }

    private List<FGraphic> graphics() {
        return page.getGraphicManager().getGraphics();
    }

    private int pixelOfPage(int x, int y) {
        // Renders the page into a new 1920×1080 bitmap, which is transparent wherever nothing is
        // drawn.
        Bitmap bitmap = Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888);
        page.getPageBitmap(bitmap);
        return bitmap.getPixel(x, y);
    }

    @Test
    public void drawnStrokeIsUndoneAndRedone() {
        swipe(100, 100, 300, 100, 500, 100);

        assertEquals(1, graphics().size());
        FGraphicPath stroke = (FGraphicPath) graphics().get(0);
        assertEquals(3, stroke.getSourcePointList().size());
        // x = 400 lies between the second and third points, so the line is drawn there in red.
        assertEquals(Color.RED, pixelOfPage(400, 100));

        // Touch actions are stopped before undo, so the undo applies to the finished stroke.
        whiteboard.stopTouchActions();
        page.getActionManager().undoAction();
        assertTrue(stroke.isInvalidate());
        // Undo marks the stroke invalid and it is no longer drawn, so the pixel is transparent
        // again.
        assertEquals(0, Color.alpha(pixelOfPage(400, 100)));

        page.getActionManager().redoAction();
        assertFalse(stroke.isInvalidate());
        assertEquals(Color.RED, pixelOfPage(400, 100));
    }

    @Test
    public void erasersRemoveWhatTheyCross() {
        swipe(100, 200, 400, 200, 700, 200);
        swipe(100, 600, 400, 600, 700, 600);
        FGraphic upper = graphics().get(0);
        FGraphic lower = graphics().get(1);

        // State 1 is the rect eraser.
        whiteboard.setTouch2ActionState(1);
        // A short vertical pass at x = 400 crosses only the upper line. It deletes that line and
        // leaves a piece on each side of the cut.
        swipe(400, 150, 400, 200, 400, 250);
        FActionRectErasure rectErasure = (FActionRectErasure) last(page.getActionManager().getActions());
        assertEquals(1, rectErasure.getDeletedGraphicList().size());
        assertTrue(upper.isInvalidate());
        assertFalse(lower.isInvalidate());
        List<FGraphic> pieces = rectErasure.getCreatedGraphicList();
        assertEquals(2, pieces.size());
        assertTrue(pieces.get(0).getBounds().right < 400);
        assertTrue(pieces.get(1).getBounds().left > 400);

        // State 2 is the line eraser, which removes a whole stroke it crosses without cutting it.
        whiteboard.setTouch2ActionState(2);
        swipe(400, 550, 400, 600, 400, 650);
        FActionLineErasure lineErasure = (FActionLineErasure) last(page.getActionManager().getActions());
        assertEquals(1, lineErasure.getDeleteGraphic().size());
        assertTrue(lower.isInvalidate());
        // Pieces made by the rect eraser are separate graphics, so they survive.
        assertFalse(pieces.get(0).isInvalidate());
    }

    @Test
    public void selectedStrokeIsMovedByDragging() {
        swipe(300, 300, 350, 300, 400, 300);
        FGraphic stroke = graphics().get(0);
        RectF before = stroke.getBounds();

        // State 3 is selection. A closed loop from (250,250) round to (250,250) encloses the
        // stroke.
        whiteboard.setTouch2ActionState(3);
        swipe(250, 250, 450, 250, 450, 350, 250, 350, 250, 250);
        FActionSelect select = page.getActionManager().getSelectActions().get(0);
        assertTrue(select.checkEqualAction(java.util.Collections.singletonList(stroke.getId())));

        // Dragging from inside the selection moves it by (+100, +100), from (350,300) to
        // (450,400).
        swipe(350, 300, 400, 350, 450, 400);
        RectF after = stroke.getBounds();
        assertEquals(before.left + 100, after.left, 0.01f);
        assertEquals(before.top + 100, after.top, 0.01f);
        // The drag adds no action of its own: the list holds only the stroke and the selection.
        assertEquals(2, page.getActionManager().getActions().size());
    }

    @Test
    public void clearAllDeletesEveryGraphicUntilUndone() {
        swipe(100, 100, 200, 100, 300, 100);
        swipe(100, 300, 200, 300, 300, 300);

        // As the erasure menu's slide-to-clear does it.
        FAction clearAction = whiteboard.getPage().generateAction(6);
        clearAction.start(null);
        clearAction.doing(null);
        clearAction.finish(null);
        assertTrue(graphics().get(0).isInvalidate() && graphics().get(1).isInvalidate());

        // One undo restores every graphic that the clear removed.
        page.getActionManager().undoAction();
        assertFalse(graphics().get(0).isInvalidate() || graphics().get(1).isInvalidate());
    }

    private static FAction last(List<FAction> actions) {
        return actions.get(actions.size() - 1);
    }
}
