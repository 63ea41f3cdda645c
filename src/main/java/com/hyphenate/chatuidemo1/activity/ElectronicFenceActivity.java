/*
 * Shows a device's saved four-point fence on an AMap map and lets the user pick a new one by
 * tapping four points, then sends it to a backend. The saved fence arrives as the "range" intent
 * extra. drawElectronic parses it and draws it as a polygon. The settings icon starts an editing
 * session in which onMapClick and showHint collect points into mLatLngs, with num counting them.
 * The confirm button turns the points into locationRange, and initMySeviceSelect sends that string
 * together with imei. The clear button either resets the session or, with no points picked, leaves
 * it and redraws the saved fence.
 */
package com.hyphenate.chatuidemo1.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.StatusBarUtil;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

public class ElectronicFenceActivity extends AppCompatActivity implements View.OnClickListener,
        AMap.OnMapClickListener{


    AMap aMap;
    MapView mMapView = null;
    MyLocationStyle myLocationStyle;
    String imei,range;

    /**
     * Number of points confirmed in the current editing session, from 0 to 4. The click handlers
     * use it to decide what a tap or button press does.
     */
    int num = 0;

    // 手动选择的围栏顶点
    List<LatLng> mLatLngs = new ArrayList<LatLng>();
    ImageView iv_msg;
    RelativeLayout ll_title;
    RelativeLayout fl;

    /**
     * Kept as a field so the delayed runnable in drawElectronic can read the polygon after the
     * method has returned.
     */
    private PolygonOptions mPolygonOptions;

    boolean state;
    boolean selectState = false;//手动选择状态
    private TextView mTv_over,tv_clean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_fence);

        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        iv_msg = (ImageView) findViewById(R.id.iv_msg);
        iv_msg.setImageResource(R.drawable.ic_me_setting);
        iv_msg.setOnClickListener(this);
        iv_msg.setVisibility(View.VISIBLE);
        floatStatusBar();

        TextView mTitleName = (TextView)findViewById(R.id.title_name);
        mTitleName.setText("电子围栏");

        //返回
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fl = (RelativeLayout) findViewById(R.id.fl);
        imei = getIntent().getStringExtra("imei");
        range = getIntent().getStringExtra("range");
        //初始化地图
        mMapView = (MapView) findViewById(R.id.map);
        // The MapView needs its own onCreate with the saved state before getMap is called and
        // before the lifecycle forwarding below.
        mMapView.onCreate(savedInstanceState);

        mTv_over = (TextView) findViewById(R.id.tv_over);
        tv_clean = (TextView) findViewById(R.id.tv_clean);
        mTv_over.setOnClickListener(this);
        tv_clean.setOnClickListener(this);

        // The map starts in view-only mode. The confirm and clear buttons stay hidden until the
        // settings icon is pressed.
        if (aMap == null) {
            // 初始化地图
            aMap = mMapView.getMap();
        }
        // 设置定位蓝点样式
        myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);
        // 显示定位蓝点
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        drawElectronic();
        mTv_over.setVisibility(View.GONE);
        tv_clean.setVisibility(View.GONE);

    }
    /**
     * Created lazily. onDestroy uses it to drop a pending polygon draw.
     */
    Handler mHandler;
    /**
     * Expects range as "lat,lng;lat,lng;lat,lng;lat,lng", the same format the confirm button
     * builds. Only the first four pairs are used. Fewer pairs, or a pair without a comma, throws
     * while parsing. An empty or null range draws nothing.
     */
    private void drawElectronic() {
        if (!TextUtils.isEmpty(range)) {
            String r[] = range.split(";");
            LatLng latLng1 = new LatLng(Double.parseDouble(r[0].split(",")[0]), Double.parseDouble(r[0].split(",")[1]));
            LatLng latLng2 = new LatLng(Double.parseDouble(r[1].split(",")[0]), Double.parseDouble(r[1].split(",")[1]));
            LatLng latLng3 = new LatLng(Double.parseDouble(r[2].split(",")[0]), Double.parseDouble(r[2].split(",")[1]));
            LatLng latLng4 = new LatLng(Double.parseDouble(r[3].split(",")[0]), Double.parseDouble(r[3].split(",")[1]));
            mPolygonOptions = new PolygonOptions();
            mPolygonOptions.add(latLng1, latLng2, latLng3, latLng4);
            // A fill colour of 0 is fully transparent in ARGB, so only the outline shows.
            mPolygonOptions.strokeWidth(15)
                    .strokeColor(Color.argb(255,45,204,200))
                    .fillColor(0);

            mHandler = new Handler();
            // The polygon is added one second later, not straight away. Any draw still pending
            // when the activity is destroyed is removed in onDestroy.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    aMap.addPolygon(mPolygonOptions);
                }
            },1000);
        }

    }

    /**
     * 浮动状态栏
     */
    private void floatStatusBar() {
        // 透明状态栏 ,这里根据自己需要设置
        StatusBar.transportStatus(this);
        // 获取系统的版本号
        int currentapiVersion = Build.VERSION.SDK_INT;
        // The status bar is made transparent, so from KitKat on the title bar is padded down by
        // the status bar height to keep its content below it.
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            // 获取状态栏高度
            int statusHeight = StatusBarUtil.getStatusBarHeight(this);
            // 设置padding
            ll_title.setPadding(0, statusHeight, 0, 0);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the delayed polygon draw so it cannot run against a map that has already been
        // destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Starts an editing session. The map starts taking taps, and all overlays are cleared,
            // including the saved fence polygon. The point count and the point list are reset.
            case R.id.iv_msg:
                mTv_over.setVisibility(View.VISIBLE);
                tv_clean.setVisibility(View.VISIBLE);
                aMap.setOnMapClickListener(this);
                aMap.clear();
                num = 0;
                if (mLatLngs.size() > 0) {
                    mLatLngs.clear();
                }
                break;
            case R.id.tv_over:
                // num reaches 4 only after the ring has been closed in onMapClick, so mLatLngs
                // holds five entries whose last repeats the first.
                if (num>=4) {
                    //转化经纬度
                    aMap.setOnMapClickListener(null);//设置地图点击监听为空

                    // With five points, i=0 gives "lat0,lng0;" and i=1 and i=2 each add
                    // "lat,lng;". i=3 adds "lat3,lng3" with no trailing separator, and i=4, the
                    // closing copy, is skipped. The result is "a,b;c,d;e,f;g,h", which
                    // drawElectronic can parse back.
                    for (int i = 0; i < mLatLngs.size(); i++) {
                        if (i == 0) {
                            locationRange = new StringBuffer(mLatLngs.get(i).latitude + ",");
                            locationRange.append(mLatLngs.get(i).longitude + ";");
                        }else if (i == mLatLngs.size()-1) {
                            // 最后一个点与第一个点相同，跳过
                        }else if (i==mLatLngs.size()-2) {
                            locationRange.append(mLatLngs.get(i).latitude + ",");
                            locationRange.append(""+mLatLngs.get(i).longitude );
                        }else {
                            locationRange.append(mLatLngs.get(i).latitude + ",");
                            locationRange.append(mLatLngs.get(i).longitude + ";");
                        }
                    }
                    sendData();
                }else {
                    ToastUtil.ShowShortToast(this,"请点四个点");
                }
                break;
            case R.id.tv_clean:
                // With no points picked, the button leaves editing mode and redraws the fence from
                // the range extra. Otherwise it only discards the picked points and stays in
                // editing mode.
                if (num == 0) {
                    aMap.setOnMapClickListener(null);
                    drawElectronic();//画电子围栏
                    mTv_over.setVisibility(View.GONE);
                    tv_clean.setVisibility(View.GONE);
                }else {
                    num = 0;
                    aMap.clear();
                    if (mLatLngs.size()>0) {
                        mLatLngs.clear();
                    }
                }

                break;
        }
    }


    /**
     * Creates the handler if it is still null, then starts the upload.
     */
    private void sendData() {
        if (mHandler==null){
            mHandler = new Handler();
        }
        initMySeviceSelect();
    }

    /**
     * Sends "safe_area=" plus locationRange as the POST body, with the json argument as the Cookie
     * header. It reads the whole response in 1024-byte chunks and decodes it as UTF-8. Any
     * exception is returned as its text instead of thrown, so callers cannot tell an error from a
     * response body by type.
     */
    public String post(String url, String json){
        try {
            URL uri = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) uri.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("accpet","application/json");
            connection.setRequestProperty("connection","Keep-Alive");
            connection.setRequestProperty("user-agent","Mozilla/4.0(compatible;MSIE 6.0; Windows NT 5.1;SV1)");
            connection.setRequestProperty("Cookie", json);

            PrintWriter pw = new PrintWriter(connection.getOutputStream());
            pw.write("safe_area="+locationRange.toString());

            pw.flush();
            BufferedInputStream in = new BufferedInputStream(connection.getInputStream());
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len=0;
            while((len=in.read(buf)) != -1){
                bout.write(buf,0,len);
                bout.flush();
            }
            bout.close();
            return bout.toString("utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }
    }

    /**
     * On a successful login it searches the xUtils cookie store for a cookie named "user". It
     * calls initWatchService once, at the first match, and does nothing if there is none.
     */
    private void loginWatchService(){

        RequestParams params = new RequestParams("http://api.aiqiangua.com:8888/api/auth/login");
        params.addBodyParameter("username","13800000000");
        params.addBodyParameter("password","YOUR_PASSWORD");
        params.addBodyParameter("app","aiqiangua");
        x.http().post(params, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String s) {

                CookieStore cookieStore =DbCookieStore.INSTANCE;
                List<HttpCookie> cookies = cookieStore.getCookies();
                for (HttpCookie cookie:cookies){
                    String name = cookie.getName();
                    if (name.equals("user")) {
                        initWatchService();
                        return;
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ToastUtil.ShowLongToast(ElectronicFenceActivity.this,  throwable.toString());


            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initWatchService(){
    }

    /**
     * Built by the confirm button and read by initMySeviceSelect and post. It is null until the
     * first confirm.
     */
    private StringBuffer locationRange;

    private void initMySeviceSelect(){

        // Both imei and the range string go into the query string of a GET request.
        RequestParams params = new RequestParams("http://www.health-backend.example:8080/healthAQGBackstage/setRange.action?imei="+imei+"&range="+locationRange);
        x.http().get(params, new Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(String s) {

                ToastUtil.ShowShortToast(ElectronicFenceActivity.this, "设置成功");
                // The map click listener was already removed in the confirm branch, so hiding the
                // buttons ends the session.
                mTv_over.setVisibility(View.GONE);
                tv_clean.setVisibility(View.GONE);
            }


            @Override
            public void onError(Throwable throwable, boolean b) {

                ToastUtil.ShowLongToast(ElectronicFenceActivity.this,  throwable.toString());

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A first tap does not add a point. It shows a Snackbar, and the point counts only once
        // the user presses its action. Further taps while num is still 0 each show another
        // Snackbar for their own position.
        if (num == 0) {
            showHint(latLng);
        }else if (num<4) {
            mLatLngs.add(latLng);
            // Each tap adds a new polyline through all the points so far, on top of the earlier
            // ones.
            aMap.addPolyline(new PolylineOptions().
                    addAll(mLatLngs).width(10).color(Color.argb(255, 45, 204, 200)));
            //前面是绘制轨迹
            aMap.addMarker(new MarkerOptions().position(latLng).draggable(false));
            num++;
            // Closes the ring by appending the first point again, which makes five entries, and
            // draws the closed outline.
            if (num==4) {
                selectState = true;
                mLatLngs.add(mLatLngs.get(0));
                aMap.addPolyline(new PolylineOptions().
                        addAll(mLatLngs).width(10).color(Color.argb(255, 45, 204, 200)));
            }
        }else {
            ToastUtil.ShowShortToast(ElectronicFenceActivity.this, "您已选好四个点,请点击确认");
        }
    }

    /**
     * 提示
     */
    private void showHint(final LatLng latLng) {
        // The Snackbar stays until dismissed. Its action adds the marker, increments num to 1 and
        // stores the tapped point as the first vertex.
        Snackbar.make(fl, "请按顺序点击屏幕,否则会出现位置错乱", Snackbar.LENGTH_INDEFINITE).setAction("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aMap.addMarker(new MarkerOptions().position(latLng).draggable(false));
                num++;
                mLatLngs.add(latLng);
            }
        }).show();
    }
}
