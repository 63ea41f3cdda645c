/*
 * Shows the evaluations for one doctor, whose id comes from the "doctorId" intent extra, in a
 * pull-to-refresh list. onCreate wires the views and an adapter around the shared `data` list,
 * shows the loading view and calls refreshData. refreshData posts the doctor id to the evaluation
 * list endpoint through LoadListHelper. On success, handleObject parses the reply, saves
 * evaluations whose id is not yet in the local database, prepends any new ones to `data` and
 * notifies the adapter.
 */
package com.hyphenate.chatuidemo1.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.adapter.EvaluationAdapter;
import com.hyphenate.chatuidemo1.db.EntityDao;
import com.hyphenate.chatuidemo1.entity.Evaluation;
import com.hyphenate.chatuidemo1.entity.json.EvaluationJSON;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.util.LoadListHelper;
import com.jensdriller.libs.multistatelistview.MultiStateListView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 医生的评价细节
 */
public class EvaluationDetailActivity extends Activity implements
		SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout mSwipeRefreshLayout;
	private MultiStateListView list;
	private List<Evaluation> data = new LinkedList<Evaluation>();
	private EvaluationAdapter adapter;

	private int doctorId;
	private ImageView ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_evaluation);
		// A missing extra gives 0, so the request is then sent with userto 0.
		doctorId = getIntent().getIntExtra("doctorId", 0);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.evaluation_refresh);
		list = (MultiStateListView) findViewById(R.id.evaluation_list);
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.darker_gray,
				android.R.color.holo_blue_bright,
				android.R.color.white);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EvaluationDetailActivity.this.finish();
			}
		});
		// The adapter holds the same `data` list that handleObject changes, so
		// notifyDataSetChanged is enough to show new rows without setting a new adapter.
		adapter = new EvaluationAdapter(EvaluationDetailActivity.this, R.layout.item_evaluation, data);
		list.setAdapter(adapter);
		list.showLoadingView();

		refreshData();
	}

	/**
	 * Both the first load and pull-to-refresh use this request, so a refresh adds only ids not yet
	 * shown.
	 */
	private void refreshData() {

		JSONObject jo = new JSONObject();
		try {
			jo.put("userto", doctorId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LoadListHelper.getRemoteData("/evaluation/list", jo, Evaluation.class, new OnMessageEvent() {
			@Override
			public void onSuccess(Object object) {
				// The spinner is stopped in both callbacks, so a pull-to-refresh always ends
				// whatever the outcome.
				mSwipeRefreshLayout.setRefreshing(false);
				handleObject(object);
			}

			@Override
			public void onFailed(Error error) {
				mSwipeRefreshLayout.setRefreshing(false);
				// The error view replaces only an empty list; after a failed refresh, rows loaded
				// earlier stay on screen.
				if (data == null || data.isEmpty()) {
					list.showErrorView();
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void handleObject(Object object) {
		// A null reply returns before the try, so the finally check is skipped and the list keeps
		// whatever state view it had, such as the loading view on first load.
		if (object == null) {
			return;
		}
		try {

			List<Evaluation> evaluations = (List<Evaluation>) EvaluationJSON
					.getInstance().JSON2Beans(object.toString());
			for (Evaluation evaluation : evaluations) {
				int id = evaluation.getId();
				// 先去查询是否存在了
				List<Evaluation> findData = EntityDao.getInstance()
						.findByTag(Evaluation.class, "_id",
								"=", id + "");
				// The database check decides only whether to store the row; an id stored during
				// an earlier load is still shown once if `data` lacks it.
				if (findData == null || findData.size() == 0) {// 表示还没有存在这条数据
					EntityDao.getInstance().addEntity(evaluation);
					// Each evaluation goes to the head of the list, so a reply [A, B] ends up as
					// [B, A, ...older rows].
					data.add(0, evaluation);
				} else if (!containsId(id)) {
					data.add(0, evaluation);
				}
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DbException e) {
			e.printStackTrace();
		} finally {
			// This runs even after a parse or database error, so a first load that yields no rows
			// switches from the loading view to the empty view.
			if (data == null || data.isEmpty()) {
				list.showEmptyView();
			}
		}
	}

	/**
	 * Linear scan of `data` by id, run once for each evaluation already found in the database.
	 */
	private boolean containsId(int id) {
		for (Evaluation e : data) {
			if (e.getId() == id) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onRefresh() {
		refreshData();
	}
}
