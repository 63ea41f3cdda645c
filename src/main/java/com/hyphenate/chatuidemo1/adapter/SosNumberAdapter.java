/*
 * Shows a device's SOS phone numbers from WatchUserPhoneNumberBean.ObjBean.SosNumbersBean entries,
 * one row per number with a delete icon. On each bind, getView attaches a listener to the icon
 * that inflates pop_clena_ok and shows it through PopwindowUtil as a confirmation popup.
 * Confirming passes the entry's seqid as a String, the row position and the popup to deleteNumber;
 * cancelling only dismisses the popup.
 */
package com.hyphenate.chatuidemo1.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.WatchUserPhoneNumberBean;
import com.hyphenate.chatuidemo1.view.PopwindowUtil;

import java.util.List;

public class SosNumberAdapter extends BaseAdapter {
    private List<WatchUserPhoneNumberBean.ObjBean.SosNumbersBean> mSos_numbers;
    private Context mContext;
    private Snackbar mSnackbar;
    /**
     * Created lazily by deleteNumber on its first call. Handler() binds to the Looper of the
     * calling thread, which here is the click handler on the main thread.
     */
    private Handler mHandler;
    /**
     * Parent layout supplied by the caller; showHint anchors its Snackbar to it.
     */
    private LinearLayout ll;
    private String mImei;

    public SosNumberAdapter(Context context, List<WatchUserPhoneNumberBean.ObjBean.SosNumbersBean> sos_numbers,
                            LinearLayout ll, String imei) {
        mContext = context;
        mSos_numbers = sos_numbers;
        this.ll = ll;
        mImei = imei;
    }

    @Override
    public int getCount() {
        return mSos_numbers.size();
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
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.item_sosnum, null);
            holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
            holder.sos_delete = (ImageView) convertView.findViewById(R.id.sos_delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv_number.setText(mSos_numbers.get(position).getNum());
        // The listener is replaced on every bind, so a recycled row's icon refers to the position
        // captured for this bind rather than an older one.
        holder.sos_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View popView = View.inflate(mContext, R.layout.pop_clena_ok, null);
                final PopupWindow popupWindow = PopwindowUtil.showPopwindowUtil(mContext, popView, false);
                TextView message = (TextView) popView.findViewById(R.id.message);
                message.setText("是否删除");
                popView.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Appending an empty string turns seqid into its String form before it is
                        // handed to deleteNumber.
                        deleteNumber(mSos_numbers.get(position).getSeqid() + "", position, popupWindow);
                    }
                });
                popView.findViewById(R.id.bt_clena).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The null and isShowing check avoids calling dismiss on a popup that is
                        // already closed.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }
        });
        return convertView;
    }

    /**
     * 显示提示框
     */
    private void showHint(final int position, final int id) {
        // Builds an indefinite-length Snackbar anchored to ll, which stays on screen until it is
        // dismissed, and keeps it in mSnackbar.
        mSnackbar = Snackbar.make(ll, "是否删除亲情号码", Snackbar.LENGTH_INDEFINITE).
                setAction("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        mSnackbar.show();
    }

    private void deleteNumber(String seqid, final int position, final PopupWindow popupWindow) {
        // mHandler is created on the first call only and reused afterwards; a new background
        // thread is then started on every call.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    /**
     * Caches the number text and the delete icon so a recycled row skips findViewById.
     */
    class Holder {
        private TextView tv_number;
        private ImageView sos_delete;
    }
}
