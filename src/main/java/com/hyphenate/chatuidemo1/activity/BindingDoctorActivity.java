/*
 * Lets the user pick a hospital, then a department in it, then a doctor, while a map shows the
 * current position. Loading runs as a chain. initHosData fills the hospital list and selects the
 * first entry, which triggers initSectData, whose first department triggers initDocInfoData to
 * fill the doctor ListView. The drop-down popups restart the same chain from the chosen index,
 * with hosNum and docNum holding the selected hospital and department positions that each request
 * reads. Each location update from the map starts a reverse geocode whose address is shown at the
 * top. Tapping a doctor opens DoctorInfoActivity with that doctor and the current hospital and
 * department names.
 */
package com.hyphenate.chatuidemo1.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.DoctorListAdapter;
import com.hyphenate.chatuidemo1.bean.DoctorBandingBean;
import com.hyphenate.chatuidemo1.bean.HospitalBean;
import com.hyphenate.chatuidemo1.bean.SectBean;
import com.hyphenate.chatuidemo1.entity.Hospital;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.util.LoadListHelper;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.StatusBarUtil;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.view.SpinerPopWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BindingDoctorActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView mTv_location;
    private RelativeLayout mLl_selectHos;
    private RelativeLayout mLl_selectDoc;
    private TextView mTv_hosName;
    private TextView mTv_docName;
    private HospitalBean mHospitalBean;
    private SectBean mSectBean;
    private DoctorBandingBean mDoctorBandingBean;
    private ListView mList_doctor;
    private DoctorListAdapter mDoctorListAdapter;
    /**
     * Created only after the hospital list loads with at least one entry; while it is null,
     * tapping the hospital row shows a wait toast instead of a popup.
     */
    private SpinerPopWindow<String> mSpinerPopWindowHos;
    private SpinerPopWindow<String> mSpinerPopWindowSect;
    private GeocodeSearch mGeocoderSearch;
    private String mCity;

    MapView mMapView = null;
    AMap aMap;

    /**
     * Hospital names in the same order as mHospitalBean's data, so one popup position indexes both
     * lists; names are appended on a successful load.
     */
    private List<String> listHos = new ArrayList<>();
    private List<String> listSect = new ArrayList<>();
    /**
     * Index into mHospitalBean's data of the selected hospital; initSectData and initDocInfoData
     * both read it to build their URLs.
     */
    public int hosNum;
    String hosId = "";
    public String hosName;
    public String hosSect;
    /**
     * The same list instance the doctor adapter displays; after the first load it is refilled in
     * place so the adapter keeps showing it.
     */
    List<DoctorBandingBean.ListBean> mListBeans;
    RelativeLayout ll_title;
    Gson mGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding_doctor);
        initView(savedInstanceState);
        mGson = new Gson();
        mLl_selectHos.setOnClickListener(this);
        mLl_selectDoc.setOnClickListener(this);
    }

    private void initView(Bundle savedInstanceState) {
        ll_title = findViewById(R.id.ll_title);
        ((TextView) findViewById(R.id.title_name)).setText("绑定医生");
        findViewById(R.id.title_back).setOnClickListener(this);
        mTv_location = (TextView) findViewById(R.id.tv_location);
        mLl_selectHos = (RelativeLayout) findViewById(R.id.ll_selectHos);
        mLl_selectDoc = (RelativeLayout) findViewById(R.id.ll_selectDoc);
        mTv_hosName = (TextView) findViewById(R.id.tv_hosName);
        mTv_docName = (TextView) findViewById(R.id.tv_docName);
        mList_doctor = (ListView) findViewById(R.id.list_doctor);
        mList_doctor.setOnItemClickListener(this);

        // ll_title has to be found before this call, because floatStatusBar pads it.
        floatStatusBar();
        mMapView = findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        if (aMap == null) {
            aMap = mMapView.getMap();
        }
        // Starts the hospital, department, doctor loading chain described above.
        initHosData("");
        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);//定位一次，且将视角移动到地图中心点。
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。

        mGeocoderSearch = new GeocodeSearch(this);
        // Results arrive asynchronously; only a successful reverse geocode that carries an address
        // updates the location label, and any other outcome leaves the label unchanged.
        mGeocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                if (i == AMapException.CODE_AMAP_SUCCESS && regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null) {
                    mTv_location.setText("定位地点: " + regeocodeResult.getRegeocodeAddress().getFormatAddress());
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });
        // Fires on fixes from the locating enabled just above; each fix issues a new reverse
        // geocode, whose answer reaches the listener registered before it.
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                // 定义一个RegeocodeQuery对象，参数表示要进行逆编码解析的经纬度，在latLonType这个参数里传入坐标类型类型
                LatLonPoint latLonPoint = new LatLonPoint(location.getLatitude(), aMap.getMyLocation().getLongitude());
                // 200 is the search radius around the point.
                RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
                // 调用getFromLocationAsyn(RegeocodeQuery regeocodeQuery)方法
                mGeocoderSearch.getFromLocationAsyn(regeocodeQuery);
            }
        });
    }

    private void initHosData(final String str) {
        JSONObject jsonObject=new JSONObject();

        // Posts an empty JSON object to the hospital list endpoint; the success callback parses
        // data's string form with Gson into HospitalBean.
        LoadListHelper.getRemoteData("/hospital/list", jsonObject, Hospital.class, new OnMessageEvent() {

            @Override
            public void onSuccess(Object data) {
                if (data!=null){
                    mHospitalBean = mGson.fromJson(data.toString(),HospitalBean.class);
                    // With no hospitals, nothing is selected and no popup is built, so the chain
                    // stops here and the hospital row keeps showing the wait toast.
                    if (mHospitalBean != null && mHospitalBean.getData() != null && mHospitalBean.getData().size() > 0) {
                        for (int i = 0; i < mHospitalBean.getData().size(); i++) {
                            listHos.add(mHospitalBean.getData().get(i).getHosname());

                        }
                        mSpinerPopWindowHos = new SpinerPopWindow<>(BindingDoctorActivity.this, listHos, itemClickListenerHos, true);
                        mSpinerPopWindowHos.setOnDismissListener(dismissListenerHos);
                        // Defaults to the first hospital (index 0), so initSectData queries that
                        // hospital's id before the user ever opens the popup.
                        hosNum = 0;
                        hosName = mHospitalBean.getData().get(0).getHosname();
                        hosId = mHospitalBean.getData().get(0).getId() + "";
                        mTv_hosName.setText(hosName);
                        initSectData();
                    }
                }
            }

            @Override
            public void onFailed(Error error) {
                // After a failure no hospital popup exists, so the hospital row also answers with
                // the wait toast.
                ToastUtil.ShowShortToast(BindingDoctorActivity.this, "获取医院失败");
            }
        });





    }

    private void initSectData() {

        // The URL takes the id of the hospital at hosNum, so hosNum must be set before each call.
        RequestParams requestParams=new RequestParams("https://doctor-service.example/QQLYDoctor/hospitalsectList.action?hospital_id="+mHospitalBean.getData().get(hosNum).getId());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (!TextUtils.isEmpty(s)){
                    mSectBean = mGson.fromJson(s,SectBean.class);
                    if (mSectBean != null && mSectBean.getList() != null && mSectBean.getList().size() > 0) {
                        // Cleared before refilling so the department popup lists only the
                        // currently selected hospital's departments.
                        listSect.clear();
                        for (int i = 0; i < mSectBean.getList().size(); i++) {

                            listSect.add(mSectBean.getList().get(i).getSectname());
                        }


                        mSpinerPopWindowSect = new SpinerPopWindow<>(BindingDoctorActivity.this, listSect, itemClickListenerSect, false);
                        mSpinerPopWindowSect.setOnDismissListener(dismissListenerSect);
                        hosSect = mSectBean.getList().get(0).getSectname();
                        // Resets the department index to 0 so initDocInfoData reads the first
                        // department, which is in range for the new list.
                        docNum = 0;
                        mTv_docName.setText(hosSect);
                        initDocInfoData();
                    } else {
                        // the doctor list may not have been loaded yet
                        if (mListBeans != null) {
                            mListBeans.clear();
                            mDoctorListAdapter.notifyDataSetChanged();
                        }
                        mTv_docName.setText("暂无");
                        listSect.clear();
                        // mSectBean still holds this parsed empty result, so tapping the
                        // department row opens this empty popup rather than the wait toast.
                        mSpinerPopWindowSect = new SpinerPopWindow<>(BindingDoctorActivity.this, listSect, itemClickListenerSect, false);
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                // Shows the raw exception text; the previous department and doctor data stay on
                // screen unchanged.
                ToastUtil.ShowLongToast(BindingDoctorActivity.this, throwable.toString());

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }

    private PopupWindow.OnDismissListener dismissListenerHos = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
        }
    };

    private AdapterView.OnItemClickListener itemClickListenerHos = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored before initSectData runs, since that method reads hosNum to pick the hospital
            // id; e.g. tapping the third entry sets hosNum to 2.
            hosNum = position;
            mSpinerPopWindowHos.dismiss();
            hosName = mHospitalBean.getData().get(position).getHosname();
            mTv_hosName.setText(hosName);
            initSectData();
        }

    };

    private PopupWindow.OnDismissListener dismissListenerSect = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
        }
    };
    /**
     * Index of the selected department in mSectBean's list; initDocInfoData sends that
     * department's id as the docnum query value.
     */
    public  int docNum;

    private AdapterView.OnItemClickListener itemClickListenerSect = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mSpinerPopWindowSect.dismiss();
            // Set before initDocInfoData, which uses this index to pick the department id.
            docNum = position;
            hosSect = mSectBean.getList().get(position).getSectname();
            mTv_docName.setText(hosSect);
            initDocInfoData();
        }

    };

    private void initDocInfoData() {

        JSONObject jsonObject = new JSONObject();
        try {
            // Names, not ids, go into the JSON; the ids travel in the query string.
            jsonObject.put("sect",hosSect);
            jsonObject.put("hosname",hosName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both lookups need hosNum and docNum in range for the current beans; callers set them
        // from popup positions or to 0 after a non-empty load.
        RequestParams requestParams = new RequestParams("https://doctor-service.example/QQLYDoctor/doctorList.action?hospital_id=" + mHospitalBean.getData().get(hosNum).getId() + "&docnum=" + mSectBean.getList().get(docNum).getId());
        // The same JSON is also attached as a "data" body parameter on this GET request.
        requestParams.addBodyParameter("data",jsonObject.toString());
        x.http().get(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!TextUtils.isEmpty(result)){
                    mDoctorBandingBean = mGson.fromJson(result,DoctorBandingBean.class);
                    if (mDoctorBandingBean != null && mDoctorBandingBean.getList() != null && mDoctorBandingBean.getList().size() > 0) {

                        // The first result supplies both the list and the adapter; later results
                        // swap the contents in place and notify, keeping the adapter bound to the
                        // same list.
                        if (mListBeans==null){
                            mListBeans = mDoctorBandingBean.getList();
                            mDoctorListAdapter = new DoctorListAdapter(BindingDoctorActivity.this, mListBeans);
                            mList_doctor.setAdapter(mDoctorListAdapter);
                        }else {
                            mListBeans.clear();

                            mListBeans.addAll(mDoctorBandingBean.getList());
                            mDoctorListAdapter.notifyDataSetChanged();

                        }
                    } else {
                        // An empty result only shows a toast, so doctors from the previously shown
                        // department stay listed.
                        ToastUtil.ShowShortToast(BindingDoctorActivity.this, "当前位置暂未开通医院");
                    }
                }else {
                    ToastUtil.ShowShortToast(BindingDoctorActivity.this, "当前位置暂未开通医院");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.ShowLongToast(BindingDoctorActivity.this, ex.toString());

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
     * Makes the status bar transparent and, from KitKat on, moves the title bar down by the status
     * bar height so the title is not drawn underneath it.
     */
    private void floatStatusBar() {
        StatusBar.transportStatus(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            ll_title.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.ll_selectHos:
                if (mSpinerPopWindowHos != null) {
                    // Matches the popup width to the row it drops from.
                    mSpinerPopWindowHos.setWidth(mLl_selectHos.getWidth());
                    mSpinerPopWindowHos.showAsDropDown(mLl_selectHos);
                } else {
                    ToastUtil.ShowLongToast(this, "请稍等");
                }

                break;

            case R.id.ll_selectDoc:
                // Checks mSectBean rather than the popup: whenever a department reply parses to a
                // non-null bean, one of the two branches in initSectData has built the popup,
                // including the empty one.
                if (mSectBean != null) {
                    mSpinerPopWindowSect.setWidth(mLl_selectDoc.getWidth());
                    mSpinerPopWindowSect.showAsDropDown(mLl_selectDoc);
                } else {
                    ToastUtil.ShowLongToast(this, "请稍等");
                }

                break;
            default:
                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        mMapView.onSaveInstanceState(outState);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mListBeans directly because that list backs the adapter; the doctor
        // bean goes into the Intent together with the names of the currently selected hospital and
        // department.
        Intent intent = new Intent(this,DoctorInfoActivity.class);
        intent.putExtra("doctor",mListBeans.get(position));
        intent.putExtra("hosName",hosName);
        intent.putExtra("hosSect",hosSect);
        startActivity(intent);
    }
}
