package com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileutil;

import android.content.Context;
import android.os.Environment;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.FileAndPathSelectDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileadapter.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The local storage for the file pickers: the inner storage, removable devices, and the folders
 * and files of a folder by type. Types follow FileAndPathSelectDialog's select types.
 */
public class LocalFileUtil {
    public static final int TYPE_FOLDER = 0;
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_MUSIC = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_DOC = 4;
    public static final int TYPE_NCC = 5;
    /** getFileList's type that lists folders only. */
    public static final int TYPE_FOLDERS_ONLY = 6;
    public static final int TYPE_OTHER = 7;

    private static final List<List<String>> EXTENSIONS = Arrays.asList(
            Arrays.<String>asList(),
            Arrays.asList("png", "jpg", "jpeg", "bmp", "gif", "webp"),
            Arrays.asList("mp3", "wav", "aac", "ogg", "m4a"),
            Arrays.asList("mp4", "3gp", "avi", "mkv", "mov"),
            Arrays.asList("pdf", "doc", "docx", "ppt", "pptx", "xls", "xlsx"),
            Arrays.asList("wbt"));

    public static File getInnerStorage() {
        return Environment.getExternalStorageDirectory();
    }

    /** A filesystem root, or a label that is no path (as the device list's). */
    public static boolean isRootDir(String path) {
        return new File(path).getParent() == null;
    }

    public static String getParentPath(String path) {
        return new File(path).getParent();
    }

    /** The folders of dir, then its files of the type (0: every file, 6: none), each by name. */
    public static List<FileInfo> getFileList(String dir, int type) {
        List<FileInfo> folders = new ArrayList<>();
        List<FileInfo> files = new ArrayList<>();
        File[] children = new File(dir).listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (File child : children) {
                int childType = typeOf(child);
                if (child.isHidden()) {
                    continue;
                } else if (childType == TYPE_FOLDER) {
                    folders.add(fileInfo(child.getName(), child.getPath(), TYPE_FOLDER));
                } else if (type == FileAndPathSelectDialog.SELECT_TYPE_ALL || childType == type) {
                    files.add(fileInfo(child.getName(), child.getPath(), childType));
                }
            }
        }
        folders.addAll(files);
        return folders;
    }

    /** The inner storage, then the removable devices. */
    public static List<FileInfo> getDevices(Context context) {
        List<FileInfo> devices = getUSBDevicesL(context);
        devices.add(0, fileInfo("内置存储", getInnerStorage().getPath(), TYPE_FOLDER));
        return devices;
    }

    /** The files of the type in every folder of the inner storage and the removable devices. */
    public static List<FileInfo> findFiles(Context context, int type) {
        List<FileInfo> found = new ArrayList<>();
        for (FileInfo device : getDevices(context)) {
            find(device.getFilePath(), type, found);
        }
        return found;
    }

    private static void find(String dir, int type, List<FileInfo> found) {
        for (FileInfo fileInfo : getFileList(dir, type)) {
            if (fileInfo.getFileType() == TYPE_FOLDER) {
                find(fileInfo.getFilePath(), type, found);
            } else {
                found.add(fileInfo);
            }
        }
    }

    /** The removable storages (USB, SD): the roots of the app's external folders after the first. */
    public static List<FileInfo> getUSBDevicesL(Context context) {
        List<FileInfo> devices = new ArrayList<>();
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] != null) {
                String path = dirs[i].getPath();
                int android = path.indexOf("/Android/");
                devices.add(fileInfo("USB设备" + i, android > 0 ? path.substring(0, android) : path, TYPE_FOLDER));
            }
        }
        return devices;
    }

    private static int typeOf(File file) {
        if (file.isDirectory()) {
            return TYPE_FOLDER;
        }
        String name = file.getName();
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        for (int type = TYPE_PICTURE; type <= TYPE_NCC; type++) {
            if (EXTENSIONS.get(type).contains(extension)) {
                return type;
            }
        }
        return TYPE_OTHER;
    }

    private static FileInfo fileInfo(String name, String path, int type) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileName(name);
        fileInfo.setFilePath(path);
        fileInfo.setFileType(type);
        return fileInfo;
    }
}
