/*
 * Shows one doctor's profile, hospital name, price and online state, filling two parallel sets of
 * views with the same data, and lets the user open a message screen or start a payment. initView
 * reads the doctor record from the launching intent, and initData dereferences that record, so
 * initData must run after it. For Alipay, a signed order string is built on the calling thread and
 * PayTask.pay runs on a new thread. Its raw result is posted to mHandler, which shows a toast
 * based on the status code. For WeChat, an order is fetched from the server, parsed into
 * mWxIndentBean, and then toWXPay is called.
 */
package com.hyphenate.chatuidemo1.activity;

import com.hyphenate.chatuidemo1.util.ServerHosts;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.alipay.PayResult;
import com.hyphenate.chatuidemo1.bean.DoctorPhoneBean;
import com.hyphenate.chatuidemo1.bean.WxIndentBean;
import com.hyphenate.chatuidemo1.bottompopfragmentmenu.BottomMenuFragment;
import com.hyphenate.chatuidemo1.bottompopfragmentmenu.MenuItem;
import com.hyphenate.chatuidemo1.bottompopfragmentmenu.MenuItemOnClickListener;
import com.hyphenate.chatuidemo1.util.OrderInfoUtil2_0;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.xutils.common.Callback;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class RegisterationDoctorMessageActivity extends BaseActiviity{

    private ImageView mIcon1;
    private TextView mName1;

    private TextView mState1;

    private TextView mMessage1;
    private ImageView mIcon2;
    private TextView mName2;
    private TextView mState2;
    private TextView mMessage2;

    private TextView mPrice;
    private TextView mD_name2;
    private TextView mD_name1;
    private TextView mDoc_seck2;
    private TextView mDoc_seck1;
    /**
     * Deserialized from the "data" extra in initView. Both initView and initData call methods on
     * it without a null check, so the launching intent must carry it.
     */
    DoctorPhoneBean.ListBean doctorData;

    /**
     * Read from intent extras in initData and passed on unchanged by create. Each is null when its
     * extra is absent.
     */
    String seckName,hosAdmin,hosName,hosId;


    /**
     * Null until the WeChat order request succeeds. It is assigned just before toWXPay is called.
     */
    private WxIndentBean mWxIndentBean;

    @Override
    String setActivityName() {
        return "远程超声会诊";
    }

    @Override
    int setBaseContentView() {
        return R.layout.activity_registeration_hos_message;
    }

    @Override
    void initView() {
        doctorData = (DoctorPhoneBean.ListBean) getIntent().getSerializableExtra("data");
        mIcon1 = (ImageView) findViewById(R.id.icon1);
        mIcon2 = (ImageView) findViewById(R.id.icon2);
        mName1 = (TextView) findViewById(R.id.name1);
        mName2 = (TextView) findViewById(R.id.name2);
        mState1 = (TextView) findViewById(R.id.state1);
        mState2 = (TextView) findViewById(R.id.state2);
        mMessage1 = (TextView) findViewById(R.id.message1);
        mMessage2 = (TextView) findViewById(R.id.message2);
        mPrice = (TextView) findViewById(R.id.price);
        mLl_backage = (LinearLayout) findViewById(R.id.ll_backage);
        mShowView = (LinearLayout) findViewById(R.id.showView);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        mD_name2 = (TextView) findViewById(R.id.d_name2);
        mD_name1 = (TextView) findViewById(R.id.d_name1);
        mDoc_seck2 = (TextView) findViewById(R.id.doc_seck2);
        mDoc_seck1 = (TextView) findViewById(R.id.doc_seck1);
        mD_name1.setText(doctorData.getName());
        mD_name2.setText(doctorData.getName());
        mDoc_seck1.setText(doctorData.getPosition());
        mDoc_seck2.setText(doctorData.getPosition());
    }

    @Override
    void initData() {
        hosAdmin = getIntent().getStringExtra("hosAdmin");
        seckName = getIntent().getStringExtra("seckName");
        hosName = getIntent().getStringExtra("hosName");
        hosId = getIntent().getStringExtra("hosId");
       // Each piece of data is written to both the "1" and "2" view of a pair, so the two panels
       // always show the same content.
       bindingIcon(mIcon1,doctorData.getImage());
        bindingIcon(mIcon2,doctorData.getImage());
        mName1.setText(hosName);
        mName2.setText(hosName);
        mMessage1.setText("简介:"+doctorData.getSpecialtyDese());
        mMessage2.setText("简介:"+doctorData.getSpecialtyDese());
        mPrice.setText(doctorData.getPrice()+"元");
        // Only the exact value 1 counts as online. Any other value, including 0 or 2, takes the
        // offline branch. The colours are opaque ARGB: orange text for online and grey for
        // offline.
        if (doctorData.getIsOnline()==1){
            mState1.setBackgroundResource(R.drawable.bt_online);
            mState1.setTextColor(0xfffe6000);
            mState1.setText("在线");
            mState2.setBackgroundResource(R.drawable.bt_online);
            mState2.setTextColor(0xfffe6000);
            mState2.setText("在线");
        }else{
            mState1.setBackgroundResource(R.drawable.bt_onoff);
            mState1.setTextColor(0xff666666);
            mState1.setText("离线");
            mState2.setBackgroundResource(R.drawable.bt_onoff);
            mState2.setTextColor(0xff666666);
            mState2.setText("离线");
        }

    }

    /**
     * The image is sized to a 120dp square with a 60dp corner radius, half the side, so it renders
     * as a circle. At density 2 that is 240px with a 120px radius. The parameter shadows the field
     * mIcon1, so whichever view is passed in gets bound.
     */
    private void bindingIcon(ImageView mIcon1,String url) {
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(60))
                // 如果ImageView的大小不是定义为wrap_content, 不要crop.
                .setCrop(true) // 很多时候设置了合适的scaleType也不需要它.
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.ic_person)
                .setUseMemCache(true)
                .setFailureDrawableId(R.drawable.ic_person)
                .build();
        x.image().bind(mIcon1, url, imageOptions);
    }

    public void create(View view) {
        // Forwards the same doctor record and the four hospital strings, under the same keys this
        // screen was started with.
        Intent intent = new Intent(RegisterationDoctorMessageActivity.this,RegisterationDocMessageSendActivity.class);
        intent.putExtra("data",doctorData);
        intent.putExtra("hosName",hosName);
        intent.putExtra("hosAdmin",hosAdmin);
        intent.putExtra("seckName",seckName);
        intent.putExtra("hosId",hosId);
        startActivity(intent);
    }
    BottomMenuFragment mBottomMenuFragment;

    /**
     * Appends the two items to the caller's list, then hands that list to mBottomMenuFragment and
     * shows it. The listeners capture mBottomMenuFragment when they are built, so the field must
     * already be assigned when this runs.
     */
    private void addMenuItem(List<MenuItem> menuItems) {
        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("支付宝");
        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(mBottomMenuFragment, menuItem1){
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                aliPayUtils();
            }
        });

        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("微信");
        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(mBottomMenuFragment, menuItem2){
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                initWxIndent();
            }
        });

        menuItems.add(menuItem1);
        menuItems.add(menuItem2);

        mBottomMenuFragment.setMenuItems(menuItems);
        mBottomMenuFragment.show(getFragmentManager(), "BottomMenuFragment");
    }

    private void initWxIndent() {
        // The order endpoint is on the host from ServerHosts.WECHAT_VIP, port 3000. The POST
        // carries no parameters.
        RequestParams params = new RequestParams("http://" + ServerHosts.WECHAT_VIP + ":3000/test/weChatVip");

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("onSuccess: ",result);
                Gson gson = new Gson();
                // Gson throws JsonSyntaxException on malformed JSON, and the exception leaves
                // onSuccess before toWXPay is reached.
                mWxIndentBean = gson.fromJson(result, WxIndentBean.class);
                toWXPay();


            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

                // A failed request is only logged, and the user gets no on-screen feedback.
                Log.e("onSuccess: ",ex.getMessage());

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void toWXPay() {
    }

    private void updata() {
    }

    /***
     * 获取指定长度的随机字符串。
     * @param length 长度
     * @return String
     */
    public static String getRandomStringByLength(int length) {
        // Each character is drawn uniformly from these 36 symbols. A length of 4 gives 36^4 =
        // 1,679,616 possible strings. A length of zero or less skips the loop and returns an empty
        // string.
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }
    // 支付宝应用ID
    public static final String APPID = "YOUR_ALIPAY_APP_ID";
    // 商户私钥
    public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
    /**
     * The message code that links the payment thread's result to the matching case in mHandler.
     */
    private static final int SDK_PAY_FLAG = 1001;

    /**
     * Hides the expandable section. setShow below reveals it again.
     */
    public void ll_showAll(View view) {
        mShowView.setVisibility(View.GONE);
    }

    public void setShow(View view) {
        mShowView.setVisibility(View.VISIBLE);
    }

    private PopupWindow mWindow;
    private LinearLayout mLl_backage;
    private ScrollView mScrollView;
    private LinearLayout mShowView;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, which
     * is the main thread. That lets handleMessage show Toasts and call updata there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult splits the raw string returned by PayTask.pay into its fields.
                    // Only the status is used to decide the outcome.
                    PayResult payResult = new PayResult((String) msg.obj);
                    Log.i("Pay","Pay:"+payResult.getResult());
                    String resultStatus = payResult.getResultStatus();
                    // 9000 表示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(RegisterationDoctorMessageActivity.this,"支付成功",Toast.LENGTH_SHORT).show();
                        updata();
                    } else {
                        Toast.makeText(RegisterationDoctorMessageActivity.this,"支付失败",Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private void aliPayUtils() {
        // 订单
        Map<String,String> map = OrderInfoUtil2_0.buildOrderParamMap(
                APPID,false,doctorData.getPrice()+"", "开通会员");
        String orderParam = OrderInfoUtil2_0.buildOrderParam(map);
        // 对订单作RSA签名
        String sign = OrderInfoUtil2_0.getSign(map, RSA_PRIVATE,
                false);
        // 完整的符合支付宝参数规范的订单信息
        final String orderInfo = orderParam + "&" + sign;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RegisterationDoctorMessageActivity.this);
                // 调用支付接口
                String result = alipay.pay(orderInfo,true);
                // The result cannot touch the UI from this worker thread, so it is wrapped in a
                // message and handed to mHandler on the main thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        new Thread(payRunnable).start();
    }
}
