/*
 * Shows a tabbed file picker as a dialog fragment and reports the chosen path to one listener.
 * When the view is built, the selection type picks which file-type tabs follow the always-present
 * category tab. Each tab is a fragment inside a CustomFragmentTabHost, and each receives the type
 * in its arguments. A path picked in any tab reaches this dialog through the tab host; the dialog
 * then closes and passes the path on. Call setSelectType and setPathSelectedListener before the
 * user can pick a file.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.BaseFragment;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.CategoryFragment;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.CustomFragmentTabHost;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.DocFragment;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.MusicFragment;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.NccFragment;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.PictureFragment;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.VideoFragment;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.fileadapter.TabInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择文件的view
 */
public class FileAndPathSelectDialog extends DialogFragment implements BaseFragment.OnPathSelectedListener{
    private static final String TAG = "FileAndPathSelectDialog";
    /**
     * These values drive the switch in onCreateView: 0 shows every file-type tab, and each other
     * value shows a single matching tab.
     */
    public static final int SELECT_TYPE_ALL = 0;//选择所有的文件
    public static final int SELECT_TYPE_PICTURE = 1;//选择图片
    public static final int SELECT_TYPE_MUSIC = 2;//选择音频
    public static final int SELECT_TYPE_VIDEO = 3;//选择视频
    public static final int SELECT_TYPE_DOC = 4;//选择PDF和WORD文件
    public static final int SELECT_TYPE_NCC = 5;//选择NCC文件

    public static final String SELECT_TYPE = "select_type";

    public static final String FILE_PATH = "file_path";
    public static final int REQUEST_CODE = 2222;

    private static String STRING_CATEGORY = "目录";
    private static String STRING_PICTURE = "图片";
    private static String STRING_MUSIC = "音乐";
    private static String STRING_VIDEO = "视频";
    private static String STRING_DOC = "文档";
    private static String STRING_NCC = "笔迹";

    //路径选中后的回调
    private BaseFragment.OnPathSelectedListener pathSelectedListener;

    /**
     * Defaults to 0 (SELECT_TYPE_ALL), so without a setSelectType call all tabs appear.
     */
    private int selectType;//文件的选择类型
    private String selectedPath;//选择的路径
    private CustomFragmentTabHost fragmentTabHost;//文件选择的tab容器


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题
        // Only a first size: onStart sets the window again from dimension resources.
        getDialog().getWindow().setLayout(500, 500);
        View mRootView = inflater.inflate(R.layout.dialog_fileselector, container, false);
        LayoutInflater inflate = LayoutInflater.from(getActivity());
        fragmentTabHost = (CustomFragmentTabHost) mRootView.findViewById(android.R.id.tabhost);
        // Binds the host to the child fragment manager and the content container; this has to
        // happen before any addTab call.
        fragmentTabHost.setup(getContext(), getChildFragmentManager(), R.id.layout_file_content);
        // Routes a path picked inside any tab fragment back to onPathSelected below.
        fragmentTabHost.setOnPathSelectedListener(this);
        //初始化选择的tab列表
        TabInfo tabCategory = new TabInfo(STRING_CATEGORY, CategoryFragment.class, R.drawable.tab_category_selector);
        TabInfo tabPicture = new TabInfo(STRING_PICTURE, PictureFragment.class, R.drawable.tab_picture_selector);
        TabInfo tabMusic = new TabInfo(STRING_MUSIC, MusicFragment.class, R.drawable.tab_music_selector);
        TabInfo tabVideo = new TabInfo(STRING_VIDEO, VideoFragment.class, R.drawable.tab_video_selector);
        TabInfo tabDoc = new TabInfo(STRING_DOC, DocFragment.class, R.drawable.tab_doc_selector);
        TabInfo tabNcc = new TabInfo(STRING_NCC, NccFragment.class, R.drawable.tab_ncc_selector);

        List<TabInfo> tabInfoList = new ArrayList<>();
        tabInfoList.add(tabCategory);
        // A value outside 0–5 matches no case, so the list holds only the category tab.
        switch (selectType) {
            case SELECT_TYPE_ALL:
                tabInfoList.add(tabPicture);
                tabInfoList.add(tabMusic);
                tabInfoList.add(tabVideo);
                tabInfoList.add(tabDoc);
                tabInfoList.add(tabNcc);
                break;
            case SELECT_TYPE_PICTURE:
                tabInfoList.add(tabPicture);
                break;
            case SELECT_TYPE_MUSIC:
                tabInfoList.add(tabMusic);
                break;
            case SELECT_TYPE_VIDEO:
                tabInfoList.add(tabVideo);
                break;
            case SELECT_TYPE_DOC:
                tabInfoList.add(tabDoc);
                break;
            case SELECT_TYPE_NCC:
                tabInfoList.add(tabNcc);
                break;
        }
        int count = tabInfoList.size();
        for (TabInfo tabInfo : tabInfoList) {
            // Each tab gets its own inflated indicator, tagged with the same name as its tab spec.
            View tabIndicator = inflate.inflate(R.layout.layout_selector_tab, null);
            ImageView imageFileTab = (ImageView) tabIndicator.findViewById(R.id.image_file_tab);
            TextView textFileTab = (TextView) tabIndicator.findViewById(R.id.text_file_tab);
            imageFileTab.setImageResource(tabInfo.getResource());
            textFileTab.setText(tabInfo.getTab());
            tabIndicator.setTag(tabInfo.getTab());
            TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(tabInfo.getTab()).setIndicator(tabIndicator);
            Bundle bundle = new Bundle();
            // Every tab fragment, the category tab included, receives the selection type under the
            // key "selectedType".
            bundle.putInt("selectedType", selectType);
            fragmentTabHost.addTab(tabSpec, tabInfo.getCls(), bundle);
        }
        //指定了选择类型时，默认直接选中列表中的最后一个
        if (selectType != SELECT_TYPE_ALL) {
            // With a specific type the list is [category, type tab], so index 1 opens the type
            // tab; for SELECT_TYPE_NCC that is the "笔迹" tab. With an unknown type count is 1 and
            // index 0 keeps the category tab.
            int currentTabIndex = count - 1;
            fragmentTabHost.setCurrentTabByTag(tabInfoList.get(currentTabIndex).getTab());
        }
        fragmentTabHost.getTabWidget().setDividerDrawable(null);

        return mRootView;
    }

    /**
     * Read only in onCreateView, so it must be set before the dialog's view is created to take
     * effect.
     */
    public void setSelectType(int selectType) {
        this.selectType = selectType;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        //更新挂载的存储设备的信息
        if (fragmentTabHost != null) {
            fragmentTabHost.updateDevices();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //固定显示的dialog的大小
        Dialog dialog = getDialog();
        if (dialog != null) {
            // These resource sizes replace the 500×500 set in onCreateView every time the dialog
            // starts.
            int dialog_width = getResources().getDimensionPixelOffset(R.dimen.choosefile_dialog_width);
            int dialog_height = getResources().getDimensionPixelOffset(R.dimen.choosefile_dialog_height);
            dialog.getWindow().setLayout(dialog_width, dialog_height);
        }
    }

    @Override
    public void onPathSelected(String path) {
        // The picker closes first, even when no listener is set, and only then is the path passed
        // on.
        dismiss();
        if (pathSelectedListener != null) {
            pathSelectedListener.onPathSelected(path);
        }
    }

    public void setPathSelectedListener(BaseFragment.OnPathSelectedListener listener) {
        pathSelectedListener = listener;
    }
}
