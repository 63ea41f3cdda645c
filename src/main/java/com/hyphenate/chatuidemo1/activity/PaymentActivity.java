/*
 * Checkout screen for consultations, appointments and account top-ups. `onCreate` reads the order
 * type, doctor id, flag and price from the intent, and `initUI` turns the type into the static
 * `description` and `ORDER_TYPE`. The user picks one of three payment rows. The submit button then
 * builds a WeChat order, starts Alipay, or pays from the balance after a confirm dialog. The
 * Alipay path fetches a signed order string through `AlipayHelper`, runs `PayTask` on a worker
 * thread and passes the result to `ResultHandler` as message 1.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.alipay.AlipayHelper;
import com.hyphenate.chatuidemo1.alipay.ResultHandler;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Static, so other classes can read them. Values from one payment stay until the next one
     * overwrites them.
     */
    public static String description,orderNo;
    /**
     * Stays -1 until `initUI` sees type 0, 1 or 2.
     */
    public static int ORDER_TYPE = -1;
    /**
     * Set in `onCreate`, so other code can reach or finish the current payment screen.
     */
    public static Activity instance;
    private TextView tvGoodsName,tvPrice, tvAccount;
    private Button submitBtn;
    private RadioButton wxRb, apRb, acRb;
    private ImageView ivBack;
    private int type;
    private double account;
    /**
     * Comes from the "price" extra, with 0.01 when the extra is missing.
     */
    public static float fee;
    private String payInfo;
    /**
     * Receives the Alipay result on the main thread through message what=1.
     */
    private ResultHandler mHandler = new ResultHandler(this);
    private boolean isFemous;
    private int doctorId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_payment);
        instance = this;
        type = getIntent().getIntExtra("type",-1);
        doctorId = getIntent().getIntExtra("doctorId",-1);
        isFemous = getIntent().getBooleanExtra("isFemous",false);
        fee = getIntent().getFloatExtra("price", 0.01f);
        initUI();
        // Type 2 (account top-up) hides the balance row, so a top-up cannot be paid from the
        // balance.
        if(type == 2){
            findViewById(R.id.rl_account).setVisibility(View.GONE);
        }else{
            findViewById(R.id.rl_account).setVisibility(View.VISIBLE);
        }
    }

    private void initUI() {
        tvGoodsName = (TextView) findViewById(R.id.tv_goods_name);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        submitBtn = (Button) findViewById(R.id.btn_ok);
        wxRb = (RadioButton) findViewById(R.id.rb_wx);
        apRb = (RadioButton) findViewById(R.id.rb_ap);
        acRb = (RadioButton) findViewById(R.id.rb_account);
        // The radio buttons ignore direct taps. Selection goes through the row clicks in
        // `onClick`, which keep at most one of them checked.
        wxRb.setClickable(false);
        apRb.setClickable(false);
        acRb.setClickable(false);
        // Any other type leaves `description` and `ORDER_TYPE` at their earlier static values, or
        // at null and -1 on first use.
        if (type == 0) {
            description = "问扁鹊-在线咨询";
            ORDER_TYPE = 0;
        } else if (type == 1) {
            description = "问扁鹊-约名医";
            ORDER_TYPE = 1;
        } else if(type == 2) {
            description = "问扁鹊-账户充值";
            ORDER_TYPE = 2;
        }
        tvGoodsName.setText(description);
        tvPrice.setText(fee + "元");
        tvAccount = (TextView) findViewById(R.id.tv_account_rest);
        // Two decimals, for example 12.5 shows as "剩余：12.50元".
        tvAccount.setText("剩余："+String.format("%.2f",account)+"元");
    }

    @Override
    public void onClick(View v) {
        // Each row click checks its own button and clears the other two, acting like one radio
        // group.
        switch (v.getId()){
            case R.id.rl_wx:
                wxRb.setChecked(true);
                apRb.setChecked(false);
                acRb.setChecked(false);
                break;
            case R.id.rl_ap:
                wxRb.setChecked(false);
                apRb.setChecked(true);
                acRb.setChecked(false);
                break;
            case R.id.rl_account:
                wxRb.setChecked(false);
                apRb.setChecked(false);
                acRb.setChecked(true);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_ok:
                // Checked in the order WeChat, Alipay, balance; a toast appears if none is chosen.
                if(wxRb.isChecked()){
                    submitOrderWX();
                }else if(apRb.isChecked()){
                    alipay();
                }else if(acRb.isChecked()){
                    // Example: a balance of 0.0 against a fee of 0.01 stops here with the
                    // low-balance toast, before any dialog.
                    if(account<fee){
                        ToastUtil.ShowShortToast(this,"账户余额不足，请充值");
                        return;
                    }
                    AlertDialog.Builder builder=new AlertDialog.Builder(this);
                    builder.setTitle("确定支付？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            payByAccount();
                        }
                    });
                    builder.show();
                }else{
                    ToastUtil.ShowShortToast(this,"请选择支付类型");
                }
                break;
            default:
                break;
        }
    }

    private void alipay() {
        // The fee is sent as a string, so 0.01f becomes "0.01"; "无" fills the body argument.
        AlipayHelper.httpGetOrder("/JAVA-UTF-8/OrderServlet",  description, "无", fee + "", new OnMessageEvent() {
            @Override
            public void onSuccess(Object message) {
                payInfo = message.toString();
                // `PayTask.pay` blocks until the Alipay flow ends, so it has to run off the main
                // thread.
                new Thread(payRunnable).start();
            }
            @Override
            public void onFailed(Error msg) {
                ToastUtil.ShowShortToast(PaymentActivity.this,"error");
            }
        });
    }

    private Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask payTask = new PayTask(PaymentActivity.this);
            // The second argument asks the Alipay SDK to show its own loading indicator while it
            // works.
            String result = payTask.pay(payInfo,true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            // Hands the raw result string to the main thread; the handler reads it with what == 1.
            mHandler.sendMessage(msg);
        }
    };

    private void payByAccount() {

    }

    /**
     * 生成订单号和订单参数
     */
    private void submitOrderWX() {
        ToastUtil.ShowShortToast(this,"获取订单中...");
        // The order number is the current time in milliseconds, for example "1700000000000".
        orderNo  = ""+ System.currentTimeMillis();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("subject",description);//商品标题
            jsonObject.put("total_fee",fee);//商品价格
            jsonObject.put("trade_no",orderNo);//订单号
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * `optString` with "" as the default means a missing key compares unequal instead of throwing;
     * only malformed JSON reaches the catch.
     */
    private void handleSuccess(Object message) {
        try {
            JSONObject json = new JSONObject(message.toString());
            String returncode = json.optString("return_code", "");
            String returnmsg = json.optString("return_msg", "");
            if (returncode.equals("SUCCESS") && returnmsg.equals("OK")) {
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
