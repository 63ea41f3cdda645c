/*
 * Lists the teaching video records for the current user. onCreate sets up a vertical RecyclerView
 * and a back button that finishes the activity, then initData posts the user's mobile number, as a
 * JSON string in the form field data, through xUtils. On success the reply's list array is wrapped
 * directly in an anonymous adapter whose rows are plain TextViews. A reply that is not a JSON
 * object with a list array shows a load-failure toast instead.
 */
package com.hyphenate.chatuidemo1.lhcx.demo.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.util.UserUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * -教學視頻編碼页面
 */
public class TeachingVideoCodeActivity extends Activity {

    private RecyclerView mRl_teacherCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_video_code);
         {
            mRl_teacherCode = findViewById(R.id.rl_teacherCode);
            mRl_teacherCode.setLayoutManager(new LinearLayoutManager(this));
            findViewById(R.id.bloodGlucose_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        initData();
    }

    private void initData() {
        // The body is a JSON object with the single key teachingid holding UserUtil.userMobile. If
        // put fails, the exception is only printed and the object is sent as it stands.
        JSONObject jsonObject  = new JSONObject();
        try {
            jsonObject.put("teachingid", UserUtil.userMobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams("https://www.clinic.example/ultrasonic/selectTeaching.action");
        // The JSON text travels as a form body parameter named data, not as a raw JSON body.
        requestParams.addBodyParameter("data",jsonObject.toString());

        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Each record of the reply in a plain row: its code and its title.
                    final JSONArray list = new JSONObject(result).getJSONArray("list");
                    mRl_teacherCode.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                        @Override
                        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                            // Rows are bare TextViews built in code, with no layout parameters.
                            // The anonymous subclass is needed because RecyclerView.ViewHolder is
                            // abstract.
                            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                            };
                        }

                        @Override
                        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                            // optString returns an empty string for a missing key, so a record
                            // without id or videoname just leaves that part of the row blank.
                            JSONObject record = list.optJSONObject(position);
                            ((TextView) holder.itemView).setText(record.optString("id") + "  " + record.optString("videoname"));
                        }

                        @Override
                        public int getItemCount() {
                            // The row count follows the length of the array captured when the
                            // adapter was created.
                            return list.length();
                        }
                    });
                } catch (JSONException e) {
                    // Reached when the reply is not valid JSON or has no list array, so the user
                    // sees a failure toast instead of an empty list.
                    e.printStackTrace();
                    Toast.makeText(TeachingVideoCodeActivity.this, "数据加载失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
