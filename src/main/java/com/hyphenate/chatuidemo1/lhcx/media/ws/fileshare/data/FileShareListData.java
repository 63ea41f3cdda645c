/*
 * Holds the file-share list state, meaning the current file, page number and operating user, plus
 * the shared files, with a linear lookup by id.
 */
package com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.data;

import java.util.List;

public class FileShareListData {

    public int state;
    public String current;
    public int pageno;
    public String optuser;
    public List<FileShareData> files;

    public FileShareData loadShareFileById(String fileId) {
        if (files == null) {
            return null;
        }
        for (int i = 0; i < files.size(); i++) {
            FileShareData fileShareData = files.get(i);
            // Assumes every entry has a non-null id.
            if (fileShareData.id.equals(fileId)) {
                return fileShareData;
            }
        }
        return null;
    }
}
