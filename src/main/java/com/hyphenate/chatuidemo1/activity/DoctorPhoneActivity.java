/*
 * Builds a three-level doctor directory: hospitals, then sections of the chosen hospital, then
 * doctors for that hospital and section. On start, initHosData selects the first hospital, which
 * triggers initSeckData; that selects the first section and triggers initDoctorData. Picking an
 * item in a popup restarts the chain from that level. State shared across the callbacks lives in
 * mHosId, hosAdmin, the two name TextViews and doctorDatas, the list the adapter displays. Tapping
 * a doctor opens DoctorPhoneInfoActivity with that doctor and the current hospital and section
 * details.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.DoctorPhoneAdapter;
import com.hyphenate.chatuidemo1.adapter.SelectDataHosAdapter;
import com.hyphenate.chatuidemo1.adapter.SelectDataSeckAdapter;
import com.hyphenate.chatuidemo1.bean.DoctorPhoneBean;
import com.hyphenate.chatuidemo1.bean.DoctorPhoneHosListBean;
import com.hyphenate.chatuidemo1.bean.DoctorPhoneSeckBean;
import com.hyphenate.chatuidemo1.util.DensityUtil;
import com.hyphenate.chatuidemo1.util.T;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DoctorPhoneActivity extends BaseActivity {
    private TextView mHosName;
    private TextView mSeckName;
    PopupWindow mPopupWindow;
    private View show;
    /**
     * One Gson instance serves all three response parsers.
     */
    Gson mGson = new Gson();
    private DoctorPhoneHosListBean mDoctorPhoneHosListBean;
    //再根据医院的id，去查询科室
    private DoctorPhoneSeckBean mDoctorPhoneSeckBean;
    //该数据根据医院id与科室id去查询医生
    private ListView mDoc_list;
    /**
     * The same list instance is handed to the adapter and is only mutated in place with clear and
     * addAll, never reassigned, so notifyDataSetChanged is enough to refresh the view.
     */
    List<DoctorPhoneBean.ListBean> doctorDatas;
    private DoctorPhoneAdapter mDoctorPhoneAdapter;//数据适配器

    @Override
    void initData() {
        initHosData();
    }

    @Override
    void initView() {
        // Must be created before the adapter at construction below, which receives this exact
        // instance.
        doctorDatas = new ArrayList<>();
        mHosName = (TextView) findViewById(R.id.hosName);
        mSeckName = (TextView) findViewById(R.id.seckName);
        //设置popupwindow出现位置的控件
        show = findViewById(R.id.show);
        //医院选择事件监听
        findViewById(R.id.ll_showHos).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hospital popup opens only for a non-empty list. The section popup below only
                // requires a non-null list, so an empty section popup can appear.
                if(mDoctorPhoneHosListBean!=null&&mDoctorPhoneHosListBean.getList()!=null&&mDoctorPhoneHosListBean.getList().size()>0){
                    showPopSelectProject(true);
                }
            }
        });
        //科室医院选择监听
        findViewById(R.id.ll_showSeck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mDoctorPhoneSeckBean!=null&&mDoctorPhoneSeckBean.getList()!=null){
                    showPopSelectProject(false);
                }
            }
        });

        mDoc_list = (ListView) findViewById(R.id.doc_list);
        mDoctorPhoneAdapter = new DoctorPhoneAdapter(this,doctorDatas);
        mDoc_list.setAdapter(mDoctorPhoneAdapter);
        mDoc_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DoctorPhoneActivity.this, DoctorPhoneInfoActivity.class);
                // putExtra accepts the ListBean only as a Serializable or Parcelable; position
                // indexes doctorDatas directly because the adapter shows that list.
                intent.putExtra("data", doctorDatas.get(position));
                intent.putExtra("hosName", mHosName.getText().toString());
                // hosAdmin belongs to the last selected hospital. The section name is read from
                // the TextView and is "" when that hospital had no sections.
                intent.putExtra("hosAdmin", hosAdmin);
                intent.putExtra("seckName", mSeckName.getText().toString());
                startActivity(intent);
            }
        });
    }


    /**
     * state true builds the hospital list and false the section list in the same layout. A new
     * popup and adapter are created on every open.
     */
    private void showPopSelectProject(final boolean state) {
        View conentView = LayoutInflater.from(this).inflate(R.layout.result_page_popup_window, null);
        ListView listProject = (ListView) conentView.findViewById(R.id.list_project);
        if (state) {
            listProject.setAdapter(new SelectDataHosAdapter(this, mDoctorPhoneHosListBean.getList()));
        } else {
            listProject.setAdapter(new SelectDataSeckAdapter(this, mDoctorPhoneSeckBean.getList()));
        }
        listProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (state) {
                    // Choosing a hospital stores its id and admin first, then reloads sections,
                    // which in turn reloads doctors for the first section.
                    mHosId =mDoctorPhoneHosListBean.getList().get(position).getId();
                    mHosName.setText(mDoctorPhoneHosListBean.getList().get(position).getHosname());
                    hosAdmin =mDoctorPhoneHosListBean.getList().get(position).getHosadmin();
                    initSeckData(mHosId);
                } else {
                    // A section pick reuses mHosId from the last hospital choice rather than
                    // re-reading the hospital list.
                    initDoctorData(mHosId,mDoctorPhoneSeckBean.getList().get(position).getId());
                    mSeckName.setText(mDoctorPhoneSeckBean.getList().get(position).getSectname());
                }
                mPopupWindow.dismiss();
            }
        });

        // 200dp wide. Focusable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        mPopupWindow = new PopupWindow(conentView, DensityUtil.dip2px(this, 200), ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets every touch reach the popup's own list.
                return false;
            }
        });

        mPopupWindow.getWidth();
        int[] location = new int[2];
        // 获取要在窗口显示的view位置
        show.getLocationInWindow(location);
        if(state){
            // The hospital popup is offset 50 raw pixels from the anchor, while the section
            // popup's offset is converted from 230dp, so the two scale differently across screen
            // densities.
            mPopupWindow.showAsDropDown(show, 50, 0);
        }else {
            mPopupWindow.showAsDropDown(show, DensityUtil.dip2px(this, 230), 0);
        }

    }

    String hosAdmin;
    /**
     * Stays 0 until the first hospital response or popup pick sets it.
     */
    int mHosId;

    /**
     * 第一次进入默认加载第一条数据
     */
    private void initHosData() {
        RequestParams params = new RequestParams("https://api.clinic.example/QQLYDoctor/findhospitalList.action?");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The field is replaced on every success, even with an empty result, so the
                // hospital popup guard reflects the latest reply.
                mDoctorPhoneHosListBean = mGson.fromJson(result, DoctorPhoneHosListBean.class);
                if (mDoctorPhoneHosListBean != null && mDoctorPhoneHosListBean.getList() != null && mDoctorPhoneHosListBean.getList().size() > 0) {
                    mHosName.setText(mDoctorPhoneHosListBean.getList().get(0).getHosname());
                    hosAdmin = mDoctorPhoneHosListBean.getList().get(0).getHosadmin();
                    mHosId = mDoctorPhoneHosListBean.getList().get(0).getId();
                    initSeckData(mHosId);
                } else {
                    T.showShort(DoctorPhoneActivity.this, "暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error the name fields and doctor list keep their earlier contents.
                T.showShort(DoctorPhoneActivity.this, "服务器繁忙");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initSeckData(final int id) {
        // The id is appended straight into the query string; for example, id 7 gives
        // "...?hospital_id=7".
        RequestParams params = new RequestParams("https://api.clinic.example/QQLYDoctor/hospitalsectList.action?"+"hospital_id=" + id);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mDoctorPhoneSeckBean = mGson.fromJson(result, DoctorPhoneSeckBean.class);
                //默认加载一条科室数据，该数据需要根据上次查询的医院id,来查询所属于医院下的科室，并且默认加载第一条
                if (mDoctorPhoneSeckBean != null && mDoctorPhoneSeckBean.getList() != null && mDoctorPhoneSeckBean.getList().size() > 0) {
                    mSeckName.setText(mDoctorPhoneSeckBean.getList().get(0).getSectname());
                    // Uses this request's id parameter, not mHosId, to load doctors for the first
                    // section.
                    initDoctorData(id, mDoctorPhoneSeckBean.getList().get(0).getId());
                } else {
                    // A hospital with no sections clears the section name and the doctor list, so
                    // doctors from the previous hospital are no longer shown.
                    mSeckName.setText("");
                    doctorDatas.clear();
                    mDoctorPhoneAdapter.notifyDataSetChanged();
                    T.showShort(DoctorPhoneActivity.this, "暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                T.showShort(DoctorPhoneActivity.this, "服务器繁忙");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initDoctorData(int hosId, int seckId) {
        // The section id travels under the query key "docnum"; for example, hosId 7 and seckId 12
        // give "hospital_id=7&docnum=12".
        RequestParams params = new RequestParams("https://api.clinic.example/QQLYDoctor/doctorList.action?" + "hospital_id=" + hosId + "&" + "docnum=" + seckId);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DoctorPhoneBean mContentBean = mGson.fromJson(result, DoctorPhoneBean.class);
                if(mContentBean!=null&&mContentBean.getList()!=null&&mContentBean.getList().size()>0){//表示该科室有数据
                    // Clear-then-addAll replaces the old doctors. The size check only skips
                    // clearing an already empty list.
                    if(doctorDatas.size()>0){//判断数据集合是否大于零
                        doctorDatas.clear();
                    }
                    doctorDatas.addAll(mContentBean.getList());
                    mDoctorPhoneAdapter.notifyDataSetChanged();
                }else{
                    // An empty or unparsable doctor reply also empties the list before the toast.
                    doctorDatas.clear();
                    mDoctorPhoneAdapter.notifyDataSetChanged();
                    T.showShort(DoctorPhoneActivity.this,"暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On error the previously shown doctors remain on screen.
                T.showShort(DoctorPhoneActivity.this, "服务器繁忙");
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
    int getContentView() {
        // BaseActivity inflates this layout, which must contain every id looked up in initView.
        return R.layout.activity_doctor_phone;
    }

    @Override
    protected String setActivityName() {
        return "医生通讯录";
    }
}
