/*
 * Shows one row per watch and, when a row is tapped, runs the action picked by the mode passed to
 * the constructor on that row's watch. The click handler checks the mode against the six
 * constants, then checks the watch type: type 2 gets its own activity or a short toast, and other
 * types get the standard activity or an action. Activities are started with the watch's imei as an
 * extra, and the standard fence screen also gets its range. In the family-number mode a dialog
 * takes a phone number, checks it, and then calls bindingFamilyNumber with the imei.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.ElectronicFenceActivity;
import com.hyphenate.chatuidemo1.activity.ElectronicFenceQqlyActivity;
import com.hyphenate.chatuidemo1.activity.TestDataActivity;
import com.hyphenate.chatuidemo1.activity.TestDataQqlyActivity;
import com.hyphenate.chatuidemo1.activity.WatchQqlySettingActivity;
import com.hyphenate.chatuidemo1.activity.WatchSettingActivity;
import com.hyphenate.chatuidemo1.bean.WatchUserBean;
import com.hyphenate.chatuidemo1.util.MD5Util;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.util.List;

public class selectWatchAdapter extends BaseAdapter {

    /**
     * Rows are read from this list by position, so it must not be null: getCount calls size() on
     * it. The constructor stores the caller's list as is.
     */
    private List<WatchUserBean.ListBean> mListBeans;
    private Context mContext;
    /**
     * Mode compared against the constants below on every tap. A value outside 0–5 matches no case,
     * so taps do nothing.
     */
    private int state;
    /**
     * Mode codes for state. LIFETRAJECTORY is matched but its case does nothing.
     */
    private final int LIFETRAJECTORY = 0, PLAYPHONE = 1, TESTDATA = 2, FAMILYNUMBER = 3, ELECTRONICFENCE = 4, WATCHSETTING = 5;
    /**
     * Set from the dialog on confirm, before the number is checked. Only the imei is passed on to
     * bindingFamilyNumber.
     */
    String mPhoneNumber;
    /**
     * One field is shared by all branches. Each branch replaces it with a new Intent before
     * starting an activity.
     */
    Intent intent;
    /**
     * Created the first time initAQGSercive runs.
     */
    Handler mHandler;
    boolean wathcServiceState = true;

    public selectWatchAdapter(List<WatchUserBean.ListBean> listBeans, Context context, int selctState) {
        this.mListBeans = listBeans;
        this.mContext = context;
        this.state = selctState;
    }

    @Override
    public int getCount() {
        return mListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectHolder holder;
        // A new row is inflated only when the list has no view to recycle.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_selectwatch, null);
            holder = new SelectHolder();
            holder.mView = convertView;
            holder.name = (TextView) convertView.findViewById(R.id.watchName);
            // The holder is kept in the tag, so a reused view skips findViewById.
            convertView.setTag(holder);
        } else {
            holder = (SelectHolder) convertView.getTag();
        }
        holder.name.setText(mListBeans.get(position).getName());
        // A new listener replaces the one from the row's previous position. It captures the final
        // position, so a tap acts on the watch now shown in the row.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // watches of type 2 use the Qqly screens
                switch (state) {
                    case LIFETRAJECTORY:


                        break;
                    case PLAYPHONE:
                        // Type 2 watches only get a short toast that the feature is not available
                        // for this watch.
                        if (mListBeans.get(position).getType() == 2) {
                            ToastUtil.ShowShortToast(mContext, "此手表暂未开通该功能");
                        } else {
                            initAQGSercive(mListBeans.get(position).getImei());
                        }

                        break;
                    case TESTDATA:
                        if (mListBeans.get(position).getType() == 2) {
                            intent = new Intent(mContext, TestDataQqlyActivity.class);
                            intent.putExtra("imei", mListBeans.get(position).getImei());
                            // REORDER_TO_FRONT brings an instance of this activity that already
                            // exists in the task to the front instead of stacking another one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            mContext.startActivity(intent);
                        } else {
                            intent = new Intent(mContext, TestDataActivity.class);
                            intent.putExtra("imei", mListBeans.get(position).getImei());
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            mContext.startActivity(intent);
                        }
                        break;
                    case FAMILYNUMBER:
                        if (mListBeans.get(position).getType() == 2) {
                            ToastUtil.ShowShortToast(mContext, "此手表暂未开通该功能");
                        } else {
                            // Only non-type-2 watches reach the number dialog.
                            showEditPhoneNumber(mListBeans.get(position).getImei());
                        }
                        break;
                    case ELECTRONICFENCE:
                        if (mListBeans.get(position).getType() == 2) {
                            intent = new Intent(mContext, ElectronicFenceQqlyActivity.class);
                            intent.putExtra("imei", mListBeans.get(position).getImei());
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            mContext.startActivity(intent);
                        } else {
                            intent = new Intent(mContext, ElectronicFenceActivity.class);
                            // Only the standard fence screen receives range. The type 2 screen
                            // gets the imei alone.
                            intent.putExtra("range", mListBeans.get(position).getRange());
                            intent.putExtra("imei", mListBeans.get(position).getImei());
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            mContext.startActivity(intent);
                        }
                        break;
                    case WATCHSETTING:
                        if (mListBeans.get(position).getType() == 2) {
                            intent = new Intent(mContext, WatchQqlySettingActivity.class);
                            intent.putExtra("imei", mListBeans.get(position).getImei());
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            mContext.startActivity(intent);
                        } else {
                            intent = new Intent(mContext, WatchSettingActivity.class);
                            intent.putExtra("imei", mListBeans.get(position).getImei());
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            mContext.startActivity(intent);
                        }
                        break;
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's root view, which takes the click, and its name label.
     */
    class SelectHolder {
        View mView;
        TextView name;
    }

    /**
     * 输入电话号码的弹窗
     */
    private void showEditPhoneNumber(final String imei) {
        final EditText et = new EditText(mContext);
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Caps input at 11 characters. Longer typed or pasted text is cut off by the filter.
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        new AlertDialog.Builder(mContext).setTitle("请输入需绑定的电话号码:")
                .setIcon(R.drawable.logo_a)
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPhoneNumber = et.getText().toString().trim();

                        // The empty check runs first, so the validator never sees an empty string.
                        // The button closes the dialog whatever the result, so after a warning the
                        // user must open it again.
                        if (TextUtils.isEmpty(mPhoneNumber)) {
                            ToastUtil.ShowShortToast(mContext, "请输入需绑定的电话号码");
                        } else if (!MD5Util.isChinaPhoneLegal(mPhoneNumber)) {
                            ToastUtil.ShowShortToast(mContext, "请输入正确电话号码");
                        } else {
                            bindingFamilyNumber(imei);
                        }

                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void initAQGSercive(final String imei) {
        // Created once on the first call and reused after that. The call comes from a click
        // handler, so the Handler is bound to the main thread's looper.
        if (null == mHandler) {
            mHandler = new Handler();
        }
    }


    private void bindingFamilyNumber(String imei) {
    }

    private void bindingServiceFamilyNumber(String imei) {
    }

}
