/*
 * Converts incoming file-share payloads into FileShareData objects and hands each page to a
 * PageParaser. parase routes a Map to field-by-field reading and an existing FileShareData to a
 * copy; any other input gives null. A fastjson JSONObject also counts as a Map.
 * paraseFileShareData rebuilds pages from the object's page manager when one exists, so the copy
 * reflects the manager's current pages rather than the original page data. Without a manager it
 * falls back to clone.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.dataparaser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.data.FileShareData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.PageData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.PageParaser;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileShareDataParaser {

    /**
     * Used by every parse method to convert single pages; the second constructor lets a caller
     * supply its own instance.
     */
    private PageParaser pageParaser;

    public FileShareDataParaser() {
        pageParaser = new PageParaser();
    }

    public FileShareDataParaser(PageParaser pageParaser) {
        this.pageParaser = pageParaser;
    }

    public FileShareData parase(Object object) {
        // Map is checked first, and because a fastjson JSONObject implements Map, JSON input takes
        // this branch rather than paraseJSONObject.
        if (object instanceof Map) {
            return paraseMapObject((Map) object);
        }
        if (object instanceof FileShareData) {
            return paraseFileShareData((FileShareData) object);
        }
        return null;
    }

    /**
     * Requires the files and icons arrays to be present, since their sizes are read without a null
     * check; pages is optional and stays null when the key is absent.
     */
    public FileShareData paraseJSONObject(JSONObject jsonObject) {
        FileShareData fileShareData = new FileShareData();

        fileShareData.id = jsonObject.getString("id");
        fileShareData.owner = jsonObject.getString("owner");
        fileShareData.fileName = jsonObject.getString("fileName");
        fileShareData.format = jsonObject.getString("format");
        fileShareData.http = jsonObject.getString("http");

        // files
        JSONArray jsonArray = jsonObject.getJSONArray("files");
        for (int i = 0; i < jsonArray.size(); i++) {
            fileShareData.files.add(jsonArray.getString(i));
        }
        JSONArray iconArray = jsonObject.getJSONArray("icons");
        for (int i = 0; i < iconArray.size(); i++) {
            fileShareData.icons.add(iconArray.getString(i));
        }
        // pages
        if (jsonObject.containsKey("pages")) {
            JSONArray pagesJSONArray = jsonObject.getJSONArray("pages");
            fileShareData.pages = new ArrayList<>();
            for (int i = 0; i < pagesJSONArray.size(); i++) {
                JSONObject pageJsonObject = pagesJSONArray.getJSONObject(i);
                PageData pageData = pageParaser.paraseObject(pageJsonObject);
                // Pages the PageParaser returns null for are dropped, so the list can be shorter
                // than the source array.
                if (pageData != null) {
                    fileShareData.pages.add(pageData);
                }
            }
        }

        return fileShareData;
    }

    public FileShareData paraseFileShareData(FileShareData fileShareData) {
        // Without a page manager there are no live pages to read, so the plain clone, with its
        // copied page data, is returned.
        if (fileShareData.pageManager == null) {
            return fileShareData.clone();
        }
        // Pages are regenerated from the manager's current list, leaving out actions and graphics,
        // instead of being copied from the pages field. For example, a manager holding three pages
        // yields three PageData entries unless the parser returns null for some.
        List<FPage> pages = fileShareData.pageManager.getPageList();
        FileShareData otherFileShareData = new FileShareData();
        otherFileShareData.id = fileShareData.id;
        otherFileShareData.fileName = fileShareData.fileName;
        otherFileShareData.format = fileShareData.format;

        otherFileShareData.files = new ArrayList<>();
        otherFileShareData.files.addAll(fileShareData.files);
        otherFileShareData.icons = new ArrayList<>();
        otherFileShareData.icons.addAll(fileShareData.icons);
        otherFileShareData.http = fileShareData.http;
        otherFileShareData.owner = fileShareData.owner;

        otherFileShareData.pages = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            FPage page = pages.get(i);
            PageData pageData = pageParaser.paraseFPageObjcetWithoutActionAndGraphic(page);
            if (pageData != null) {
                otherFileShareData.pages.add(pageData);
            }
        }
        return otherFileShareData;
    }

    /**
     * Uses the same field mapping as paraseJSONObject but reads through casts: files, icons and
     * pages must be fastjson JSONArray instances and the scalar fields strings, or a
     * ClassCastException is thrown.
     */
    private FileShareData paraseMapObject(Map<String, Object> map) {
        FileShareData fileShareData = new FileShareData();

        fileShareData.id = (String) map.get("id");
        fileShareData.owner = (String) map.get("owner");
        fileShareData.fileName = (String) map.get("fileName");
        fileShareData.format = (String) map.get("format");
        fileShareData.http = (String) map.get("http");

        // files
        JSONArray jsonArray = (JSONArray) map.get("files");
        for (int i = 0; i < jsonArray.size(); i++) {
            fileShareData.files.add(jsonArray.getString(i));
        }
        JSONArray iconArray = (JSONArray) map.get("icons");
        for (int i = 0; i < iconArray.size(); i++) {
            fileShareData.icons.add(iconArray.getString(i));
        }
        // pages
        if (map.containsKey("pages")) {
            JSONArray pagesJSONArray = (JSONArray) map.get("pages");
            fileShareData.pages = new ArrayList<>();
            for (int i = 0; i < pagesJSONArray.size(); i++) {
                JSONObject pageJsonObject = pagesJSONArray.getJSONObject(i);
                PageData pageData = pageParaser.paraseObject(pageJsonObject);
                if (pageData != null) {
                    fileShareData.pages.add(pageData);
                }
            }
        }

        return fileShareData;
    }
}
