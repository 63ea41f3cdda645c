/*
 * Lists stored push notifications, loading the first page of up to 50 from NotificationService and
 * showing them through XgMessagePushAdapter. It registers itself with PushMessageUpDataUtils under
 * the key "XgMessage" so that upData can reload the list, and removes that key in onDestroy. The
 * same list object stays bound to the adapter the whole time, and upData refills it in place.
 */
package com.hyphenate.chatuidemo1.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.XgMessagePushAdapter;
import com.hyphenate.chatuidemo1.service.NotificationService;
import com.hyphenate.chatuidemo1.service.XGNotification;
import com.hyphenate.chatuidemo1.util.PushMessageUpDataUtils;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.util.List;

/**
 * 信鸽推送
 */

public class XgMessageActivity extends AppCompatActivity implements View.OnClickListener, PushMessageUpDataUtils.MessageUpData {
    RelativeLayout ll_title;
    /**
     * Page size passed to getScrollData; only page 1 is ever requested here.
     */
    private static final int lineSize = 50;
    private List<XGNotification> mList_message;
    private int currentPage = 1;
    private ListView mRv_pushMessage;
    private XgMessagePushAdapter mXgMessagePushAdapter;
    /**
     * Passed to getScrollData as its third argument; it stays empty in this class.
     */
    private String id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xg_message);
        findViewById(R.id.iv_msg).setVisibility(View.GONE);
        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        ((TextView) findViewById(R.id.title_name)).setText("消息");
        findViewById(R.id.title_back).setOnClickListener(this);
        floatStatusBar();

        mRv_pushMessage = (ListView) findViewById(R.id.rv_pushMessage);

        // 分页查询记录
        NotificationService service = NotificationService.getInstance(this);
        currentPage = 1;
        mList_message = service.getScrollData(currentPage, lineSize, id);
        mXgMessagePushAdapter = new XgMessagePushAdapter(XgMessageActivity.this, mList_message);
        mRv_pushMessage.setAdapter(mXgMessagePushAdapter);
        PushMessageUpDataUtils.setMessageUpData("XgMessage", this);

        // One second after creation, a toast reports that there is no data if the first page came
        // back empty.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mList_message.size() == 0) {
                    ToastUtil.ShowShortToast(XgMessageActivity.this, "暂无数据");
                }
            }
        }, 1000);


    }

    /**
     * 自动调整头部命令栏高度
     */
    private void floatStatusBar() {
        StatusBar.transportStatus(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ll_title.setPadding(0, 34, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.title_back:
                finish();
                break;
        }

    }

    @Override
    public void upData() {
        // The list is cleared and refilled in place rather than replaced, because the adapter was
        // built with this list object.
        mList_message.clear();
        NotificationService service = NotificationService.getInstance(this);
        currentPage = 1;
        mList_message.addAll(service.getScrollData(currentPage, lineSize, id));
        // The adapter is refreshed only when rows came back; an empty result shows a toast
        // instead.
        if (mList_message.size() > 0) {
            mXgMessagePushAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.ShowShortToast(XgMessageActivity.this, "暂无数据");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the "XgMessage" registration made in onCreate.
        PushMessageUpDataUtils.mMessageUpDataMap.remove("XgMessage");
    }
}
