package com.hyphenate.chatuidemo1.lhcx.whiteboard.page;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pages of one board, in order, and which one is selected. Pages are chosen by position
 * (selectPage) or by page id (selectPageById). Every change is told to the listeners with a flag
 * saying whether it came from the server (remote) or from this board.
 */
public class FPageManager {

    /**
     * remote is true when the change came from the server, so that it is not sent back.
     */
    public interface FPageStateListener {
        void onNewPage(FPage page, boolean remote);

        void onPageDelete(FPage page, boolean remote);

        void onPageSelected(FPage page, boolean remote);
    }

    private final String id;
    private final boolean remoteManager;
    private final List<FPage> pageList = new CopyOnWriteArrayList<>();
    private final List<FPageStateListener> listeners = new CopyOnWriteArrayList<>();
    private volatile FPage selectedPage;

    /**
     * id marks the board; it starts the ids of every action made on its pages.
     */
    public FPageManager(String id) {
        this(id, false);
    }

    /**
     * remoteManager marks a board whose pages all come from the server (a shared file's pages):
     * it may be left with no page, while a local board always keeps one.
     */
    public FPageManager(String id, boolean remoteManager) {
        this.id = id;
        this.remoteManager = remoteManager;
    }

    public void addPageStateListener(FPageStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePageStateListener(FPageStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Adds a page after the last one, with the next free page id. Returns its position.
     */
    public synchronized int newPage(boolean remote) {
        int nextId = 0;
        for (FPage page : pageList) {
            nextId = Math.max(nextId, page.getIndex() + 1);
        }
        FPage page = createPage(nextId);
        pageList.add(page);
        for (FPageStateListener listener : listeners) {
            listener.onNewPage(page, remote);
        }
        return pageList.size() - 1;
    }

    /**
     * Adds a page with the given page id, or returns the page that already has it.
     */
    public FPage newPageById(int pageId, boolean remote) {
        FPage page;
        synchronized (this) {
            page = getPageById(pageId);
            if (page != null) {
                return page;
            }
            page = createPage(pageId);
            pageList.add(page);
        }
        for (FPageStateListener listener : listeners) {
            listener.onNewPage(page, remote);
        }
        return page;
    }

    private FPage createPage(int pageId) {
        FPage page = new FPage(id);
        page.setIndex(pageId);
        return page;
    }

    public FPage getPageById(int pageId) {
        for (FPage page : pageList) {
            if (page.getIndex() == pageId) {
                return page;
            }
        }
        return null;
    }

    /**
     * Selects the page at a position; an unknown position changes nothing.
     */
    public void selectPage(int position, boolean remote) {
        if (position < 0 || position >= pageList.size()) {
            return;
        }
        select(pageList.get(position), remote);
    }

    public void selectPageById(int pageId, boolean remote) {
        FPage page = getPageById(pageId);
        if (page != null) {
            select(page, remote);
        }
    }

    private void select(FPage page, boolean remote) {
        selectedPage = page;
        for (FPageStateListener listener : listeners) {
            listener.onPageSelected(page, remote);
        }
    }

    public FPage getSelectedPage() {
        return selectedPage;
    }

    /**
     * The selected page's position, or -1.
     */
    public int getSelectedPageIndex() {
        return pageList.indexOf(selectedPage);
    }

    public boolean isCanSelectNextPage() {
        int position = getSelectedPageIndex();
        return position >= 0 && position < pageList.size() - 1;
    }

    public boolean isCanSelectPrevPage() {
        return getSelectedPageIndex() > 0;
    }

    /**
     * The next page's id, or -1 when the selected page is the last.
     */
    public int getNextPageId() {
        return isCanSelectNextPage() ? pageList.get(getSelectedPageIndex() + 1).getIndex() : -1;
    }

    public int getPrevPageId() {
        return isCanSelectPrevPage() ? pageList.get(getSelectedPageIndex() - 1).getIndex() : -1;
    }

    public void selectNextPage(boolean remote) {
        if (isCanSelectNextPage()) {
            selectPage(getSelectedPageIndex() + 1, remote);
        }
    }

    public void selectPrevPage(boolean remote) {
        if (isCanSelectPrevPage()) {
            selectPage(getSelectedPageIndex() - 1, remote);
        }
    }

    /**
     * Removes a page. A selected page hands the selection to the page now at its position (or the
     * one before, when it was the last). A local board keeps its last page.
     */
    public void deletePage(FPage page, boolean remote) {
        int position = pageList.indexOf(page);
        if (position < 0 || (pageList.size() == 1 && !remote && !remoteManager)) {
            return;
        }
        boolean wasSelected = page == selectedPage;
        pageList.remove(position);
        page.getGestureDispacher().stop();
        page.setRequestDrawCallback(null);
        for (FPageStateListener listener : listeners) {
            listener.onPageDelete(page, remote);
        }
        if (wasSelected) {
            if (pageList.isEmpty()) {
                selectedPage = null;
            } else {
                selectPage(Math.min(position, pageList.size() - 1), remote);
            }
        }
    }

    public void deleteSelectPage(boolean remote) {
        FPage page = selectedPage;
        if (page != null) {
            deletePage(page, remote);
        }
    }

    /**
     * The live list of pages, in order.
     */
    public List<FPage> getPageList() {
        return pageList;
    }

    /**
     * Drops every page without telling the listeners, as before a whole board is loaded.
     */
    public void clear() {
        List<FPage> pages = new ArrayList<>(pageList);
        pageList.clear();
        selectedPage = null;
        for (FPage page : pages) {
            page.getGestureDispacher().stop();
        }
    }
}
