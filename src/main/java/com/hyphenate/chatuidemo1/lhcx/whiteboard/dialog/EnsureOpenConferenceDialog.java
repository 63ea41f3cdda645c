/*
 * Shows a confirmation dialog before a paid conference is opened. setConferenceInfo() only stores
 * the name, password, party count and price item. The text views are filled on each show, using
 * the stored price and the current user's balance from GlobalDatas. Both buttons dismiss the
 * dialog and then run their optional listeners.
 */
package com.hyphenate.chatuidemo1.lhcx.whiteboard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.data.PriceItemInfo;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;

import java.text.DecimalFormat;

public class EnsureOpenConferenceDialog extends Dialog {
    /**
     * Templates with one-letter placeholders: X and T here, X and F in the next one, X in the
     * price one. They are filled with String.replace, X first, so the digits inserted for X never
     * contain the later letters.
     */
    private static final String REMAIN_FORMAT = "1.账户余额:X金币（等值T元人民币）";
    private static final String REMAIN_TIME = "2.本账户可开X分钟F方会议";
    private static final String PRICE_FORMAT = "X元/分钟";

    private String conferenceName;
    private String conferencePwd;

    /**
     * The party count, shown as "N方会议" and inserted for F in the time template.
     */
    private int points;
    private PriceItemInfo priceItemInfo;

    private TextView textViewConferenceName;
    private TextView textViewConferencePwd;
    private TextView textViewConferencePoints;
    private TextView textViewPrice;
    private TextView textViewRemainMoney;
    private TextView textViewTimeRemain;

    private View.OnClickListener onSureClickListener;
    private View.OnClickListener onCancelClickListener;

    public EnsureOpenConferenceDialog(@NonNull Context context) {
        super(context, R.style.choosebgdialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_ensureconference);

        textViewConferenceName = findViewById(R.id.textview_conferencename);
        textViewConferencePwd = findViewById(R.id.textview_conferencepwd);
        textViewConferencePoints = (TextView)findViewById(R.id.textview_conferencepoint);
        textViewPrice = (TextView)findViewById(R.id.textview_conferenceprice);
        textViewRemainMoney = (TextView)findViewById(R.id.textview_remainmoney);
        textViewTimeRemain = (TextView)findViewById(R.id.textview_timeremain);

        findViewById(R.id.button_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(onSureClickListener != null) {
                    onSureClickListener.onClick(view);
                }
            }
        });

        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(onCancelClickListener != null) {
                    onCancelClickListener.onClick(view);
                }
            }
        });
    }

    /**
     * Only stores the values, so call it before show(). The views read these fields when the
     * dialog is displayed.
     */
    public void setConferenceInfo(String conferenceName,
                                  String conferencePwd, int points, PriceItemInfo priceItemInfo) {
        this.conferenceName = conferenceName;
        this.conferencePwd = conferencePwd;
        this.points = points;
        this.priceItemInfo = priceItemInfo;
    }

    private void initViewContent() {
        textViewConferenceName.setText(conferenceName);
        // An empty password is shown as "无密码" (no password) instead of a blank.
        if(conferencePwd.equals("")) {
            textViewConferencePwd.setText("无密码");
        } else {
            textViewConferencePwd.setText(conferencePwd);
        }

        textViewConferencePoints.setText(points + "方会议");

        //单价
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // pay is in hundredths of a yuan. For example, pay 50 gives 0.50, formatted with two
        // decimals as "0.50元/分钟".
        String strPrice = PRICE_FORMAT.replace("X", decimalFormat.format(((float)priceItemInfo.pay) / 100));
        textViewPrice.setText(strPrice);

        //账户余额
        String strRemainMoney = REMAIN_FORMAT.replace("X", GlobalDatas.getInstance().userInfo.aserts + "");
        strRemainMoney = strRemainMoney.replace("T",
                decimalFormat.format(((float)(GlobalDatas.getInstance().userInfo.aserts) / 100)));
        textViewRemainMoney.setText(strRemainMoney);

        //可开时间
        String strRemainTime = REMAIN_TIME.replace("X",
                GlobalDatas.getInstance().userInfo.aserts / priceItemInfo.pay + "");
        strRemainTime = strRemainTime.replace("F", points + "");
        textViewTimeRemain.setText(strRemainTime);
    }

    @Override
    public void show() {
        // super.show() must run first, because on the first call it runs onCreate, which creates
        // the views that initViewContent() writes to.
        super.show();
        initViewContent();
    }

    public void setOnSureClickListener(View.OnClickListener onClickListener) {
        this.onSureClickListener = onClickListener;
    }

    public void setOnCancelClickListener(View.OnClickListener onClickListener) {
        this.onCancelClickListener = onClickListener;
    }
}
