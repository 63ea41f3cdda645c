package com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment;

import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileutil.LocalFileUtil;

/**
 * The picker's tab of the documents (PDF, Word, PowerPoint, Excel) found in every folder of the storage devices.
 */
public class DocFragment extends BaseFragment {
    @Override
    public void updateDevices() {
        showFiles(LocalFileUtil.findFiles(getContext(), LocalFileUtil.TYPE_DOC));
    }
}
