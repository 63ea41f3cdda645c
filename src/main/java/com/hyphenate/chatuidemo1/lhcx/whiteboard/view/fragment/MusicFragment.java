package com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileutil.LocalFileUtil;

/**
 * The picker's tab of the music files found in every folder of the storage devices.
 */
public class MusicFragment extends BaseFragment {
    @Override
    public void updateDevices() {
        showFiles(LocalFileUtil.findFiles(getContext(), LocalFileUtil.TYPE_MUSIC));
    }
}
