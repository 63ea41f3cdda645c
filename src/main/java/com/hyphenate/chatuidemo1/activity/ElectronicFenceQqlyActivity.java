/*
 * Shows a device's four-point electronic fence on an AMap map and lets the user redraw it and
 * upload it. The device comes from the "imei" intent extra. On start, drawElectronic fetches the
 * stored corners and draws them as an outlined polygon. Tapping the settings icon clears the map
 * and turns on map-click handling; onMapClick and showHint then collect four points into mLatLngs,
 * with num counting them. Confirming turns those points into query parameters that sendData
 * uploads, and clearing either restarts the picking or reloads the saved fence. The activity
 * forwards its lifecycle calls to the MapView.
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
import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.InitQlylElectronicFenceBean;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.StatusBarUtil;
import com.hyphenate.chatuidemo1.util.ToastUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

public class ElectronicFenceQqlyActivity extends AppCompatActivity implements View.OnClickListener, AMap.OnMapClickListener {

    private TextView tv_clean;
    private TextView mTv_over;
    MapView mMapView = null;
    MyLocationStyle myLocationStyle;
    AMap aMap;
    RelativeLayout ll_title;
    ImageView iv_msg;
    RelativeLayout fl;
    Handler mHandler;
    /**
     * Polygon built from the server's corners in drawElectronic; a new instance replaces it on
     * each reload.
     */
    private PolygonOptions mPolygonOptions;
    private InitQlylElectronicFenceBean mInitQlylElectronicFenceBean;
    /**
     * Only read by post and initMySeviceSelect, where toString() is called on it to build the
     * request.
     */
    private StringBuffer locationRange;
    String range;
    String imei;
    boolean state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electronic_fence_qqly);
        ll_title= (RelativeLayout) findViewById(R.id.ll_title);
        iv_msg= (ImageView) findViewById(R.id.iv_msg);
        iv_msg.setImageResource(R.drawable.ic_me_setting);
        iv_msg.setOnClickListener(this);
        iv_msg.setVisibility(View.VISIBLE);
        floatStatusBar();
        ((TextView) findViewById(R.id.title_name)).setText("电子围栏");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fl= (RelativeLayout) findViewById(R.id.fl);
        // Device id that drawElectronic and sendData append to their request URLs as deviceid.
        imei = getIntent().getStringExtra("imei");
        range = getIntent().getStringExtra("range");

        mMapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before getMap is called and before
        // any overlay is added.
        mMapView.onCreate(savedInstanceState);

        mTv_over = (TextView) findViewById(R.id.tv_over);
        tv_clean = (TextView) findViewById(R.id.tv_clean);
        mTv_over.setOnClickListener(this);
        tv_clean.setOnClickListener(this);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        myLocationStyle = new MyLocationStyle();
        // LOCATION_TYPE_LOCATE locates the user and shows the blue dot, then stops following.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);

        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);//是否可触发定位并显示定位层
        aMap.getUiSettings().setZoomControlsEnabled(false);

        // The saved fence is drawn first, and the editing buttons stay hidden until the settings
        // icon is tapped.
        drawElectronic();
        mTv_over.setVisibility(View.GONE);
        tv_clean.setVisibility(View.GONE);
    }

    private void drawElectronic() {
        // Asynchronous GET; the polygon appears only when the response arrives, so the map may
        // start out empty.
        String url="http://www.fence-service.example:8080/affection/getUp.action?deviceid="+imei;
        RequestParams params=new RequestParams(url);
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                // The response must be JSON with four corner latitude and longitude strings. A
                // missing value makes parseDouble throw NullPointerException, and a non-numeric
                // one throws NumberFormatException.
                InitQlylElectronicFenceBean initQlylElectronicFenceBean = new Gson().fromJson(result, InitQlylElectronicFenceBean.class);
                LatLng ll1 = new LatLng(Double.parseDouble(initQlylElectronicFenceBean.getLatitude1()),Double.parseDouble(initQlylElectronicFenceBean.getLongitude1()));
                LatLng ll2= new LatLng(Double.parseDouble(initQlylElectronicFenceBean.getLatitude2()),Double.parseDouble(initQlylElectronicFenceBean.getLongitude2()));
                LatLng ll3 = new LatLng(Double.parseDouble(initQlylElectronicFenceBean.getLatitude3()),Double.parseDouble(initQlylElectronicFenceBean.getLongitude3()));
                LatLng ll4 = new LatLng(Double.parseDouble(initQlylElectronicFenceBean.getLatitude4()),Double.parseDouble(initQlylElectronicFenceBean.getLongitude4()));
                mPolygonOptions = new PolygonOptions();
                mPolygonOptions.add(ll1,ll2,ll3,ll4);
                // The fill colour has zero alpha, so only the 15-pixel teal outline is visible.
                mPolygonOptions.strokeWidth(15)
                        .strokeColor(Color.argb(255, 45, 204, 200))
                        .fillColor(0x00000000);
                aMap.addPolygon(mPolygonOptions);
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

        // Runs right after the request is queued, without waiting for it, and only when the
        // "range" extra is non-empty.
        if (!TextUtils.isEmpty(range)) {
            range.split(";");
        }
    }

    /**
     * ll_title must already be bound, because its top padding is set to the status bar height so
     * the title sits below the transparent bar.
     */
    private void floatStatusBar() {
        //透明状态栏
        StatusBar.transportStatus(this);
        //解决透明状态栏的下滑
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //获取状态栏高度
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
            //动态获取控件设置距离
            ll_title.setPadding(0, statusBarHeight, 0, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle callback is passed on to the MapView so it can manage its own resources.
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

    private void initWatchService() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Enters editing mode: the buttons appear, map taps start collecting points, and
            // aMap.clear() removes the saved fence and any earlier points.
            case R.id.iv_msg:
                mTv_over.setVisibility(View.VISIBLE);
                tv_clean.setVisibility(View.VISIBLE);
                aMap.setOnMapClickListener(this);
                aMap.clear();
                num = 0;
                if (mLatLngs.size()>0){
                    mLatLngs.clear();
                }
                break;
            // The query fragment is rebuilt from empty on each confirm, so repeated confirms don't
            // pile up parameters.
            case R.id.tv_over:
                url = "";
                // num reaches 4 only inside onMapClick, which also appends the first point again
                // to close the shape, so mLatLngs then holds five entries.
                if (num >= 4) {
                    aMap.setOnMapClickListener(null);
                    for (int j = 0; j < mLatLngs.size(); j++) {
                        // Skips the closing duplicate. With five entries, j = 0..3 gives
                        // "&latitude1=..&longitude1=.." up to "&latitude4=..&longitude4=..".
                        if (j != mLatLngs.size() - 1) {
                            url = url + "&latitude" + (j + 1) + "=" + mLatLngs.get(j).latitude;
                            url = url + "&longitude" + (j + 1) + "=" + mLatLngs.get(j).longitude;
                        }
                    }
                    // Map taps are switched off before the upload, so the submitted points can't
                    // change while it runs.
                    sendData();
                } else {
                    ToastUtil.ShowShortToast(this, "请点四个点");
                }
                break;
            case R.id.tv_clean:
                // With no points picked, clean leaves editing mode: it stops tap handling, redraws
                // the saved fence from the server and hides the buttons.
                if (num == 0) {
                    aMap.setOnMapClickListener(null);
                    drawElectronic();
                    mTv_over.setVisibility(View.GONE);
                    tv_clean.setVisibility(View.GONE);
                } else {
                    // With points already picked, it only resets the selection and clears the map,
                    // so the user stays in editing mode and can pick again.
                    num=0;
                    aMap.clear();
                    if (mLatLngs.size()>0){
                        mLatLngs.clear();
                    }
                }
                break;
        }
    }

    /**
     * Converts the coordinates to polar form, perturbs the radius and the angle with sine and
     * cosine terms of the opposite axis, then converts back and adds fixed offsets. It returns
     * {longitude, latitude}.
     */
    private double[] gaoDeToBaidu_lo(double gg_lon, double gg_lat) {

        double x = gg_lon, y = gg_lat;

        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * (3000 * Math.PI / 180));

        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * (3000 * Math.PI / 180));

        // shift into Baidu coordinates
        double bd_lon = z * Math.cos(theta) + 0.0065;
        double bd_lat = z * Math.sin(theta) + 0.006;
        return new double[]{bd_lon, bd_lat};

    }

    String url = "";
    int num = 0;
    boolean selectState = false;
    List<LatLng> mLatLngs = new ArrayList<LatLng>();

    /**
     * Uploads the four points by appending the fragment built in onClick to the deviceid query.
     */
    private void sendData() {
        RequestParams requestParams = new RequestParams("http://www.fence-service.example:8080/affection/modifyRange.action?deviceid=" + imei + url);
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Any response text containing the digit 1 counts as success; the buttons are
                // hidden, but map taps stay off until the settings icon is tapped again.
                if (result.contains("1")) {
                    ToastUtil.ShowShortToast(ElectronicFenceQqlyActivity.this, "修改成功");
                    mTv_over.setVisibility(View.GONE);
                    tv_clean.setVisibility(View.GONE);
                } else {
                    ToastUtil.ShowShortToast(ElectronicFenceQqlyActivity.this, "修改失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowShortToast(ElectronicFenceQqlyActivity.this, "连接失败");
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
     * Synchronous POST that blocks the calling thread. It sends "safe_area=" plus locationRange as
     * the body, reads the whole reply in 1 KB chunks and decodes it as UTF-8. On any exception it
     * returns the exception's text in place of a reply, so callers can't tell the two apart by
     * type.
     */
    public String post(String strUrlPath, String Cookie) {

        try {
            URL url = new URL(strUrlPath);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            //设置为POST请求
            urlConnection.setRequestMethod("POST");
            //设置输出流
            urlConnection.setDoOutput(true);
            //设置输入流
            urlConnection.setDoInput(true);
            //设置请求头
            urlConnection.setRequestProperty("accpet", "application/json");
            //设置Connection
            urlConnection.setRequestProperty("connection", "Keep-Alive");
            //设置User-Agent
            urlConnection.setRequestProperty("user-agent", "Mozilla/4.0(compatible;MSIE 6.0; Windows NT 5.1;SV1)");
            //设置Cookie
            urlConnection.setRequestProperty("Cookie", Cookie);
            //设置输出流
            PrintWriter printWriter = new PrintWriter(urlConnection.getOutputStream());
            //定义好post请求的格式文本
            printWriter.write("safe_area=" + locationRange.toString());
            //刷新一下
            printWriter.flush();
            BufferedInputStream bufferedInputStream = new BufferedInputStream(urlConnection.getInputStream());

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            String info = "";
            byte[] buffer = new byte[1024];
            // read returns -1 at end of stream; each pass copies only the len bytes actually read.
            for (int len; (len = bufferedInputStream.read(buffer)) != -1; ) {
                bos.write(buffer, 0, len);
                bos.flush();
            }
            //千万要关闭
            bos.close();
            info = bos.toString("utf-8");
            return info;


        } catch (Exception e) {
            e.printStackTrace();
            return e.toString();
        }

    }


    /**
     * Logs in with form parameters. xUtils keeps the returned cookies in its shared DbCookieStore,
     * which the success handler then searches.
     */
    private void loginWatchService() {
        RequestParams requestParams = new RequestParams("http://api.aiqiangua.com:8888/api/auth/login");
        requestParams.addBodyParameter("username", "YOUR_USERNAME");
        requestParams.addBodyParameter("password", "YOUR_PASSWORD");
        requestParams.addBodyParameter("app", "YOUR_APP_ID");
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DbCookieStore dbCookieStore = DbCookieStore.INSTANCE;
                List<HttpCookie> cookies = dbCookieStore.getCookies();
                Iterator<HttpCookie> iterator = cookies.iterator();
                while (iterator.hasNext()) {
                    HttpCookie next = iterator.next();
                    // Stops at the first cookie named "user", so initWatchService runs at most
                    // once per login response.
                    if (next.getName().equals("user")) {
                        initWatchService();
                        break;
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(ElectronicFenceQqlyActivity.this, ex.toString());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initMySeviceSelect() {

        // locationRange is put into the query as raw text, with no URL encoding.
        RequestParams params = new RequestParams("http://www.fence-service.example:8080/healthAQGBackstage/setRange.action?imei=" + imei + "&range=" + locationRange);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ToastUtil.ShowShortToast(ElectronicFenceQqlyActivity.this, "设置成功");
                mTv_over.setVisibility(View.GONE);
                tv_clean.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(ElectronicFenceQqlyActivity.this, ex.toString());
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
     * Handles a tap only while editing mode has registered this listener. num selects the case: 0
     * asks for confirmation, 1 to 3 adds a point, and 4 or more only shows a toast.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (num == 0) {
            // The first point is not stored here; showHint adds it only when the user taps the
            // Snackbar action.
            showHint(latLng);
        }else if (num < 4) {
            mLatLngs.add(latLng);
            // The line through all points so far is drawn again on each tap, each time as a new
            // polyline over the old ones.
            aMap.addPolyline(new PolylineOptions().
                    addAll(mLatLngs).width(10).color(Color.argb(255, 45, 204, 200)));
            aMap.addMarker(new MarkerOptions().position(latLng).draggable(false));
            num++;
            // On the fourth point the first point is appended again and a closing polyline is
            // drawn. This is why mLatLngs has five entries when tv_over reads it.
            if (num == 4) {
                selectState = true;
                mLatLngs.add(mLatLngs.get(0));
                //闭合回第一个点
                aMap.addPolyline(new PolylineOptions().
                        addAll(mLatLngs).width(10).color(Color.argb(255, 45, 204, 200)));
            }
        } else {
            ToastUtil.ShowShortToast(this, "您已选好四个点,请点击确认");
        }

    }

    /**
     * The Snackbar stays until dismissed. Its action adds a marker, stores the tapped point as
     * point 1 and raises num to 1.
     */
    private void showHint(LatLng latLng) {
        Snackbar.make(fl, "请按顺序点击屏幕,否则会出现位置错乱", Snackbar.LENGTH_INDEFINITE).setAction("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aMap.addMarker(new MarkerOptions().position(latLng).draggable(false));
                num++;
                mLatLngs.add(latLng);
            }
        }).show();
    }
}
