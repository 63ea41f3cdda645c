/*
 * Shows the conference's shared files in a popup grid anchored above the share-file button, and
 * uploads new documents chosen from a file picker. A single FileShareMessageHandler receives the
 * shared-file list from the websocket receivers and keeps enabledFileShareList, the files owned by
 * the current user. The adapter holds that same list object, so every update is followed by a
 * UI-thread notifyDataSetChanged. An upload goes through UploadShareFileRequest, may first ask for
 * a password, and on success is passed to the file-share receiver. Tapping a grid item asks for
 * confirmation and then calls requestSpeek with the file's id.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.MessageHandler;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.FileShareMessageReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.data.FileShareData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.data.FileShareListData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.EnterPasswordDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.FileAndPathSelectDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.MessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.RequestCallback;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.ShareFileInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.UploadShareFileRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.MainActivity;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.BaseFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 控制文件列表系统
 */
public class ShareFileListController {

    /**
     * Must be a MainActivity at runtime, because both toggle buttons cast it to reach
     * hideMainMenuWindow and conferenceSummaryController.
     */
    private FragmentActivity activity;
    private View contentView;
    private PopupWindow popupWindow;
    private FileShareMessageReceiver fileShareMessageReceiver;
    private View viewFileListContent;
    private TextView textViewSharing;
    private Button buttonShareFile;

    private FileAndPathSelectDialog fileAndPathSelectDialog = null;
    private GridView gridView;
    private FileShareGridAdapter fileShareGridAdapter;
    /**
     * Full shared-file list from the last init, reset or loaded message; onSubmitFile appends to
     * it, and the grid shows only the filtered subset.
     */
    private FileShareListData fileShareListData;
    private FileShareData selectedFileData;
    private MessageDialog messageDialog;
    private EnterPasswordDialog passwordDialog;
    /**
     * Files whose owner matches the current user; after the first setShareFileInfos call the
     * adapter holds this same list object, so clearing or adding here changes what the grid shows.
     */
    private List<FileShareData> enabledFileShareList = new ArrayList<>();
    /**
     * The last path chosen in the picker; a password retry re-uploads this path rather than the
     * one passed to the failed call.
     */
    private String selectedPath;

    /**
     * Builds the popup from layout_sharedfilelist, registers one handler instance with two
     * receivers, and wires the toggle, upload and grid-click listeners.
     */
    public ShareFileListController(FragmentActivity activity) {
        this.activity = activity;
        contentView = activity.getLayoutInflater().inflate(R.layout.layout_sharedfilelist , null);
        popupWindow = new PopupWindow(contentView , ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
        messageDialog = new MessageDialog(activity);
        passwordDialog = new EnterPasswordDialog(activity);
        viewFileListContent = contentView.findViewById(R.id.layout_filelistcontent);
        textViewSharing = (TextView) contentView.findViewById(R.id.textview_sharing);
        FileShareMessageHandler handler = new FileShareMessageHandler();
        // The same handler goes to the file-share receiver and to the media message receiver
        // manager, so it can get actions from either source.
        fileShareMessageReceiver = GlobalDatas.getInstance().conference.wsProxy.getFileShareMessageReceiver();
        fileShareMessageReceiver.addMessageHandler(handler);
        GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().addMessageHandler(handler);
        // Looked up in the activity's layout, not the popup's; the handler branches make it
        // visible and hide() makes it GONE.
        buttonShareFile = (Button) activity.findViewById(R.id.button_sharefile);
        buttonShareFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    showPopWindow();
                }
                ((MainActivity) ShareFileListController.this.activity).hideMainMenuWindow();
                ((MainActivity) ShareFileListController.this.activity).conferenceSummaryController.hide();

            }
        });

        // Optional second toggle button; it is only wired if the activity's layout has it, and it
        // behaves exactly like buttonShareFile.
        Button buttonLayoutShareFile = (Button) activity.findViewById(R.id.button_layoutsharefilebutton);
        if (buttonLayoutShareFile != null) {
            buttonLayoutShareFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        showPopWindow();
                    }
                    ((MainActivity) ShareFileListController.this.activity).hideMainMenuWindow();
                    ((MainActivity) ShareFileListController.this.activity).conferenceSummaryController.hide();

                }
            });
        }

        // Each click creates a new picker limited to document types; the selection listener is
        // attached after show() and checks the file before uploading.
        contentView.findViewById(R.id.button_uploadfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选取文件
                fileAndPathSelectDialog = new FileAndPathSelectDialog();
                fileAndPathSelectDialog.setSelectType(FileAndPathSelectDialog.SELECT_TYPE_DOC);//文件显示条件
                fileAndPathSelectDialog.show(ShareFileListController.this.activity.getSupportFragmentManager(), "");
                fileAndPathSelectDialog.setPathSelectedListener(new BaseFragment.OnPathSelectedListener() {
                    @Override
                    public void onPathSelected(String path) {
                        selectedPath = path;
                        File file = new File(selectedPath);
                        if(!file.exists()) {
                            ErrorToast.showError("文件不存在，请查看文件是否正确", ShareFileListController.this.activity);
                            return;
                        }
                        // The limit is 10,000,000 bytes, and the check is strictly greater, so a
                        // file of exactly 10,000,000 bytes passes.
                        if(file.length()>10000000L) {
                            ErrorToast.showError("提交文件不得大于10", ShareFileListController.this.activity);
                            return;
                        }
                        // The first attempt always sends an empty password; a password is only
                        // asked for if the server answers with code 1001002.
                        reuqestUploadShareFile(path , "");
                    }
                });
            }
        });

        gridView = (GridView) contentView.findViewById(R.id.gridview_filelist);
        fileShareGridAdapter = new FileShareGridAdapter();
        gridView.setAdapter(fileShareGridAdapter);
        gridView.setOnItemClickListener(new OnGridViewItemClickListener());
    }

    public boolean isPopWindowShowing() {
        return popupWindow.isShowing();
    }

    public void hidePopWindow() {
        popupWindow.dismiss();
    }

    /**
     * Places the popup above the share-file button and centres it horizontally on the button.
     */
    public void showPopWindow() {
        View view = activity.findViewById(R.id.button_sharefile);
        // 获取位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // 计算窗口高度：让popupwindow在弹出时能够完全显示在目标view上面（相对于目标view y坐标）
        contentView.measure(0, 0);
        int height = contentView.getMeasuredHeight();

        int width = contentView.getMeasuredWidth();
        //计算x,y坐标
        int popupX = location[0];
        // With the button's top at y=1000 and a content height of 400, popupY = 1000 - 400 - 20 =
        // 580, which leaves a 20px gap above the button.
        int popupY = location[1] - height - 20;	// 需要要留出一点间隙

        //x坐标：使窗口与目标view水平居中
        int centeredX = location[0] - width / 2 + view.getWidth() / 2;

        // With the button at x=100 and 80 wide and the content 300 wide, centeredX = 100 - 150 +
        // 40 = -10, so the popup's centre lines up with the button's centre.
        popupWindow.showAtLocation(view , Gravity.NO_GRAVITY , centeredX , popupY);

    }

    public void show() {
        buttonShareFile.setVisibility(View.VISIBLE);
    }

    /**
     * Clears both the full list (when it has one) and the owned subset and empties the grid. show() only makes the
     * button visible again; the list is refilled by the next handler message.
     */
    public void hide() {
        hidePopWindow();
        enabledFileShareList.clear();
        if (fileShareListData != null && fileShareListData.files != null)
            fileShareListData.files.clear();
        fileShareGridAdapter.setShareFileInfos(enabledFileShareList);
        if (fileAndPathSelectDialog != null && fileAndPathSelectDialog.isVisible())
            fileAndPathSelectDialog.dismiss();
        buttonShareFile.setVisibility(View.GONE);
    }

    /**
     * Checks the file again, shows the "sharing" state, and sends the request; the callback's
     * thread is not assumed, so all UI work is posted with runOnUiThread.
     */
    private void reuqestUploadShareFile(String path, String password) {
        File file = new File(path);
        if(!file.exists()) {
            ErrorToast.showError("文件不存在，请重新选择文件!",activity);
            return;
        }
        // Swaps the grid area for the "sharing" text; the first step of onResponse swaps them
        // back, whatever the response code.
        viewFileListContent.setVisibility(View.INVISIBLE);
        textViewSharing.setVisibility(View.VISIBLE);
        new UploadShareFileRequest(password, GlobalDatas.getInstance().conference.openRoomData.roomCode, file).request(new RequestCallback() {
            @Override
            public void onResponse(final ResponseData responseData) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        viewFileListContent.setVisibility(View.VISIBLE);
                        textViewSharing.setVisibility(View.INVISIBLE);
                    }
                });
                // The password dialog's listener is replaced on each prompt, so only the latest
                // prompt's retry runs.
                if(responseData.code==1001002) {// 提示输入密码
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            passwordDialog.setOnSureClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A null or empty password does nothing, so no request is sent
                                    // until something is typed.
                                    if (passwordDialog.getPassword() == null || passwordDialog.getPassword().equals("")) {
                                        return;
                                    }
                                    reuqestUploadShareFile(selectedPath, passwordDialog.getPassword());
                                }
                            });
                            passwordDialog.show();
                        }
                    });
                } else if(responseData.code==0) {
                    // On success the returned ShareFileInfo goes to the receiver; this class only
                    // adds it to the grid when the onSubmitFile message comes back.
                    GlobalDatas.getInstance().conference.wsProxy.getFileShareMessageReceiver().submitFile((ShareFileInfo) responseData.data);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ErrorToast.showError(responseData.errorMessage, activity);
                        }
                    });
                }
            }
        });
    }

    /**
     * The format checks compare lowercase strings exactly, so "PDF" or "Docx" gets the generic
     * filetype_other icon.
     */
    private boolean isDoc(String format) {
        if(format.equals("doc") || format.equals("docx"))
            return true;
        return false;
    }

    private boolean isPdf(String format) {
        if(format.equals("pdf"))
            return true;
        return false;
    }

    private boolean isPic(String format) {
        if(format.equals("jpg") || format.equals("png"))
            return true;
        return false;
    }

    private boolean isExcel(String format) {
        if(format.equals("xls") || format.equals("xlsx"))
            return true;
        return false;
    }

    private boolean isPPT(String format) {
        if(format.equals("ppt") || format.equals("pptx"))
            return true;
        return false;
    }

    /**
     * This is the only filter on the grid: a file is listed only if its owner equals the current
     * user's uuId.
     */
    private boolean checkFilePermission(FileShareData fileShareData) {
        if(GlobalDatas.getInstance().userInfo.uuId.equals(fileShareData.owner)) {
            return true;
        }
        return false;
    }

    /**
     * Registers the four actions it handles in its constructor; each branch rebuilds or extends
     * enabledFileShareList and then hands it to the adapter.
     */
    private class FileShareMessageHandler extends MessageHandler {

        public FileShareMessageHandler() {
            handleredAction.add("onInitFileShare");
            handleredAction.add("onSubmitFile");
            handleredAction.add("onFileShareReset");
            handleredAction.add("onWBLoadedFinish");
        }

        @Override
        public boolean handlerMessage(HandlerMessage handlerMessage) {
            // Unlike the reset and loaded branches, this one does not clear enabledFileShareList
            // first, so the owned files are appended to whatever it already holds.
            if(handlerMessage.action.equals("onInitFileShare")) {
                fileShareListData = (FileShareListData) handlerMessage.data;
                FileShareData tempFileShareData;
                for(int i=0;i<fileShareListData.files.size();i++) {
                    tempFileShareData = fileShareListData.files.get(i);
                    if(checkFilePermission(tempFileShareData)) {
                        enabledFileShareList.add(tempFileShareData);
                    }
                }
                fileShareGridAdapter.setShareFileInfos(enabledFileShareList);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buttonShareFile.setVisibility(View.VISIBLE);
                    }
                });
            } else if(handlerMessage.action.equals("onSubmitFile")) {
                // Creates the files list if the server sent none, so the first submitted file
                // still has somewhere to go; fileShareListData itself must already be set by an
                // earlier message.
                if(fileShareListData.files==null)
                    fileShareListData.files=new ArrayList<>();
                fileShareListData.files.add((FileShareData) handlerMessage.data);
                final FileShareData submittedFile = (FileShareData) handlerMessage.data;
                // The ownership check and the add run on the UI thread, the same thread the
                // adapter reads the list on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(checkFilePermission(submittedFile)) {
                            enabledFileShareList.add(submittedFile);
                        }
                        fileShareGridAdapter.setShareFileInfos(enabledFileShareList);
                    }
                });
            } else if(handlerMessage.action.equals("onFileShareReset")) {
                // Takes the receiver's current list and rebuilds the owned subset from scratch;
                // this branch iterates files without a null check.
                fileShareListData = fileShareMessageReceiver.getFileShareListData();
                enabledFileShareList.clear();
                FileShareData tempFileShareData;
                for(int i=0;i<fileShareListData.files.size();i++) {
                    tempFileShareData = fileShareListData.files.get(i);
                    if(checkFilePermission(tempFileShareData)) {
                        enabledFileShareList.add(tempFileShareData);
                    }
                }
                fileShareGridAdapter.setShareFileInfos(enabledFileShareList);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buttonShareFile.setVisibility(View.VISIBLE);
                    }
                });
            } else if(handlerMessage.action.equals("onWBLoadedFinish")) {
                fileShareListData = GlobalDatas.getInstance().conference.wsProxy.getFileShareMessageReceiver().getFileShareListData();
                enabledFileShareList.clear();
                FileShareData tempFileShareData;
                // A null files list gives an empty grid here rather than being iterated.
                if(fileShareListData.files!=null) {
                    for(int i=0;i<fileShareListData.files.size();i++) {
                        tempFileShareData = fileShareListData.files.get(i);
                        if(checkFilePermission(tempFileShareData)) {
                            enabledFileShareList.add(tempFileShareData);
                        }
                    }
                }
                fileShareGridAdapter.setShareFileInfos(enabledFileShareList);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buttonShareFile.setVisibility(View.VISIBLE);
                    }
                });
            }
            // The result of the superclass handler is returned after the local handling.
            return super.handlerMessage(handlerMessage);
        }

    }

    /**
     * Grid adapter over the owned-file list; it stores the caller's list reference rather than a
     * copy.
     */
    private class FileShareGridAdapter extends BaseAdapter {
        private List<FileShareData> shareFileInfos = new ArrayList<>();

        public FileShareData getFileInfo(int position) {
            return shareFileInfos.get(position);
        }

        /**
         * notifyDataSetChanged is posted to the UI thread, so this can be called from handler
         * threads.
         */
        public void setShareFileInfos(List<FileShareData> shareFileInfos) {
            this.shareFileInfos = shareFileInfos;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getCount() {
            if(shareFileInfos==null) {
                return 0;
            }
            return shareFileInfos.size();
        }

        /**
         * getItem returns null and getItemId returns 0; callers use getFileInfo to get a row's
         * data.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Recycled views are reused, and the icon and name are set on every call, so a reused
            // row never keeps an old file's values.
            if(view==null) {
                view = activity.getLayoutInflater().inflate(R.layout.item_fileshare, null);
            }
            View viewFileType = view.findViewById(R.id.view_filetype);
            TextView textViewFileName = (TextView) view.findViewById(R.id.textview_filename);
            FileShareData fileShareData = shareFileInfos.get(position);
            // The icon is chosen in this order: doc, ppt, pdf, excel, image, and anything else
            // falls to filetype_other; for example "xlsx" gets filetype_excel.
            if(isDoc(fileShareData.format)) {
                viewFileType.setBackgroundResource(R.drawable.filetype_doc);
            } else if(isPPT(fileShareData.format)) {
                viewFileType.setBackgroundResource(R.drawable.filetype_ppt);
            } else if(isPdf(fileShareData.format)) {
                viewFileType.setBackgroundResource(R.drawable.filetype_pdf);
            } else if(isExcel(fileShareData.format)) {
                viewFileType.setBackgroundResource(R.drawable.filetype_excel);
            } else if(isPic(fileShareData.format)) {
                viewFileType.setBackgroundResource(R.drawable.filetype_img);
            } else {
                viewFileType.setBackgroundResource(R.drawable.filetype_other);
            }
            textViewFileName.setText(fileShareData.fileName);
            return view;
        }
    }

    /**
     * Asks for confirmation before opening a file; the file is kept in selectedFileData so the
     * confirm listener acts on the tapped file.
     */
    private class OnGridViewItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            FileShareData shareFileInfo = fileShareGridAdapter.getFileInfo(position);
            String uuid = GlobalDatas.getInstance().userInfo.uuId;
            if (shareFileInfo != null) {
                selectedFileData = shareFileInfo;
                messageDialog.setMessage("是否打开文件"+shareFileInfo.fileName+"?");
                messageDialog.show();
                messageDialog.setOnSureExitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hidePopWindow();
                        // Closes the popup first, then asks the receiver to open the confirmed
                        // file by its id.
                        fileShareMessageReceiver.requestSpeek(selectedFileData.id);
                    }
                });
            }
        }
    }
}
