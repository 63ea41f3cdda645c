/*
 * Holds one shared file as exchanged over the socket: its id, owner, file and icon URL lists,
 * format, page data and a runtime page manager. clone copies the serialized fields into fresh
 * lists. loadedPages turns the page data into whiteboard pages once, on demand.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.PageData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.WhiteboardLoaderUtil;

import java.util.ArrayList;
import java.util.List;

public class FileShareData {

    public String id;

    public String owner;

    public List<String> files = new ArrayList<>();

    public String fileName;

    public String format;

    public List<String> icons = new ArrayList<>();

    public List<PageData> pages;

    public String http;

    /**
     * Excluded from fastjson serialization because it is runtime state, created by loadedPages and
     * read back by FileShareDataParaser.paraseFileShareData.
     */
    @JSONField(serialize = false)
    public FPageManager pageManager;

    @Override
    public FileShareData clone() {
        FileShareData fileShareData = new FileShareData();
        fileShareData.id = id;
        fileShareData.owner = owner;
        fileShareData.format = format;
        fileShareData.fileName = fileName;
        fileShareData.http = http;
        // Each list is copied into a new ArrayList, so edits to the clone's lists leave this
        // object's lists untouched; pageManager is not copied, and pages becomes an empty list
        // when this one's is null.
        fileShareData.files = new ArrayList<>();
        fileShareData.files.addAll(files);
        fileShareData.icons = new ArrayList<>();
        fileShareData.icons.addAll(icons);
        fileShareData.pages = new ArrayList<>();
        if (pages != null) {
            fileShareData.pages.addAll(pages);
        }
        return fileShareData;
    }

    public void loadedPages() {
        // An existing manager or absent page data leaves everything as is, so repeated calls build
        // the manager at most once.
        if (pageManager != null || pages == null) {
            return;
        }
        pageManager = new FPageManager(id, true);
        for (int i = 0; i < pages.size(); i++) {
            PageData pageData = pages.get(i);
            FPage fPage = WhiteboardLoaderUtil.pageData2Page(pageData, pageManager);
            fPage.getBitmapDrawable().setIs2Center(true);
        }
    }

    public void clearPages() {
    }
}
