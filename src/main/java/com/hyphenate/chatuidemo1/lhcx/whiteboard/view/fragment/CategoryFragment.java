package com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileadapter.FileInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileutil.LocalFileUtil;

/**
 * The picker's folder tab: the storage devices, then the folders and the files of the picker's
 * type of the folder opened; back goes up, from a device's root to the device list.
 */
public class CategoryFragment extends BaseFragment {
    private String currentDir;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (FileInfo device : LocalFileUtil.getDevices(getContext())) {
                    if (device.getFilePath().equals(currentDir)) {
                        updateDevices();
                        return;
                    }
                }
                openFolder(LocalFileUtil.getParentPath(currentDir));
            }
        });
    }

    @Override
    public void updateDevices() {
        currentDir = null;
        showFiles(LocalFileUtil.getDevices(getContext()));
        textViewCurrentPath.setText("");
        imageViewBack.setVisibility(View.GONE);
    }

    @Override
    protected void openFolder(String path) {
        currentDir = path;
        showFiles(LocalFileUtil.getFileList(path, getSelectedType()));
        textViewCurrentPath.setText(path);
        imageViewBack.setVisibility(View.VISIBLE);
    }
}
