package com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileutil.LocalFileUtil;

/**
 * The picker's tab of the videos found in every folder of the storage devices.
 */
public class VideoFragment extends BaseFragment {
    @Override
    public void updateDevices() {
        showFiles(LocalFileUtil.findFiles(getContext(), LocalFileUtil.TYPE_VIDEO));
    }
}
