/*
 * Builds FileShareListData from a Map, a fastjson JSONObject or an existing instance, passing each
 * file entry to a FileShareDataParaser. JSONObject implements Map, so parase sends JSON input to
 * paraseMapObject before the JSONObject check is reached. Copying an existing list rebuilds each
 * file through the file parser, so files that have a page manager get their page data regenerated
 * from its pages.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.dataparaser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.data.FileShareData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.data.FileShareListData;

import java.util.ArrayList;
import java.util.Map;

public class FileShareListDataParaser {
    /**
     * Converts each file entry; a caller can supply its own instance through the second
     * constructor.
     */
    private FileShareDataParaser fileShareDataParaser;

    public FileShareListDataParaser() {
        fileShareDataParaser = new FileShareDataParaser();
    }

    public FileShareListDataParaser(FileShareDataParaser fileShareDataParaser) {
        this.fileShareDataParaser = fileShareDataParaser;
    }

    public FileShareListData parase(Object object) {
        if (object instanceof Map) {
            return paraseMapObject((Map) object);
        }
        if (object instanceof FileShareListData) {
            return paraseFileShareListData((FileShareListData) object);
        }
        if (object instanceof JSONObject) {
            return paraseJSONObject((JSONObject) object);
        }
        return null;
    }

    public FileShareListData paraseJSONObject(JSONObject jsonObject) {
        FileShareListData fileShareListData = new FileShareListData();
        // state stays 0 when the key is absent.
        if (jsonObject.containsKey("state")) {
            fileShareListData.state = jsonObject.getInteger("state");
        }
        // current, pageno and optuser are read as a group keyed only on current, so pageno must be
        // present too; getInteger returns null for a missing key and unboxing it throws a
        // NullPointerException.
        if (jsonObject.containsKey("current")) {
            fileShareListData.current = jsonObject.getString("current");
            fileShareListData.pageno = jsonObject.getInteger("pageno");
            fileShareListData.optuser = jsonObject.getString("optuser");
        }

        if (jsonObject.containsKey("files")) {
            JSONArray jsonArray = jsonObject.getJSONArray("files");
            fileShareListData.files = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject fileJsonObject = jsonArray.getJSONObject(i);
                // A JSONObject takes the Map branch of FileShareDataParaser.parase, so entries
                // here are never null and are added without a check.
                FileShareData fileShareData = fileShareDataParaser.parase(fileJsonObject);
                fileShareListData.files.add(fileShareData);
            }
        }
        return fileShareListData;
    }

    /**
     * Returns a new list object, and the source must have a non-null files list. Entries for which
     * the file parser returns null are skipped.
     */
    public FileShareListData paraseFileShareListData(FileShareListData fileShareListData) {
        FileShareListData otherFileShareListData = new FileShareListData();
        otherFileShareListData.current = fileShareListData.current;
        otherFileShareListData.pageno = fileShareListData.pageno;
        otherFileShareListData.state = fileShareListData.state;
        otherFileShareListData.optuser = fileShareListData.optuser;
        otherFileShareListData.state = fileShareListData.state;
        otherFileShareListData.files = new ArrayList<>();
        for (int i = 0; i < fileShareListData.files.size(); i++) {
            FileShareData fileShareData = fileShareListData.files.get(i);
            FileShareData otherFileShareData = fileShareDataParaser.parase(fileShareData);
            if (otherFileShareData != null) {
                otherFileShareListData.files.add(otherFileShareData);
            }
        }
        return otherFileShareListData;
    }

    private FileShareListData paraseMapObject(Map<String, Object> map) {
        FileShareListData fileShareListData = new FileShareListData();
        if (map.containsKey("state")) {
            // The cast unboxes, so state must be stored as an Integer; a Long or null value
            // throws.
            fileShareListData.state = (int) map.get("state");
        }
        if (map.containsKey("current")) {
            fileShareListData.current = (String) map.get("current");
            fileShareListData.pageno = (int) map.get("pageno");
            fileShareListData.optuser = (String) map.get("optuser");
        }

        if (map.containsKey("files")) {
            // files must be a fastjson JSONArray and each element a JSONObject for the cast and
            // the getJSONObject calls to succeed.
            JSONArray jsonArray = (JSONArray) map.get("files");
            fileShareListData.files = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject fileJsonObject = jsonArray.getJSONObject(i);
                FileShareData fileShareData = fileShareDataParaser.parase(fileJsonObject);
                fileShareListData.files.add(fileShareData);
            }
        }
        return fileShareListData;
    }
}
