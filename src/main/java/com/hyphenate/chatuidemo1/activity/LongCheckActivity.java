/*
 * Lists remote clinic records for the signed-in doctor in two tabs that share one ListView. On
 * every onResume it posts the doctor id as a JSON "data" field and parses the reply with Gson into
 * a LongCheckBean kept in mCheckBean. It then copies the bean's two record lists into the lists
 * behind the two adapters. The tab flag selectState decides which adapter is attached, which list
 * the name filter rewrites, and which list a tapped row is read from. Taps open a detail screen
 * for one record, or a management screen for the bean's separate lists collection.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.LongCheckJAdapter;
import com.hyphenate.chatuidemo1.adapter.LongCheckWAdapter;
import com.hyphenate.chatuidemo1.bean.LongCheckBean;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LongCheckActivity extends BaseActiviity implements View.OnClickListener, AdapterView.OnItemClickListener {

    TextView NomeLaunch, meLaunch;
    Button applyAsk;
    /**
     * Backing list of mJAdapter for the first tab, after filtering; row positions index straight
     * into it.
     */
    List<LongCheckBean.MapjBean.ListyesBean> listyesBean = new ArrayList<>();
    /**
     * Backing list of mWAdapter for the second tab, filtered the same way.
     */
    List<LongCheckBean.MapwBean.ListallBean> listallBean = new ArrayList<>();
    private EditText mName;
    private LongCheckJAdapter mJAdapter;
    private LongCheckWAdapter mWAdapter;
    /**
     * True while the first tab is selected. onClick flips it, and changeShow, onItemClick and the
     * adapter choice after loading all read it.
     */
    boolean selectState = true;
    /**
     * Full, unfiltered server reply, null until a request succeeds. changeShow always filters from
     * this copy, so clearing the backing lists never loses records.
     */
    private LongCheckBean mCheckBean;
    ListView listView;

    @Override
    String setActivityName() {
        return "远程门诊";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_long_check;
    }

    @Override
    void initView() {
        listView = (ListView) findViewById(R.id.hosList);
        mName = (EditText) findViewById(R.id.name);
        NomeLaunch = (TextView) findViewById(R.id.NomeLaunch);
        meLaunch = (TextView) findViewById(R.id.meLaunch);
        NomeLaunch.setOnClickListener(this);
        meLaunch.setOnClickListener(this);
        applyAsk = (Button) findViewById(R.id.applyAsk);
        // These lists must exist before the adapters are built, because each adapter is given this
        // exact list object and every later change is made to it in place.
        listyesBean = new ArrayList<>();
        listallBean = new ArrayList<>();
        mJAdapter = new LongCheckJAdapter(this, listyesBean);
        mWAdapter = new LongCheckWAdapter(this, listallBean);
        ImageView iv_msg = (ImageView) findViewById(R.id.iv_msg);
        iv_msg.setVisibility(View.VISIBLE);
        iv_msg.setOnClickListener(this);
        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on each keystroke, so the list narrows as the user types; an empty
                // string matches every non-null name.
                changeShow(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView.setOnItemClickListener(this);
    }

    @Override
    void initData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume rather than once, so returning from another screen reloads the
        // data.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("doctorid", UserUtil.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String url = "https://www.clinic-host.example/ultrasonic/findRemoteclinic.action?";// 获取远程门诊列表
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("data", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                mCheckBean = gson.fromJson(result, LongCheckBean.class);
                if (mCheckBean != null) {
                    // A null or empty list in the reply leaves the previous contents in place
                    // instead of clearing them. Refilling here also drops any name filter the text
                    // field still shows.
                    if (mCheckBean.getMapj().getListyes() != null && mCheckBean.getMapj().getListyes().size() > 0) {
                        listyesBean.clear();
                        listyesBean.addAll(mCheckBean.getMapj().getListyes());
                    }
                    if (mCheckBean.getMapw().getListall() != null && mCheckBean.getMapw().getListall().size() > 0) {
                        listallBean.clear();
                        listallBean.addAll(mCheckBean.getMapw().getListall());
                    }

                    // Reattaching the adapter for the current tab makes the ListView show the
                    // refreshed list.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (selectState) {
                                listView.setAdapter(mJAdapter);
                            } else {
                                listView.setAdapter(mWAdapter);
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("onError: ", "错误");
                ToastUtil.ShowLongToast(LongCheckActivity.this, "获取远程门诊列表失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.NomeLaunch) {
            // The selected tab's text gets the highlight colour and the other tab's text returns
            // to the plain colour; choosing the first tab also hides the apply button.
            NomeLaunch.setTextColor(0xFF34CDCA);
            meLaunch.setTextColor(0xFF333333);
            selectState = true;
            applyAsk.setVisibility(View.GONE);
            listView.setAdapter(mJAdapter);

        } else if (view.getId() == R.id.meLaunch) {
            NomeLaunch.setTextColor(0xFF333333);
            meLaunch.setTextColor(0xFF34CDCA);
            selectState = false;
            listView.setAdapter(mWAdapter);
            applyAsk.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.iv_search) {
            // A blank search is refused with a toast instead of resetting the filter.
            String name = mName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.ShowLongToast(this, "请输入医院名字");
                return;
            }
            changeShow(name);
        } else if (view.getId() == R.id.applyAsk) {
            startActivity(new Intent(this, CreateCheckCodeActivity.class).addFlags(
                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        } else if (view.getId() == R.id.iv_msg) {
            // Before the first successful load there is nothing to pass on.
            if (mCheckBean == null) {
                return;
            }
            startActivity(new Intent(this, ManageCheckCodeActivity.class)
                    .putExtra("data", (Serializable) mCheckBean.getLists())
                    .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
        }
    }

    /**
     * Rebuilds the current tab's backing list from mCheckBean, keeping records whose patient name
     * contains the text, case-sensitively, and skipping null names. Example: with names "Li",
     * "Lin" and null, the text "Li" keeps the first two; the text "Wu" matches nothing, so the
     * fallback below refills the whole list.
     */
    void changeShow(String string) {
        if (mCheckBean == null) {
            return;
        }
        if (selectState) {
            listyesBean.clear();
            for (int i = 0; i < mCheckBean.getMapj().getListyes().size(); i++) {
                if (mCheckBean.getMapj().getListyes().get(i).getPatientname() != null) {
                    if (mCheckBean.getMapj().getListyes().get(i).getPatientname().contains(string)) {
                        listyesBean.add(mCheckBean.getMapj().getListyes().get(i));
                    }
                }
            }
            // 没有匹配项时显示全部
            if (listyesBean.size() == 0) {
                for (int i = 0; i < mCheckBean.getMapj().getListyes().size(); i++) {
                    if (mCheckBean.getMapj().getListyes().get(i).getPatientname() != null) {
                        listyesBean.addAll(mCheckBean.getMapj().getListyes());
                        break;
                    }
                }
            }
            // The adapter holds this same list object, so notifying is enough and no reattach is
            // needed.
            mJAdapter.notifyDataSetChanged();

        } else {
            listallBean.clear();
            for (int i = 0; i < mCheckBean.getMapw().getListall().size(); i++) {
                if (mCheckBean.getMapw().getListall().get(i).getPatientname() != null) {
                    if (mCheckBean.getMapw().getListall().get(i).getPatientname().contains(string)) {
                        listallBean.add(mCheckBean.getMapw().getListall().get(i));
                    }
                }
            }
            // 没有匹配项时显示全部
            if (listallBean.size() == 0) {
                for (int i = 0; i < mCheckBean.getMapw().getListall().size(); i++) {
                    if (mCheckBean.getMapw().getListall().get(i).getPatientname() != null) {
                        listallBean.addAll(mCheckBean.getMapw().getListall());
                        break;
                    }
                }
            }
            mWAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The "state" flag tells the detail screen which record type to cast the "data" extra to.
        // The position is valid because it indexes the same filtered list the adapter shows.
        Intent intent = new Intent(this, LongCheckUserMessageActivity.class);
        if (selectState) {
            intent.putExtra("state", true).
                    putExtra("data", listyesBean.get(position));
        } else {
            intent.putExtra("state", false).
                    putExtra("data", listallBean.get(position));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
}
