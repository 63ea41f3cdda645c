package com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileadapter;

/**
 * A row of the file lists: a storage device or folder (type 0) or a file of one of the picker's
 * types (LocalFileUtil's TYPE_*).
 */
public class FileInfo {
    private String fileName;
    private String filePath;
    private int fileType;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
