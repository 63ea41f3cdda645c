/*
 * Binds each FileInfo to the item layout passed in, reusing a recycled row view when the list
 * supplies one, and picks each row's icon from that row's own type.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileutil.LocalFileUtil;

import java.util.List;

/**
 * The rows of a file list: the name and an icon by the row's type. selectType is the picker's
 * type (0: every type); each row carries its own.
 */
public class FileListAdapter extends ArrayAdapter<FileInfo> {
    /**
     * The row layout, kept so new rows can be inflated when no recycled view is given.
     */
    private int resource;

    public FileListAdapter(Context context, int resource, List<FileInfo> objects, int selectType) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        FileInfo fileInfo = getItem(position);
        ((TextView) view.findViewById(R.id.textview_filename)).setText(fileInfo.getFileName());
        int type = fileInfo.getFileType();
        // Folders, pictures, documents and traces get their own icons, while music, video and
        // other files share the generic one; for example, a .mp3 row (type 2) shows
        // filetype_other.
        int icon = type == LocalFileUtil.TYPE_FOLDER ? R.drawable.tab_category_selector
                : type == LocalFileUtil.TYPE_PICTURE ? R.drawable.filetype_img
                : type == LocalFileUtil.TYPE_DOC ? R.drawable.filetype_doc
                : type == LocalFileUtil.TYPE_NCC ? R.drawable.tab_ncc_selector : R.drawable.filetype_other;
        ((ImageView) view.findViewById(R.id.imageview_filetype)).setImageResource(icon);
        return view;
    }
}
