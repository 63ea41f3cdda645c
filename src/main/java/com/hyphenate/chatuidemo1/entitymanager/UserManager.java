/*
 * Handles doctor login, registration, password change, SMS code requests and account lookup over
 * HTTP. It also checks phone and password formats and runs a resend countdown on a code button.
 * autoLogin reads the saved credentials from DBHelper and passes them to authenticateUser, which
 * posts them to the login endpoint. On a success reply it starts a thread that creates the chat
 * account, copies the returned profile into static fields of UserUtil, UserUtils and
 * DemoApplication, and saves the credentials with flag Y. It then waits for that thread before
 * logging into the chat client. Outcomes reach callers through OnLoginEvent or OnMessageEvent
 * callbacks.
 */
package com.hyphenate.chatuidemo1.entitymanager;

import com.hyphenate.chatuidemo1.util.ServerHosts;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chatuidemo1.DemoApplication;
import com.hyphenate.chatuidemo1.DemoHelper;
import com.hyphenate.chatuidemo1.bean.UserBean;
import com.hyphenate.chatuidemo1.db.DBHelper;
import com.hyphenate.chatuidemo1.event.OnLoginEvent;
import com.hyphenate.chatuidemo1.event.OnMessageEvent;
import com.hyphenate.chatuidemo1.http.HttpHelper;
import com.hyphenate.chatuidemo1.util.UserUtil;
import com.hyphenate.chatuidemo1.util.UserUtils;
import com.hyphenate.exceptions.HyphenateException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserManager {

	// 定时器
	public static CountDownTimer timer;
	/**
	 * Filled by autoLogin from the stored record; the same-named parameters of authenticateUser
	 * shadow these fields, so that method never reads or writes them.
	 */
	private static String mobile, password;

	public static void loginRm(OnLoginEvent event, String account) {

	}

	/**
	 * 自动登录
	 */
	public static void autoLogin(final OnLoginEvent event) {
		try {
			JSONObject jsonObject = DBHelper.getInstance().getLoginInfo();
			// If the stored record lacks any of the three keys, get throws JSONException, and the
			// catch below reports failure.
			String isLoginLastTime = jsonObject.get("isLoginLastTime").toString();
			mobile = jsonObject.get("mobile").toString();
			password = jsonObject.get("password").toString();
			// Only the exact flag Y, which a successful login writes, starts a new login; N or any
			// other value fails at once without a network call.
			if (isLoginLastTime.equals("Y")) {
				// An empty mobile or password also ends in onFailure rather than a request.
				if (mobile != null && password != null && !mobile.equals("") && !password.equals("")) {

					authenticateUser(mobile,password,event);
				} else {
					event.onFailure();
				}
			} else {
				event.onFailure();
			}
		} catch (JSONException e) {
			event.onFailure();
			e.printStackTrace();
		}
	}


	public static void authenticateUser(final String mobile, final String password, final OnLoginEvent event) {
		//根据参数生成请求json：手机号、密码
		JSONObject object = new JSONObject();
		try {
			object.put("usermobile", mobile);
			object.put("userpassword", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		RequestParams params = new RequestParams("https://www.doctor-app.example/app/doctorLogin.action");
		params.addBodyParameter("data", object.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(final String response) {
				// Success is decided by a substring match on the raw body, not a parsed status
				// field, so a body containing both words counts as success.
				if (response.contains("success")) {
					// createAccount blocks on the network, so it runs on its own thread. If it
					// throws, setCurrentUserName is skipped and the error is only logged; the chat
					// login below still runs.
					final Thread creator = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								//注册Hyphenate账号
								EMClient.getInstance().createAccount(mobile, "CHAT_ACCOUNT_PASSWORD");
								DemoHelper.getInstance().setCurrentUserName(mobile);
							} catch (HyphenateException e) {
								e.printStackTrace();
							}
						}
					});
					creator.start();

					//json转成javabean
					try {
						Gson gson = new Gson();
						// The account thread is already running at this point, so it carries on
						// even if parsing or the user type check below fails.
						final UserBean bean = gson.fromJson(response.toString(), UserBean.class);
						//将ID等有用信息保存到UserUtil
						UserUtil.id = bean.getData().getDoctorid(); //id
						UserUtils.Doctoruserid = bean.getData().getDoctorid() + "";
						UserUtil.userMobile = bean.getData().getUsermobile();//手机号
						UserUtil.token = bean.getData().getToken();
						UserUtil.hosId = bean.getData().getHosId();
						UserUtil.name = bean.getData().getName();//名字
						UserUtil.hosname = bean.getData().getHosname();//医院名称
						UserUtil.sectId = bean.getData().getSectId();//科室code
						UserUtil.sectName = bean.getData().getSectname();//科室名称
						UserUtil.password = bean.getData().getUserpassword();//用户密码


						// The global bean and the UserUtil fields are set before the type check,
						// so a rejected type 0 account still leaves them filled.
						DemoApplication.currentUser = bean;//全局bean
						//判断用户是患者还是医生
						if (bean.getData().getUsertype() == 0) {
							// A type 0 account is rejected by throwing into the catch below. That
							// catch saves the credentials with flag N, so autoLogin will not
							// replay them, and reports failure.
							throw new JSONException("帐号类型不匹配");
						}

						// Flag Y is what lets autoLogin replay these credentials on the next
						// start.
						DBHelper.getInstance().saveLoginInfo(mobile, password, "Y");
						// This thread joins the creator first, so the chat login never begins
						// before account creation has ended. If interrupted, it restores the
						// interrupt flag and logs in anyway.
						new Thread(new Runnable() {
						@Override
						public void run() {
						try {
							creator.join();
						} catch (InterruptedException ie) {
							Thread.currentThread().interrupt();
						}
						//Hyphenate登录
						EMClient.getInstance().login(mobile, "CHAT_ACCOUNT_PASSWORD", new EMCallBack() {//回调
							@Override
							public void onSuccess() {

								EMClient.getInstance().groupManager().loadAllGroups();//加载所有群组
								EMClient.getInstance().chatManager().loadAllConversations();//加载所有会话
								// trim needs currentUserNick to be non-null; a false return is
								// only logged and does not stop the success path.
								boolean updatepush = EMClient.getInstance().pushManager().updatePushNickname(
										DemoApplication.currentUserNick.trim());
								if (!updatepush) {
									Log.e("LoginActivity", "update current user nick fail");
								}

								//get user's info
								DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
								// Success is posted through the app handler, as onError does, so
								// the listener runs on that handler's thread rather than the SDK
								// callback thread.
								DemoApplication.getHanlder().post(new Runnable() {
									@Override
									public void run() {
										event.onSuccess();
									}
								});
							}

							@Override
							public void onError(int code, String message) {
								//切换到UI线程回调
								DemoApplication.getHanlder().post(new Runnable() {
									@Override
									public void run() {
										// Failure is reported before the chat logout, and the
										// logout's own outcome is ignored.
										event.onFailure();
										//如果登录失败的话，Hyphenate账号退出
										DemoHelper.getInstance().logout(true, new EMCallBack() {

											@Override
											public void onSuccess() {

											}

											@Override
											public void onProgress(int progress, String status) {

											}

											@Override
											public void onError(int code, String message) {

											}
										});
									}
								});
							}

							@Override
							public void onProgress(int progress, String status) {

							}
						});
						}
						}).start();

					} catch (JSONException e) {
						// Reached for the type 0 rejection; return just ends onSuccess early.
						e.printStackTrace();
						DBHelper.getInstance().saveLoginInfo(mobile, password, "N");
						event.onFailure();
						return;
					}

				} else if (response.contains("mistake")) {
					event.onFailure();
				} else {
					event.onFailure();
				}

			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Network errors report failure without changing the saved login flag.
				event.onFailure();
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * Sends the phone as a query parameter and only logs the reply or the error; both log calls
	 * use the same tag.
	 */
	private static void referenceMap(String mobile){
		RequestParams requestParams = new RequestParams("https://www.doctor-app.example/weChat/remoteLocation.action?phone="+mobile);
		x.http().get(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("onSuccess: ", result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e("onSuccess: ", ex.toString());
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * 注册
	 *
	 * @param //phone    手机号
	 * @param //password 密码
	 */
	public static void httpRegister(final String phone, String password, OnMessageEvent event) {
		// Same body shape as the login request, handed to HttpHelper with a relative path and the
		// caller's event unchanged.
		JSONObject object = new JSONObject();
		try {
			object.put("usermobile", phone);
			object.put("userpassword", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String dataObject = object.toString();
		HttpHelper.getInstance().postMessage("/accounts/register", dataObject, event);
	}

	/**
	 * 更改密码
	 */
	public static void httpRedocode(String phone, String password, OnMessageEvent event) {
		JSONObject object = new JSONObject();
		try {
			object.put("usermobile", phone);
			object.put("userpassword", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String data = object.toString();
		HttpHelper.getInstance().postMessage("/accounts/changePassword", data, event);
	}

	/**
	 * 验证手机号码格式
	 */
	public static boolean isValidPhone(String phone) {
		// Requires eleven digits: a leading 1, then one of 3, 5, 7, 8 or 9, then nine more. For
		// example, 13812345678 matches, while 12812345678 fails on the second digit. A null phone
		// makes matcher throw NullPointerException.
		String str = "^[1][35789][0-9]{9}$";
		Pattern pattern = Pattern.compile(str);
		Matcher m = pattern.matcher(phone);
		return m.matches();
	}

	/**
	 * 验证密码格式
	 */
	public static boolean verifyPassword(String password) {
		// Allows six to eighteen ASCII letters or digits. For example, abc12 fails on length,
		// abc123 passes, and any symbol or space fails.
		String str = "^[A-Za-z0-9]{6,18}$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(password);
		return m.matches();
	}

	/**
	 * 发送验证码
	 */
	public static void sendAuthCode(String mobile, final OnMessageEvent event) {
		JSONObject object = new JSONObject();
		try {
			// The key is plural, but a single mobile string is sent as its value.
			object.put("phones", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A forwarding listener passes both outcomes to the caller's event unchanged.
		HttpHelper.getInstance().postMessage("/accounts/sms", object.toString(), new OnMessageEvent() {
			@Override
			public void onSuccess(Object object) {
				event.onSuccess(object);
			}

			@Override
			public void onFailed(Error error) {
				event.onFailed(error);
			}
		});
	}

	/**
	 * 调起定时器，提示用户操作
	 */
	public static void countDown(final TextView btGetCode) {
		// 重试时间
		if (timer != null) {
			// The timer is a single static field, so starting a new countdown cancels the old one
			// and two timers never write to buttons at once.
			timer.cancel();
		}
		// Runs 60 s in total with 1 s ticks; integer division truncates, so 59987 ms left shows
		// 59s.
		timer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// 将倒计时显示到按钮上
				btGetCode.setText("重试：" + millisUntilFinished / 1000 + "s");
				// Click and focus are disabled on every tick and restored only in onFinish. A
				// timer cancelled by a later call never reaches onFinish, so the button it was
				// driving stays disabled.
				btGetCode.setClickable(false);
				btGetCode.setFocusable(false);
			}

			@Override
			public void onFinish() {
				// 将按钮恢复为“获取验证码”
				btGetCode.setText("获取验证码");
				btGetCode.setClickable(true);
				btGetCode.setFocusable(true);
			}
		};
		timer.start();
	}

	// 查找用户
	public static void findAccount(String account, final OnMessageEvent messageEvent) {
		JSONObject object = new JSONObject();
		try {
			object.put("useraccount", account);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Unlike login, this posts to the clinic host on port 3000 and passes the raw response
		// string to onSuccess without checking its content.
		RequestParams params = new RequestParams("http://" + ServerHosts.CLINIC_API + ":3000/user/findUserByAccount");
		params.addBodyParameter("data", object.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				messageEvent.onSuccess(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The throwable is reduced to its toString text inside an Error.
				messageEvent.onFailed(new Error(ex.toString()));

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}


}
