/*
 * End-to-end Robolectric tests of the Me tab and the my-code screen, run against a stub server
 * started in process whose Store holds the doctor and upload rows the app reads and writes. Each
 * test seeds a doctor with Screens.doctor, logs in through the login screen with AppRunner, then
 * drives views by id or by text and waits with runUntil for an activity, a toast or a store
 * change. The tests hand activity results back to the parent themselves with receiveResult,
 * copying the finished child's result code and intent. Album is a content provider that makes a
 * picked media Uri resolve to a file, and decode reads a QR bitmap back to its text.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.clickText;
import static com.hyphenate.chatuidemo1.Screens.doctor;
import static com.hyphenate.chatuidemo1.Screens.logIn;
import static com.hyphenate.chatuidemo1.Screens.loginScreen;
import static com.hyphenate.chatuidemo1.Screens.text;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static com.hyphenate.chatuidemo1.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.DemoApplication;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.ui.AddContactActivity;
import com.hyphenate.chatuidemo1.util.Logo_Two_Code;
import com.hyphenate.chatuidemo1.zxing.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import stubserver.AccountHandlers;
import stubserver.DoctorHandlers;
import stubserver.StubServer;
import stubserver.Store;

/** The doctor's name, avatar and QR code from the Me tab and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * Set from the server started in startServer. Tests seed rows into it and read back what the
     * app wrote.
     */
    private Store store;

    /**
     * A fresh server for each test, with both the doctor and the account handlers installed, so
     * each test sees only the rows it inserts.
     */
    @Before
    public void startServer() throws Exception {
        StubServer server = StubServer.start();
        DoctorHandlers.install(server);
        AccountHandlers.install(server);
        store = server.store;
    }

    @After
    public void signOut() {
        // Logs the chat client out after each test so the next test's login starts signed out.
        EMClient.getInstance().logout(true);
    }

    @Test
    public void nameIsChangedAndAvatarUploadedFromTheMeTab() throws Exception {
        doctor(store, "13900000061", "abc123", "孙伟");
        AppRunner app = loginScreen();
        logIn(app, "13900000061", "abc123");
        // Kept because the Me tab views and the later activity results are read from the main
        // activity after other screens have opened over it.
        final Activity main = app.current();
        click(app, R.id.rl_me2);
        assertEquals("孙伟", text(app, R.id.tv_me_name));

        click(app, R.id.rl_me_document);
        assertTrue(app.runUntil(AppRunner.on(MyDocumentActivity.class), 5000));
        Activity document = app.current();
        // A name of only spaces must be refused: the expected toast shows and the document screen
        // stays open.
        type(app, R.id.et_userName, "  ");
        click(app, R.id.tv_savechange_mydocument);
        assertTrue(app.runUntil(toast("请输入正确姓名"), 3000));
        assertFalse(document.isFinishing());
        type(app, R.id.et_userName, "孙伟明");
        click(app, R.id.tv_savechange_mydocument);
        assertTrue(app.runUntil(toast("修改成功"), 10000));
        // The stored row is looked up by mobile, so this checks what the server saved, not just
        // what the screen shows.
        assertEquals("孙伟明", store.first("doctor", "usermobile", "13900000061").getString("name"));
        // The document screen's result is handed to main here. Only after that is the name view
        // expected to show the new name.
        shadowOf(main).receiveResult(new Intent(main, MyDocumentActivity.class),
                shadowOf(document).getResultCode(), shadowOf(document).getResultIntent());
        assertEquals("孙伟明", ((TextView) main.findViewById(R.id.tv_me_name)).getText().toString());

        // The upload row count before the photo, so the new row is found at index uploads.
        int uploads = store.table("upload").size();
        main.findViewById(R.id.iv_me_icon).performClick();
        clickText(main, "拍照");
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // A 1200x900 camera frame. The avatar view then holds a bitmap 400 pixels wide, so the app
        // scales the photo down before showing it.
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff3366cc);
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        Bitmap shown = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_me_icon)).getDrawable()).getBitmap();
        assertEquals(400, shown.getWidth());
        // The upload finishes later, so the test waits until the current user's image becomes a
        // URL on the stub host.
        assertTrue(app.runUntil(a -> DemoApplication.currentUser.getData().getImage() != null
                && DemoApplication.currentUser.getData().getImage().startsWith("http://www.medserver.example:10000/"), 10000));
        assertEquals(uploads + 1, store.table("upload").size());
        // Rows are appended, so the new one sits at index uploads. Its name joined to the host
        // must equal the image URL, and its recorded size must be positive.
        JSONObject upload = store.table("upload").get(uploads);
        assertEquals("http://www.medserver.example:10000/" + upload.getString("name"),
                DemoApplication.currentUser.getData().getImage());
        assertTrue(upload.getIntValue("size") > 0);

        // a picture picked from the album is uploaded too
        File picture = new File(main.getFilesDir(), "album.png");
        // The same photo, written as a PNG into the app's files directory, serves as the picture
        // the album returns.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Robolectric.setupContentProvider(Album.class, "media");
        Album.path = picture.getAbsolutePath();
        main.findViewById(R.id.iv_me_icon).performClick();
        clickText(main, "从相册中选择");
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        // Album ignores the id at the end of the Uri and answers every query with the one path.
        shadowOf(main).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/61")));
        // The second new upload row, at index uploads + 1, must be the one now set as the user's
        // image.
        assertTrue(app.runUntil(a -> store.table("upload").size() == uploads + 2 && DemoApplication.currentUser.getData().getImage()
                .equals("http://www.medserver.example:10000/" + store.table("upload").get(uploads + 1).getString("name")), 10000));
    }

    /** The media store as the album answers: the picked picture's file. */
    public static class Album extends ContentProvider {
        /**
         * Static so the test can set it before the app queries the provider. Every query returns
         * this value.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns come from the caller's projection. The single row has one value, so the
            // projection must name exactly one column or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Nothing to set up. Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // No MIME type is reported. The test uses Album only for queries, and the write
            // operations below change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void myCodeShowsMyMobileAndAScannedCodeAddsThatDoctorAsContact() throws Exception {
        doctor(store, "13900000062", "abc123", "吴芳");
        AppRunner app = loginScreen();
        logIn(app, "13900000062", "abc123");
        click(app, R.id.my_code);
        assertTrue(app.runUntil(AppRunner.on(MyCodeActivity.class), 5000));
        Activity myCode = app.current();
        // The code bitmap on the my-code screen must decode to the logged-in doctor's own mobile.
        assertEquals("13900000062", decode(((BitmapDrawable) ((ImageView) myCode.findViewById(R.id.myCode)).getDrawable()).getBitmap()));

        // This opens the scanner, which starts an album pick by itself. The next line takes that
        // pending pick.
        click(app, R.id.iv_msg);
        assertTrue(app.runUntil(AppRunner.on(CaptureActivity.class), 5000));
        Activity capture = app.current();
        // the picture picked from the album shows another doctor's code
        Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
        // A 300x300 black-on-white code for another doctor's mobile, made with the app's own
        // generator and encoded as PNG bytes.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Logo_Two_Code.createQRCodeBitmap("13900000063", 300, 300, "", "", "", 0xff000000, 0xffffffff)
                .compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/63");
        // The shadow content resolver serves these bytes for the picked Uri, so the scanner reads
        // the PNG as if it came from the album.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        // Decoding a code finishes the scanner. Its result is then handed back to the my-code
        // screen.
        assertTrue(capture.isFinishing());
        shadowOf(myCode).receiveResult(new Intent(myCode, CaptureActivity.class),
                shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        assertTrue(app.runUntil(AppRunner.on(AddContactActivity.class), 5000));
        // The add-contact screen must show the scanned mobile as the account.
        assertTrue(app.visibleTexts().contains("账号：13900000063"));
        clickText(app, "添加到通讯录");
        assertTrue(app.runUntil(toast("已添加"), 5000));
        // Checks the chat server's contact list, not only the toast.
        assertTrue(EMClient.getInstance().contactManager().getAllContactsFromServer().contains("13900000063"));
    }

    /**
     * Copies the bitmap's ARGB pixels row by row, with a stride equal to the width, into a ZXing
     * luminance source, binarizes it and returns the decoded text. QRCodeReader throws when it
     * finds no code, which fails the test.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }
}
