/*
 * Drives one FPageManager through adding, selecting and deleting pages, both local and remote. A
 * listener records every callback as text, so the test checks the exact order and the remote flag
 * of each notice. It also checks which pages are left and which page is selected at the end.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FPageManagerTest {

    @Test
    public void pagesAddedSelectedAndDeletedAreToldToTheListener() {
        final List<String> told = new ArrayList<>();
        // The listener is registered before any page exists, so every callback from the first
        // newPage onward ends up in the told list.
        FPageManager manager = new FPageManager("TST");
        manager.addPageStateListener(new FPageManager.FPageStateListener() {
            @Override
            public void onNewPage(FPage page, boolean remote) {
                told.add("new " + page.getIndex() + " " + remote);
            }

            @Override
            public void onPageDelete(FPage page, boolean remote) {
                told.add("delete " + page.getIndex() + " " + remote);
            }

            @Override
            public void onPageSelected(FPage page, boolean remote) {
                told.add("select " + page.getIndex() + " " + remote);
            }
        });

        // The first newPage creates index 0 and does not select it; the second creates index 1,
        // which is then selected. The page added by id 7 comes after those two, so the order is 0,
        // 1, 7 and the page before 7 is 1.
        manager.newPage(false);
        manager.selectPage(manager.newPage(false), false);
        manager.newPageById(7, true);
        manager.selectPageById(7, true);
        assertEquals(1, manager.getPrevPageId());
        manager.selectPrevPage(false);
        // Deleting the selected page 1 reports the delete and then selects the page after it, 7.
        // That leaves pages 0 and 7, with no page after 7, so getNextPageId returns -1.
        manager.deleteSelectPage(false);

        assertEquals(2, manager.getPageList().size());
        assertSame(manager.getPageById(7), manager.getSelectedPage());
        assertEquals(-1, manager.getNextPageId());
        assertEquals(java.util.Arrays.asList("new 0 false", "new 1 false", "select 1 false",
                "new 7 true", "select 7 true", "select 1 false", "delete 1 false", "select 7 false"), told);
    }
}
