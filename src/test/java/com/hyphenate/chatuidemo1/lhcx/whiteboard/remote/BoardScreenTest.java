/*
 * Exercises the local board screen, opened straight from MainActivity with no login: drawing, undo
 * and redo, pages, background, picture insertion, and saving and loading through the app's file
 * dialogs. Native graphics mode makes real pixels, so drawn colours can be read back from bitmaps
 * and saved PNG files. The static drawStroke and pickFile helpers are also used by
 * AccountAndRoomsTest.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.Screens;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.graphical.FGraphicPic;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileadapter.FileInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileutil.LocalFileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.List;

/** The local board (remote.MainActivity, opened by the host), its tools, save and load. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardScreenTest {
    /**
     * The colour expected at a background pixel after the third colour button in the background
     * dialog is clicked.
     */
    private static final int GREEN = Color.parseColor("#FF83c270");
    private AppRunner app;
    private FWhiteboard whiteboard;
    private File storage;

    @Before
    public void openBoard() {
        // Files the tests write go under the app's inner storage, which is also the root the file
        // dialogs list.
        storage = LocalFileUtil.getInnerStorage();
        app = AppRunner.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        whiteboard = (FWhiteboard) app.current().findViewById(R.id.whiteboard_view);
    }

    @Test
    public void strokeUndoRedoPagesBackgroundAndPicture() throws Exception {
        // Undo starts disabled and is enabled only once a stroke exists; redo is enabled only
        // after an undo.
        assertFalse(app.current().findViewById(R.id.button_undo).isEnabled());
        FGraphic stroke = drawStroke();
        assertTrue(app.current().findViewById(R.id.button_undo).isEnabled());
        assertFalse(app.current().findViewById(R.id.button_redo).isEnabled());
        Screens.click(app, R.id.button_undo);
        // Undo does not remove the graphic; it only marks it invalidated, and redo clears that
        // mark.
        assertTrue(stroke.isInvalidate());
        assertTrue(app.current().findViewById(R.id.button_redo).isEnabled());
        Screens.click(app, R.id.button_redo);
        assertFalse(stroke.isInvalidate());

        Screens.click(app, R.id.button_newpage);
        // Adding a page moves to it, so the page button reads current page over total.
        assertEquals("2/2", Screens.text(app, R.id.button_page));

        menu(R.id.button_changebackground);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_color3).performClick();
        assertEquals(GREEN, backgroundPixel());

        File picture = picture(new File(storage, "Pictures"), "photo.png");
        RandomAccessFile big = new RandomAccessFile(new File(picture.getParentFile(), "big.png"), "rw");
        // The file is 8,000,001 bytes, one byte over 8,000,000, and must be rejected with the size
        // toast before anything is placed on the page.
        big.setLength(8000001);
        big.close();
        Screens.click(app, R.id.button_insertpic);
        pickFile("big.png");
        assertEquals("插入图片大小必须小于8M", ShadowToast.getTextOfLatestToast());
        assertTrue(whiteboard.getPage().getGraphicManager().getGraphics().isEmpty());
        Screens.click(app, R.id.button_insertpic);
        pickFile("photo.png");
        List<FGraphic> graphics = whiteboard.getPage().getGraphicManager().getGraphics();
        assertEquals(1, graphics.size());
        FGraphicPic placed = (FGraphicPic) graphics.get(0);
        assertEquals(picture.getPath(), placed.getUrl());
        // The placed picture keeps its file path as its url, and its bitmap has the 40-pixel width
        // written by picture().
        assertEquals(40, placed.getBitmap().getWidth());
    }

    @Test
    public void boardSavedAsPngAndTraceAndTheTraceLoadedBack() throws Exception {
        FGraphic stroke = drawStroke();
        Screens.click(app, R.id.button_newpage);
        menu(R.id.button_localwbmanager);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_localsave).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        save.findViewById(R.id.button_choosefolder).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.button_sure).performClick();
        // Confirming while the root is shown is refused with a toast, so the inner-storage entry
        // is opened first.
        assertEquals("不可选中根目录", ShadowToast.getTextOfLatestToast());
        pickFile("内置存储");
        choose.findViewById(R.id.button_newfolder).performClick();
        Dialog folderName = ShadowDialog.getLatestDialog();
        ((EditText) folderName.findViewById(R.id.edittext_info)).setText("boards");
        folderName.findViewById(R.id.button_sure).performClick();
        choose.findViewById(R.id.button_sure).performClick();
        File folder = new File(storage, "whiteboard/pic/boards");
        // A folder created from inner storage in this chooser lands under whiteboard/pic, and the
        // save dialog shows that full path.
        assertEquals(folder.getPath(), ((EditText) save.findViewById(R.id.edittext_saveaddress)).getText().toString());

        ((EditText) save.findViewById(R.id.edittext_savename)).setText("");
        save.findViewById(R.id.button_sure).performClick();
        // An empty file name is refused with a toast, and nothing is saved.
        assertEquals("请输入保存的文件名", ShadowToast.getTextOfLatestToast());
        ((EditText) save.findViewById(R.id.edittext_savename)).setText("lesson");
        save.findViewById(R.id.button_sure).performClick();
        assertTrue(app.runUntil(Screens.toast("黑板已经保存至" + folder.getPath() + "/lesson"), 10000));
        // An image save writes one PNG per page into a folder named after the save, as
        // name_index.png; the two pages give _0 and _1.
        Bitmap png = BitmapFactory.decodeFile(new File(folder, "lesson/lesson_0.png").getPath());
        int[] pixels = new int[png.getWidth() * png.getHeight()];
        png.getPixels(pixels, 0, png.getWidth(), 0, 0, png.getWidth(), png.getHeight());
        // Every pixel is turned into text and searched for the integer value of red, which shows
        // the stroke made it onto the saved first page.
        assertTrue("the stroke on the saved page", Arrays.toString(pixels).contains(String.valueOf(Color.RED)));
        assertTrue(new File(folder, "lesson/lesson_1.png").exists());

        menu(R.id.button_localwbmanager);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_localsave).performClick();
        ((View) save.findViewById(R.id.checkbox_savetrace)).performClick();
        save.findViewById(R.id.button_choosefolder).performClick();
        pickFile("内置存储");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_sure).performClick();
        ((EditText) save.findViewById(R.id.edittext_savename)).setText("lesson");
        save.findViewById(R.id.button_sure).performClick();
        // A trace save writes a single .wbt file under whiteboard/trace instead of a PNG per page.
        File trace = new File(storage, "whiteboard/trace/lesson.wbt");
        assertTrue(app.runUntil(Screens.toast("黑板已经保存至" + trace.getParent()), 10000));

        Screens.click(app, R.id.button_prevpage);
        Screens.click(app, R.id.button_undo);
        // The stroke on the first page is undone before loading, so the load below must restore it
        // as valid.
        assertTrue(stroke.isInvalidate());
        menu(R.id.button_localwbmanager);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_localload).performClick();
        pickFile("lesson.wbt");
        assertTrue(app.runUntil(Screens.toast("黑板加载成功"), 10000));
        assertEquals(2, whiteboard.getPageManager().getPageList().size());
        List<FGraphic> loaded = whiteboard.getPageManager().getPageList().get(0).getGraphicManager().getGraphics();
        assertEquals(1, loaded.size());
        // The load rebuilds both pages from the trace, and the first page's stroke comes back not
        // invalidated.
        assertFalse(loaded.get(0).isInvalidate());
    }

    private FGraphic drawStroke() {
        return drawStroke(whiteboard);
    }

    /** A red stroke drawn by a finger on the board. */
    static FGraphic drawStroke(FWhiteboard whiteboard) {
        whiteboard.setPaintColor(Color.RED);
        long down = SystemClock.uptimeMillis();
        float[] xy = {100, 100, 300, 100, 500, 100};
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i, action, xy[i], xy[i + 1], 0);
            ((View) whiteboard).dispatchTouchEvent(event);
            event.recycle();
        }
        // Idling lets any work posted by the touch handling finish before the graphics are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<FGraphic> graphics = whiteboard.getPage().getGraphicManager().getGraphics();
        assertEquals(1, graphics.size());
        return graphics.get(0);
    }

    private void menu(int item) {
        Screens.click(app, R.id.button_mainmenu);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row of this name in the file list of the dialog shown last. */
    static void pickFile(String name) {
        // Idling first lets the dialog fill its file list before the rows are searched.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_files);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((FileInfo) adapter.getItem(i)).getFileName().equals(name)) {
                // Clicks the row through the ListView with a freshly built row view, and idles
                // again so the click's effects, such as opening a folder or loading a file, have
                // run before returning.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // If no row of that name is listed, the helper fails the test instead of clicking nothing.
        throw new AssertionError("no file " + name);
    }

    private int backgroundPixel() {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // The background is drawn into a 100 by 100 bitmap, and pixel (1, 1) is read as its
        // colour.
        whiteboard.getBackgroundDrawable().drawForBitmap(new Canvas(bitmap));
        return bitmap.getPixel(1, 1);
    }

    /**
     * Creates the folder if needed and writes a 40 by 30 solid blue PNG at full quality, returning
     * its file.
     */
    private static File picture(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
