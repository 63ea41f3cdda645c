/*
 * Builds a home screen with three parts: a banner carousel loaded from the server that moves
 * forward every four seconds, a map that shows a marker for each position returned by a position
 * request, and a grid of feature buttons. All button clicks go through one onClick switch.
 * Device-specific features go through clickButton and then addMenuItem, which pick an activity
 * from the feature code and the chosen watch's type. Adding a device starts a QR scan through the
 * hosting Main2Activity, and the decoded text comes back through result() into showEditName, which
 * checks it and posts a binding request. A full-screen guide popup steps through stages kept in
 * noobHealpPosition.
 */
package com.hyphenate.chatuidemo1.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.BindingDoctorActivity;
import com.hyphenate.chatuidemo1.activity.ElectronicFenceActivity;
import com.hyphenate.chatuidemo1.activity.ElectronicFenceQqlyActivity;
import com.hyphenate.chatuidemo1.activity.Main2Activity;
import com.hyphenate.chatuidemo1.activity.MapActivity;
import com.hyphenate.chatuidemo1.activity.RegisterationActivity;
import com.hyphenate.chatuidemo1.activity.RegisterationHosActivity;
import com.hyphenate.chatuidemo1.activity.SelectWatchActivity;
import com.hyphenate.chatuidemo1.activity.TestDataActivity;
import com.hyphenate.chatuidemo1.activity.TestDataMessageInfoActivity;
import com.hyphenate.chatuidemo1.activity.WatchQqlySettingActivity;
import com.hyphenate.chatuidemo1.activity.WatchSettingActivity;
import com.hyphenate.chatuidemo1.adapter.InfoWinAdapter;
import com.hyphenate.chatuidemo1.adapter.MainViewPagerAdapter;
import com.hyphenate.chatuidemo1.bean.MapBean;
import com.hyphenate.chatuidemo1.bean.QqlyBean;
import com.hyphenate.chatuidemo1.bean.ViewPagerBean;
import com.hyphenate.chatuidemo1.bean.WatchUserBean;
import com.hyphenate.chatuidemo1.bottompopfragmentmenu.BottomMenuFragment;
import com.hyphenate.chatuidemo1.bottompopfragmentmenu.MenuItem;
import com.hyphenate.chatuidemo1.bottompopfragmentmenu.MenuItemOnClickListener;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.http.HttpHelper;
import com.hyphenate.chatuidemo1.util.MD5Util;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.view.FixedSpeedScroller;
import com.hyphenate.chatuidemo1.view.FloatTouchListener;
import com.hyphenate.chatuidemo1.view.MyMap;
import com.hyphenate.chatuidemo1.view.PopwindowUtil;
import com.hyphenate.chatuidemo1.zxing.android.CaptureActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The hosting context must be a Main2Activity, because the scan flow casts getContext() to it. The
 * fragment registers itself as the host's scan-result listener, the carousel's page listener and
 * the map's location listener.
 */
public class Main4Fragment extends Fragment implements View.OnClickListener, Main2Activity.ZxingCodeResultListener, ViewPager.OnPageChangeListener, AMap.OnMyLocationChangeListener, AMap.OnMapClickListener {
    /**
     * Set up once in onCreateView with a transparent icon, then handed to the map.
     */
    MyLocationStyle myLocationStyle;

    /**
     * Found in the inflated layout. onCreateView passes savedInstanceState to its onCreate before
     * reading the map from it.
     */
    MyMap mMapView = null;
    AMap aMap;

    /**
     * Request code the host activity receives back when the scan activity finishes.
     */
    static final private int REQUEST_CODE_SCAN = 0;
    /**
     * Shared by several click branches, each of which builds a new intent before using it.
     */
    Intent intent;
    /**
     * Holds the first 15 characters of a scanned watch code, set in showEditName. It is sent as
     * the imei or deviceid header of the binding request.
     */
    String content;
    private ViewPager mViewPager;
    private RelativeLayout main_layout;
    private BottomMenuFragment mBottomMenuFragment;
    private ViewPagerBean mViewPagerBean;
    private LinearLayout home_linearLayout;
    /**
     * Copied from the pager and incremented on each auto-play tick without wrapping.
     * onPageSelected uses a modulo to map any position back onto a data index.
     */
    int currentPosition;
    /**
     * Started in autoPlay and interrupted in onDestroyView.
     */
    private Thread autoPlayThread;
    /**
     * Holds the popup for choosing a registration type, so that the popup's two buttons can
     * dismiss it after they start their activities.
     */
    private PopupWindow mPopupWindow;
    private RelativeLayout mFloatBtnWrapper;
    private AbsoluteLayout mFloatRootView;
    private AbsoluteLayout.LayoutParams mFloatBtnWindowParams;
    private FloatTouchListener mFloatTouchListener;
    private Rect mFloatViewBoundsInScreens;
    private int mEdgePadding;
    private ImageView iv_noobHealp;
    /**
     * Holds the full-screen guide popup. The close button, the action button and the dismiss
     * listener all refer to it.
     */
    private PopupWindow mSMWindow;
    /**
     * Created fresh for each non-empty position response, and it collects every marker's LatLng so
     * that the camera can fit all of them.
     */
    private LatLngBounds.Builder mBoundsBuilder;
    /**
     * The last parsed position response. It is passed to MapActivity for the trajectory screen and
     * stays null until the first request succeeds.
     */
    private MapBean mMapBean;

    /**
     * Feature codes passed as state through clickButton to addMenuItem or SelectWatchActivity. The
     * switch in addMenuItem acts on PLAYPHONE, TESTDATA, FAMILYNUMBER, ELECTRONICFENCE and
     * WATCHSETTING, and any other code falls through without action.
     */
    private final int LIFETRAJECTORY = 0;
    private final int PLAYPHONE = 1;
    private final int TESTDATA = 2;
    private final int FAMILYNUMBER = 3;
    private final int ELECTRONICFENCE = 4;
    private final int WATCHSETTING = 5;

    @Override
    public void onResume() {
        super.onResume();
        // Asks for positions again and refreshes the device location each time the fragment comes
        // back to the foreground.
        initPositionData();
        initQllyLocation(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Created without a Looper argument, so it binds to the thread that creates the fragment. That
     * lets the carousel thread post messages that touch the ViewPager on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1, the auto-play tick, is handled. For example, if the current item is
            // 3, the pager is moved to 4.
            if (msg.what == 1) {
                currentPosition = mViewPager.getCurrentItem();
                currentPosition++;
                mViewPager.setCurrentItem(currentPosition);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        initWatch(0, false);
        View view = inflater.inflate(R.layout.fragment_main4, container, false);
        //轮播图部分
        mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
        // Page changes come back to onPageSelected, which updates the indicator dots.
        mViewPager.setOnPageChangeListener(this);
        // 指示器图片
        home_linearLayout = (LinearLayout) view.findViewById(R.id.home_linearLayout);
        view.findViewById(R.id.getLocation).setOnClickListener(this);
        view.findViewById(R.id.add_watch).setOnClickListener(this);
        view.findViewById(R.id.map_reference).setOnClickListener(this);
        view.findViewById(R.id.lifeTrajectory).setOnClickListener(this);
        view.findViewById(R.id.testData).setOnClickListener(this);
        view.findViewById(R.id.family_school).setOnClickListener(this);
        view.findViewById(R.id.play_phone).setOnClickListener(this);
        view.findViewById(R.id.prepaid_refill).setOnClickListener(this);
        view.findViewById(R.id.family_joy).setOnClickListener(this);
        view.findViewById(R.id.yuyue_xy).setOnClickListener(this);
        view.findViewById(R.id.electronicFence).setOnClickListener(this);
        view.findViewById(R.id.bindingDoctor).setOnClickListener(this);
        view.findViewById(R.id.init_registration).setOnClickListener(this);
        view.findViewById(R.id.my_shopping).setOnClickListener(this);


        // The carousel loads asynchronously. Its adapter, dots and auto-play thread are only set
        // up in the success callback.
        initViewPagerData();

        mMapView = (MyMap) view.findViewById(R.id.map);
        //保存地图当前的状态
        mMapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        //  该InfoWindowAdapter中getInfoWindow(Marker)返回值优先于getInfoContents(Marker)返回值
        aMap.setInfoWindowAdapter(new InfoWinAdapter(getContext()));

        // Sent after aMap is assigned, because its callback adds markers to that map.
        initPositionData();

        //定义自己的位置
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(1);
        //因为我们现在使用的是一个透明的位置点图片，所以要设置成透明色
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transtion)));
        aMap.setMyLocationStyle(myLocationStyle);
        // Turns on the location layer. Updates then arrive at onMyLocationChange.
        aMap.setMyLocationEnabled(true);
        aMap.setOnMyLocationChangeListener(this);
        // 隐藏缩放控制器
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Called with false here, while onResume and the map_reference button pass true.
        initQllyLocation(false);


        view.findViewById(R.id.iv_noobHealp).setOnClickListener(this);

        main_layout = (RelativeLayout) view.findViewById(R.id.main_layout);
        return view;
    }

    List<Fragment> mList_noobHealp;

    String mPhoneNumber;


    /**
     * Sends a GET request and parses the reply with Gson into mMapBean. For each entry, it adds a
     * non-draggable marker titled with the entry's name, opens that marker's info window and adds
     * the point to a new bounds builder. The camera is then animated to fit all points with 15
     * pixels of padding. For example, two points far apart give bounds that cover both, so the map
     * zooms out to show them together. A null bean or an empty list leaves the map and camera
     * unchanged.
     */
    private void initPositionData() {
        RequestParams params = new RequestParams("http://server.example:8080/healthAQGBackstage/getPositionByUserAccount.action?account=");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                mMapBean = new Gson().fromJson(result, MapBean.class);
                // Guards against a reply that parsed to null or carries no entries, because
                // building empty bounds would have nothing to fit.
                if (mMapBean != null && mMapBean.getList() != null && mMapBean.getList().size() > 0) {
                    mBoundsBuilder = new LatLngBounds.Builder();
                    for (int i = 0; i < mMapBean.getList().size(); i++) {
                        LatLng latlng = new LatLng(mMapBean.getList().get(i).getLat(), mMapBean.getList().get(i).getLon());
                        Marker marker = aMap.addMarker(new MarkerOptions().position(latlng)
                                .title(mMapBean.getList().get(i).getName())
                                .draggable(false)
                                .icon(BitmapDescriptorFactory
                                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.map_other))));
                        marker.showInfoWindow();
                        mBoundsBuilder.include(latlng);
                    }
                    // Runs only after the loop, so a single camera move covers every marker
                    // instead of one move per point.
                    aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(mBoundsBuilder.build(), 15));
                }
            }


            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request only shows a long toast, and the earlier mMapBean and markers
                // are kept.
                ToastUtil.ShowLongToast(getContext(), "访问失败");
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
    public void onMyLocationChange(Location location) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_noobHealp:
                showNoobHealp();
                break;
            case R.id.add_watch:
                initCaptureActivity();
                break;
            // This button leads to the watch settings flow, not to a location lookup.
            case R.id.getLocation:
                clickButton(WATCHSETTING);
                break;
            //轨迹
            case R.id.lifeTrajectory:
                // mMapBean is still null here if no position reply has arrived yet.
                intent = new Intent(getContext(), MapActivity.class);
                intent.putExtra("state", true);
                intent.putExtra("mapBean", mMapBean);
                getContext().startActivity(intent);

                break;

            case R.id.testData:
                clickButton(TESTDATA);
                break;
            case R.id.map_reference:
                // Removes every marker and overlay from the map before the location is loaded
                // again. The position markers are not requested again by this branch.
                aMap.clear();
                initQllyLocation(true);


                break;

            case R.id.family_school:
                // Opens the page in whatever app handles ACTION_VIEW for web links. If no app can
                // handle it, startActivity throws ActivityNotFoundException.
                Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://smz.cmcc-cs.cn:30026/edcreg-web/videorealname/realnameActive/realNameActivateM.html"));
                startActivity(intent1);
                break;

            case R.id.play_phone:
                Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://wap.hb.10086.cn/csp-h5/wd.action?id=121-975"));
                startActivity(intent2);
                break;

            case R.id.prepaid_refill:
                Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://life.10085.cn/mall/home"));
                startActivity(intent3);
                break;

            case R.id.family_joy:
                Intent intent4 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wap.hb.10086.cn/wapres/wap-h5/family/newVoiceFamily.html"));
                startActivity(intent4);
                break;
            case R.id.yuyue_xy:
                checkYuY();
                break;
            case R.id.electronicFence:
                clickButton(ELECTRONICFENCE);
                break;

            case R.id.bindingDoctor:
                intent = new Intent(getContext(), BindingDoctorActivity.class);
                getContext().startActivity(intent);

                break;

            case R.id.init_registration:
                // Reuses a two-button confirm layout and relabels its buttons as two consultation
                // types. Each button starts its own registration activity and then dismisses the
                // popup.
                View view = View.inflate(getContext(), R.layout.pop_clena_ok, null);
                TextView message = (TextView) view.findViewById(R.id.message);
                message.setText("请选择问诊类型");
                Button bt_clena = (Button) view.findViewById(R.id.bt_clena);
                Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
                bt_clena.setText("普通号");
                bt_clena.setBackgroundResource(R.drawable.bg_button);
                bt_ok.setText("专家号");
                bt_clena.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent(getContext(), RegisterationActivity.class);
                        startActivity(intent);
                        mPopupWindow.dismiss();
                    }
                });
                bt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent = new Intent(getContext(), RegisterationHosActivity.class);
                        startActivity(intent);
                        mPopupWindow.dismiss();
                    }
                });
                // mPopupWindow is assigned here, after the listeners are set. A button cannot be
                // clicked until the popup is shown, so the listeners never see the field unset.
                mPopupWindow = PopwindowUtil.showPopwindowUtil(getContext(), view, false);
                break;
            case R.id.my_shopping:
                Uri uri = Uri.parse("https://shop.example/");
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
        }
    }

    /**
     * Current guide step, from 1 to 5. The guide's buttons read it and change it, and the dismiss
     * listener puts it back to 1.
     */
    int noobHealpPosition = 1;

    /**
     * Shows a full-screen, focusable guide popup sized to the display in pixels. The next button
     * moves from step 1 to 2. The back button switches on position minus one, so from step 3 it
     * restores the step-2 views. The forward button switches on position plus one up to step 5,
     * and step 5 hides all controls and shows the finish background. The central image carries out
     * the current step's action and then closes the guide.
     */
    private void showNoobHealp() {
        //创建弹窗
        View inflate = View.inflate(getContext(), R.layout.pop_noobhealp, null);
        //获取屏幕的高度和宽度
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        // The fourth argument makes the popup focusable, so it takes key input while it is shown.
        mSMWindow = new PopupWindow(inflate, width, height, true);
        RelativeLayout noobHealp_bg = (RelativeLayout) inflate.findViewById(R.id.noobHealp_bg);
        ImageView iv_bangding = (ImageView) inflate.findViewById(R.id.iv_bangding);
        ImageView iv_next = (ImageView) inflate.findViewById(R.id.iv_next);
        ImageView iv_step = (ImageView) inflate.findViewById(R.id.iv_step);
        ImageView iv_twoNext = (ImageView) inflate.findViewById(R.id.iv_twoNext);
        inflate.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSMWindow.dismiss();

            }
        });
        iv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //noobHealpPosition=1 noobHealpPosition+1=2
                noobHealpPosition = 2;
                iv_bangding.setVisibility(View.VISIBLE);
                iv_bangding.setBackgroundResource(R.drawable.two_sos);
                iv_next.setVisibility(View.GONE);
                iv_step.setVisibility(View.VISIBLE);
                iv_twoNext.setVisibility(View.VISIBLE);
                noobHealp_bg.setBackgroundResource(R.drawable.sy_two);
            }
        });
        iv_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At step 2 the case value is 1, which restores step 1. At step 4 the value is 3,
                // which restores step 3.
                switch (noobHealpPosition - 1) {
                    case 1:

                        iv_bangding.setVisibility(View.VISIBLE);
                        iv_bangding.setBackgroundResource(R.drawable.one_bdsb);
                        iv_next.setVisibility(View.VISIBLE);
                        iv_step.setVisibility(View.GONE);
                        iv_twoNext.setVisibility(View.GONE);
                        noobHealp_bg.setBackgroundResource(R.drawable.sy_one);
                        noobHealpPosition = 1;
                        break;
                    case 2:
                        iv_bangding.setVisibility(View.VISIBLE);
                        iv_bangding.setBackgroundResource(R.drawable.two_sos);
                        iv_next.setVisibility(View.GONE);
                        iv_step.setVisibility(View.VISIBLE);
                        iv_twoNext.setVisibility(View.VISIBLE);
                        noobHealp_bg.setBackgroundResource(R.drawable.sy_two);
                        noobHealpPosition = 2;
                        break;
                    case 3:
                        iv_bangding.setVisibility(View.VISIBLE);
                        iv_bangding.setBackgroundResource(R.drawable.three_ckjcsj);
                        iv_next.setVisibility(View.GONE);
                        iv_step.setVisibility(View.VISIBLE);
                        iv_twoNext.setVisibility(View.VISIBLE);
                        noobHealp_bg.setBackgroundResource(R.drawable.sy_three);
                        noobHealpPosition = 3;
                        break;
                }
            }
        });
        iv_twoNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At step 4 the case value is 5, the finish screen. No case matches from a higher
                // step, so clicks there do nothing.
                switch (noobHealpPosition + 1) {
                    case 3:
                        noobHealpPosition = 3;
                        iv_bangding.setVisibility(View.VISIBLE);
                        iv_bangding.setBackgroundResource(R.drawable.three_ckjcsj);
                        iv_next.setVisibility(View.GONE);
                        iv_step.setVisibility(View.VISIBLE);
                        iv_twoNext.setVisibility(View.VISIBLE);
                        noobHealp_bg.setBackgroundResource(R.drawable.sy_three);
                        break;
                    case 4:
                        noobHealpPosition = 4;
                        iv_bangding.setVisibility(View.VISIBLE);
                        iv_bangding.setBackgroundResource(R.drawable.four_ckhdgj);
                        iv_next.setVisibility(View.GONE);
                        iv_step.setVisibility(View.VISIBLE);
                        iv_twoNext.setVisibility(View.VISIBLE);
                        // Only step 4 swaps the forward button's image to the confirm graphic.
                        iv_twoNext.setBackgroundResource(R.drawable.sy_ok);
                        noobHealp_bg.setBackgroundResource(R.drawable.sy_four);
                        break;
                    case 5:
                        noobHealpPosition = 5;
                        iv_bangding.setVisibility(View.GONE);
                        iv_next.setVisibility(View.GONE);
                        iv_step.setVisibility(View.GONE);
                        iv_twoNext.setVisibility(View.GONE);
                        noobHealp_bg.setBackgroundResource(R.drawable.sy_finish);
                }
            }
        });
        iv_bangding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each step opens the feature it describes: step 1 adds a device, step 2 opens
                // watch settings, step 3 opens test data and step 4 opens the trajectory map. The
                // popup is dismissed whether or not a case matched.
                switch (noobHealpPosition) {
                    case 1:
                        initCaptureActivity();
                        break;
                    case 2:
                        clickButton(WATCHSETTING);
                        break;
                    case 3:
                        clickButton(TESTDATA);
                        break;
                    case 4:
                        Intent intent = new Intent(getContext(), MapActivity.class);
                        intent.putExtra("state", true);
                        intent.putExtra("mapBean", mMapBean);
                        getContext().startActivity(intent);
                        break;
                }
                mSMWindow.dismiss();
            }
        });
        mSMWindow.setOutsideTouchable(false);
        mSMWindow.setTouchable(true);
        // Gives the window a fully transparent background drawable, so the guide art underneath
        // stays visible.
        mSMWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mSMWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The step field outlives the popup, so it is reset here so that the next showing
                // starts at step 1.
                noobHealpPosition = 1;
            }
        });
        // Below API level N the popup is centred with no offset. From N on, the y offset adds the
        // inflated view's height and the status bar height. The view has not been laid out at this
        // point, so its height reads 0; with a 72-pixel status bar, for example, the offset is 72.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            mSMWindow.showAtLocation(inflate, Gravity.CENTER, 0, 0);
        } else {
            mSMWindow.showAtLocation(inflate, Gravity.CENTER, 0, (0 + inflate.getHeight() + getStatusBarHeight(getContext())));
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns it in pixels. It
     * returns 0 if the resource is not found or if any exception is thrown during the lookup.
     */
    private static int getStatusBarHeight(Context context) {
        int result = 0;
        try {
            //获取手机状态信息栏的高度
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId != 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
        }
        return result;
    }

    private String mWatchName;

    /**
     * The list of bound watches. It is set to null after a successful binding, so the next
     * clickButton takes the reload branch.
     */
    public WatchUserBean mWatchUserBean;
    /**
     * Changes to false the first time clickButton finds no watches. After that, every feature
     * click only shows the bind-a-device toast.
     */
    private boolean watchInitState = true;

    /**
     * With one to five watches, it builds a new bottom menu and fills it through addMenuItem. For
     * example, three watches give three items. With six or more, it opens SelectWatchActivity and
     * passes the whole bean and the feature code. With no list, it clears watchInitState and asks
     * initWatch to load the list, passing the code along.
     */
    private void clickButton(final int state) {
        if (watchInitState) {
            if (mWatchUserBean != null && mWatchUserBean.getList() != null && mWatchUserBean.getList().size() > 0) {
                if (mWatchUserBean.getList().size() < 6) {
                    // Must be created before addMenuItem, because each item's listener is built
                    // around this instance.
                    mBottomMenuFragment = new BottomMenuFragment();
                    addMenuItem(new ArrayList<MenuItem>(), state);
                } else {
                    Intent intent = new Intent(getContext(), SelectWatchActivity.class);
                    intent.putExtra("watchs", mWatchUserBean);
                    intent.putExtra("state", state);
                    getContext().startActivity(intent);
                }
            } else {
                watchInitState = false;
                initWatch(state, true);
            }
        } else {
            ToastUtil.ShowShortToast(getContext(), "请先绑定设备");
        }
    }

    //添加手表显示内容
    private void addWatchItem() {
        // Shows a two-item menu. Each item sets addWatchType to 1 or 2 and then opens the
        // device-type menu. For watch scans, showEditName later sets addWatchType again from the
        // scanned code's prefix.
        mBottomMenuFragment = new BottomMenuFragment();
        List<MenuItem> menuItems = new ArrayList<>();

        //添加Item
        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("亲情连医普通版");
        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(mBottomMenuFragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                addWatchType = 1;
                initCaptureActivity();
            }
        });
        MenuItem menuItem3 = new MenuItem();
        menuItem3.setText("亲情连医心电版");
        menuItem3.setMenuItemOnClickListener(new MenuItemOnClickListener(mBottomMenuFragment, menuItem3) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                addWatchType = 2;
                initCaptureActivity();
            }
        });

        menuItems.add(menuItem3);
        menuItems.add(menuItem2);

        //将参数设置到Fragment中
        mBottomMenuFragment.setMenuItems(menuItems);
        //显示 BottomMenuFragment
        mBottomMenuFragment.show(((Activity) getContext()).getFragmentManager(), "BottomMenuFragment");
    }

    /**
     * Selects the binding request in showEditName: 1 posts to the device binding action, 2 posts
     * to the add-user action. Any other value sends nothing.
     */
    int addWatchType = 0;
    /**
     * The device kind chosen before scanning: 0 for watch, 1 and 2 for the two other items.
     * showEditName reads it once the scan result comes back.
     */
    int INITTYPE = 0;

    /**
     * Builds a three-item bottom menu. Each item sets INITTYPE, starts CaptureActivity through the
     * host activity with REQUEST_CODE_SCAN, and registers this fragment as the host's scan-result
     * listener so the decoded text reaches result(). The activity is started from the host, not
     * the fragment, so the host receives the result.
     */
    private void initCaptureActivity() {
        List<MenuItem> menuItems = new ArrayList<>();
        mBottomMenuFragment = new BottomMenuFragment();
        //添加Item
        MenuItem menuItem1 = new MenuItem();
        menuItem1.setText("智能手表");
        menuItem1.setMenuItemOnClickListener(new MenuItemOnClickListener(mBottomMenuFragment, menuItem1) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                INITTYPE = 0;
                //摄像头扫描二维码
                ((Main2Activity) getContext()).startActivityForResult(new Intent(getContext(), CaptureActivity.class), REQUEST_CODE_SCAN);
                ((Main2Activity) getContext()).setZxingCodeResultListener(Main4Fragment.this);
            }
        });
        menuItems.add(menuItem1);
        MenuItem menuItem2 = new MenuItem();
        menuItem2.setText("血压仪");
        menuItem2.setMenuItemOnClickListener(new MenuItemOnClickListener(mBottomMenuFragment, menuItem2) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                INITTYPE = 1;
                //摄像头扫描二维码
                ((Main2Activity) getContext()).startActivityForResult(new Intent(getContext(), CaptureActivity.class), REQUEST_CODE_SCAN);
                ((Main2Activity) getContext()).setZxingCodeResultListener(Main4Fragment.this);
            }
        });
        menuItems.add(menuItem2);
        MenuItem menuItem3 = new MenuItem();
        menuItem3.setText("血压仪");
        menuItem3.setMenuItemOnClickListener(new MenuItemOnClickListener(mBottomMenuFragment, menuItem3) {
            @Override
            public void onClickMenuItem(View v, MenuItem menuItem) {
                INITTYPE = 2;
                //摄像头扫描二维码
                ((Main2Activity) getContext()).startActivityForResult(new Intent(getContext(), CaptureActivity.class), REQUEST_CODE_SCAN);
                ((Main2Activity) getContext()).setZxingCodeResultListener(Main4Fragment.this);
            }
        });
        menuItems.add(menuItem3);
        //将参数设置到Fragment中
        mBottomMenuFragment.setMenuItems(menuItems);
        //显示 BottomMenuFragment
        mBottomMenuFragment.show(((Activity) getContext()).getFragmentManager(), "BottomMenuFragment");
    }

    boolean qqState = false;
    boolean aqState = false;
    private boolean testState = true;

    /**
     * Only clears qqState. Both parameters are ignored.
     */
    private void initQqly(final int state, boolean showMenu) {
        qqState = false;
    }

    boolean wathcServiceState = true;

    /**
     * Adds one menu item per watch, labelled with its name, and shows the menu. When an item is
     * clicked, the captured feature code and that watch's type pick the action. Type 2 watches use
     * the Qqly activities for test data, fence and settings, and get a not-available toast for
     * PLAYPHONE and FAMILYNUMBER. Other types use the standard screens. For example, a type-1
     * watch with ELECTRONICFENCE opens ElectronicFenceActivity with both range and imei.
     */
    private void addMenuItem(List<MenuItem> menuItems, final int state) {
        for (int i = 0; i < mWatchUserBean.getList().size(); i++) {
            //添加Item
            MenuItem menuItem = new MenuItem();
            menuItem.setText(mWatchUserBean.getList().get(i).getName());
            // Anonymous classes can only capture effectively final locals, so the loop index is
            // copied here for the listener.
            final int finalI = i;
            menuItem.setMenuItemOnClickListener(new MenuItemOnClickListener(mBottomMenuFragment, menuItem) {
                @Override
                public void onClickMenuItem(View v, MenuItem menuItem) {
                    switch (state) {
                        case PLAYPHONE:

                            if (mWatchUserBean.getList().get(finalI).getType() == 2) {
                                ToastUtil.ShowShortToast(getContext(), "此手表暂未开通该功能");
                            } else {
                                initAQGSercive(mWatchUserBean.getList().get(finalI).getImei());
                            }

                            break;
                        case TESTDATA:
                            if (mWatchUserBean.getList().get(finalI).getType() == 2) {
                                Intent intent = new Intent(getContext(), TestDataMessageInfoActivity.class);
                                intent.putExtra("imei", mWatchUserBean.getList().get(finalI).getImei());
                                getContext().startActivity(intent);

                            } else {
                                Intent intent = new Intent(getContext(), TestDataActivity.class);
                                intent.putExtra("imei", mWatchUserBean.getList().get(finalI).getImei());
                                getContext().startActivity(intent);

                            }
                            break;
                        case ELECTRONICFENCE:
                            Intent intent;
                            if (mWatchUserBean.getList().get(finalI).getType() == 2) {

                                intent = new Intent(getContext(), ElectronicFenceQqlyActivity.class);
                                intent.putExtra("imei", mWatchUserBean.getList().get(finalI).getImei());
                                getContext().startActivity(intent);
                            } else {
                                intent = new Intent(getContext(), ElectronicFenceActivity.class);
                                // Only the standard fence screen receives the watch's range; the
                                // Qqly version gets just the imei.
                                intent.putExtra("range", mWatchUserBean.getList().get(finalI).getRange());
                                intent.putExtra("imei", mWatchUserBean.getList().get(finalI).getImei());
                                getContext().startActivity(intent);
                            }
                            break;

                        case WATCHSETTING:
                            if (mWatchUserBean.getList().get(finalI).getType() == 2) {
                                intent = new Intent(getContext(), WatchQqlySettingActivity.class);
                                intent.putExtra("imei", mWatchUserBean.getList().get(finalI).getImei());
                                getContext().startActivity(intent);
                            } else {
                                intent = new Intent(getContext(), WatchSettingActivity.class);
                                intent.putExtra("imei", mWatchUserBean.getList().get(finalI).getImei());
                                getContext().startActivity(intent);
                            }


                            break;
                        case FAMILYNUMBER:
                            if (mWatchUserBean.getList().get(finalI).getType() == 2) {
                                ToastUtil.ShowShortToast(getContext(), "此手表暂未开通该功能");
                            } else {
                                showEditPhoneNumber(mWatchUserBean.getList().get(finalI).getImei());
                            }

                            break;
                    }

                }
            });

            menuItems.add(menuItem);
        }
        //将参数设置到Fragment中
        mBottomMenuFragment.setMenuItems(menuItems);
        //显示  mBottomMenuFragment
        mBottomMenuFragment.show(((Activity) getContext()).getFragmentManager(), "BottomMenuFragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The carousel thread started for this view ends with it.
        if (autoPlayThread != null) {
            // SystemClock.sleep does not stop when the thread is interrupted, so the loop sees the
            // flag only after its current four-second sleep ends.
            autoPlayThread.interrupt();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created lazily on first use by initAQGSercive or bindingServiceFamilyNumber. Both check for
     * null first, so only one instance is ever created.
     */
    Handler mHandler;

    private void initAQGSercive(final String imei) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
    }


    private void bindingFamilyNumber(String showNumber) {

    }


    /**
     * Shows a dialog with a numeric field limited to 11 characters. An empty entry and one that
     * fails MD5Util.isChinaPhoneLegal each get a toast. A valid entry is kept in mPhoneNumber, and
     * bindingFamilyNumber is called with the watch's imei.
     */
    private void showEditPhoneNumber(final String imei) {
        final EditText et = new EditText(getContext());
        //手机号码只能输入数字
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        //限制长度部分
        et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        new AlertDialog.Builder(getContext()).setTitle("请输入需绑定的电话号码:")
                .setIcon(R.drawable.logo_a)
                .setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //获得输入集
                        mPhoneNumber = et.getText().toString().trim();
                        if (TextUtils.isEmpty(mPhoneNumber)) {
                            ToastUtil.ShowShortToast(getContext(), "请输入需绑定的电话号码");
                        } else if (!MD5Util.isChinaPhoneLegal(mPhoneNumber)) {
                            ToastUtil.ShowShortToast(getContext(), "请输入正确电话号码");
                        } else {
                            bindingFamilyNumber(imei);
                        }
                    }
                })
                .setNegativeButton("取消", null).show();
    }

    private void bindingServiceFamilyNumber(String s) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
    }


    /**
     * For watches (INITTYPE 0), a code longer than 15 characters is cut to its first 15 and a code
     * of exactly 15 is kept whole. A shorter code returns with no message. The prefix then sets
     * addWatchType: "8682" gives 1, "6261" gives 2, and anything else gives an error toast. For
     * example, a 20-character code starting with "8682" becomes a 15-character content value, is
     * bound through the first endpoint, and the wearer's name is read from the dialog. INITTYPE 1
     * and 2 only ask for a name and check that it is not empty.
     */
    private void showEditName(String result) {
        if (INITTYPE == 0) {
            if (result.length() > 15) {
                content = result.substring(0, 15);
            } else if (result.length() == 15) {
                content = result;
            } else {
                return;
            }
            if (content.startsWith("8682", 0)) {
                addWatchType = 1;
            } else if (content.startsWith("6261", 0)) {
                addWatchType = 2;
            } else {
                ToastUtil.ShowShortToast(getContext(), "错误二维码");
                return;
            }
            // The binding request is sent only after a non-empty name is confirmed. Cancel sends
            // nothing.
            final EditText et = new EditText(getContext());
            new AlertDialog.Builder(getContext()).setTitle("请输入佩戴者姓名")
                    .setIcon(R.drawable.logo_a)
                    .setView(et)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //获得输入集
                            mWatchName = et.getText().toString().trim();
                            if (TextUtils.isEmpty(mWatchName)) {
                                ToastUtil.ShowShortToast(getContext(), "请输入佩戴者姓名");
                            } else {


                                switch (addWatchType) {

                                    case 1:
                                        // The imei and the wearer name go in request headers, not
                                        // in the body.
                                        RequestParams params = new RequestParams("http://server.example:8080/healthAQGBackstage/bandImei.action");
                                        params.setHeader("imei", content);
                                        params.setHeader("name", mWatchName);
                                        x.http().post(params, new Callback.CommonCallback<String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                                // "exist" is checked before "success", so a reply
                                                // containing both words is treated as already bound.
                                                // Any other reply text is shown to the user
                                                // unchanged.
                                                if (result.contains("exist")) {
                                                    ToastUtil.ShowShortToast(getContext(), "此设备已被绑定");
                                                } else
                                                if (result.contains("success")) {
                                                    ToastUtil.ShowShortToast(getContext(), "绑定成功");
                                                    mWatchUserBean=null;// 使得再次点击的会触发mWatchUserBean==null
                                                } else {
                                                    ToastUtil.ShowShortToast(getContext(), result);

                                                }
                                            }

                                            @Override
                                            public void onError(Throwable ex, boolean isOnCallback) {
                                                ToastUtil.ShowShortToast(getContext(), "绑定失败");
                                            }

                                            @Override
                                            public void onCancelled(CancelledException cex) {

                                            }

                                            @Override
                                            public void onFinished() {

                                            }
                                        });
                                        break;
                                    case 2:

                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("deviceid", content);
                                            jsonObject.put("name", mWatchName);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        RequestParams params1 = new RequestParams("http://server.example:8080/affection/addUser.action");
                                        // This endpoint takes the device code under the header
                                        // name deviceid instead of imei.
                                        params1.setHeader("deviceid", content);
                                        params1.setHeader("name", mWatchName);
                                        x.http().post(params1, new Callback.CommonCallback<String>() {
                                            @Override
                                            public void onSuccess(String result) {
                                                if (result.contains("exist")) {
                                                    ToastUtil.ShowShortToast(getContext(), "此设备已被绑定");
                                                } else if (result.contains("success")) {
                                                    ToastUtil.ShowShortToast(getContext(), "绑定成功");

                                                    mWatchUserBean=null;// 使得再次点击的会触发mWatchUserBean==null
                                                } else {
                                                    ToastUtil.ShowShortToast(getContext(), result);
                                                }
                                            }

                                            @Override
                                            public void onError(Throwable ex, boolean isOnCallback) {
                                                ToastUtil.ShowShortToast(getContext(), "绑定失败");
                                            }

                                            @Override
                                            public void onCancelled(CancelledException cex) {

                                            }

                                            @Override
                                            public void onFinished() {

                                            }
                                        });

                                        break;
                                }
                            }
                        }
                    })
                    .setNegativeButton("取消", null).show();
        } else if (INITTYPE == 1) {
            final EditText et = new EditText(getContext());
            new AlertDialog.Builder(getContext()).setTitle("请输入佩戴者姓名")
                    .setIcon(R.drawable.logo_a)
                    .setView(et)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //获得输入集
                            mWatchName = et.getText().toString().trim();
                            if (TextUtils.isEmpty(mWatchName)) {
                                ToastUtil.ShowShortToast(getContext(), "请输入佩戴者姓名");
                            }
                        }
                    })
                    .setNegativeButton("取消", null).show();
        } else if (INITTYPE == 2) {
            final EditText et = new EditText(getContext());
            new AlertDialog.Builder(getContext()).setTitle("请输入体脂称名称")
                    .setIcon(R.drawable.logo_a)
                    .setView(et)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //获得输入集
                            mWatchName = et.getText().toString().trim();
                            if (TextUtils.isEmpty(mWatchName)) {
                                ToastUtil.ShowShortToast(getContext(), "请输入体脂称名称");
                            }
                        }
                    })
                    .setNegativeButton("取消", null).show();
        }
    }

    @Override
    public void result(String result) {
        showEditName(result);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    //轮播图 请求数据
    private void initViewPagerData() {
        // Sends an empty JSON object to the carousel list endpoint. On success it sets the
        // adapter, replaces the pager's scroller so that a page change takes 1200 ms, and adds one
        // 6dp indicator dot per item with a 1dp right margin, with only the first dot highlighted.
        // It then starts auto-play. A failed request leaves the carousel empty.
        JSONObject jsonObject = new JSONObject();
        HttpHelper.getInstance().getMessage("/carousel/listAppCarousel", jsonObject.toString(), new OnMessageEvent() {
            @Override
            public void onSuccess(Object json) {
                mViewPagerBean = new Gson().fromJson(json.toString(), ViewPagerBean.class);
                mViewPager.setAdapter(new MainViewPagerAdapter(getContext(), mViewPagerBean));
                try {
                    // mScroller就是ViewPager类的一个私有变量，而且用的时候必须用反射，这里就用了反射技术
                    Field mScroller = Class.forName("android.support.v4.view.ViewPager").getDeclaredField("mScroller");
                    FixedSpeedScroller scoller = new FixedSpeedScroller(getContext(), new LinearOutSlowInInterpolator());
                    scoller.setmDuration(1200);
                    // 将mScroller这个私有变量的访问权利打开
                    mScroller.setAccessible(true);
                    // 用自定义速度的Scroller替换ViewPager原有的mScroller
                    mScroller.set(mViewPager, scoller);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < mViewPagerBean.getData().size(); i++) {
                    ImageView iv = new ImageView(getContext());//新建一个imageView
//			指示器图片
                    if (i == 0) {
                        iv.setImageResource(R.drawable.viewpager_indicator_enable);

                    } else {
                        iv.setImageResource(R.drawable.viewpager_indicator);
                    }
//			将ImageView添加到Linearlayout中
                    home_linearLayout.addView(iv);


                    //			将每个图片设置为6dp的大小
                    LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) iv.getLayoutParams();
                    parms.width = org.xutils.common.util.DensityUtil.dip2px(6);
                    parms.height = org.xutils.common.util.DensityUtil.dip2px(6);
                    //			并设置右边距为1dp
                    parms.setMargins(0, 0, org.xutils.common.util.DensityUtil.dip2px(1), 0);

                    iv.setLayoutParams(parms);
                }
                // Starts only after the adapter and dots exist, so onPageSelected always has data
                // to index into.
                autoPlay();


            }

            @Override
            public void onFailed(Error error) {

            }
        });
    }

    /**
     * Starts a background thread that sleeps 4000 ms and then posts message 1 to the UI handler.
     * The handler moves the pager one page forward.
     */
    private void autoPlay() {
        autoPlayThread = new Thread() {
            @Override
            public void run() {
                super.run();
                while (!isInterrupted()) {
                    //当前页自增
                    SystemClock.sleep(4000);
                    handler.sendEmptyMessage(1);
                }
            }
        };
        autoPlayThread.start();
    }

    //轮播图滚动界面改变监听器
    @Override
    public void onPageSelected(int position) {
        // Maps the pager position onto a data index. For example, with 5 items, position 12
        // selects dot 2. The check for a negative value brings a negative remainder back into
        // range.
        position = position % mViewPagerBean.getData().size();
        if (position < 0) {
            position = position + mViewPagerBean.getData().size();
        }
        for (int i = 0; i < mViewPagerBean.getData().size(); i++) {
            // Relies on the row holding exactly one dot per carousel item, in the same order as
            // the data.
            ImageView iv = (ImageView) home_linearLayout.getChildAt(i);
            if (position == i) {
                iv.setImageResource(R.drawable.viewpager_indicator_enable);
            } else {
                iv.setImageResource(R.drawable.viewpager_indicator);

            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private QqlyBean mQqlyBean;

    //初始化绑定的手表信息
    private void initWatch(final int states, final boolean state) {


    }

    /**
     * Called by the yuyue_xy button.
     */
    private void checkYuY() {

    }

    /**
     * Called from onCreateView with false, and from onResume and the map_reference button with
     * true.
     */
    private void initQllyLocation(final boolean showMenu) {

    }

    @Override
    public void onMapClick(LatLng latLng) {

    }


}
