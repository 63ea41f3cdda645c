/*
 * Creates a new medical record or edits an existing one, chosen by the boolean "modification"
 * extra read as the layout is supplied. The patient label comes back from SelectRoleActivity
 * through onActivityResult, the visit date from a date picker that refuses future days, and photos
 * from an image selector. Each picked photo is uploaded at once, and the server path it returns is
 * appended to imageS. On confirm, the form text plus imageS is packed into a JSON object and
 * posted as the "data" body field to the clinic server's create or update endpoint, while
 * GridAdapter shows the image URLs or local paths.
 */
package com.hyphenate.chatuidemo1.activity;

import com.hyphenate.chatuidemo1.util.ServerHosts;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.bean.CaseHistoryBean;
import com.hyphenate.chatuidemo1.entity.CaseHistory;
import com.hyphenate.chatuidemo1.entity.Role;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.http.HttpHelper;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class NewCaseHistoryActivity extends BaseActiviity implements View.OnClickListener {

	/**
	 * Request code sent by clickSelectRole and matched in onActivityResult; image results arrive
	 * under ImageSelectorActivity.REQUEST_IMAGE instead.
	 */
	private static final int SELECT_ROLE = 1;
	private static final int USING_CAMERA = 2;
	private static final int USING_ALBUM = 3;

	private ImageView ivRole;
	private ImageView ivTime;
	private TextView tvRole;
	private TextView tvTime;
	private EditText etHospital;
	private EditText etSymptom;
	private EditText etDiagnosis;
	private EditText etAdvice;
	private RelativeLayout relativeLayout;
	private Button btnConfirm;
	private ImageButton imgBtnPhoto;
	private CaseHistory caseHistory;
	/**
	 * Gathers the chosen patient's age, sex and name and the picked visit date in epoch
	 * milliseconds; the JSON that gets posted is built from the form views, not from this object.
	 */
	private CaseHistory newCaseHistoryEnity = new CaseHistory();
	private GridView rvImageLists;
	private String tempPhotoName = Environment.getExternalStorageDirectory() + "/HealthApp/temp.jpg";
	private int roleid;
	private ArrayList<String> images = new ArrayList<>();
	private final List<String> srcList = new ArrayList<>();

	private String gender;
	private boolean modification = false;   // 判断是否修改病历
	private CaseHistoryBean.DataBean mCaseHis;   //修改前的病历

	@Override
	int setBaseContentView() {
		// When the extra is absent the flag stays false, so the screen takes the add-record title
		// and the create path.
		modification = getIntent().getBooleanExtra("modification", false);
		return R.layout.activity_new_case_history;
	}

	@Override
	String setActivityName() {
		return modification ? "修改病历" : "添加病历";
	}

	@Override
	void initView() {
		// May be null; clickSelectTime checks for that before copying the picked date into it.
		caseHistory = (CaseHistory) getIntent().getSerializableExtra("caseHistory1");
		//初始化组件
		ivRole = (ImageView) findViewById(R.id.iv_new_case_role);
		ivTime = (ImageView) findViewById(R.id.iv_new_case_time);
		tvRole = (TextView) findViewById(R.id.tv_new_case_role);
		tvTime = (TextView) findViewById(R.id.tv_new_case_assume_time);
		etHospital = (EditText) findViewById(R.id.et_new_case_hospital);
		etSymptom = (EditText) findViewById(R.id.et_new_case_symptom);
		etDiagnosis = (EditText) findViewById(R.id.et_new_case_diagnosis);
		etAdvice = (EditText) findViewById(R.id.et_new_case_advice);
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_new_case_1);
		btnConfirm = (Button) findViewById(R.id.btn_new_case_confirm);
		imgBtnPhoto = (ImageButton) findViewById(R.id.im_btn_new_case_photo);
		rvImageLists = (GridView) findViewById(R.id.rv_new_case_photo);

		// 绑定点击事件
		ivRole.setOnClickListener(this);
		ivTime.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		tvRole.setOnClickListener(this);
		tvTime.setOnClickListener(this);
		imgBtnPhoto.setOnClickListener(this);
		relativeLayout.setOnClickListener(this);
	}

	@Override
	void initData() {
		if (modification) {    // 如果是修改病历，则提前填充已有的数据
			mCaseHis = (CaseHistoryBean.DataBean) getIntent().getSerializableExtra("caseHistory2");
			tvRole.setText(mCaseHis.getOther());
			tvTime.setText(mCaseHis.getVisitdate());
			etHospital.setText(mCaseHis.getHosname());
			etSymptom.setText(mCaseHis.getSymptom());
			etDiagnosis.setText(mCaseHis.getIllname());
			etAdvice.setText(mCaseHis.getDoctornote());
			// The stored string is space-separated and begins with a space because uploads append
			// " " + path, so empty pieces are skipped: " a.jpg b.jpg" splits into "", "a.jpg",
			// "b.jpg" and the grid gets two entries.
			String[] imageUrls = mCaseHis.getImage().split(" ");  // 对于图片的处理,把原有图片信息传递给gridView
			ArrayList<String> urlList = new ArrayList<>();
			if (imageUrls != null) {
				for (int i = 0; i < imageUrls.length; i++) {
					if (!imageUrls[i].equals("")) {
						urlList.add(imageUrls[i]);
					}
				}
			}
			rvImageLists.setAdapter(new GridAdapter(this, R.layout.item_image, urlList));
			imageS = mCaseHis.getImage();    // 未重新选择图片时保留原有图片
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code is ignored.
		switch (requestCode) {
			case SELECT_ROLE:
				handleSelectRole(data, resultCode);
				break;
			case ImageSelectorActivity.REQUEST_IMAGE:
				handleSelectImage(data, resultCode);
				break;
		}
	}

	private void handleSelectImage(Intent data, int resultCode) {
		if (resultCode == RESULT_OK) {
			// 图片选择回调
			ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
			// The grid shows the local files at once, before any upload has finished.
			rvImageLists.setAdapter(new GridAdapter(this, R.layout.item_image, images));
			// Clearing imageS first means a new selection replaces the record's earlier images
			// rather than adding to them.
			imageS = "";
			// Each upload reports back through its own callback, so paths join imageS in the order
			// the successes arrive, and a failed upload leaves its path out.
			for (String image : images) {    // 上传图片
				File file = new File(image);
				HttpHelper.getInstance().uploadFile(file, new OnMessageEvent() {
					@Override
					public void onSuccess(Object o) {
						String path = o.toString();
						srcList.add(path);
						// Two successes returning "p1" and then "p2" give imageS " p1 p2".
						imageS += " " + path;
					}

					@Override
					public void onFailed(Error e) {}
				});
			}
		}
	}

	/**
	 * Holds the space-separated image paths that are sent as "image"; in edit mode it starts as
	 * the record's original value.
	 */
	String imageS = "";    // 记录添加的所有图片信息

	private void handleSelectRole(Intent data, int resultCode) {
		switch (resultCode) {
			case RESULT_OK:
				// Only RESULT_OK is handled, so cancelling the picker keeps the earlier patient
				// label.
				Role role = (Role) data.getExtras().getSerializable("role");
				newCaseHistoryEnity.getRole().setAge(role.getAge());
				newCaseHistoryEnity.getRole().setMale(role.getMale());
				newCaseHistoryEnity.getRole().setUserName(role.getUserName());
				roleid = role.getRoleId();
				// The label is the name, the age followed by 岁, and a sex word chosen by
				// getMale(); this whole text is what gets posted as "other".
				if (role.getMale()) {
					tvRole.setText(String.format("%s %d岁 %s", role.getUserName(), role.getAge(), "女"));
				} else {
					tvRole.setText(String.format("%s %d岁 %s", role.getUserName(), role.getAge(), "男"));
				}
				// Opaque dark grey replaces the colour the label had before a patient was picked.
				tvRole.setTextColor(0xff393939);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// The role icon, role label and surrounding row all open the patient picker, and the time
		// icon and label both open the date picker.
		switch (v.getId()) {
			case R.id.btn_new_case_confirm:
				clickConfirm();
				break;
			case R.id.im_btn_new_case_photo:
				clickPhoto();
				break;
			case R.id.iv_new_case_role:
			case R.id.tv_new_case_role:
			case R.id.rl_new_case_1:
				clickSelectRole();
				break;
			case R.id.iv_new_case_time:
			case R.id.tv_new_case_assume_time:
				clickSelectTime();
				break;
		}
	}

	/**
	 * Asks the selector for up to 4 images in multiple-selection mode; the result returns as
	 * ImageSelectorActivity.REQUEST_IMAGE.
	 */
	private void clickPhoto() {
		// 开启图片选择器
		ImageSelectorActivity.start(this, 4, ImageSelectorActivity.MODE_MULTIPLE, true, true, false);
	}

	/**
	 * modification is fixed for the activity's lifetime, so every confirm on this screen goes to
	 * the same endpoint.
	 */
	private void clickConfirm() {
		if (!modification) {
			addCaseHistory();
		} else {
			updateCaseHistory();
		}
	}

	//修改病历
	@SuppressWarnings("ConstantConditions")
	private void updateCaseHistory() {
		// Hospital, patient label and date are required and are checked in that order, with the
		// first empty one shown in a toast; symptom, diagnosis and advice may be empty.
		String hospital = etHospital.getText().toString();
		String role = tvRole.getText().toString();
		String time = tvTime.getText().toString();
		String diagnosis = etDiagnosis.getText().toString();
		String advice = etAdvice.getText().toString();

		if (TextUtils.isEmpty(hospital)) {
			ToastUtil.ShowShortToast(this, "请填写医院科室");
			return;
		}
		if (TextUtils.isEmpty(role)) {
			ToastUtil.ShowShortToast(this, "请选择病人");
			return;
		}
		if (TextUtils.isEmpty(time)) {
			ToastUtil.ShowShortToast(this, "请选择时间");
			return;
		}

		JSONObject object = new JSONObject();
		try {
			object.put("hosname", hospital);
			object.put("descname", "无效");
			object.put("symptom", etSymptom.getText().toString().trim());
			object.put("illname", diagnosis);
			object.put("doctornote", advice);
			object.put("other", role);
			// The id of the record being edited is sent as a string so that the update endpoint
			// targets that record.
			object.put("id", mCaseHis.getId() + "");
			// Holds the original image string unless new images were picked, in which case only
			// the newly uploaded paths are included.
			object.put("image", imageS);
			object.put("visitdate", time);
			object.put("doctorname", "无效");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams("http://" + ServerHosts.CLINIC_API + ":3000/medicalrecord/update");
		params.addBodyParameter("data", object.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(final String result) {
				// Success means the response body contains "success" anywhere; any other body, and
				// any transport error, shows the failure toast, and the form stays as it is.
				if (result.contains("success")) {
					ToastUtil.ShowShortToast(NewCaseHistoryActivity.this, "修改成功");
				} else {
					ToastUtil.ShowShortToast(NewCaseHistoryActivity.this, "修改失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.ShowShortToast(NewCaseHistoryActivity.this, "修改失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {}

			@Override
			public void onFinished() {}
		});
	}

	/**
	 * Runs the same checks and builds the same payload as updateCaseHistory, but without an "id",
	 * and posts to the create endpoint.
	 */
	private void addCaseHistory() {
		String hospital = etHospital.getText().toString();
		String role = tvRole.getText().toString();
		String time = tvTime.getText().toString();
		String diagnosis = etDiagnosis.getText().toString();
		String advice = etAdvice.getText().toString();

		if (TextUtils.isEmpty(hospital)) {
			ToastUtil.ShowShortToast(this, "请填写医院科室");
			return;
		}
		if (TextUtils.isEmpty(role)) {
			ToastUtil.ShowShortToast(this, "请选择病人");
			return;
		}
		if (TextUtils.isEmpty(time)) {
			ToastUtil.ShowShortToast(this, "请选择时间");
			return;
		}

		JSONObject object = new JSONObject();
		try {
			object.put("hosname", hospital);
			object.put("descname", "无效");
			object.put("symptom", etSymptom.getText().toString().trim());
			object.put("illname", diagnosis);
			object.put("doctornote", advice);
			object.put("other", role);
			object.put("image", imageS);
			object.put("visitdate", time);
			object.put("doctorname", "无效");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams("http://" + ServerHosts.CLINIC_API + ":3000/medicalrecord/create");
		params.addBodyParameter("data", object.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(final String result) {
				// After a successful create every field and the grid are cleared, so another
				// record can be entered on the same screen.
				if (result.contains("success")) {
					ToastUtil.ShowShortToast(NewCaseHistoryActivity.this, "创建成功");
					tvRole.setText("");
					tvTime.setText("");
					etHospital.setText("");
					etSymptom.setText("");
					etDiagnosis.setText("");
					etAdvice.setText("");
					// This clears the images field, not the local list of the same name in
					// handleSelectImage, and the emptied list is then given to the grid.
					images.clear();
					imageS = "";
					rvImageLists.setAdapter(new GridAdapter(NewCaseHistoryActivity.this, R.layout.item_image, images));
				} else {
					ToastUtil.ShowShortToast(NewCaseHistoryActivity.this, "创建失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtil.ShowShortToast(NewCaseHistoryActivity.this, "创建失败");

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	@SuppressWarnings("ResultOfMethodCallIgnored")
	public Boolean compareTime(Date time) {
		Boolean result = false;
		Date now = new Date(System.currentTimeMillis());
		if (time.getTime() > now.getTime()) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请选择历史病例的创建日期").setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The button only dismisses the dialog.
							return;
						}
					}).show();
			return result;
		} else {
			result = true;
			return result;
		}
	}

	private void clickSelectTime() {
		// The picker opens on today's date.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			//选择年月日具体事件
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The deprecated Date constructor takes the year minus 1900 and a zero-based month
				// and gives local midnight, so picking today is accepted by compareTime.
				Date date = new Date(year - 1900, month, day);
				if (compareTime(date)) {
					newCaseHistoryEnity.setVisitDate(date.getTime());
					if (caseHistory != null) {
						caseHistory.setVisitDate(date.getTime());
					}
					// The month is shifted back to one-based and nothing is zero-padded, so month
					// index 2 and day 5 show as 3-5 after the year.
					tvTime.setText(String.format("%d-%d-%d", year, month + 1, day));
					tvTime.setTextColor(0xff393939);
				}
			}
		}, year, month, day);
		dpd.show();
	}

	/**
	 * Formats epoch milliseconds with the given SimpleDateFormat pattern in the default locale and
	 * time zone.
	 */
	private String transferLongToDate(String dateFormat, Long millSec) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Date date = new Date(millSec);
		return sdf.format(date);
	}

	/**
	 * handleSelectRole receives the result.
	 */
	private void clickSelectRole() {
		startActivityForResult(new Intent(this, SelectRoleActivity.class), SELECT_ROLE);
	}

	/**
	 * 适配器
	 */
	private class GridAdapter extends ArrayAdapter<String> {

		/**
		 * The layout inflated for each cell.
		 */
		private int resourceID;
		private List<String> names;

		/**
		 * Keeps the same list that ArrayAdapter holds, so getView reads exactly the entries the
		 * adapter counts.
		 */
		public GridAdapter(Context context, int resource, List<String> objects) {
			super(context, resource, objects);
			names = objects;
			resourceID = resource;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String name = names.get(position);
			ViewHolder viewHolder;
			// A recycled cell reuses its holder through the view tag and skips inflation and
			// findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(resourceID, null);
				viewHolder = new ViewHolder();
				viewHolder.photoImg = (ImageView) convertView.findViewById(R.id.iv_item_new_case_photo);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try {
				// xUtils loads the URL or local path asynchronously, showing the loading drawable
				// meanwhile and the error drawable on failure, with memory caching on and GIF
				// animation ignored.
				x.image().bind(viewHolder.photoImg, name, new ImageOptions.Builder()
						.setLoadingDrawableId(R.drawable.iv_loding)
						.setFailureDrawableId(R.drawable.iv_lodeerror)
						.setUseMemCache(true)
						.setCircular(false)
						.setIgnoreGif(true)
						.build());
			} catch (Exception e) {
				// A failed bind is only logged, and the cell is still returned.
				e.printStackTrace();
			}

			return convertView;
		}

		class ViewHolder {
			ImageView photoImg;
		}
	}

}
