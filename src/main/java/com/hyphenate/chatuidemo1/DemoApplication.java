/*
 * Sets up the app process: onCreate picks a request address set, either the saved user-defined
 * entry or a static default, and copies its fields into the static API hosts. It then initialises
 * the demo helper, the push agent (main process only) and the xUtils-backed local database. Static
 * accessors hand out lazily built Retrofit clients, a shared Handler, the context and the
 * instance, which stay null until onCreate runs. exit finishes the activities registered through
 * addActivity, and clearCache wipes login data and entity tables.
 */
package com.hyphenate.chatuidemo1;

import com.hyphenate.chatuidemo1.util.ServerHosts;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.hyphenate.chatuidemo1.bean.UserBean;
import com.hyphenate.chatuidemo1.db.DBHelper;
import com.hyphenate.chatuidemo1.entity.Appointment;
import com.hyphenate.chatuidemo1.entity.CaseHistory;
import com.hyphenate.chatuidemo1.entity.ChatRecord;
import com.hyphenate.chatuidemo1.entity.ChatSession;
import com.hyphenate.chatuidemo1.entity.Doctor;
import com.hyphenate.chatuidemo1.entity.Evaluation;
import com.hyphenate.chatuidemo1.entity.Feedback;
import com.hyphenate.chatuidemo1.entity.Friend;
import com.hyphenate.chatuidemo1.entity.Hospital;
import com.hyphenate.chatuidemo1.entity.Message;
import com.hyphenate.chatuidemo1.entity.PayRecord;
import com.hyphenate.chatuidemo1.entity.Reservation;
import com.hyphenate.chatuidemo1.entity.Sect;
import com.hyphenate.chatuidemo1.entity.Tag;
import com.hyphenate.chatuidemo1.lhcx.common.utils.SystemUtils;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.MyApp;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.network.API;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.remote.GlobalDatas;
import com.hyphenate.chatuidemo1.lhcx.whiteboard.utils.RequestAddressUtils;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;
import com.hyphenate.util.EMLog;

import java.util.LinkedList;
import java.util.List;

import org.xutils.ex.DbException;
import org.xutils.x;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class DemoApplication extends MyApp {
	public final String PREF_USERNAME = "username";
	public static Context applicationContext;

	private static DemoApplication instance;
	private static Retrofit mRetrofit_199;
	private static Retrofit mRetrofit_120;
	private static Handler mHanlder;
	public static UserBean currentUser;  //当前登入用户

	public static Retrofit getRetrofit199() {
		// Built on the first call with a Gson converter and then reused, so every caller shares
		// one client and its base URL.
		if (mRetrofit_199 == null) {
			mRetrofit_199 = new Retrofit.Builder().
					addConverterFactory(GsonConverterFactory.create()).
					baseUrl("http://www.clinic.example:8080")
					.build();
		}
		return mRetrofit_199;
	}


	/**
	 * Same lazy pattern as getRetrofit199, but for the second server on port 3000.
	 */
	public static Retrofit getRetrofit120() {
		if (mRetrofit_120 == null) {
			mRetrofit_120 = new Retrofit.Builder().
					baseUrl("http://" + ServerHosts.CLINIC_API + ":3000").
					addConverterFactory(GsonConverterFactory.create()).
					build();
		}
		return mRetrofit_120;
	}

	public static Handler getHanlder() {
		// Before onCreate stores mHanlder, this returns a fresh Handler on each call without
		// keeping it; a no-argument Handler binds to the calling thread's Looper, so that thread
		// must have one.
		if (mHanlder == null) {
			return new Handler() {
			};
		} else {
			return mHanlder;
		}
	}



	/**
	 * nickname for current user
	 */
	public static String currentUserNick = "";
	public static int NETWORK_STATUS;
	@Override
	public void onCreate() {
		MultiDex.install(this);
		super.onCreate();
		applicationContext = this;

		instance = this;
		mHanlder = new Handler(){};
		context = getApplicationContext();
		//下面是网络请求地址配置
		GlobalDatas.getInstance().applicationContext = this;

		RequestAddressUtils.AddressArray addressArray = RequestAddressUtils.loadAddressArray(this);
		RequestAddressUtils.Address tempAddress = null;
		// A saved list is used only when isUseDefine is set, and usedIndex picks its entry
		// (usedIndex 1 selects the second address), so it must lie within addressList. Otherwise
		// the static default is used, so tempAddress is set on both branches.
		if(addressArray != null && addressArray.isUseDefine){
			int index = addressArray.usedIndex;
			tempAddress = addressArray.addressList.get(index);

		}else{
			tempAddress = RequestAddressUtils.statciAddress;
		}

		DemoHelper.getInstance().init(applicationContext);
		API.APKTAG = SystemUtils.getAPKTag();
		// Every API host comes from the one chosen address, so changing the saved selection moves
		// all of them together at the next process start.
		API.API_HOST = tempAddress.apiAddress;
		API.WS_HOST = tempAddress.wsAddress;
		API.LOCAL_FILE_SERVER_HOST = tempAddress.localFileServerAddress;
		API.AUTH_HOST = tempAddress.authAddress;
		API.WEB_ADDRESS = tempAddress.webAddress;
		API.HOST = tempAddress.host;
		API.API_BBSNETWORK = tempAddress.bbsAddress;

		//初始化HMSAgent sdk
		if (EaseUI.getInstance().isMainProcess(this)) {
			// Application.onCreate runs in every process of the app, so the push agent and its
			// error listener are set up only in the main process; push errors are only logged with
			// their type and code.
			HMSPushHelper.getInstance().initHMSAgent(instance);
			EMPushHelper.getInstance().setPushListener(new PushListener(){
				@Override
				public void onError(EMPushType pushType, long errorCode) {
					EMLog.e("PushClient", "Push client occur a error: " + pushType + " - " + errorCode);
				}
			});
		}
		//初始化数据库
		x.Ext.init(this);
		// The DbManager used here and in clearCache comes from xUtils, which needs x.Ext.init to
		// have run first.
		DBHelper.getInstance().initDBManager();
	}

	/**
	 * 添加到销毁队列
	 *
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		activities.add(activity);
	}


	/**
	 * 销毁所有的Activity
	 */
	public void exit() {
		// Activities are finished in the order they were added.
		for (Activity activity : activities) {
			activity.finish();
		}
	}

	/**
	 * Filled by addActivity and read by exit; it is created with the instance, so it exists before
	 * onCreate.
	 */
	private List<Activity> activities = new LinkedList<Activity>();

	public static DemoApplication getInstance() {
		return instance;
	}

	//支持Android多个版本的库
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	/**
	 * Set to the application context in onCreate and null until then.
	 */
	private static Context context;
	public static Context getContext() {
		return context;
	}

	//清除本地缓存
	public void clearCache() {
		try {
			// Login info is cleared first, then the tables are dropped one by one; the first
			// DbException skips all remaining drops and is only printed, so the caller gets no
			// failure signal.
			DBHelper.getInstance().clearLoginInfo();
			DBHelper.getInstance().getDbManager().dropTable(Appointment.class);
			DBHelper.getInstance().getDbManager().dropTable(CaseHistory.class);
			DBHelper.getInstance().getDbManager().dropTable(ChatRecord.class);
			DBHelper.getInstance().getDbManager().dropTable(Doctor.class);
			DBHelper.getInstance().getDbManager().dropTable(Evaluation.class);
			DBHelper.getInstance().getDbManager().dropTable(Feedback.class);
			DBHelper.getInstance().getDbManager().dropTable(Friend.class);
			DBHelper.getInstance().getDbManager().dropTable(Hospital.class);
			DBHelper.getInstance().getDbManager().dropTable(Message.class);
			DBHelper.getInstance().getDbManager().dropTable(PayRecord.class);
			DBHelper.getInstance().getDbManager().dropTable(Reservation.class);
			DBHelper.getInstance().getDbManager().dropTable(Sect.class);
			DBHelper.getInstance().getDbManager().dropTable(Tag.class);
			DBHelper.getInstance().getDbManager().dropTable(ChatSession.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}


}
