/*
 * Lists one hospital's departments and starts a video session for the chosen department. The
 * caller supplies the hospital id and name as extras, which initView reads. initData posts the id
 * as JSON and, once the reply arrives, binds the returned department map to the ListView. A tap
 * checks the chat client's connection and then opens CheckRoomVideoActivity with the hospital and
 * department details.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.SelectRoomSectAdapter;
import com.hyphenate.chatuidemo1.bean.GetMySubscribeHosListBean;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PrivateRoomData;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SelectSectActivity extends BaseActivity implements AdapterView.OnItemClickListener ,View.OnClickListener{

    private String mId;
    private String hosName;
    ListView listView;
    GetMySubscribeHosListBean mGetMySubscribeHosListBean;
    PrivateRoomData selectedPrivateRoom = null;
    private ProgressDialog progressDialog;

    @Override
    void initView() {
        // Both values come from the launching Intent; mId is sent as hospitalid, and hosName later
        // prefixes the call name.
        mId = getIntent().getStringExtra("id");
        hosName = getIntent().getStringExtra("hosName");
        listView = (ListView) findViewById(R.id.sectList);
    }

    @Override
    void initData() { JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hospitalid", mId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request body is the form field "data" holding {"hospitalid": mId}.
        RequestParams requestParams = new RequestParams("https://www.clinic.example/ultrasonic/findhospitallist.action?");
        requestParams.addBodyParameter("data", jsonObject.toString());
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson mGson = new Gson();
                mGetMySubscribeHosListBean = mGson.fromJson(result, GetMySubscribeHosListBean.class);
                // A missing or empty department list only shows a notice; the adapter is still set
                // with that list.
                if(mGetMySubscribeHosListBean.getDepmap()==null||mGetMySubscribeHosListBean.getDepmap().size()==0){
                    ToastUtil.ShowLongToast(SelectSectActivity.this,"暂无科室");
                }
                listView.setAdapter(new SelectRoomSectAdapter(SelectSectActivity.this,mGetMySubscribeHosListBean.getDepmap()));
                // The click listener is attached only after a reply is parsed, so onItemClick
                // always finds mGetMySubscribeHosListBean set.
                listView.setOnItemClickListener(SelectSectActivity.this);
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(SelectSectActivity.this,"网络连接错误");
            }

            @Override
            public void onCancelled(CancelledException cex) {}

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The video screen opens only while connected to the chat server; otherwise only a toast
        // appears.
        if ( !EMClient.getInstance().isConnected() ) {
            Toast.makeText(this, R.string.not_connect_to_server, Toast.LENGTH_SHORT).show();
        } else {
            // The call name joins hospital and department with a dash, so hosName "H" and
            // department "D" give "H-D"; the department id and name are turned into strings with +
            // "".
            startActivity(new Intent(this, CheckRoomVideoActivity.class).putExtra("username","13800000000").
                    putExtra("isComingCall", false).putExtra("name", hosName+"-"+mGetMySubscribeHosListBean.getDepmap().get(position).getName()).
                            putExtra("sectId",   mGetMySubscribeHosListBean.getDepmap().get(position).getId()+"").
                    putExtra("sectName",  mGetMySubscribeHosListBean.getDepmap().get(position).getName()+"").
                    putExtra("hosId",   mId ).
                    putExtra("hosName", hosName ).
                    putExtra("ll_title",   true).
                    putExtra("sectId",   mGetMySubscribeHosListBean.getDepmap().get(position).getId()+""));
        }
    }

    @Override
    int getContentView() {
        return R.layout.activity_select_sect;
    }

    @Override
    protected String setActivityName() {
        return "选择科室";
    }

    @Override
    public void onClick(View view) {

    }
}
