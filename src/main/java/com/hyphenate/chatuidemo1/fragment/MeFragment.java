/*
 * Renders the signed-in user's profile screen and sends its taps to account, document, settings,
 * avatar and logout flows. initUI fills the name and avatar from DemoApplication.currentUser.
 * onClick starts other screens, some for a result. onActivityResult then sends each result, by
 * request code, to a handler that updates the view. A new avatar from the camera or the gallery is
 * scaled down and saved to a local file. It is then uploaded, and the returned value becomes the
 * user's image and is persisted through UserDocumentManager. Logout tears down the session and
 * restarts the app at LoginActivity in a fresh task.
 */
package com.hyphenate.chatuidemo1.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.hyphenate.chatuidemo1.DemoApplication;
import com.hyphenate.chatuidemo1.DemoHelper;
import com.hyphenate.chatuidemo1.R;
import com.hyphenate.chatuidemo1.activity.LoginActivity;
import com.hyphenate.chatuidemo1.activity.MyAccountActivity;
import com.hyphenate.chatuidemo1.activity.MyDocumentActivity;
import com.hyphenate.chatuidemo1.activity.SettingActivity;
import com.hyphenate.chatuidemo1.db.DBHelper;
import com.hyphenate.chatuidemo1.entitymanager.UserDocumentManager;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.http.HttpHelper;
import com.hyphenate.chatuidemo1.util.ImageThumbnail;
import com.hyphenate.chatuidemo1.util.ToastUtil;
import com.hyphenate.chatuidemo1.util.UserUtil;

import java.io.File;
import java.io.FileNotFoundException;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MeFragment extends Fragment implements View.OnClickListener{

	private RelativeLayout rl_payseting,rl_myaccount,rl_assistant,rl_mydocument,rl_evaluate,rl_setting;
	private TextView tv_name;
	private ImageView iv_icon;
	private String tempPhoeoName = Environment.getExternalStorageDirectory()+"/HealthApp/temp.jpg";
	private View mainView ;
	/**
	 * Request codes that onActivityResult dispatches on. MyDocumentActivity is started with
	 * CHANGE_NAME, so its result also reaches changeName.
	 */
	private static final int CHANGE_NAME = 1;
	private static final int CHANGE_SIGNATURE = 2;
	private static final int USING_CAMERA = 3;
	private static final int USING_ALBUM = 4;
	private static final int CHANGE_USERNAME = 5;
	private  String currentname = null;
	private String currentsig = null;
	private AlertView deletealertView = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mainView must be inflated before initUI runs, because every findViewById in initUI goes
		// through it.
		mainView = inflater.inflate(R.layout.fragment_me, container, false);
		initUI();
		return mainView;
	}

	private void initUI() {
		rl_payseting = (RelativeLayout)mainView.findViewById(R.id.rl_me_paysetting);
		rl_payseting.setOnClickListener(this);
		rl_myaccount = (RelativeLayout)mainView.findViewById(R.id.rl_me_account);
		rl_myaccount.setOnClickListener(this);
		rl_assistant = (RelativeLayout)mainView.findViewById(R.id.rl_me_assistant);
		rl_assistant.setOnClickListener(this);
		rl_mydocument = (RelativeLayout)mainView.findViewById(R.id.rl_me_document);
		rl_mydocument.setOnClickListener(this);
		rl_evaluate = (RelativeLayout)mainView.findViewById(R.id.rl_me_evaluating);
		rl_evaluate.setOnClickListener(this);
		rl_setting = (RelativeLayout)mainView.findViewById(R.id.rl_me_setting);
		rl_setting.setOnClickListener(this);
		tv_name = (TextView)mainView.findViewById(R.id.tv_me_name);
		tv_name.setOnClickListener(this);
		// The name label falls back to the mobile number only when the name is null. For example,
		// a user with name null and mobile "138..." shows the mobile. A user whose name is an
		// empty string takes the else branch and shows an empty label.
		if(DemoApplication.currentUser!= null
				&& DemoApplication.currentUser.getData() != null
				&& DemoApplication.currentUser.getData().getName() == null) {

			// When the name is null and the mobile is empty, the label keeps its layout text and
			// currentname stays null.
			if (DemoApplication.currentUser != null
					&& DemoApplication.currentUser.getData() != null
					&& !TextUtils.isEmpty(DemoApplication.currentUser.getData().getUsermobile())) {
				tv_name.setText(DemoApplication.currentUser.getData().getUsermobile());
				currentname = tv_name.getText().toString();
			}
		}else if(DemoApplication.currentUser!= null
				&& DemoApplication.currentUser.getData() != null){
			tv_name.setText(DemoApplication.currentUser.getData().getName());
			currentname = tv_name.getText().toString();
		}

		iv_icon = (ImageView)mainView.findViewById(R.id.iv_me_icon);
		mainView.findViewById(R.id.me_out).setOnClickListener(this);
		iv_icon.setOnClickListener(this);
		// The avatar is loaded from the stored image value through bindImage. Its placeholder
		// covers both loading and failure.
		if(DemoApplication.currentUser != null
				&& DemoApplication.currentUser.getData() != null) {
			bindImage(iv_icon, DemoApplication.currentUser.getData().getImage());
		}
	}

	public static boolean isName = false;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes with no case here, such as CHANGE_USERNAME, fall through the switch and
		// are ignored.
		switch (requestCode){
			case CHANGE_NAME:
				changeName(resultCode, data);
				break;

			case CHANGE_SIGNATURE:
				changeSignature(resultCode, data);
				break;

			case USING_CAMERA:
				try {
					// A FileNotFoundException from saving the camera thumbnail is only printed, so
					// the avatar stays unchanged.
					handleCamera(resultCode, data);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;

			case USING_ALBUM:
				handleAlbum(resultCode, data);
				break;
		}
	}

	private void handleAlbum(int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// The picked content URI is turned into a file path by reading the MediaStore DATA
			// column of the first result row.
			Uri uri = data.getData();

			String[] filePathColumn = {MediaStore.Images.Media.DATA};
			Cursor cursor = getContext().getContentResolver().query(uri, filePathColumn, null, null,null);
			cursor.moveToFirst();
			int columnIndex = -1;
			columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();
			// decodeFile returns null when the path cannot be decoded, and then the whole avatar
			// update is skipped.
			Bitmap Photo = BitmapFactory.decodeFile(picturePath);
			if (Photo != null) {
				// The value returned here is used as an integer divisor for both sides. For
				// instance, a result of 2 turns an 800x600 photo into 400x300.
				int temp = ImageThumbnail.reckonThumbnail(Photo.getWidth(),
						Photo.getHeight(), 400, 400);
				Bitmap smallBit = ImageThumbnail.PicZoom(Photo, Photo.getWidth() / temp, Photo.getHeight() / temp);

				String fName = null;
				try {
					fName = ImageThumbnail.savaPhotoToLocal(data, smallBit, getContext());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					return;
				}

				final File imageFile = new File(fName);

				// On success the returned value becomes the user's image, is rebound into the
				// avatar and is saved. On failure the call does nothing, so the stored image stays
				// as it was.
				HttpHelper.getInstance().uploadFile(imageFile, new OnMessageEvent() {
					@Override
					public void onSuccess(Object result) {
						String resultStr = result.toString();
						DemoApplication.currentUser.getData().setImage(resultStr);
						bindImage(iv_icon,resultStr);

						UserDocumentManager.SaveDocument();
					}

					@Override
					public void onFailed(Error error) {

					}
				});

				// The local thumbnail is set here, whatever the upload's outcome, and a successful
				// callback later replaces it with the bound image.
				iv_icon.setImageBitmap(smallBit);
			}
		}
	}

	private void bindImage(ImageView imageView, String imgUrl) {
		// A 120dp square with a 60dp corner radius, cropped to fill, makes the avatar a circle
		// whose radius is half its side.
		ImageOptions imageOptions = new ImageOptions.Builder()
				.setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
				.setRadius(DensityUtil.dip2px(60))
				.setCrop(true)
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setLoadingDrawableId(R.drawable.ic_person)
				.setUseMemCache(true)
				.setFailureDrawableId(R.drawable.ic_person)
				.build();
		x.image().bind(imageView, imgUrl, imageOptions);
	}

	private void handleCamera(int resultCode, Intent data) throws FileNotFoundException {
		if(resultCode == Activity.RESULT_OK){
			// The camera intent sets no output file, so the photo read from the "data" extra is
			// the small bitmap returned in the result.
			Bitmap photoBmp = (Bitmap)data.getExtras().get("data");

			if (photoBmp != null) {
				{
					int temp = ImageThumbnail.reckonThumbnail(photoBmp.getWidth(),
							photoBmp.getHeight(), 400, 400);
					Bitmap smallBit = ImageThumbnail.PicZoom(photoBmp, photoBmp.getWidth() / temp, photoBmp.getHeight() / temp);
					String fName = ImageThumbnail.savaPhotoToLocal(data, smallBit, getContext());
					final File imageFile = new File(fName);
					HttpHelper.getInstance().uploadFile(imageFile, new OnMessageEvent() {
						@Override
						public void onSuccess(Object result) {
							String resultStr = result.toString();
							DemoApplication.currentUser.getData().setImage(resultStr);
							bindImage(iv_icon, resultStr);

							UserDocumentManager.SaveDocument();
						}

						@Override
						public void onFailed(Error error) {

						}
					});
					iv_icon.setImageBitmap(smallBit);
				}
			}
		}
	}

	private void changeSignature(int resultCode, Intent data) {



	}

	private void changeName(int resultCode,Intent data) {
		// The password check comes before the result code, so a missing password shows the login
		// toast and drops even a successful result.
		if (TextUtils.isEmpty(UserUtil.password)) {
			ToastUtil.ShowLongToast(getContext(), "请用账号密码登录");
			return;
		}
		if(resultCode == Activity.RESULT_OK){
			// The new name comes from the "changedname" extra and also updates currentname.
			String name = data.getStringExtra("changedname");
			tv_name.setText(name);
			currentname = tv_name.getText().toString();
		}
	}

	@Override
	public void onClick(View view) {
	switch (view.getId()){
		case R.id.tv_me_name:
			isName = true;
			break;
		case R.id.iv_me_icon:
			// The avatar, account, document and settings entries each require a non-empty
			// UserUtil.password. Without one they show a toast asking the user to log in with
			// account and password.
			if (TextUtils.isEmpty(UserUtil.password)) {
				ToastUtil.ShowLongToast(getContext(), "请用账号密码登录");
				break;
			}
			changePhoto();
			break;
		case R.id.rl_me_paysetting:

			break;
		case R.id.rl_me_account:
			if (TextUtils.isEmpty(UserUtil.password)) {
				ToastUtil.ShowLongToast(getContext(), "请用账号密码登录");
				break;
			}
			Intent btnsetting = new Intent(getContext(), MyAccountActivity.class);
			startActivity(btnsetting);
			break;
		case R.id.rl_me_assistant:
			ToastUtil.ShowLongToast(getContext(), "暂未开通");
			break;
		case R.id.rl_me_document:
			if (TextUtils.isEmpty(UserUtil.password)) {
				ToastUtil.ShowLongToast(getContext(), "请用账号密码登录");
				break;
			}
			Intent document = new Intent(getContext(), MyDocumentActivity.class);
			// The document screen uses the CHANGE_NAME code, so a name edited there returns
			// through changeName.
			startActivityForResult(document,CHANGE_NAME);
			break;
		case R.id.rl_me_evaluating:

			ToastUtil.ShowLongToast(getContext(), "暂未开通");
			break;
		case R.id.rl_me_setting:
			if (TextUtils.isEmpty(UserUtil.password)) {
				ToastUtil.ShowLongToast(getContext(), "请用账号密码登录");
				break;
			}
			Intent btnintent = new Intent(getContext(), SettingActivity.class);
			startActivity(btnintent);
			break;

		case R.id.me_out:
			clickDelete();
			break;

		default:
			break;

	}

	}


	private void clickDelete() {
		// The confirm dialog is built on first use and kept in the field, so later taps reuse the
		// same instance.
		if (deletealertView == null
				) {
			deletealertView = new AlertView("是否注销", null, "取消", new String[]{"确定"}
					, null, getContext(), AlertView.Style.Alert, new OnItemClickListener() {
				@Override
				public void onItemClick(Object o, int position) {
					// Only position 0, the single confirm entry, starts logout.
					switch (position) {
						case 0:
							logout();
							break;
					}

				}
			});
		}
		deletealertView.show();
	}


	//退出登录
	private void logout() {
		// The helper logout runs before the screens are torn down, so the session ends before
		// LoginActivity appears.
		DemoHelper.getInstance().logout(true, null);
		killAllActivity();
	}

	private void killAllActivity() {
		// Both branches open LoginActivity in a cleared new task and finish the host activity.
		// When a mobile and password are both present, they are first saved to the database with
		// the flag "N".
		if (TextUtils.isEmpty(UserUtil.userMobile) || TextUtils.isEmpty(UserUtil.password)) {
			Intent intent = new Intent(getContext(),LoginActivity.class);
			// The combined flags clear the existing task, so the back stack is empty once the
			// login screen appears.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			getActivity().finish();

		} else {
			String logoutmobile = UserUtil.userMobile;
			String logoutpassward = UserUtil.password;

			DBHelper.getInstance().saveLoginInfo(logoutmobile, logoutpassward,"N");
			Intent intent = new Intent(getContext(),LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			getActivity().finish();
		}
	}
	private void changePhoto(){
		// The action sheet's position 0 is the camera and position 1 is the gallery. Each starts
		// an activity whose result returns through onActivityResult.
		final AlertView alertChoose = new AlertView("头像", null, "取消", null,
				new String[]{"拍照", "从相册中选择"}, getContext(), AlertView.Style.ActionSheet, new OnItemClickListener(){
			@Override
			public void onItemClick(Object o,int position){
				switch (position){
					case 0:
						usingCamera();
						break;

					case 1:
						usingAlbum();
						break;
				}
			}
		});
			alertChoose.show();
	}

	private void usingAlbum() {
		// ACTION_PICK on the external images URI returns a content URI, which handleAlbum resolves
		// to a file path.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, USING_ALBUM);
	}

	private void usingCamera() {
		// Without an output URI extra, the capture result arrives in the returned intent, as
		// handleCamera expects.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, USING_CAMERA);
	}
}
