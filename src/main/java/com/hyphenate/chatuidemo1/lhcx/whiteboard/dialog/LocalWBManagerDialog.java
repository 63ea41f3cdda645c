/*
 * Menu dialog with three actions: share the whiteboard by code, load a local whiteboard file, and
 * save locally. Sharing asks for a password, then on an ExcutorPool thread renders every page into
 * a PNG in the app's files directory. It uploads the PNGs with the password, shows the returned
 * URL in a ShareCodeDialog and deletes the images. Loading opens the file picker on the ink tab
 * and reads the chosen file on a worker thread. While the websocket proxy is disconnected it
 * parses the file into the page manager; while connected it dispatches the file's text as an
 * "onPrepareWB" message. Background work reports back only through runOnUiThread, and
 * setWhiteboard and setPageManager must be called before sharing or loading.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.media.ws.HandlerMessage;
import com.hyphenate.chatuidemo1.lhcx.media.ws.conference.data.ConferenceData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.conference.dataparasesr.ConferenceDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.media.MediaMessageReceiverManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.FWhiteboard;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.request.UploadFilesForQrCodeRequest;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.response.ResponseData;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPage;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.MainActivity;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ExcutorPool;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.WhiteboardLoaderUtil;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.view.fragment.BaseFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Menu dialog for sharing the whiteboard by code, loading a local file and saving locally. The
 * context must be an Activity. The load path also casts it to FragmentActivity and MainActivity.
 */
public class LocalWBManagerDialog extends Dialog {
    private static final String TAG = "LocalWBManagerDialog";
    private View viewShareCode;
    private View viewLocalLoad;
    private View viewLocalSave;

    /**
     * Held in a field so sureShareWhiteboard can start the share flow without a button click.
     */
    private OnSureShareWhiteboardClick onSureShareWhiteboardClick = new OnSureShareWhiteboardClick();

    private EnterPasswordDialog enterPasswordDialog = null;
    private FileAndPathSelectDialog fileAndPathSelectDialog = null;
    private SaveWhiteboardDialog saveWhiteboardDialog = null;


    private Activity activity;
    private FWhiteboard whiteboard;
    private FPageManager pageManager;
    private ConferenceDataParaser conferenceDataParaser;
    private ProgressDialog progressDialog;

    public LocalWBManagerDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
        // One progress dialog is shared by the share and load flows; each flow sets its own
        // message and dismisses it on every exit path.
        progressDialog = new ProgressDialog(context);
        enterPasswordDialog = new EnterPasswordDialog(context);
        activity = ((Activity) context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_localwbmanager);
        // Replaces the cast context with the dialog's owner activity; all later UI posting and
        // casts use this value.
        activity = getOwnerActivity();
        conferenceDataParaser = new ConferenceDataParaser();
        //初始化控件
        viewShareCode = findViewById(R.id.button_sharecode);
        viewLocalSave = findViewById(R.id.button_localsave);
        viewLocalLoad = findViewById(R.id.button_localload);
        //注册按钮
        viewShareCode.setOnClickListener(onSureShareWhiteboardClick);
        viewLocalLoad.setOnClickListener(new OnSureLoadLocalWhiteboardClick());
        viewLocalSave.setOnClickListener(new OnSureSaveLocalWhiteboardClick());


        //初始化dialog
        fileAndPathSelectDialog = new FileAndPathSelectDialog();
        // The whiteboard passed here is whatever setWhiteboard stored before onCreate ran; the
        // save click passes it again before showing.
        saveWhiteboardDialog = new SaveWhiteboardDialog(activity);

        saveWhiteboardDialog.setWhiteboard(whiteboard);

    }

    @Override
    public void show() {
        super.show();

        // Load and save are hidden whenever the websocket proxy is connected or still connecting,
        // and shown only while it is fully disconnected.
        if (GlobalDatas.getInstance().conference.wsProxy.isConnect()
                || GlobalDatas.getInstance().conference.wsProxy.isConnecting()) {
            viewLocalLoad.setVisibility(View.GONE);
            viewLocalSave.setVisibility(View.GONE);
        } else {
            viewLocalLoad.setVisibility(View.VISIBLE);
            viewLocalSave.setVisibility(View.VISIBLE);
        }
    }

    public void sureShareWhiteboard() {
        // The listener never reads its view argument, so passing null behaves the same as a real
        // click.
        if (onSureShareWhiteboardClick != null) onSureShareWhiteboardClick.onClick(null);
    }

    //设置当前的白板对象
    public void setWhiteboard(FWhiteboard whiteboard) {
        this.whiteboard = whiteboard;
    }

    //设置当前的页面管理器
    public void setPageManager(FPageManager pageManager) {
        this.pageManager = pageManager;
    }

    /****************
     * 工具类方法
     ***********************/
    /**
     * 读取文件的字符串
     *
     * @param filePath 文件的全路径名
     * @return 文件内容，读取失败时为空字符串
     */
    private String paraseFile(String filePath) {
        // An empty string signals failure to the caller, so an empty file is treated the same as a
        // read error.
        String json_str = "";
        File file = new File(filePath);
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            // The whole file is read in one call into a buffer sized by available(), then decoded
            // with the platform default charset.
            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);
            json_str = new String(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return json_str;

    }
    /**
     * 私有的分享的runnable
     */
    private class RequestUploadRunnable implements Runnable {
        private String password;
        public RequestUploadRunnable(String password) {
            super();
            this.password = password;
        }

        public void start() {
            ExcutorPool.submit(this);
        }

        @Override
        public void run() {
            //将所有的白板转成图片的方式保存
            List<String> paths = savePages(false);
            // Null means a page failed to write; savePages2Path has already removed the files it
            // wrote.
            if (paths == null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏等待框
                        progressDialog.dismiss();
                        ErrorToast.showError("白板图片保存失败", activity);
                    }
                });
                return;
            }
            final File[] imageFiles = new File[paths.size()];
            //将路径转为文件
            for (int i = 0; i < paths.size(); i++) {
                imageFiles[i] = new File(paths.get(i));
            }

            //发送请求
            UploadFilesForQrCodeRequest request = new UploadFilesForQrCodeRequest(imageFiles, password);
            final ResponseData responseData = request.syncRequest();
            // Any non-zero code or a missing response ends with the network error toast.
            if (responseData == null || responseData.code != 0) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏等待框
                        progressDialog.dismiss();
                        ErrorToast.showError("请检查网络后重新分享", activity);
                    }
                });
            } else if (responseData.code == 0) {
                // On success the response data is cast to the share URL shown in the QR code
                // dialog.
                final String url = (String) responseData.data;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏等待框
                        progressDialog.dismiss();
                        //显示二维码
                        new ShareCodeDialog(activity, url).show();
                    }
                });
            } else {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //隐藏等待框
                        progressDialog.dismiss();
                        ErrorToast.showError("服务器错误", activity);
                    }
                });

            }
            //最后通过循环完成，删除掉刚刚创建的缓存文件
            for (int i = 0; i < imageFiles.length; i++) {
                imageFiles[i].delete();
            }
        }
    }

    /**
     * 创建输入密码的确定事件
     */
    private class OnSureEnterSharePasswordClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //获取输入的密码
            String password = enterPasswordDialog.getPassword();

            //显示等待对话框
            if (progressDialog == null) progressDialog = new ProgressDialog(activity);
            // Not cancelable, so the user can't dismiss the wait box while the upload thread is
            // still working.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("正在共享中.......");
            progressDialog.show();

            //开启分享的线程
            new RequestUploadRunnable(password).start();
        }
    }

    /**
     * 加载本地白板文件：未连接时直接载入当前页面管理器，已连接时分发给消息处理者
     */
    private class LoadWhiteboardRunnable implements Runnable {
        private String filePath;

        public LoadWhiteboardRunnable(String filePath) {
            super();
            this.filePath = filePath;
        }

        @Override
        public void run() {
            //显示加载框
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog == null) progressDialog = new ProgressDialog(activity);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("加载中");
                    progressDialog.show();
                }
            });

            String json_str = paraseFile(filePath);
            // A read failure or an empty file stops the load here, with an error toast.
            if (json_str.equals("")) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        ErrorToast.showError("黑板加载失败", activity);
                    }
                });
                return;
            }

            // Checks only isConnect, so a proxy that is still connecting takes the local-parse
            // path.
            if (!GlobalDatas.getInstance().conference.wsProxy.isConnect()) {
                ConferenceData conferenceData = null;
                try {
                    JSONObject jsonObject = JSON.parseObject(json_str);
                    // A JSON syntax error or a parser failure leaves conferenceData null and ends
                    // in the failure toast below.
                    conferenceData=conferenceDataParaser.paraseJsonObject(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(conferenceData==null){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ErrorToast.showError("黑板加载失败", activity);
                        }
                    });
                    return;
                }
                try {
                    // Loads the parsed whiteboard into the shared page manager on this worker
                    // thread; the page list view is refreshed afterwards on the UI thread.
                    WhiteboardLoaderUtil.doingWithEnterWhiteboard(pageManager,conferenceData.whiteboard,true);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((MainActivity)activity).pateListViewController.changePageManager(pageManager);
                            progressDialog.dismiss();
                            ErrorToast.showError("黑板加载成功", activity);
                        }
                    });
                }catch (Exception e){
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            ErrorToast.showError("黑板加失败", activity);
                        }
                    });
                    e.printStackTrace();
                    Log.e(TAG,e.getMessage());
                }

            } else {
                // In the connected case, the progress box is dismissed before the message is
                // dispatched.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });

                //发出wb的广播
                MediaMessageReceiverManager receiverManager = GlobalDatas.getInstance().conference.wsProxy
                        .getMediaMessageReceiverManager();
                HandlerMessage handlerMessage = new HandlerMessage();
                // The raw file text is handed to the registered media handlers unparsed; what they
                // do with "onPrepareWB" is decided by those handlers.
                handlerMessage.action = "onPrepareWB";
                handlerMessage.data = json_str;
                receiverManager.dispatchHandlerMsg2Handlers(handlerMessage);
            }

        }
    }

    /**
     * 加载本地的黑板
     */
    private class OnSureLoadLocalWhiteboardClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LocalWBManagerDialog.this.dismiss();
            // Builds a new picker on each click, replacing the one made in onCreate, so every load
            // starts with a fresh tab setup.
            fileAndPathSelectDialog = new FileAndPathSelectDialog();
            // With the NCC type the picker shows only the category tab and the ink tab, and opens
            // on the ink tab.
            fileAndPathSelectDialog.setSelectType(FileAndPathSelectDialog.SELECT_TYPE_NCC);
            fileAndPathSelectDialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "choosepath");
            fileAndPathSelectDialog.setPathSelectedListener(new BaseFragment.OnPathSelectedListener() {
                @Override
                public void onPathSelected(final String path) {
                    // The picker has already dismissed itself; the file read and parse run off the
                    // UI thread.
                    ExcutorPool.submit(new LoadWhiteboardRunnable(path));
                }
            });
        }
    }

    /**
     * 分享
     */
    private class OnSureShareWhiteboardClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Guarded because sureShareWhiteboard can start this flow while the menu is not
            // showing.
            if (isShowing()) LocalWBManagerDialog.this.dismiss();//先关闭当前的显示框

            if (enterPasswordDialog == null)//生成对话框
                enterPasswordDialog = new EnterPasswordDialog(activity);
            //设置按钮的点击事件
            enterPasswordDialog.setOnSureClickListener(new OnSureEnterSharePasswordClick());

            enterPasswordDialog.show();
            // Title and button text are set after show, presumably because the dialog's views
            // exist only once it has been shown.
            enterPasswordDialog.setTitleText("请设置查看密码");
            enterPasswordDialog.setButtonCancelText("取消分享");
        }
    }

    /**
     * 保存在本地
     */
    private class OnSureSaveLocalWhiteboardClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //隐藏当前的dialog并显示将要保存的内容
            LocalWBManagerDialog.this.dismiss();
            // Clears any earlier finish callback so a previous caller isn't notified about this
            // save.
            saveWhiteboardDialog.setOnSavedFinishCallback(null);
            // Passes the whiteboard current at click time, which may differ from the one given in
            // onCreate.
            saveWhiteboardDialog.setWhiteboard(whiteboard);
            saveWhiteboardDialog.show();
        }
    }

    /**
     * 获取存储文件
     *
     * @param isSession
     * @return 保存的文件路径列表
     */
    private List<String> savePages(boolean isSession) {
        // Images go to the app-private files directory; the share flow deletes them after
        // uploading.
        return savePages2Path(activity.getFilesDir().getPath(), isSession);
    }

    /**
     * Writes one PNG per page, in page order. With no pages the list is empty. Returns null if
     * any page fails to be written.
     */
    private List<String> savePages2Path(String path, boolean isSession) {
        List<FPage> pages = pageManager.getPageList();
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < pages.size(); i++) {
            String pagePath = savePage2Path(pages.get(i), path);
            // On the first failure, the files already written are deleted so a failed save leaves
            // no partial set behind.
            if (pagePath == null) {
                for (String written : paths) {
                    new File(written).delete();
                }
                return null;
            }
            paths.add(pagePath);
        }
        return paths;
    }

    /**
     * 页的路径保存
     *
     * @param page
     * @param filePath the path of directory
     * @return the file's path, or null when writing failed
     */
    private String savePage2Path(FPage page, String filePath) {
        //获取屏幕的参数
        Point screenSize = new Point();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Every page image is rendered at the default display's full size in pixels.
        wm.getDefaultDisplay().getSize(screenSize);

        //生成bitmap
        Bitmap bitmap = Bitmap.createBitmap(screenSize.x, screenSize.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);

        //背景的绘制
        whiteboard.getBackgroundDrawable().drawForBitmap(canvas);

        //绘制页的内容
        page.getPageBitmap(bitmap);

        //通过位图将其保存
        File file = new File(filePath, System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        boolean saved = false;
        try {
            file.createNewFile();
            out = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);

            out.flush();
            out.close();
            // Cleared after a successful close so the finally block doesn't close the stream
            // again.
            out = null;
            saved = true;


        } catch (IOException e) {
            // On failure the partial file is removed and null is returned.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The bitmap is recycled after the write attempt, whether or not it succeeded.
        bitmap.recycle();
        if (!saved) {
            // Removes a file that was created but not fully written.
            file.delete();
            return null;
        }
        return file.getAbsolutePath();

    }
}
