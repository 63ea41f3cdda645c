/*
 * Dialog that lists saved whiteboard .trace files from the app's files directory and, after a
 * confirmation, loads the chosen one into the page manager. setPageManager must be called for the
 * list to fill, since it is what scans the directory. Picking a row closes this dialog and opens
 * the MessageDialog, whose confirm button calls back into onClick. onClick runs
 * LoadWhiteboardRunnable on the executor pool, which reads the file, parses its JSON through a
 * parser chain built in the constructor and hands the result to WhiteboardLoaderUtil. Results come
 * back through handler, which closes the progress dialog and shows a toast.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.data.WhiteboardData;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.PageParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.WhiteboardParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action.ActionDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.action.ActionDataParaserProxy;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic.GraphicDataParaser;
import com.hyphenate.chatuidemo1.lhcx.media.ws.whiteboard.dataparaser.graphic.GraphicDataParaserProxy;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.ErrorToast;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.page.FPageManager;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.ExcutorPool;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.WhiteboardLoaderUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择本地黑板的Dialog
  */
public class ChooseWhiteboardTranceDialog extends Dialog implements View.OnClickListener {
    private final static String TAG = "ChooseWhiteboardTrance";

    private final static int HANDLERMSG_LOADFINISH = 1;
    private final static int HANDLERMSG_LOADFAILED = 2;

    private ActionDataParaser actionDataParaser;
    private GraphicDataParaser graphicDataParaser;
    private PageParaser        pageParaser;
    private WhiteboardParaser  whiteboardParaser;

    private FPageManager pageManager;
    private MessageDialog messageDialog;//消息提示框
    private ProgressDialog progressDialog;//加载中


    private ListView   tranceListView;
    private TraceAdapter traceAdapter = null;
    /**
     * Parallel lists kept at the same indexes: the adapter shows traceStrings while a click reads
     * the path from traceFileDataList.
     */
    private List<TraceFileData> traceFileDataList = new ArrayList<>();
    private List<String>        traceStrings      = new ArrayList<>();

    /**
     * Set on the UI thread when a row is clicked, read later by LoadWhiteboardRunnable on a pool
     * thread.
     */
    private String selectedTraceFilePath;//选中的黑板文件路径

    public ChooseWhiteboardTranceDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
        messageDialog = new MessageDialog(context);
        // This dialog is the confirm listener, so the message dialog's sure button lands in
        // onClick.
        messageDialog.setOnSureExitClickListener(this);
        progressDialog = new ProgressDialog(context);

        // Parser chain: the action and graphic parsers feed the page parser, which feeds the
        // whiteboard parser used by LoadWhiteboardRunnable.
        actionDataParaser = new ActionDataParaserProxy();
        graphicDataParaser  = new GraphicDataParaserProxy();
        pageParaser = new PageParaser(actionDataParaser , graphicDataParaser);
        whiteboardParaser = new WhiteboardParaser(pageParaser);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosewhiteboardtrace_dialog);
        tranceListView = (ListView) this.findViewById(R.id.listview_trance);
        traceAdapter = new TraceAdapter();
        tranceListView.setAdapter(traceAdapter);

        tranceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The path is saved before dismissing because the load only starts later, once the
                // user confirms.
                selectedTraceFilePath = traceFileDataList.get(i).absolutePath;
                ChooseWhiteboardTranceDialog.this.dismiss();

                messageDialog.setMessage("加载黑板后本地黑板将被覆盖，是否加载黑板？");
                messageDialog.show();
            }
        });
    }

    @Override
    public void onClick(View view) {
        messageDialog.dismiss();
        // Parsing and loading happen off the UI thread; the progress dialog stays up until handler
        // gets a result.
        ExcutorPool.submit(new LoadWhiteboardRunnable());
        progressDialog.show();
    }

    public void setPageManager(FPageManager pageManager){
        this.pageManager = pageManager;
        // Before onCreate the adapter is null, so the refresh is skipped; the adapter built there
        // reads the lists already filled.
        loadDatas();
        if(traceAdapter != null){
            traceAdapter.notifyDataSetChanged();
        }
    }

    private void loadDatas() {
        // Both lists are cleared so that calling this again does not duplicate rows.
        traceFileDataList.clear();
        traceStrings.clear();
        // Only files directly in files/whiteboard/ whose names end in .trace are listed; a missing
        // directory leaves the list empty.
        String dirPath = this.getContext().getFilesDir().getAbsolutePath() + "/whiteboard/";
        File file = new File(dirPath);
        if(file.exists()){
            File[] files = file.listFiles();
            for(int i = 0 ; i < files.length ; i++){
                File f = files[i];

                TraceFileData traceFileData = new TraceFileData();
                traceFileData.absolutePath = f.getAbsolutePath();
                traceFileData.name = f.getName();

                if(traceFileData.name.endsWith(".trace")){
                    traceFileDataList.add(traceFileData);
                    traceStrings.add(traceFileData.name);
                }
            }
        }
    }
    private class TraceFileData{
        public String absolutePath;
        public String name;
    }

    private class TraceAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return traceStrings.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            TextView textView;
            // A recycled row is reused and only its text view is looked up.
            if(view != null){
                textView = (TextView) view.findViewById(R.id.textview_name);
            }else{
                view = LayoutInflater.from(getContext()).inflate(R.layout.arraylist_item , null);
                textView = (TextView) view.findViewById(R.id.textview_name);
            }
            textView.setText(traceStrings.get(i));
            return view;
        }

    }

    private class LoadWhiteboardRunnable implements Runnable{

        @Override
        public void run() {
            // An unreadable or empty file gives "", which is reported as a load failure.
            String json = paraseFile(selectedTraceFilePath);
            if(json.equals("")){
                handler.sendEmptyMessage(HANDLERMSG_LOADFAILED);
                return;
            }

            JSONObject jsonObject;
            try{
                jsonObject = JSON.parseObject(json);
            }catch (Exception e){
                e.printStackTrace();
                handler.sendEmptyMessage(HANDLERMSG_LOADFAILED);
                return;
            }
            // A null result from the parser chain counts as a failure.
            WhiteboardData whiteboardData = whiteboardParaser.parase(jsonObject);
            if(whiteboardData == null){
                handler.sendEmptyMessage(HANDLERMSG_LOADFAILED);
                return;
            }

            try{
                // Any exception while loading into the page manager is logged and reported as a
                // failure instead of ending the worker.
                WhiteboardLoaderUtil.doingWithEnterWhiteboard(ChooseWhiteboardTranceDialog.this.pageManager ,
                        whiteboardData , true);
            }catch (Exception e){
                e.printStackTrace();
                Log.e(TAG , e.getMessage());
                handler.sendEmptyMessage(HANDLERMSG_LOADFAILED);
                return;
            }



            handler.sendEmptyMessage(HANDLERMSG_LOADFINISH);
        }
    }

    /**
     * Reads the whole file into one string with the platform default charset, sizing the buffer
     * from available(). Any open or read error is logged and "" returned, and the stream is closed
     * in every case.
     */
    private String paraseFile(String absolutePath) {
        File file = new File(absolutePath);
        FileInputStream fileInputStream = null;
        try{
            fileInputStream = new FileInputStream(file);

            byte[] bytes = new byte[fileInputStream.available()];
            fileInputStream.read(bytes);

            return new String(bytes);
        }catch (FileNotFoundException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }finally{
            if(fileInputStream != null){
                try{
                    fileInputStream.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return "";
    }


    /**
     * Created along with the dialog, so toasts and closing the progress dialog run on the thread
     * that built it rather than on the pool thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == HANDLERMSG_LOADFINISH){
                progressDialog.dismiss();
                ErrorToast.showError("加载黑板成功" , getContext());
            }else if(msg.what == HANDLERMSG_LOADFAILED){
                progressDialog.dismiss();
                ErrorToast.showError("加载黑板失败" , getContext());
            }
            super.handleMessage(msg);
        }
    };


}
