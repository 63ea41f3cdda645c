/*
 * Lets the user look up doctors by name or phone number and open a doctor's detail screen.
 * Submitting a non-empty query clears the shown list, posts the query as JSON to the search
 * service, and fills the shared mDataBeans list from the reply; the adapter renders that list.
 * Tapping a row rebuilds that row's data as a DoctorBandingBean.ListBean and hands it, with the
 * hospital and section names, to DoctorInfoActivity.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.SeacherListAdapter;
import com.hyphenate.chatuidemo1.bean.DoctorBandingBean;
import com.hyphenate.chatuidemo1.bean.SeacherDoctorBean;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SearchDoctorActivity extends BaseActiviity {

    private SearchView main_searchview;
    private ListView main_listview;
    Gson mGson;
    /**
     * Backing list owned by this activity and shared by reference with mSeacherListAdapter, so
     * every change to it must be followed by notifyDataSetChanged for the rows to match.
     */
    List<SeacherDoctorBean.DataBean> mDataBeans;
    private SeacherListAdapter mSeacherListAdapter;

    @Override
    void initView() {
        mGson = new Gson();

        mDataBeans = new ArrayList<>();
        main_searchview = (SearchView) findViewById(R.id.seacher_dorcot);
        main_searchview.setIconifiedByDefault(true);//设置放大镜图标始终是否显示在搜索框外，false为显示在搜索框内
        // 获取焦点
        main_searchview.setFocusable(true);
        // 获取焦点
        main_searchview.setIconified(false);
        // Together with setIconified(false), this opens the search box expanded and focused even
        // though iconified is the default, so the user can type without first tapping the icon.
        main_searchview.requestFocusFromTouch();


        main_listview = (ListView) findViewById(R.id.main_listview);
        mSeacherListAdapter = new SeacherListAdapter(this, mDataBeans);
        main_listview.setAdapter(mSeacherListAdapter);
        main_listview.setTextFilterEnabled(true);
        main_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Copies the tapped row of mDataBeans field by field into a
                // DoctorBandingBean.ListBean, which is sent under the "doctor" extra; position
                // indexes mDataBeans directly, the same list the adapter draws.
                Intent intent = new Intent(SearchDoctorActivity.this, DoctorInfoActivity.class);
                DoctorBandingBean.ListBean listBean = new DoctorBandingBean.ListBean();
                listBean.setTag(mDataBeans.get(position).getTag());
                listBean.setSpecialtyDese(mDataBeans.get(position).getSpecialtyDese());
                listBean.setPosition(mDataBeans.get(position).getPosition());
                listBean.setPhone(mDataBeans.get(position).getPhone());
                listBean.setName(mDataBeans.get(position).getName());
                listBean.setMale(mDataBeans.get(position).getMale());
                listBean.setIsvalid(mDataBeans.get(position).isIsvalid());
                listBean.setIsreservation(mDataBeans.get(position).isIsreservation());
                listBean.setIschat(mDataBeans.get(position).getIschat());
                listBean.setFamous(mDataBeans.get(position).isFamous());
                listBean.setImage(mDataBeans.get(position).getImage());
                listBean.setId(mDataBeans.get(position).getId());
                listBean.setSectId(mDataBeans.get(position).getSectId());
                listBean.setHosId(mDataBeans.get(position).getHosId());
                listBean.setMark(mDataBeans.get(position).getMark());
                listBean.setMoney(mDataBeans.get(position).getMoney());
                listBean.setNickname(mDataBeans.get(position).getNickname());
                listBean.setStatus(mDataBeans.get(position).getStatus());
                listBean.setUserId(mDataBeans.get(position).getUserId());
                listBean.setUsermobile(mDataBeans.get(position).getUsermobile());
                intent.putExtra("doctor",listBean);
                // Hospital and section names go as separate string extras next to the ListBean.
                intent.putExtra("hosName", mDataBeans.get(position).getHosname());
                intent.putExtra("hosSect", mDataBeans.get(position).getHossectname());
                startActivity(intent);
            }
        });
        main_searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // 提交时回调
                if (!TextUtils.isEmpty(query)) {
                    //进行搜索
                    seacherDoctor(query);
                }

                // Returning false lets SearchView also run its default submit handling after the
                // search has started.
                return false;
            }

            //当搜索内容改变时触发该方法
            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends no request; a search runs only on submit.
                return false;
            }
        });
    }
    //搜索

    private void seacherDoctor(String query) {
        // Old results are dropped and the rows refreshed before the request is sent.
        mDataBeans.clear();
        mSeacherListAdapter.notifyDataSetChanged();
        // The body is one JSON object with a single key chosen by isNumberic: "12345" becomes
        // {"phone":"12345"}, while "abc" or "12a" becomes {"name":"abc"} or {"name":"12a"}.
        JSONObject jsonObject = new JSONObject();
        try {
            if (isNumberic(query)) {
                jsonObject.put("phone", query);
            } else {
                jsonObject.put("name", query);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams requestParamsDoctor = new RequestParams("https://www.clinic.example/QQLYDoctor/findDoctorNameorPhone.action?");
        // The JSON text travels as the single form field "data" of the POST body.
        requestParamsDoctor.addBodyParameter("data", jsonObject.toString());
        x.http().post(requestParamsDoctor, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // A reply without the text "success" counts as a failed search and is not parsed;
                // only a reply containing it goes through Gson.
                if (result.contains("success")) {
                    SeacherDoctorBean mSeacherResponse = mGson.fromJson(result, SeacherDoctorBean.class);
                    if (mSeacherResponse != null && mSeacherResponse.getData() != null && mSeacherResponse.getData().size() > 0) {
                        // Results replace whatever the list holds, so overlapping replies cannot duplicate rows.
                        mDataBeans.clear();
                        mDataBeans.addAll(mSeacherResponse.getData());
                    } else {
                        // A missing or empty data array leaves the list as it was cleared before
                        // the request, so the screen shows no rows plus this notice.
                        ToastUtil.ShowShortToast(SearchDoctorActivity.this, "暂无此医生");
                    }
                } else {
                    ToastUtil.ShowShortToast(SearchDoctorActivity.this, "搜索失败");
                }
                // Runs after every branch above, so the rows match mDataBeans after any reply,
                // whether it was filled or left empty.
                mSeacherListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The list was emptied before the request, so this redraw shows no rows next to
                // the connection-failure toast.
                mSeacherListAdapter.notifyDataSetChanged();
                ToastUtil.ShowShortToast(SearchDoctorActivity.this, "服务器连接失败");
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
    void initData() {

    }

    /**
     * Returns true only when every character of str is an ASCII digit, because matches() needs the
     * whole string to fit [0-9]*: "0123" gives true and "12-3" gives false.
     */
    public static boolean isNumberic(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    @Override
    String setActivityName() {
        return "搜索医生";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_search_doctor;
    }
}
