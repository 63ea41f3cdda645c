/*
 * Lists the departments of one hospital, whose name, description, icon URL and id arrive as intent
 * extras. Pages are fetched from "/hospitalsect/list" with the hospital id through LoadListHelper
 * and appended to data, the list OfficeAdapter shows. Scrolling to the last row and stopping loads
 * the next page, and the swipe-refresh spinner serves as the loading indicator and as a guard
 * against overlapping requests. page advances only after a full page of 15 items, while the pull
 * gesture itself only stops the spinner. Tapping the hospital icon opens HosInfoActivity with the
 * processed description.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.OfficeAdapter;
import com.hyphenate.chatuidemo1.entity.Sect;
import com.hyphenate.chatuidemo1.entity.json.SectJSON;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.util.DisplayHelper;
import com.hyphenate.chatuidemo1.util.ListHelper;
import com.hyphenate.chatuidemo1.util.LoadListHelper;
import com.hyphenate.chatuidemo1.util.StatusBar;
import com.hyphenate.chatuidemo1.util.StatusBarUtil;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.jensdriller.libs.multistatelistview.MultiStateListView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class OfficeActivity extends Activity implements SwipeRefreshLayout.OnRefreshListener {

	RelativeLayout ll_title;
	private MultiStateListView listView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ImageView ivHos;
	private ImageView ivBg;
	private TextView tvHosName;
	private OfficeAdapter adapter;

	private String hosName;   // 医院名字
	private String hosDesc;   // 描述
	private String hosImg;    // 头像链接
	private String hosId;     // id 号
	private String hosPic;    // 背景大图链接

	/**
	 * Zero-based page number sent with every request; handleObject advances it only after a full
	 * page arrives.
	 */
	private int page = 0;
	/**
	 * Updated on every scroll callback and read when scrolling stops to decide whether the end of
	 * the list was reached.
	 */
	private int lastVisibleItem = 0;
	/**
	 * Shared with OfficeAdapter; pages are appended to it and it is never cleared.
	 */
	private List<Sect> data = new LinkedList<>();
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获得传递过来的 id 参数，刷新数据需要用到
		Intent intent = getIntent();
		hosName = intent.getStringExtra("hosName");
		hosDesc = intent.getStringExtra("hosDesc");
		// The description is processed by DisplayHelper.handleText once here, and that result is
		// what HosInfoActivity receives.
		hosDesc = DisplayHelper.handleText(hosDesc);
		hosImg = intent.getStringExtra("hosImg");
		hosId = intent.getStringExtra("hosId");
		hosPic = intent.getStringExtra("hosPic");

		setContentView(R.layout.activity_office);
		((TextView) findViewById(R.id.title_name)).setText("科室列表");
		ll_title = (RelativeLayout) findViewById(R.id.ll_title);
		findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Must follow the lookup of ll_title, because it pads that view.
		floatStatusBar();
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.office_refresh);
		tvHosName = (TextView) findViewById(R.id.tv_office_hospital_name);
		ivHos = (ImageView) findViewById(R.id.iv_me_icon);
		ivBg = (ImageView) findViewById(R.id.iv_info_bg);
		listView = (MultiStateListView) findViewById(R.id.gv_office_list);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// While a request is running the spinner is on, so this stops a second page load
				// from starting.
				if (mSwipeRefreshLayout.isRefreshing()) {
					return;
				}
				// 滚动停止且已到最后一项时加载下一页
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getCount()) {
					mSwipeRefreshLayout.setRefreshing(true);
					// The zero-delay post runs refreshData after the current scroll callback
					// returns.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							refreshData();
						}
					}, 0);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisibleItem = listView.getLastVisiblePosition();
			}
		});

		// 显示加载过程中的等待显示信息
		listView.showLoadingView();

		adapter = new OfficeAdapter(this, R.layout.item_office, data);
		listView.setAdapter(adapter);
		ivHos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OfficeActivity.this, HosInfoActivity.class);
				intent.putExtra("info",hosDesc);
				startActivity(intent);
			}
		});

		tvHosName.setText(hosName);

		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light,
				android.R.color.darker_gray,
				android.R.color.holo_blue_bright,
				android.R.color.white);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// 请求页面第第一页的数据 page = 0
		refreshData();
		// Bound after the first request has been sent, so the icon load and the list load run side
		// by side.
		bindingIcon(ivHos, hosImg);
	}

	private void bindingIcon(ImageView imageView, String url) {
		// A 120dp square with a 60dp corner radius gives a circle; ic_person stands in while
		// loading and when loading fails.
		ImageOptions options = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))  // w ,h
				.setRadius(DensityUtil.dip2px(60))
				.setCrop(true)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.ic_person)
				.setUseMemCache(true)
				.setFailureDrawableId(R.drawable.ic_person)
				.build();
		x.image().bind(imageView, url, options);
	}

	private void floatStatusBar() {
		StatusBar.transportStatus(this);
		// Only from KitKat up is the title bar padded by the status bar height, so its content
		// clears the status bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int statusBarHeight = StatusBarUtil.getStatusBarHeight(this);
			ll_title.setPadding(0, statusBarHeight, 0, 0);
		}
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		JSONObject object = new JSONObject();
		try {
			object.put("hospital_id", hosId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoadListHelper.getRemoteData("/hospitalsect/list", object, page, new OnMessageEvent() {
			@Override
			public void onSuccess(final Object o) {
				// The spinner is stopped on both success and failure, which lets the next scroll
				// load run.
				mSwipeRefreshLayout.setRefreshing(false);
				handleObject(o);
			}

			@Override
			public void onFailed(final Error error) {
				mSwipeRefreshLayout.setRefreshing(false);
				// The error view is shown only when nothing has loaded yet; otherwise the rows
				// already shown stay.
				if (data == null || data.isEmpty()) {
					listView.showErrorView();
				}
			}
		});
	}

	@Override
	public View onCreateView(final View parent, final String name, final Context context, final AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}

	/**
	 * 解析json字符串
	 */
	private void handleObject(final Object o) {
		// A null response returns before the finally block, so the empty view is not shown for it.
		if (o == null) {
			return;
		}
		try {
			List<Sect> list = SectJSON.getInstance().JSON2Beans(o.toString());
			// 添加到数据适配器中
			if (list != null && list.size() > 0) {
				// 添加判断，如果所有数据已经加载进来，则数据不重复加载
				if (data.containsAll(list)) {
					// 已经加载了所有的数据
					ToastUtil.ShowShortToast(this, "已加载全部数据");
				} else {
					// Only a full page of 15 moves on to the next page. After a short page the
					// next scroll asks for the same page again, and if Sect equality matches those
					// items, containsAll detects them and shows the "all loaded" toast instead of
					// adding duplicates.
					if (list.size() == 15) {
						page++;
					}
					ListHelper.addAll(data, list, false);
					adapter.notifyDataSetChanged();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			// Runs after parse errors too, showing the empty view when nothing has been loaded.
			if (data == null || data.isEmpty()) {
				listView.showEmptyView();
			}
		}
	}

	@Override
	public void onRefresh() {
		// The pull gesture only stops its spinner and does not request any data.
		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reports every touch that reaches the activity as not handled.
		return false;
	}


}
