/*
 * Shows up to three SOS numbers of the watch identified by mImei as plain strings, each row with a
 * delete icon. Tapping the icon opens a PopupWindow asking for confirmation, and confirming calls
 * deleteNumber with the row position. deleteNumber rebuilds the whole sos1/sos2/sos3 set without
 * the chosen entry and sends it as one GET request through xUtils. On a matching reply it removes
 * the entry from the shared list and refreshes the rows.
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
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.view.PopwindowUtil;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SosQqlyNumberAdapter extends BaseAdapter {
    /**
     * Holds the numbers in slot order. In deleteNumber's requests, index 0 maps to sos1, 1 to sos2
     * and 2 to sos3, and only ids 0 to 2 have a branch.
     */
    private List<String> mSos_numbers;
    private Context mContext;
    private Snackbar mSnackbar;
    private Handler mHandler;
    private LinearLayout ll;
    private String mImei;
    /**
     * Overwritten by each deleteNumber call that matches a branch. When no branch matches, the
     * value left from an earlier call is what gets sent, or null on the first call.
     */
    RequestParams mRequestParams;

    public SosQqlyNumberAdapter(Context context, List<String> sos_numbers,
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
        holder.tv_number.setText(mSos_numbers.get(position));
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
                        // position is the final value captured for this bind, and deleteNumber
                        // uses it directly as the slot index.
                        deleteNumber(position, popupWindow);
                    }
                });
                popView.findViewById(R.id.bt_clena).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
     * 删除号码
     *
     * @param id 0第一个
     *           1 第2个 2 第3个
     */
    private void deleteNumber(final int id, final PopupWindow popupWindow) {
        // Numbers after the deleted one move up one slot, and the freed trailing slots are sent as
        // 0. For example, with A, B, C and id 1 the request carries sos1=A, sos2=C, sos3=0.
        switch (id) {
            case 0:
                // For the first slot the request depends on how many numbers exist. With two
                // numbers, the second becomes sos1; with three, the second and third become sos1
                // and sos2.
                if (mSos_numbers.size() == 1) {
                    mRequestParams = new RequestParams("http://www.device-service.example/deviceclient/setWatch.htm?deviceid=" + mImei + "&sos1=0&sos2=0&sos3=0");
                } else if (mSos_numbers.size() == 2) {
                    mRequestParams = new RequestParams("http://www.device-service.example/deviceclient/setWatch.htm?deviceid=" +
                            mImei + "&sos1=" + mSos_numbers.get(1) + "&sos2=0&sos3=0");
                } else if (mSos_numbers.size() == 3) {
                    mRequestParams = new RequestParams("http://www.device-service.example/deviceclient/setWatch.htm?deviceid=" +
                            mImei + "&sos1=" + mSos_numbers.get(1) + "&sos2=" + mSos_numbers.get(2) + "&sos3=0");
                }
                break;
            case 1:
                // With fewer than three numbers only the first is kept. The else branch reads
                // index 2, so it needs a third entry.
                if (mSos_numbers.size() < 3) {
                    mRequestParams = new RequestParams("http://www.device-service.example/deviceclient/setWatch.htm?deviceid=" +
                            mImei + "&sos1=" + mSos_numbers.get(0) + "&sos2=0&sos3=0");
                } else {
                    mRequestParams = new RequestParams("http://www.device-service.example/deviceclient/setWatch.htm?deviceid=" +
                            mImei + "&sos1=" + mSos_numbers.get(0) + "&sos2=" + mSos_numbers.get(2) + "&sos3=0");
                }
                break;
            case 2:
                // Deleting the third slot keeps the first two numbers where they are.
                mRequestParams = new RequestParams("http://www.device-service.example/deviceclient/setWatch.htm?deviceid=" +
                        mImei + "&sos1=" + mSos_numbers.get(0) + "&sos2=" + mSos_numbers.get(1) + "&sos3=0");
                break;
        }

        // The request runs asynchronously and the callbacks run when it completes. The list
        // changes only in onSuccess, so a failed request leaves the rows as they were.
        x.http().get(mRequestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Success is decided by the reply text containing the character 0 anywhere. Any
                // other reply changes nothing and leaves the popup open.
                if (result.contains("0")) {
                    ToastUtil.ShowShortToast(mContext, "删除成功!");
                    // remove(int) drops the entry by index. notifyDataSetChanged then rebinds the
                    // rows, so each row's captured position matches the shortened list.
                    mSos_numbers.remove(id);
                    notifyDataSetChanged();
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a request error the popup closes and the list stays unchanged.
                ToastUtil.ShowShortToast(mContext, "删除失败!");
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    class Holder {
        private TextView tv_number;
        private ImageView sos_delete;
    }
}
