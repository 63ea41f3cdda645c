/*
 * Checks the doctor search from the main screen against two seeded doctors. It logs in as the
 * first doctor and submits a query that matches no one, expecting the no-result toast. It then
 * submits a query matching only the second doctor, waits for exactly one list row and opens it.
 * The doctor page must show that doctor's name, hospital and department.
 */
package com.hyphenate.chatuidemo1.activity;

import static com.hyphenate.chatuidemo1.Screens.click;
import static com.hyphenate.chatuidemo1.Screens.doctor;
import static com.hyphenate.chatuidemo1.Screens.loginScreen;
import static com.hyphenate.chatuidemo1.Screens.logIn;
import static com.hyphenate.chatuidemo1.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.support.v7.widget.SearchView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.AppRunner;
import com.hyphenate.chatuidemo1.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AccountHandlers;
import stubserver.DoctorHandlers;
import stubserver.StubServer;

/** A doctor is found by name from the main screen and opened; a search with no hit says so. */
@RunWith(RobolectricTestRunner.class)
public class SearchDoctorActivityTest {

    @After
    public void signOut() {
        EMClient.getInstance().logout(true);
    }

    @Test
    public void doctorFoundByNameOpensTheDoctorsPage() throws Exception {
        StubServer server = StubServer.start();
        DoctorHandlers.install(server);
        AccountHandlers.install(server);
        // The logged-in doctor. Its name does not contain the second query, so the hit list is
        // expected to hold one row.
        doctor(server.store, "13900000081", "abc123", "青州搜索人");
        // Hospital and department are added with fluentPut on the row doctor returns, and the
        // doctor page must later show them.
        doctor(server.store, "13900000082", "abc123", "欧阳青州").fluentPut("hosname", "青州医院").fluentPut("sectname", "青州眼科");

        AppRunner app = loginScreen();
        logIn(app, "13900000081", "abc123");
        click(app, R.id.search);
        assertTrue(app.runUntil(AppRunner.on(SearchDoctorActivity.class), 5000));
        SearchView search = (SearchView) app.current().findViewById(R.id.seacher_dorcot);

        // With submit set to true, setQuery runs the search as if the user had pressed search.
        search.setQuery("无此人青州", true);
        assertTrue(app.runUntil(toast("暂无此医生"), 10000));

        search.setQuery("欧阳", true);
        final ListView list = (ListView) app.current().findViewById(R.id.main_listview);
        // Results arrive later, so the test waits until the adapter holds exactly one row.
        assertTrue(app.runUntil(a -> list.getAdapter().getCount() == 1, 10000));
        // Builds the row view for position 0 and passes it to performItemClick, which fires the
        // list's item listener.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(app.runUntil(AppRunner.on(DoctorInfoActivity.class), 5000));
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().toString().contains("欧阳青州"));
        assertTrue(app.visibleTexts().toString().contains("青州医院"));
        assertTrue(app.visibleTexts().toString().contains("青州眼科"));
        // The store still holds one doctor with this name, so the search added no row.
        assertEquals(1, server.store.find("doctor", "name", "欧阳青州").size());
    }
}
