/*
 * Shows an AMap map whose position marker is located once and drawn with a drawable. When the
 * "state" extra is true it also adds one marker per entry of the serialized MapBean and fills a
 * sliding drawer with those entries. The drawer's FamilyStepAdapter calls back into show with a
 * device id and a type. The type picks one of two GET endpoints that return a week of positions,
 * and the reply is drawn as a polyline after the map is cleared. Lifecycle callbacks are forwarded
 * to the MapView, which needs them to run.
 */
package com.hyphenate.chatuidemo1.activity;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.FamilyStepAdapter;
import com.hyphenate.chatuidemo1.adapter.InfoWinAdapter;
import com.hyphenate.chatuidemo1.bean.MapBean;
import com.hyphenate.chatuidemo1.bean.UserQqlyTrajectoryBean;
import com.hyphenate.chatuidemo1.bean.UserTrajectoryBean;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.StatusBarUtil;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.view.WrappingSlidingDrawer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MapActivity extends AppCompatActivity implements AMap.OnMyLocationChangeListener,
        FamilyStepAdapter.ShowLocus {
    MapView mMapView = null;
    AMap aMap;
    private LatLngBounds.Builder mBoundsBuilder;
    MyLocationStyle myLocationStyle;
    /**
     * Entries to mark on the map, read from the intent. It is null when the extra is absent, a
     * case initPositionData reports with a toast.
     */
    MapBean mMapBean;
    /**
     * Only when true are the markers and the family drawer built.
     */
    boolean state;
    RelativeLayout ll_title;
    String imei;

    ListView list_family;
    private FamilyStepAdapter mFamilyStepAdapter;
    ImageView iv_showFamily;
    WrappingSlidingDrawer wrappingSlidingDrawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        ll_title = (RelativeLayout) findViewById(R.id.ll_title);
        list_family = (ListView) findViewById(R.id.list_family);
        iv_showFamily = (ImageView) findViewById(R.id.iv_showFamily);
        wrappingSlidingDrawer = (WrappingSlidingDrawer) findViewById(R.id.wrappingSlidingDrawer);
        // The arrow image follows the drawer: one drawable while closed, another while open.
        wrappingSlidingDrawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            @Override
            public void onDrawerClosed() {
                iv_showFamily.setBackgroundResource(R.drawable.top);
            }
        });
        wrappingSlidingDrawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            @Override
            public void onDrawerOpened() {
                iv_showFamily.setBackgroundResource(R.drawable.bot);
            }
        });
        // Must run after ll_title is found, since it pads that view.
        floatStatusBar();
        ((TextView) findViewById(R.id.title_name)).setText("活动轨迹");
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMapView = (MapView) findViewById(R.id.map);
        mMapBean = (MapBean) getIntent().getSerializableExtra("mapBean");
        // The MapView needs the saved state passed on here before getMap is used.
        mMapView.onCreate(savedInstanceState);// 此方法必须调用
        state = getIntent().getBooleanExtra("state", false);
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // 添加地图显示窗口
        aMap.setInfoWindowAdapter(new InfoWinAdapter(this));
        aMap.setOnMyLocationChangeListener(this);
        // Markers are added before the location style is set; initQqlyList only delegates to
        // initPositionData.
        if (state) {
            initQqlyList();
        }
        myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        // LOCATE mode finds the position once and centres the camera there instead of following
        // the user.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.transtion)));
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);// 显示定位蓝点
    }

    private void floatStatusBar() {

        StatusBar.transportStatus(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The title bar is pushed down by the status bar height so its contents do not sit
            // under the translucent bar set just above.
            ll_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);//状态栏沉浸
        }
    }


    /**
     * 获取活动轨迹
     *
     * @param id 设备imei
     */
    private void initFileData(String id) {
        // GET with the imei in the query string; the reply is a UserTrajectoryBean whose entries
        // carry lat and lon.
        String url = "http://www.clinic-host.example:8080/healthAQGBackstage/getWeekPositionByAccount.action?imei=" + id;
        RequestParams params = new RequestParams(url);
        org.xutils.x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                UserTrajectoryBean userTrajectoryBean = gson.fromJson(result, UserTrajectoryBean.class);
                if (userTrajectoryBean != null && userTrajectoryBean.getList() != null && userTrajectoryBean.getList().size() != 0) {
                    // clear() removes every overlay, the family markers included, so only the new
                    // track remains.
                    aMap.clear();
                    List<LatLng> latlngs = new ArrayList<>();
                    for (int i = 0; i < userTrajectoryBean.getList().size(); i++) {
                        latlngs.add(new LatLng(userTrajectoryBean.getList().get(i).getLat(),
                                userTrajectoryBean.getList().get(i).getLon()));
                    }
                    aMap.addPolyline(new PolylineOptions().addAll(latlngs).width(10).color(Color.argb(255, 45, 204, 200)));
                    // The list was already checked non-empty, so this holds; the camera centres on
                    // the first point and then zooms to level 12.
                    if (latlngs.size() > 0) {
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlngs.get(0)));//移动地图视角到展示位置
                        aMap.moveCamera(CameraUpdateFactory.zoomTo(12.0f));//默认的视图范围太大了，需要变小点
                    }
                } else {
                    ToastUtil.ShowLongToast(MapActivity.this, "暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The raw exception text is shown to the user.
                ToastUtil.ShowLongToast(MapActivity.this, ex.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }


    /**
     * Builds bounds from two corners given in any order, swapping so A holds the larger latitude
     * and the larger longitude, each checked on its own. Example: (30, 120, 31, 119) swaps the
     * latitudes to 31 and 30 and keeps the longitudes, giving northeast (31, 120) and southwest
     * (30, 119). A null argument throws when unboxed.
     */
    public static LatLngBounds createBounds(Double latA, Double lngA, Double latB, Double lngB) {
        if (!(latA >= latB)) {
            Double temp = latA;
            latA = latB;
            latB = temp;
        }
        if (!(lngA >= lngB)) {
            Double temp = lngA;
            lngA = lngB;
            lngB = temp;
        }
        LatLng northeast = new LatLng(latA, lngA);
        LatLng southwest = new LatLng(latB, lngB);
        return new LatLngBounds(southwest, northeast);
    }

    private void initPositionData() {
        // A null bean, a null list or an empty list all lead to the toast, with no markers and no
        // drawer.
        if (mMapBean != null && mMapBean.getList() != null && mMapBean.getList().size() > 0) {
            for (int i = 0; i < mMapBean.getList().size(); i++) {
                LatLng plusPoint = new LatLng(mMapBean.getList().get(i).getLat(),
                        mMapBean.getList().get(i).getLon());
                aMap.addMarker(new MarkerOptions()
                        .position(plusPoint).title(mMapBean.getList().get(i).getName())
                        .snippet(mMapBean.getList().get(i).getAddress()).draggable(false)
                        .icon(BitmapDescriptorFactory
                                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                                        R.drawable.map_other))));
            }
            // Registering this activity as the ShowLocus callback is what lets drawer rows trigger
            // show.
            mFamilyStepAdapter = new FamilyStepAdapter(this, mMapBean);
            mFamilyStepAdapter.setShowLocus(this);
            list_family.setAdapter(mFamilyStepAdapter);
            // The drawer opens once it is filled, and its open listener swaps the arrow image.
            wrappingSlidingDrawer.open();
        } else {
            ToastUtil.ShowLongToast(this, "请您先绑定设备");
        }
    }

    @Override
    public void onMyLocationChange(Location location) {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each lifecycle callback is forwarded to the MapView after the superclass call.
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
    public void show(String imei, int type) {
        // Type 2 selects the affection endpoint; any other type uses the imei endpoint.
        if (type != 2) {
            initFileData(imei);
        } else {
            initQqlyFileData(imei);
        }
    }

    /**
     * 亲情乐园获取轨迹
     *
     * @param deviceid
     */
    private void initQqlyFileData(String deviceid) {
        // Unlike initFileData, this variant reads the latitude and longitude getters and does not
        // move the camera, so the track may lie off screen.
        String url = "http://www.clinic-host.example:8080/affection/getUserWeekPosition.action?deviceid=" + deviceid;
        RequestParams params = new RequestParams(url);
        org.xutils.x.http().get(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                UserQqlyTrajectoryBean userTrajectoryBean = gson.fromJson(result, UserQqlyTrajectoryBean.class);
                if (userTrajectoryBean != null && userTrajectoryBean.getList() != null && userTrajectoryBean.getList().size() != 0) {
                    aMap.clear();
                    List<LatLng> latlngs = new ArrayList<>();
                    for (int i = 0; i < userTrajectoryBean.getList().size(); i++) {
                        latlngs.add(new LatLng(userTrajectoryBean.getList().get(i).getLatitude(),
                                userTrajectoryBean.getList().get(i).getLongitude()));
                    }
                    aMap.addPolyline(new PolylineOptions().addAll(latlngs).width(10).color(Color.argb(255, 45, 204, 200)));
                } else {
                    ToastUtil.ShowLongToast(MapActivity.this, "暂无数据");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(MapActivity.this, ex.toString());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void initQqlyList() {
        initPositionData();
    }

}
