/*
 * Each tab inflates the shared list layout, wraps fileInfoList in a FileListAdapter and fills it
 * at once through the subclass's updateDevices, which feeds rows in through showFiles. A click
 * looks its row up by position in that same list: a folder row goes to openFolder, and any other
 * row's path goes to the listener. The listener arrives through setOnPathSelectedListener, which
 * the tab host calls when the fragment is attached.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.FileAndPathSelectDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileadapter.FileInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileadapter.FileListAdapter;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileutil.LocalFileUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the file picker (FileAndPathSelectDialog): a list of folders and files. A file clicked
 * is handed to the OnPathSelectedListener that CustomFragmentTabHost gives the tab; a folder is
 * opened by openFolder. updateDevices lists the storage devices' files again.
 */
public abstract class BaseFragment extends Fragment implements AdapterView.OnItemClickListener {

    public interface OnPathSelectedListener {
        void onPathSelected(String path);
    }

    /**
     * Null until the host sets it; while it is null, clicks on files do nothing.
     */
    private OnPathSelectedListener onPathSelectedListener;
    private List<FileInfo> fileInfoList = new ArrayList<>();
    private FileListAdapter adapter;
    protected TextView textViewCurrentPath;
    protected View imageViewBack;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_filelist, container, false);
        textViewCurrentPath = (TextView) view.findViewById(R.id.textview_currentpath);
        imageViewBack = view.findViewById(R.id.imageview_back);
        // The adapter and both views are set before updateDevices runs, because subclasses refresh
        // the list and these views from it; CustomFragmentTabHost also calls updateDevices only on
        // tabs whose view exists.
        adapter = new FileListAdapter(getContext(), R.layout.item_file_list, fileInfoList, getSelectedType());
        ListView listView = (ListView) view.findViewById(R.id.listview_files);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        updateDevices();
        return view;
    }

    public void setOnPathSelectedListener(OnPathSelectedListener listener) {
        onPathSelectedListener = listener;
    }

    public abstract void updateDevices();

    /** The picker's select type, given to every tab as the argument "selectedType". */
    protected int getSelectedType() {
        // Without arguments, every type is listed.
        return getArguments() == null ? FileAndPathSelectDialog.SELECT_TYPE_ALL : getArguments().getInt("selectedType");
    }

    protected void showFiles(List<FileInfo> files) {
        // The list is refilled in place because it is the list the adapter was built on; the
        // notify call then redraws the rows.
        fileInfoList.clear();
        fileInfoList.addAll(files);
        adapter.notifyDataSetChanged();
    }

    /**
     * Tabs that don't override this ignore clicks on folders.
     */
    protected void openFolder(String path) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FileInfo fileInfo = fileInfoList.get(position);
        if (fileInfo.getFileType() == LocalFileUtil.TYPE_FOLDER) {
            openFolder(fileInfo.getFilePath());
        } else if (onPathSelectedListener != null) {
            onPathSelectedListener.onPathSelected(fileInfo.getFilePath());
        }
    }
}
