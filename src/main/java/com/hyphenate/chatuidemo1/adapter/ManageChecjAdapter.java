/*
 * Lists remote consultation requests and lets the current doctor accept or refuse the ones they
 * received. getView binds each row through a cached Holder and splits rows by comparing the item's
 * doctor id with UserUtil.id. Matching rows are ones the user initiated: they show the names
 * ending in "j" and never show the action buttons. Other rows are received requests, and they show
 * the yes and no buttons while no answer is recorded. Tapping a button calls upData, which posts
 * the decision with xUtils and, when the reply reports success, writes the answer into the list
 * item and updates that row's views.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.LongCheckBean;
import com.hyphenate.chatuidemo1.util.UserUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ManageChecjAdapter extends BaseAdapter {
    Context mContext;
    List<LongCheckBean.ListsBean> lists;

    public ManageChecjAdapter(Context context, List<LongCheckBean.ListsBean> lists) {
        mContext = context;
        this.lists = lists;
    }

    @Override
    public int getCount() {
        // lists must be non-null, because it is read without a check.
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows read their data straight from lists by position, so getItem and getItemId are
        // placeholders.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_manage_check, null);
            holder.hosName = convertView.findViewById(R.id.hosName);
            holder.userName = convertView.findViewById(R.id.userName);
            holder.time = convertView.findViewById(R.id.time);
            holder.call_fq = convertView.findViewById(R.id.call_fq);
            holder.yes = convertView.findViewById(R.id.yes);
            holder.no = convertView.findViewById(R.id.no);
            holder.state = convertView.findViewById(R.id.state);
            // The layout's original text colours are captured once, when the row is first
            // inflated.
            holder.stateColors = holder.state.getTextColors();
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Restoring the saved colours on every bind stops the red set for a refused row from
        // carrying over into a recycled row.
        holder.state.setTextColor(holder.stateColors);
        holder.userName.setText(lists.get(position).getPatientname());
        holder.time.setText(lists.get(position).getClinictime());
        // getDoctorid() must be non-null here because equals is called on it, and the id is
        // compared as text.
        if (lists.get(position).getDoctorid().equals(UserUtil.id+"")) {
            holder.call_fq.setText("发起的问诊");
            holder.hosName.setText(lists.get(position).getHospitalnamej() + "/"
                    + lists.get(position).getDepartmentnamej() + "/" + lists.get(position).getDoctornamej());
            holder.yes.setVisibility(View.GONE);
            holder.no.setVisibility(View.GONE);
            // An empty or null agreest means no reply yet, "1" means agreed, and any other value,
            // for example "0", counts as refused.
            if (TextUtils.isEmpty(lists.get(position).getAgreest())) {
                holder.state.setText("待回复");
            } else if (lists.get(position).getAgreest().equals("1")) {
                holder.state.setText("已同意");
            } else {
                holder.state.setText("已拒绝");
            }
        } else {
            // For a received request, the buttons are visible only while it is still pending.
            if (TextUtils.isEmpty(lists.get(position).getAgreest())) {
                holder.state.setText("待处理");
                holder.yes.setVisibility(View.VISIBLE);
                holder.no.setVisibility(View.VISIBLE);
            } else if (lists.get(position).getAgreest().equals("1")) {
                holder.state.setText("已同意");
                holder.yes.setVisibility(View.GONE);
                holder.no.setVisibility(View.GONE);
            } else {
                holder.state.setText("已拒绝");
                // Only received and refused rows turn red, and the next bind resets the colour
                // through stateColors.
                holder.state.setTextColor(0xffff0000);
                holder.yes.setVisibility(View.GONE);
                holder.no.setVisibility(View.GONE);
            }
            holder.hosName.setText(lists.get(position).getHospitalnamew() + "/"
                    + lists.get(position).getDepartmentname() + "/" + lists.get(position).getDoctorname());
            holder.call_fq.setText("接收的问诊");
            // The listeners are set again on every bind, so a recycled row's buttons act on the
            // current position and holder.
            holder.yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's own views are passed in so the reply can update them without
                    // rebinding the list.
                    upData(true, lists.get(position), holder.state, holder.yes, holder.no);
                }
            });
            holder.no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upData(false, lists.get(position), holder.state, holder.yes, holder.no);
                }
            });
        }
        return convertView;
    }


    /**
     * Sends the doctor's decision for one consultation. When the reply contains "success", the
     * item takes the answer and the passed-in row views are updated directly.
     */
    private void upData(final boolean agree, final LongCheckBean.ListsBean item, final TextView state, final TextView yes, final TextView no) {
        // The payload carries the item id as text, the current doctor's id, and "1" or "0" for the
        // decision.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", item.getId() + "");
            jsonObject.put("doctorid", UserUtil.id);
            jsonObject.put("agreest", agree ? "1" : "0");
        } catch (JSONException e) {
            // A JSON failure is only printed, and the request is still sent with the fields put so
            // far.
            e.printStackTrace();
        }
        Log.e("upData: ", jsonObject.toString());
        RequestParams params = new RequestParams("https://www.clinic.example/ultrasonic/handleremoteclinic.action?");
        // The JSON travels as the single form field "data".
        params.addBodyParameter("data", jsonObject.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Success is a substring check on the reply. On any other reply, or on an error,
                // which is only logged, the row stays pending with both buttons showing.
                if (result.contains("success")) {
                    // Writing agreest into the item keeps the answer when the row is rebound,
                    // since getView reads it from there.
                    item.setAgreest(agree ? "1" : "0");
                    // The red colour for a refusal appears only on the next bind through getView.
                    state.setText(agree ? "已同意" : "已拒绝");
                    // Agreeing or refusing hides both buttons.
                    if (agree){
                        yes.setVisibility(View.GONE);
                        no.setVisibility(View.GONE);
                    }else {
                        yes.setVisibility(View.GONE);
                        no.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("onError: ", ex.toString());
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
     * Caches the row's views, plus the state text colours from inflation, so they can be restored.
     */
    class Holder {
        TextView hosName, userName, time, call_fq, yes, no, state;
        ColorStateList stateColors;
    }
}
