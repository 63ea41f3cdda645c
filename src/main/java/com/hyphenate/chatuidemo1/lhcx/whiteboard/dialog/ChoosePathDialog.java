/*
 * Lets the user browse local storage in a dialog and pick a folder. The list starts at a device
 * level that holds an inner-storage entry and the USB devices LocalFileUtil reports. Tapping an
 * entry makes its path the current directory and refills the list with that folder's subfolders
 * only. currentDir holds either a real path or the current_dir string resource, which mLocalDevice
 * also keeps as the device-level marker, and the confirm and new-folder actions refuse that
 * marker. Call setInnerStorageReplaycePath and setCurrentDir before showing the dialog, because
 * onCreate reads both.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileadapter.FileInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileadapter.FileListAdapter;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileutil.LocalFileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChoosePathDialog extends Dialog {
    private static final String TAG = "ChoosePathDialog";
    private FileListAdapter adapter;
    /**
     * Either an absolute folder path or, at the device level, the same string as mLocalDevice.
     */
    private String currentDir;
    private EditTextDialog editTextDialog;
    /**
     * Entry for inner storage, listed first at the device level; onCreate builds it only if
     * setInnerStorageReplaycePath has not already done so.
     */
    private FileInfo fileInfoInner;
    private List<FileInfo> fileInfoList;
    private List<FileInfo> fileInfoListUSB;
    /**
     * Absolute inner-storage path; the back button treats it as a top folder, and the path label
     * replaces it with the inner-storage name.
     */
    private String fileInnerPath;
    private View imageViewBack;
    private ListView listViewCategory;
    private String mLocalDevice;
    private View.OnClickListener onSureClickCallback;
    private TextView textViewCurrentPath;

    public ChoosePathDialog(@NonNull Context context) {
        super(context, R.style.dialog_choosefile);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_choosepath);
        findViewById(R.id.button_newfolder).setOnClickListener(new OnAddNewFolderClick());
        findViewById(R.id.button_sure).setOnClickListener(new OnSureClick());
        findViewById(R.id.button_cancel).setOnClickListener(new OnCancelClick());
        this.fileInfoList = new ArrayList();
        this.mLocalDevice = "";
        this.fileInfoListUSB = new ArrayList();
        this.listViewCategory = (ListView) findViewById(R.id.listview_files);
        this.textViewCurrentPath = (TextView) findViewById(R.id.textview_currentpath);
        this.imageViewBack = findViewById(R.id.imageview_back);
        findViewById(R.id.imageview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChoosePathDialog.this.backToParent();
            }
        });
        // The adapter is given fileInfoList itself, so update and updateDevices clear and refill
        // that same list instead of assigning a new one, or the adapter would keep showing the old
        // one.
        this.adapter = new FileListAdapter(getContext(), R.layout.item_file_list, this.fileInfoList, 0);
        this.listViewCategory.setAdapter(this.adapter);
        this.listViewCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so the tapped row maps
                // straight to its FileInfo.
                FileInfo fileInfo = ChoosePathDialog.this.fileInfoList.get(position);
                if (fileInfo != null) {
                    ChoosePathDialog.this.currentDir = fileInfo.getFilePath();
                    ChoosePathDialog.this.update();
                }
            }
        });
        // Skipped when setInnerStorageReplaycePath ran before show, so a replacement path wins
        // over the default inner storage.
        if (this.fileInfoInner == null && LocalFileUtil.getInnerStorage().exists()) {
            this.fileInnerPath = LocalFileUtil.getInnerStorage().getAbsolutePath();
            this.mLocalDevice = getContext().getResources().getString(R.string.current_dir);
            this.fileInfoInner = new FileInfo();
            if (!this.fileInnerPath.equals("")) {
                this.fileInfoInner.setFileType(LocalFileUtil.TYPE_FOLDER);
                this.fileInfoInner.setFileName("内置存储");
                this.fileInfoInner.setFilePath(this.fileInnerPath);
            }
        }
        // With no start folder, or a root one, the dialog opens at the device level with inner
        // storage followed by USB devices. Otherwise the folder given to setCurrentDir is listed
        // now, because update returned early while the adapter was still null.
        if (this.currentDir == null || this.currentDir.equals("") || LocalFileUtil.isRootDir(this.currentDir)) {
            this.currentDir = getContext().getResources().getString(R.string.current_dir);
            this.mLocalDevice = this.currentDir;
            FileInfo fileInfo = this.fileInfoInner;
            if (fileInfo != null) {
                this.fileInfoList.add(fileInfo);
            }
            this.fileInfoListUSB.clear();
            this.fileInfoListUSB.addAll(LocalFileUtil.getUSBDevicesL(getContext()));
            this.fileInfoList.addAll(this.fileInfoListUSB);
        } else {
            update();
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Does nothing if the path does not exist, which leaves the default inner storage in place.
     * The new entry reaches the list at the next device-level refill, in onCreate or
     * updateDevices.
     */
    public void setInnerStorageReplaycePath(String path) {
        if (new File(path).exists()) {
            this.fileInnerPath = path;
            this.fileInfoInner = new FileInfo();
            this.fileInfoInner.setFileType(LocalFileUtil.TYPE_FOLDER);
            this.fileInfoInner.setFileName("内置存储");
            this.fileInfoInner.setFilePath(this.fileInnerPath);
        }
    }

    private void setBackIconVisible(boolean visible) {
        int visibility = View.GONE;
        if (visible) {
            visibility = View.VISIBLE;
        }
        this.imageViewBack.setVisibility(visibility);
    }

    /**
     * Rejects the device-level marker with an error toast. Otherwise it dismisses first and then
     * calls the caller's listener, which can read getCurrentDir.
     */
    private class OnSureClick implements View.OnClickListener {
        private OnSureClick() {
        }

        @Override
        public void onClick(View v) {
            if (ChoosePathDialog.this.currentDir == null && ChoosePathDialog.this.mLocalDevice == null) {
                ErrorToast.showError("不可选中根目录", ChoosePathDialog.this.getContext());
                return;
            }
            if (ChoosePathDialog.this.mLocalDevice != null && ChoosePathDialog.this.currentDir.equals(ChoosePathDialog.this.mLocalDevice)) {
                ErrorToast.showError("不可选中根目录", ChoosePathDialog.this.getContext());
                return;
            }
            ChoosePathDialog.this.dismiss();
            if (ChoosePathDialog.this.onSureClickCallback != null) {
                ChoosePathDialog.this.onSureClickCallback.onClick(v);
            }
        }
    }

    /**
     * Lists only the folders inside currentDir (TYPE_FOLDERS_ONLY), refreshes the path label and
     * shows the back icon, since a real folder always has somewhere to go back to. Returns before
     * onCreate has built the adapter.
     */
    private void update() {
        if (this.adapter == null) {
            return;
        }
        List<FileInfo> currentFileInfoList = LocalFileUtil.getFileList(this.currentDir, LocalFileUtil.TYPE_FOLDERS_ONLY);
        this.fileInfoList.clear();
        this.fileInfoList.addAll(currentFileInfoList);
        this.adapter.notifyDataSetChanged();
        updateCurrentPath();
        setBackIconVisible(true);
    }

    private void updateCurrentPath() {
        // Example: with fileInnerPath /storage/emulated/0 and currentDir /storage/emulated/0/DCIM,
        // the label reads the inner-storage name followed by /DCIM. Paths outside inner storage,
        // such as USB ones, are shown as they are.
        if (this.fileInnerPath != null && !this.fileInnerPath.equals("") && this.currentDir.contains(this.fileInnerPath)) {
            this.textViewCurrentPath.setText(this.currentDir.replace(this.fileInnerPath, "内置存储"));
        } else {
            this.textViewCurrentPath.setText(this.currentDir);
        }
    }

    /**
     * Acts only while the back icon is visible, which it is not at the device level. From a root
     * folder, or from the inner-storage folder itself, it returns to the device list and hides the
     * icon. Otherwise it moves to the parent from getParentPath: from .../DCIM it goes to inner
     * storage, and the next press goes to the device list.
     */
    public void backToParent() {
        if (this.imageViewBack.getVisibility() == View.VISIBLE) {
            if (LocalFileUtil.isRootDir(this.currentDir) || (this.fileInfoInner != null && this.currentDir.equals(this.fileInnerPath))) {
                updateDevices();
                setBackIconVisible(false);
                return;
            }
            this.currentDir = LocalFileUtil.getParentPath(this.currentDir);
            update();
        }
    }

    /**
     * Before show this only stores the path, since update returns while the adapter is null, and
     * onCreate lists it later. After show the list refreshes at once.
     */
    public void setCurrentDir(String currentDir) {
        this.currentDir = currentDir;
        update();
    }

    public String getCurrentDir() {
        return this.currentDir;
    }

    public void setOnSureClickCallback(View.OnClickListener onSureClickListener) {
        this.onSureClickCallback = onSureClickListener;
    }

    /**
     * Returns to the device level by setting currentDir to the marker. It then rebuilds the list
     * with inner storage first and the result of a fresh USB device query after it.
     */
    public void updateDevices() {
        this.currentDir = this.mLocalDevice;
        updateCurrentPath();
        this.fileInfoList.clear();
        if (this.fileInfoInner != null) {
            this.fileInfoList.add(this.fileInfoInner);
        }
        this.fileInfoListUSB.clear();
        this.fileInfoListUSB.addAll(LocalFileUtil.getUSBDevicesL(getContext()));
        this.fileInfoList.addAll(this.fileInfoListUSB);
        this.adapter.notifyDataSetChanged();
    }

    private class OnAddNewFolderClick implements View.OnClickListener {
        private OnAddNewFolderClick() {
        }

        @Override
        public void onClick(View v) {
            // Creating folders is refused at root folders and at the device level, where
            // currentDir is not a real directory.
            if (LocalFileUtil.isRootDir(ChoosePathDialog.this.currentDir) || (ChoosePathDialog.this.mLocalDevice != null && ChoosePathDialog.this.mLocalDevice.equals(ChoosePathDialog.this.currentDir))) {
                ErrorToast.showError("根目录无法创建文件夹", ChoosePathDialog.this.getContext());
                return;
            }
            ChoosePathDialog.this.editTextDialog = new EditTextDialog(ChoosePathDialog.this.getContext());
            ChoosePathDialog.this.editTextDialog.show();
            ChoosePathDialog.this.editTextDialog.setEditTextHint("请输入创建文件夹名");
            ChoosePathDialog.this.editTextDialog.setOnSureListener(new View.OnClickListener() {
                @Override
                public void onClick(View v2) {
                    // A null or empty name is ignored without any message.
                    String folderName = ChoosePathDialog.this.editTextDialog.getContent();
                    if (folderName == null || folderName.equals("")) {
                        return;
                    }
                    // The name is joined to currentDir with a slash, and mkdir creates only that
                    // one level.
                    String absoluteFilePath = ChoosePathDialog.this.currentDir + "/" + folderName;
                    File newFolder = new File(absoluteFilePath);
                    // If a plain file already has that name, this check fails and mkdir returns
                    // false, so the failure toast shows. On success the dialog moves into the new
                    // folder.
                    if (newFolder.exists() && newFolder.isDirectory()) {
                        ErrorToast.showError("文件夹已存在", ChoosePathDialog.this.getContext());
                    } else if (newFolder.mkdir()) {
                        ErrorToast.showError("文件夹创建成功", ChoosePathDialog.this.getContext());
                        ChoosePathDialog.this.setCurrentDir(absoluteFilePath);
                    } else {
                        ErrorToast.showError("文件夹创建失败", ChoosePathDialog.this.getContext());
                    }
                }
            });
        }
    }

    private class OnCancelClick implements View.OnClickListener {
        private OnCancelClick() {
        }

        @Override
        public void onClick(View v) {
            // Closes without calling the confirm listener.
            ChoosePathDialog.this.dismiss();
        }
    }
}
