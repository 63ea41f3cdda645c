/*
 * Runs the shared-document view of a conference whiteboard. It shows a thumbnail strip of a shared
 * file's pages, paints the selected page on a whiteboard surface, and turns local page flips, tool
 * taps and rotations into requests through the file-share receiver and a whiteboard sender.
 * Incoming socket actions reach a nested handler registered with both the file-share receiver and
 * the media receiver manager. That handler updates the shared fields speeker, selectedPosition and
 * shareFileData, then posts view work to the activity's main thread. Entering a file runs
 * enterShareFileMode and then selectPage, and comparing speeker with the local user's uuId decides
 * which controls change2MainSpeeker shows.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.controller;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.MessageHandler;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.FileShareMessageReceiver;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.data.FileShareData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.fileshare.data.FileShareListData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.MediaMessageReceiverManager;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.WhiteboardMessageSender;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.PageData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FSurfaceViewWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog.MessageDialog;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.MainActivity;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.WhiteboardMessageHandler;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.BitmapBorderImageView;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.PhotoPreviewLayout;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.drawable.FBackgroundBitmapDrawable;

import java.util.Map;

public class FileShareController {
    private static final String TAG = FileShareController.class.getSimpleName();

    private Activity activity;

    private FileShareMessageReceiver fileShareMessageReceiver;
    private WhiteboardMessageSender whiteboardMessageSender;

    /**
     * Latest list of shared files, delivered by onInitFileShare or onFileShareReset. It stays null
     * until one of them arrives, and onStartSpeaking is ignored while it is null.
     */
    private FileShareListData shareFileData;

    private FileSharePageItemAdapter fileSharePageItemAdapter;
    /**
     * Set by enterShareFileMode. The three page-flip handlers read its owner before they check
     * permission.
     */
    private FileShareData selectedShareFileInfo;

    /**
     * uuId of the current main speaker, compared with the local user's uuId to grant page flips
     * and tool controls. hide() and accepting another user's speaker request set it back to an
     * empty string.
     */
    private String speeker = "";

    //item position
    private int selectedPosition;

    /**
     * Handler tied to the page manager of the file on screen. enterShareFileMode deregisters the
     * previous one before adding a new one, so this controller keeps at most one registered.
     */
    private WhiteboardMessageHandler whiteboardMessageHandler;

    /**
     * The file whose pages are loaded. Its pages are cleared when a different file is entered, and
     * after entry it is the same object as selectedShareFileInfo.
     */
    private FileShareData selectedFileShareData;

    private OnGraphicButtonClick onGraphicButtonClick = new OnGraphicButtonClick();

    private View contentView;
    private ListView filePageListView;
    private Button buttonLeft;
    private Button buttonRight;
    private TextView textViewPageNo;
    private FSurfaceViewWhiteboard surfaceViewWhiteboard;

    private Button buttonDrawPath;
    private Button buttonErasure;
    private Button buttonSelect;
    private Button buttonRotate;
    private Button buttonMainSpeaker;
    private Button buttonStopSpeak;


    private ChooseColorStrokeController fileShareChooseStrokeColorController;
    private ChooseErasureController chooseErasureController;
    private View viewFileShareControl;
    private MediaMessageReceiverManager mediaMessageReceiverManager;

    /**
     * Finds every view under layout_sharefile and wires the listeners. The two picker controllers
     * are created last; the surface touch listener only reaches them when a touch happens, and the
     * initial change2MainSpeeker call does not use them.
     */
    public FileShareController(Activity activity) {
        this.activity = activity;

        contentView = this.activity.findViewById(R.id.layout_sharefile);
        viewFileShareControl = contentView.findViewById(R.id.view_filesharecontrol);
        contentView.setEnabled(true);
        textViewPageNo = (TextView) contentView.findViewById(R.id.textview_pageno);

        PhotoPreviewLayout photoPreviewLayout = (PhotoPreviewLayout) contentView.findViewById(R.id.layout_sharefilecontent);
        surfaceViewWhiteboard = photoPreviewLayout.getSurfaceViewWhiteboard();

        // Touches that no child view handles stop at this container instead of reaching the views
        // beneath it.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        buttonLeft = (Button) contentView.findViewById(R.id.button_left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the current speaker may flip pages; anyone else gets a toast saying they
                // lack page-turning permission.
                if (!isOperationPermited(selectedShareFileInfo.owner)) {
                    ErrorToast.showError("您没有翻页的操作权限", activity);
                    return;
                }

                // Stops at the first page. For example, at index 3 the view moves to 2, the page
                // is redrawn locally and index 2 is broadcast; at index 0 nothing happens.
                if (selectedPosition != 0 && fileSharePageItemAdapter.getCount() > 0) {
                    selectedPosition--;
                    selectItem(selectedPosition, true);
                    sendPageChange(selectedPosition);
                }
            }
        });

        buttonRight = (Button) contentView.findViewById(R.id.button_right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isOperationPermited(selectedShareFileInfo.owner)) {
                    ErrorToast.showError("您没有翻页的操作权限", activity);
                    return;
                }
                // Stops at the last page. For example, with 5 pages at index 4, the test 4 + 1 < 5
                // fails and nothing moves.
                if (fileSharePageItemAdapter.getCount() > 0 && selectedPosition + 1 < fileSharePageItemAdapter.getCount()) {
                    selectedPosition++;
                    sendPageChange(selectedPosition);
                    selectItem(selectedPosition, true);
                    sendPageChange(selectedPosition);
                }
            }
        });

        fileSharePageItemAdapter = new FileSharePageItemAdapter();

        filePageListView = (ListView) contentView.findViewById(R.id.listview_filepage);
        filePageListView.setAdapter(fileSharePageItemAdapter);

        filePageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Tapping a thumbnail jumps straight to that page, under the same speaker-only
                // rule as the arrow buttons.
                if (isOperationPermited(selectedShareFileInfo.owner)) {
                    selectItem(position, true);
                    sendPageChange(position);
                } else {
                    ErrorToast.showError("您没有翻页的操作权限", activity);
                }
            }
        });

        // One handler instance is added to both the file-share receiver and the media receiver
        // manager, so actions from either source update the same fields.
        FileShareMessageHandler fileShareMessageHandler = new FileShareMessageHandler();
        fileShareMessageReceiver = GlobalDatas.getInstance().conference.wsProxy.getFileShareMessageReceiver();
        // The sender is built on the file-share receiver and the socket proxy. selectPage also
        // attaches it to each displayed page as its action-state listener.
        whiteboardMessageSender = new WhiteboardMessageSender(fileShareMessageReceiver, GlobalDatas.getInstance().conference.wsProxy);
        fileShareMessageReceiver.addMessageHandler(fileShareMessageHandler);

        mediaMessageReceiverManager = GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager();
        mediaMessageReceiverManager.addMessageHandler(fileShareMessageHandler);

        buttonDrawPath = (Button) contentView.findViewById(R.id.button_filesharedrawpath);
        buttonErasure = (Button) contentView.findViewById(R.id.button_fileshareerasure);
        buttonSelect = (Button) contentView.findViewById(R.id.button_fileshareselect);
        buttonRotate = (Button) contentView.findViewById(R.id.button_filerotate);

        buttonDrawPath.setOnClickListener(onGraphicButtonClick);
        buttonErasure.setOnClickListener(onGraphicButtonClick);
        buttonSelect.setOnClickListener(onGraphicButtonClick);
        buttonRotate.setOnClickListener(onGraphicButtonClick);

        buttonMainSpeaker = (Button) contentView.findViewById(R.id.button_requestspeeker);
        buttonStopSpeak = (Button) contentView.findViewById(R.id.button_stopspeak);

        buttonStopSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After confirmation, asks the media manager to change the board with arguments 10
                // and 2, then switches the activity to board 2 without waiting for a reply.
                MessageDialog dialog = new MessageDialog(FileShareController.this.activity);
                dialog.setMessage("是否退出停止讲解该资料？");
                dialog.show();
                dialog.setOnSureExitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager().requestChangeBoard(10, 2);
                        ((MainActivity) FileShareController.this.activity).switchBoard(2);
                    }
                });
            }
        });

        buttonMainSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After confirmation, only the request is sent; the answer comes back later as a
                // toSpeaker_resp action.
                MessageDialog dialog = new MessageDialog(FileShareController.this.activity);
                dialog.setMessage("是否申请为该资料的主讲？");
                dialog.show();
                dialog.setOnSureExitClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        fileShareMessageReceiver.requestMainSpeak();
                    }
                });
            }
        });

        // Touching the drawing surface closes any open color or eraser picker. Returning false
        // leaves the event to the whiteboard's own touch handling.
        surfaceViewWhiteboard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (chooseErasureController.isShowing()) {
                    chooseErasureController.hide();
                }
                if (fileShareChooseStrokeColorController.isShowing()) {
                    fileShareChooseStrokeColorController.hide();
                }
                return false;
            }
        });

        // Sets the initial control layout from checkStopSpeakButtonExist, before any speaker
        // message has arrived.
        if (checkStopSpeakButtonExist()) {
            change2MainSpeeker(true);
        } else {
            change2MainSpeeker(false);
        }

        fileShareChooseStrokeColorController = new ChooseColorStrokeController(activity);
        fileShareChooseStrokeColorController.setWhiteboardView(surfaceViewWhiteboard);

        chooseErasureController = new ChooseErasureController(activity);
        chooseErasureController.setWhiteboard(surfaceViewWhiteboard);
    }

    /**
     * True when the receiver holds a non-empty admin token. Otherwise it is true only when
     * userInfo exists and speeker equals the local uuId.
     */
    private boolean checkStopSpeakButtonExist() {
        if (fileShareMessageReceiver.getAdminToken() != null && !fileShareMessageReceiver.getAdminToken().equals("")) {
            return true;
        } else {
            if (GlobalDatas.getInstance().userInfo != null && speeker != null && speeker.equals(GlobalDatas.getInstance().userInfo.uuId)) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * Stores the position both here and in the receiver's list data, so later reads of pageno
     * agree. For position 2 of 7 pages the label reads "当前页面 3 /7". The label is left unchanged
     * when the adapter has no pages, and with changeSelectedPage false only the strip and label
     * change.
     */
    public void selectItem(int position, boolean changeSelectedPage) {
        this.selectedPosition = position;
        fileShareMessageReceiver.getFileShareListData().pageno = this.selectedPosition;
        fileSharePageItemAdapter.notifyDataSetChanged();

        if (fileSharePageItemAdapter.getCount() > 0) {
            textViewPageNo.setText("当前页面 " + (selectedPosition + 1) + " /" + fileSharePageItemAdapter.getCount());
        }

        if (changeSelectedPage) {
            selectPage();
        }
    }

    /**
     * Refreshes the color picker before the view is shown.
     */
    public void show() {
        fileShareChooseStrokeColorController.update();
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing speeker makes later permission checks fail until a new onStartSpeaking or a granted
     * request arrives. The surface is hidden too; enterShareFileMode makes both visible again.
     */
    public void hide() {
        speeker = "";
        contentView.setVisibility(View.INVISIBLE);
        fileShareChooseStrokeColorController.hide();
        chooseErasureController.hide();
        surfaceViewWhiteboard.setVisibility(View.INVISIBLE);

    }

    /**
     * True only when the local user is the current speaker, the same test as checkIsMainSpeeker.
     */
    public boolean isOperationPermited(String owner) {
        return speeker != null && speeker.equals(GlobalDatas.getInstance().userInfo.uuId);
    }

    /**
     * Callers set selectedPosition first, because this method writes it into the receiver's pageno
     * and into the page label. Steps: record the file, show the view, reset the strip scroll, swap
     * the loaded pages, rebind the whiteboard handler and surface, then draw the selected page.
     */
    private void enterShareFileMode(FileShareData info) {
        this.selectedShareFileInfo = info;
        fileShareMessageReceiver.getFileShareListData().pageno = selectedPosition;
        fileShareMessageReceiver.getFileShareListData().current = info.id;
        fileSharePageItemAdapter.setShareFileInfo(info);

        if (contentView.getVisibility() != View.VISIBLE) {
            contentView.setVisibility(View.VISIBLE);
        }

        if (fileSharePageItemAdapter.getCount() > 0) {
            textViewPageNo.setText("当前页面 " + (selectedPosition + 1) + "/" + fileSharePageItemAdapter.getCount());
        }

        filePageListView.scrollTo(0, 0);

        // Clears the pages of the previously entered file before the new file's pages are loaded.
        if (this.selectedFileShareData != null) {
            this.selectedFileShareData.clearPages();
        }

        this.selectedFileShareData = info;
        selectedFileShareData.loadedPages();
        // A file that came without pages gets an empty page manager, as one with an empty page list does.
        if (selectedFileShareData.pageManager == null) {
            selectedFileShareData.pageManager = new FPageManager(selectedFileShareData.id, true);
        }

        // Without this removal, the old handler would keep applying incoming whiteboard messages
        // to the previous file's page manager.
        if (whiteboardMessageHandler != null) {
            fileShareMessageReceiver.removeMessageHandler(whiteboardMessageHandler);
        }

        whiteboardMessageHandler = new WhiteboardMessageHandler(selectedFileShareData.pageManager, whiteboardMessageSender, surfaceViewWhiteboard);
        fileShareMessageReceiver.addMessageHandler(whiteboardMessageHandler);

        surfaceViewWhiteboard.setVisibility(View.VISIBLE);
        surfaceViewWhiteboard.setPageManager(selectedFileShareData.pageManager);

        // Only here, after the page manager is set on the surface, can selectPage pick and draw a
        // page.
        selectPage();
    }

    /**
     * Moves the sender's action listener from the old page to the new one, so only actions on the
     * displayed page are reported. Returns early, leaving the surface unchanged, when the manager
     * has no page at selectedPosition.
     */
    private void selectPage() {
        FPage currentPage = selectedFileShareData.pageManager.getSelectedPage();
        if (currentPage != null) {
            currentPage.getActionManager().removeActionStateChangeListener(whiteboardMessageSender);
        }
        selectedFileShareData.pageManager.selectPage(selectedPosition, true);
        currentPage = selectedFileShareData.pageManager.getSelectedPage();
        if (currentPage == null) {
            return;
        }
        currentPage.getActionManager().addActionStateChangeListener(whiteboardMessageSender);
        // Adjusts this page's gesture dispatcher by index: two child gestures are disabled, and
        // gesture 4 is enabled and made active.
        currentPage.getGestureDispacher().getGesture(0).getChildGesture(1).setEnable(false);
        currentPage.getGestureDispacher().getGesture(3).getChildGesture(0).setEnable(false);
        currentPage.getGestureDispacher().getGesture(4).setEnable(true);
        currentPage.getGestureDispacher().getGesture(4).setActive(true);

        // Sizes the page background to the surface's current width and height before the page is
        // handed to the surface.
        selectedFileShareData.pageManager.getSelectedPage().getBitmapDrawable().setSize(surfaceViewWhiteboard.getWidth(), surfaceViewWhiteboard.getHeight());

        surfaceViewWhiteboard.setPage(selectedFileShareData.pageManager.getSelectedPage());

        if (chooseErasureController.isShowing()) {
            chooseErasureController.hide();
        }

        if (fileShareChooseStrokeColorController.isShowing()) {
            fileShareChooseStrokeColorController.hide();
        }

        // Resets the tool buttons to show draw-path as pressed, which matches the touch state 0
        // that change2MainSpeeker sets for a speaker.
        buttonErasure.setBackgroundResource(R.drawable.button_clear_selector);
        buttonSelect.setBackgroundResource(R.drawable.button_choose_selector);
        buttonDrawPath.setBackgroundResource(R.drawable.button_drawpath_pressed);

        change2MainSpeeker(checkIsMainSpeeker());
    }

    private boolean checkIsMainSpeeker() {
        return speeker != null && speeker.equals(GlobalDatas.getInstance().userInfo.uuId);
    }

    /**
     * The parameter hides the speeker field. When true, the surface gets touch state 0 (the state
     * the draw-path button also picks), and the tool, arrow, rotate and stop buttons are shown
     * while the request button is hidden. When false, the layout is reversed, and touch state 4 is
     * set only if a page is on the surface.
     */
    private void change2MainSpeeker(boolean speeker) {
        if (speeker) {
            if (surfaceViewWhiteboard != null) {
                surfaceViewWhiteboard.setTouch2ActionState(0);
                buttonDrawPath.setBackgroundResource(R.drawable.button_drawpath_pressed);
                buttonErasure.setBackgroundResource(R.drawable.button_clear_selector);
                buttonSelect.setBackgroundResource(R.drawable.button_choose_selector);
            }
            buttonMainSpeaker.setVisibility(View.GONE);
            buttonStopSpeak.setVisibility(View.VISIBLE);
            buttonErasure.setVisibility(View.VISIBLE);
            buttonSelect.setVisibility(View.VISIBLE);
            buttonDrawPath.setVisibility(View.VISIBLE);
            buttonLeft.setVisibility(View.VISIBLE);
            buttonRight.setVisibility(View.VISIBLE);
            buttonRotate.setVisibility(View.VISIBLE);
        } else {
            if (surfaceViewWhiteboard != null && surfaceViewWhiteboard.getPage() != null) {
                surfaceViewWhiteboard.setTouch2ActionState(4);
            }
            buttonMainSpeaker.setVisibility(View.VISIBLE);
            buttonStopSpeak.setVisibility(View.GONE);
            buttonErasure.setVisibility(View.GONE);
            buttonSelect.setVisibility(View.GONE);
            buttonDrawPath.setVisibility(View.GONE);
            buttonLeft.setVisibility(View.GONE);
            buttonRight.setVisibility(View.GONE);
            buttonRotate.setVisibility(View.GONE);
        }
    }

    /**
     * Only broadcasts the index. Callers redraw locally through selectItem.
     */
    public void sendPageChange(int selectedPosition) {
        whiteboardMessageSender.requestSwitchPage(selectedPosition);
    }

    /**
     * Gives one thumbnail per entry in the file's icons list, and a count of zero when no file is
     * set or icons is null.
     */
    private class FileSharePageItemAdapter extends BaseAdapter {
        private FileShareData shareFileInfo;

        public void setShareFileInfo(FileShareData shareFileData) {
            this.shareFileInfo = shareFileData;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            if (shareFileInfo == null) return 0;
            if (shareFileInfo.icons == null) return 0;

            return shareFileInfo.icons.size();
        }

        /**
         * No item objects or ids are provided; the list's click listener works from the position
         * alone.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_sharefilepage, null);
            }

            BitmapBorderImageView imageView = (BitmapBorderImageView) convertView.findViewById(R.id.imageview_filesharepage);

            String icon = shareFileInfo.icons.get(position);

            if (position == selectedPosition) {
                imageView.setBorderSelected(true);
            } else {
                imageView.setBorderSelected(false);
            }

            TextView textView = (TextView) convertView.findViewById(R.id.textview_imageno);
            textView.setText((position + 1) + "");

            String url = shareFileInfo.http + icon;

            Glide.with(imageView).load(url).into(imageView);

            return convertView;
        }
    }

    /**
     * Lists the actions this handler accepts. Field updates mostly happen on the calling thread,
     * while view changes are posted with runOnUiThread.
     */
    private class FileShareMessageHandler extends MessageHandler {
        /**
         * Set from onJoinHub or onFileShareReset when the current board is 10. Only then do
         * onInitFileShare and onFileShareReset enter the current file on their own.
         */
        private boolean isNeed2EnterFileShare = false;

        public FileShareMessageHandler() {
            handleredAction.add("onInitFileShare");
            handleredAction.add("onSubmitFile");
            handleredAction.add("onStartSpeaking");
            handleredAction.add("onStopSpeaking");
            handleredAction.add("toSpeaker");
            handleredAction.add("toSpeaker_resp");
            handleredAction.add("onSwitchPage");
            handleredAction.add("onJoinHub");
            handleredAction.add("onBgRotate");
            handleredAction.add("onFileShareReset");
            handleredAction.add("onIwbLocked");
            handleredAction.add("onIwbUnLocked");
        }

        @Override
        public boolean handlerMessage(final HandlerMessage messge) {
            // Reads speaker, id and pageno from the message; a missing pageno starts at page 0. An
            // id that loadShareFileById cannot find leaves the view as it is.
            if (messge.action.equals("onStartSpeaking")) {
                //开始讲解
                if (shareFileData != null) {
                    Map<String, Object> data = (Map<String, Object>) messge.data;
                    speeker = (String) data.get("speaker");

                    if (data.containsKey("pageno")) {
                        // The cast requires pageno to arrive as an Integer.
                        selectedPosition = (Integer) data.get("pageno");
                    } else {
                        selectedPosition = 0;
                    }
                    final FileShareData info = shareFileData.loadShareFileById((String) data.get("id"));
                    if (info != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Enters the file first, so the role check then sets the touch
                                // state on a page that is already on the surface.
                                enterShareFileMode(info);
                                change2MainSpeeker(checkIsMainSpeeker());
                            }
                        });
                    }
                }
            } else if (messge.action.equals("onStopSpeaking")) {
                // hide() also clears speeker, which removes the local user's page and tool rights.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hide();
                    }
                });
            } else if (messge.action.equals("onInitFileShare")) {
                // The list is always stored. The current file is entered only when current is
                // non-empty and the last join or reset flagged board 10.
                shareFileData = (FileShareListData) messge.data;
                if (shareFileData.current != null && !shareFileData.current.equals("") && isNeed2EnterFileShare) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selectedPosition = shareFileData.pageno;
                            // Clamps a negative saved page number, for example -1, to the first
                            // page.
                            if (selectedPosition < 0) {
                                selectedPosition = 0;
                            }
                            enterShareFileMode(shareFileData.loadShareFileById(shareFileData.current));
                            selectItem(selectedPosition, true);
                            // After an init, the local user starts as a viewer whatever role they
                            // had before.
                            change2MainSpeeker(false);
                        }
                    });
                }

            } else if (messge.action.equals("onSubmitFile")) {

            } else if (messge.action.equals("toSpeaker")) {
                // Asks the local user whether to hand over the speaker role to the named
                // requester. Accepting clears speeker before replying, so the local controls
                // switch to viewer mode; refusing only sends the reply.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, Object> data = (Map<String, Object>) messge.data;

                        MessageDialog dialog = new MessageDialog(FileShareController.this.activity);
                        dialog.setMessage(data.get("name") + "申请为主讲，是否同意？");
                        dialog.setOnSureExitClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                speeker = "";
                                fileShareMessageReceiver.responseSpeak(true);
                                change2MainSpeeker(checkIsMainSpeeker());
                            }
                        });
                        dialog.setOnCancelClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fileShareMessageReceiver.responseSpeak(false);
                            }
                        });
                        dialog.show();
                        dialog.setCancelText("拒绝");
                    }
                });

            } else if (messge.action.equals("toSpeaker_resp")) {
                // A result of 1 makes the local user the speaker. Any other result, or a reply
                // without result, shows the refusal toast.
                Map<String, Object> data = (Map<String, Object>) messge.data;
                if (data.containsKey("result")) {
                    if ((Integer) data.get("result") == 1) {
                        // speeker is set on the calling thread before the UI post, so the posted
                        // role check already sees the new value.
                        speeker = GlobalDatas.getInstance().userInfo.uuId;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ErrorToast.showError("您已成为主讲", activity);
                                change2MainSpeeker(checkIsMainSpeeker());
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ErrorToast.showError("您申请主讲被拒绝", activity);
                                change2MainSpeeker(checkIsMainSpeeker());
                            }
                        });
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ErrorToast.showError("您申请主讲被拒绝", activity);
                            change2MainSpeeker(checkIsMainSpeeker());
                        }
                    });
                }
            } else if (messge.action.equals("onSwitchPage")) {
                // Applies a page switch from the socket. selectItem redraws the page but sends
                // nothing, so the change is not echoed back.
                final PageData pageData = (PageData) messge.data;
                //设置选中页
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        selectItem(pageData.p, true);
                    }
                });
            } else if (messge.action.equals("onJoinHub")) {
                // Records whether the joined hub's current board is 10, for later init messages.
                Map<String, Object> data = (Map<String, Object>) messge.data;
                int currentBoard = (Integer) data.get("currentBoard");
                if (currentBoard == 10) {
                    isNeed2EnterFileShare = true;
                } else {
                    isNeed2EnterFileShare = false;
                }
            } else if (messge.action.equals("onBgRotate")) {
                // Applies the received rotation straight to the displayed page's background,
                // without posting to the main thread. It is ignored when no page is on the
                // surface.
                Map<String, Object> data = (Map<String, Object>) messge.data;
                int rotation = (Integer) data.get("rotation");

                if (surfaceViewWhiteboard != null && surfaceViewWhiteboard.getPage() != null) {
                    FBackgroundBitmapDrawable bitmapDrawable = surfaceViewWhiteboard.getPage().getBitmapDrawable();
                    bitmapDrawable.setRotate(rotation);
                }
            } else if (messge.action.equals("onFileShareReset")) {
                // A reset restarts at page 0, takes the file list from the message, and re-enters
                // the current file under the same board-10 rule as an init.
                final MediaMessageReceiverManager messageReceiverMananger = GlobalDatas.getInstance().conference.wsProxy.getMediaMessageReceiverManager();
                if (messageReceiverMananger.getCurrentBoard() == 10) {
                    isNeed2EnterFileShare = true;
                } else {
                    isNeed2EnterFileShare = false;
                }

                shareFileData = fileShareMessageReceiver.getFileShareListData();
                selectedPosition = 0;
                shareFileData = (FileShareListData) messge.data;
                if (shareFileData.current != null && !shareFileData.current.equals("") && isNeed2EnterFileShare) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            enterShareFileMode(shareFileData.loadShareFileById(shareFileData.current));
                            // After entering at page 0, jumps to the page number carried in the
                            // reset data.
                            selectItem(shareFileData.pageno, true);

                            // After a reset, a user holding a non-empty admin token on the media
                            // manager takes the speaker role locally.
                            if (messageReceiverMananger.getAdminToken() != null && !messageReceiverMananger.getAdminToken().equals("")) {
                                change2MainSpeeker(true);
                                speeker = GlobalDatas.getInstance().userInfo.uuId;
                            }
                        }
                    });
                }
            } else if (messge.action.equals("onIwbLocked")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onIwbLocked();
                    }
                });
            } else if (messge.action.equals("onIwbUnLocked")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onIwbUnLocked();
                    }
                });
            }
            return super.handlerMessage(messge);
        }
    }

    private void onIwbLocked() {

    }

    private void onIwbUnLocked() {

    }

    /**
     * A single listener for the four tool buttons, told apart by view id. Draw-path toggles the
     * color picker and sets touch state 0. Select closes both pickers and sets state 3. Erasure
     * toggles the eraser picker, closes the color picker and sets state 1.
     */
    private class OnGraphicButtonClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.button_filesharedrawpath) {
                buttonDrawPath.setBackgroundResource(R.drawable.button_drawpath_pressed);
                buttonErasure.setBackgroundResource(R.drawable.button_clear_selector);
                buttonSelect.setBackgroundResource(R.drawable.button_choose_selector);
                if (chooseErasureController.isShowing()) {
                    chooseErasureController.hide();
                }
                if (fileShareChooseStrokeColorController.isShowing()) {
                    fileShareChooseStrokeColorController.hide();
                } else {
                    fileShareChooseStrokeColorController.show(buttonDrawPath);
                }
                surfaceViewWhiteboard.setTouch2ActionState(0);
            } else if (view.getId() == R.id.button_fileshareselect) {
                buttonSelect.setBackgroundResource(R.drawable.button_choose_pressed);
                buttonDrawPath.setBackgroundResource(R.drawable.button_drawpath_selector);
                buttonErasure.setBackgroundResource(R.drawable.button_clear_selector);

                if (chooseErasureController.isShowing()) {
                    chooseErasureController.hide();
                }
                if (fileShareChooseStrokeColorController.isShowing()) {
                    fileShareChooseStrokeColorController.hide();
                }

                surfaceViewWhiteboard.setTouch2ActionState(3);
            } else if (view.getId() == R.id.button_fileshareerasure) {
                buttonSelect.setBackgroundResource(R.drawable.button_choose_selector);
                buttonDrawPath.setBackgroundResource(R.drawable.button_drawpath_selector);
                buttonErasure.setBackgroundResource(R.drawable.button_clear_pressed);

                if (chooseErasureController.isShowing()) {
                    chooseErasureController.hide();
                } else {
                    chooseErasureController.show(buttonErasure);
                }

                fileShareChooseStrokeColorController.hide();
                surfaceViewWhiteboard.setTouch2ActionState(1);
            } else if (view.getId() == R.id.button_filerotate) {
                if (surfaceViewWhiteboard != null) {
                    FPage page = surfaceViewWhiteboard.getPage();
                    if(page != null) {
                        FBackgroundBitmapDrawable bitmapDrawable = page.getBitmapDrawable();
                        if(bitmapDrawable != null) {
                            // Steps the rotation 0 → 90 → 180 → 270 → 0; any other value, such as
                            // 45, is kept as it is. The new angle is applied locally first and
                            // then sent along with the page index.
                            int rotate = bitmapDrawable.getRotate();
                            int newRotate = 0;
                            if(rotate == 0) {
                                newRotate = 90;
                            } else if(rotate == 90) {
                                newRotate = 180;
                            } else if(rotate == 180) {
                                newRotate = 270;
                            } else if(rotate == 270) {
                                newRotate = 0;
                            } else {
                                newRotate = rotate;
                            }
                            bitmapDrawable.setRotate(newRotate);
                            fileShareMessageReceiver.requestPageBgRotate(page.getIndex(), newRotate);
                        }
                    }
                }
            }
        }
    }

}
