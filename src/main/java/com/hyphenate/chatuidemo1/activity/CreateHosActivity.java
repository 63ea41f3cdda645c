/*
 * Lets the user register a hospital under a chosen department. On start it fetches the department
 * list with a GET, keeps the parsed bean and preselects the first entry into mSeckname and its
 * label. The select control opens a drop-down list built over that same bean, and the send button
 * posts the hospital name, description and mSeckname to the register endpoint. mSeckname is the
 * state shared by the load, the picker and the send, and stays null until the list loads with at
 * least one entry or a pick is made.
 */
package com.hyphenate.chatuidemo1.activity;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.SelectNewSeckAdapter;
import com.hyphenate.chatuidemo1.bean.NewSeckBean;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class CreateHosActivity extends BaseActivity implements View.OnClickListener {

    private EditText mInput_hos;
    private TextView mSeckName;
    /**
     * Parsed department list; null until the GET succeeds, and read by the preselect, the picker
     * guard and each item tap.
     */
    private NewSeckBean mNewSeckBean;
    private EditText mEt_message;

    @Override
    void initView() {
        findViewById(R.id.select_seck).setOnClickListener(this);
        findViewById(R.id.button_send).setOnClickListener(this);
        mInput_hos = (EditText) findViewById(R.id.input_hos);
        mSeckName = (TextView) findViewById(R.id.seckName);
        mEt_message = (EditText) findViewById(R.id.et_message);
    }

    @Override
    void initData() {
        initNewSeck();
    }

    private void initNewSeck() {
        RequestParams params = new RequestParams("https://www.clinic-service.example/app/getSect.action?");
        // The request runs asynchronously, so the label and mSeckname are only filled once the
        // reply arrives, after initData has returned.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                mNewSeckBean = gson.fromJson(result, NewSeckBean.class);
                // An empty or missing list leaves the label and mSeckname untouched, so opening
                // the picker then shows the no-department toast.
                if (mNewSeckBean != null && mNewSeckBean.getSects() != null && mNewSeckBean.getSects().size() > 0){
                    mSeckname = mNewSeckBean.getSects().get(0);
                    mSeckName.setText(mSeckname);
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(CreateHosActivity.this, "科室加载失败" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.button_send:
                sendData();
                break;
            case R.id.select_seck:
                showPopSelectSeck();
                break;
        }
    }

    private void sendData() {
        // Only the trimmed hospital name is required; the description may be empty and the
        // department is sent as whatever mSeckname holds at this moment.
        String hosname = mInput_hos.getText().toString().trim();
        if (TextUtils.isEmpty(hosname)) {
            ToastUtil.ShowLongToast(this, "请填写医院名称");
            return;
        }
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("hosname", hosname);
        jsonObject.addProperty("hosdesc", mEt_message.getText().toString().trim());
        // If no department was loaded or picked, mSeckname is null and Gson adds the property as a
        // JSON null.
        jsonObject.addProperty("sectname", mSeckname);
        RequestParams params = new RequestParams("https://www.clinic-service.example/app/hosRegister.action?");
        // The whole record travels as one form field named data holding the JSON text, e.g.
        // {"hosname":"A","hosdesc":"","sectname":"B"}.
        params.addBodyParameter("data", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Replies are matched by substring with success tested first, so a body containing
                // both words counts as success; only that case closes the screen, and the other
                // cases leave the form filled for another try.
                if (result.contains("success")) {
                    ToastUtil.ShowLongToast(CreateHosActivity.this, "新增成功");
                    finish();
                } else if (result.contains("exist")) {
                    ToastUtil.ShowLongToast(CreateHosActivity.this, "此医院已存在");
                } else ToastUtil.ShowLongToast(CreateHosActivity.this, "新增失败");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(CreateHosActivity.this, "服务器连接失败" + ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Replaced by a new window on each picker open; the item listener dismisses whichever window
     * is stored here when the tap happens.
     */
    PopupWindow mPopupWindow;
    String mSeckname;

    private void showPopSelectSeck() {
        // Without at least one department there is nothing to list, so no window is built.
        if (mNewSeckBean == null || mNewSeckBean.getSects() == null || mNewSeckBean.getSects().size() <= 0) {
            ToastUtil.ShowLongToast(this, "暂无科室");
            return;
        }
        // 加载布局
        @SuppressLint("InflateParams") View layout = LayoutInflater.from(this).inflate(
                R.layout.result_page_popup_window, null);
        ListView listView = (ListView) layout.findViewById(R.id.list_project);
        listView.setAdapter(new SelectNewSeckAdapter(this, mNewSeckBean.getSects()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes the same list handed to the adapter, so it maps straight to the
                // department name.
                mSeckname = mNewSeckBean.getSects().get(position);
                mSeckName.setText(mSeckname);
                mPopupWindow.dismiss();
                // Switches the label to an opaque dark grey once a real choice has been made.
                mSeckName.setTextColor(0xff333333);
            }
        });
        // 创建PopupWindow对象
        mPopupWindow = new PopupWindow(layout, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup's own views, so list taps still
                // work.
                return false;
            }
        });
        int xPos = mPopupWindow.getWidth();
        int[] location1 = new int[2];
        mSeckName.getLocationInWindow(location1);
        // Drops the list below the department label, shifted 50 px to the right with no vertical
        // offset.
        mPopupWindow.showAsDropDown(mSeckName, 50, 0);

    }

    @Override
    int getContentView() {
        return R.layout.activity_create_hos;
    }

    @Override
    protected String setActivityName() {
        return "新增医院";
    }
}
