/*
 * Verifies a mobile number by SMS code and then binds it, with a new password, to the account
 * identified by the "bindid" intent extra. getSMS checks the number, asks SMSSDK for a code and
 * starts a countdown, and register checks the form and submits the code. The SDK callback in eh
 * posts message codes to handler, and handler drives the UI and calls submitregister once the code
 * is accepted. phoneNumber, pwd, timer and t are shared across these steps, so getSMS must run
 * before register for phoneNumber to be set.
 */
package com.belvaren.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.modle.UserBean;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.TUtils;
import com.belvaren.zhonglv.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

public class YanZhengActivity extends MBaseActivity {

	@ViewInject(R.id.title_layout_my)
	private TextView title_layout_my;

	// 用户协议
	@ViewInject(R.id.tv_user_agreement)
	private TextView tv_user_agreement;

	// 是否已读用户协议
	@ViewInject(R.id.check_user_agreement_bind_mobile)
	private CheckBox check;

	// 获取验证码
	@ViewInject(R.id.send_msg_bind_mobile)
	private TextView send_msg_bind_mobile;

	// 手机号码
	@ViewInject(R.id.et_phone_bind_mobile)
	private EditText et_phone_bind_mobile;

	// 验证码
	@ViewInject(R.id.et_yzm_bind_mobile)
	private EditText et_yzm_bind_mobile;

	// 密码
	@ViewInject(R.id.et_pw_bind_mobile)
	private EditText et_pw_bind_mobile;

	// 提交按钮
	@ViewInject(R.id.btn_yz_bind_mobile)
	private Button btn_yz_bind_mobile;

	/**
	 * Maps SMSSDK results to handler message codes; registered in init and released in onDestroy.
	 */
	private EventHandler eh;
	/**
	 * Set by getSMS and read by register and submitregister, so it holds the number the code was
	 * sent to, not what the field shows later.
	 */
	private String phoneNumber;
	/**
	 * Copied from the form in register only after the 6 to 12 character check passes, then posted
	 * by submitregister.
	 */
	private String pwd;

	/**
	 * Replaced on every getSMS call; resetTimer does nothing while it is still null.
	 */
	private Timer timer;
	/**
	 * Seconds left on the resend countdown, reset to 120 by resetTimer.
	 */
	private int t = 120;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile);
		ViewUtils.inject(this);

		init();
	}

	@SuppressLint("HandlerLeak")
	private void init() {
		title_layout_my.setText("验证手机");
		// Codes sent to handler: 445/446 for requesting a code (ok/error), 444/555 for submitting
		// a code (ok/error); other events and results are only logged.
		eh = new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				LogUtils.e("registerEventHandler-->event->" + event
						+ ",reselt->" + result);
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					if (result == SMSSDK.RESULT_COMPLETE) {
						handler.sendEmptyMessage(445);
					} else if (result == SMSSDK.RESULT_ERROR) {
						handler.sendEmptyMessage(446);
					}
				} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					if (result == SMSSDK.RESULT_COMPLETE) {
						handler.sendEmptyMessage(444);
					} else if (result == SMSSDK.RESULT_ERROR) {
						handler.sendEmptyMessage(555);
					}
				}
			}
		};
		SMSSDK.registerEventHandler(eh);
	}

	@OnClick(R.id.tv_user_agreement)
	private void toAgreementActivity(View v) {
		Intent intent = new Intent(activity, AgreementActivity.class);
		intent.putExtra("from", "reg");
		activity.startActivity(intent);
		AAnim.ActivityStartAnimation(activity);
	}

	/**
	 * Created when the activity object is constructed, before onCreate, so eh and the timer task
	 * can post to it; handleMessage therefore runs on the thread that built the activity rather
	 * than the SDK or Timer thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressLint("SetTextI18n")
		public void handleMessage(Message msg) {
			// Shows t and then decrements it: the first tick shows "120秒", and after "0秒" t
			// becomes -1, so resetTimer runs on the 121st tick, about 120 seconds after the
			// request.
			if (333 == msg.what) { // 倒计时
				send_msg_bind_mobile.setText(t + "秒");
				t--;
				if (t < 0) {
					resetTimer();
				}
				disMissDialog();
			} else if (444 == msg.what) { // 验证成功
				disMissDialog();
				LogUtils.i("验证成功");
				submitregister();
			} else if (555 == msg.what) { // 验证失败
				et_phone_bind_mobile.setText("");
				send_msg_bind_mobile.setEnabled(true);
				disMissDialog();
				resetTimer();
				TUtils.toast("验证失败");
			} else if (445 == msg.what) { // 获取验证码成功
				disMissDialog();
				TUtils.toast("验证码获取成功");
			} else if (446 == msg.what) { // 获取验证码失败
				disMissDialog();
				TUtils.toast("获取验证码失败");
				resetTimer();
			}
		}
	};

	// 获取短信验证码
	@OnClick(R.id.send_msg_bind_mobile)
	private void getSMS(View v) {
		String ph = et_phone_bind_mobile.getText().toString().trim();
		// Accepts only exactly 11 characters after trimming; content is not checked, so
		// "abcdefghijk" passes.
		if (TextUtils.isEmpty(ph) || 11 != ph.length()) {
			TUtils.toast("请填写正确手机号");
		} else {
			send_msg_bind_mobile.setClickable(false);
			phoneNumber = ph;
			showDialog();
			// "86" is the country calling code sent with every number, so only numbers under that
			// code are requested here.
			SMSSDK.getVerificationCode("86", phoneNumber);
			startTime();
		}
	}

	// 提交验证码
	@OnClick(R.id.btn_yz_bind_mobile)
	private void register(final View v) {
		if (!check.isChecked()) {
			TUtils.toast("请同意用户协议");
			return;
		}

		if (!MyCommonUtil.isNetworkConnected(activity)) {
			TUtils.toast("网络异常！请检查网络");
			return;
		}

		// Only emptiness is checked; SMSSDK decides whether the code is correct and replies
		// through eh with 444 or 555.
		String sms = et_yzm_bind_mobile.getText().toString();
		if (sms == null || "".equals(sms)) {
			TUtils.toast("验证码不能为空!");
			return;
		}

		String pwd1 = et_pw_bind_mobile.getText().toString();
		if (pwd1 == null || "".equals(pwd1)) {
			TUtils.toast("密码不能为空");
			return;
		}

		// Passwords are accepted at 6 to 12 characters inclusive, e.g. 6 passes and 13 is
		// rejected.
		if (pwd1.length() < 6) {
			TUtils.toast("密码太短");
			return;
		}
		if (pwd1.length() > 12) {
			TUtils.toast("密码太长");
			return;
		}

		pwd = pwd1;
		// Disabled until handler or the HTTP callback re-enables it, which blocks a second
		// submission while one is pending.
		btn_yz_bind_mobile.setEnabled(false);
		showDialog();
		LogUtils.e("phone->" + phoneNumber);
		SMSSDK.submitVerificationCode("86", phoneNumber, sms);
	}

	/**
	 * 功能:提交手机绑定信息;
	 */
	private void submitregister() {
		// Reached only from message 444, after SMSSDK accepted the code for phoneNumber.
		showDialog();
		send_msg_bind_mobile.setClickable(true);
		// The bind id comes from the starting intent; if that intent has no "bindid" extra, this
		// is null.
		String bindid = getIntent().getStringExtra("bindid");
		RequestParams params = new RequestParams();
		params.addBodyParameter("bindid", bindid);
		params.addBodyParameter("mobile", phoneNumber);
		params.addBodyParameter("password", pwd);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.example/zl_jhxt/api.php?s=/User/thirdBindMobile",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						TUtils.toast("服务器未响应");
						disMissDialog();
						// 按钮的点击
						send_msg_bind_mobile.setEnabled(true);
						btn_yz_bind_mobile.setEnabled(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						LogUtils.i("login-success-->" + response.result);
						send_msg_bind_mobile.setEnabled(true);
						btn_yz_bind_mobile.setEnabled(true);
						disMissDialog();
						JSONObject object = FjsonUtil.parseObject(response.result);
						// If the body does not parse, the buttons are already re-enabled above and
						// nothing else happens.
						if (object != null) {
							// Code 200 stores the returned user, broadcasts
							// "com.belvaren.cms.user" so listeners can refresh, and closes this
							// screen; any other code shows the server's "msg" and resets the form
							// through resetTimer.
							if (200 == object.getIntValue("code")) {
								UserBean user = FjsonUtil.parseObject(
										object.getString("data"), UserBean.class);
								spu.setUser(user);
								// 发送广播刷新个人界面
								Intent intent = new Intent();
								intent.setAction("com.belvaren.cms.user");
								activity.sendBroadcast(intent);

								TUtils.toast("绑定成功");
								activity.finish();
							} else {
							    resetTimer();
								TUtils.toast(object.getString("msg"));
							}
						}
					}
				});
	}

	private void startTime() {
		et_phone_bind_mobile.setEnabled(false);
		send_msg_bind_mobile
				.setBackgroundResource(R.drawable.register_getsms_shape);
		send_msg_bind_mobile.setClickable(false);
		// Cancels an earlier countdown so two timers never post 333 at once.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(333);
			}
		};
		// First tick fires at once, then every 1000 ms on the Timer's own thread; handler moves
		// the work to the UI.
		timer.schedule(tt, 0, 1000);
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		// Removes every SMSSDK event handler, not only eh.
		SMSSDK.unregisterAllEventHandler();
		super.onDestroy();
	}

	/**
	 * 功能：返回
	 *
	 * @param view
	 */
	@OnClick(R.id.img_back)
	public void goback(View view) {
		try {
			activity.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SetTextI18n")
	private void resetTimer() {
		// Without a started timer this keeps the countdown text and buttons as they are, so
		// failures before any code request leave the form untouched.
		if (timer != null) {
			timer.cancel();
			send_msg_bind_mobile.setText("重新获取");
			send_msg_bind_mobile
					.setBackgroundResource(R.drawable.login_bt_login_selector);
			et_phone_bind_mobile.setEnabled(true);
			btn_yz_bind_mobile.setEnabled(true);
			btn_yz_bind_mobile.setClickable(true);

			send_msg_bind_mobile.setEnabled(true);
			send_msg_bind_mobile.setClickable(true);

			// Clears the code and password fields as well, so the user must type them again after
			// any failure.
			et_yzm_bind_mobile.setText("");
			et_pw_bind_mobile.setText("");
			t = 120;
		}
	}

	@Override
	public void onBackPressed() {

		// 发送广播刷新个人界面
		if (spu.getUser() != null) {
			Intent intent = new Intent();
			intent.setAction("com.belvaren.cms.user");
			activity.sendBroadcast(intent);
		}
		// Clearing all SMSSDK handlers and re-adding eh leaves eh registered once; onDestroy later
		// removes it along with any others.
		SMSSDK.unregisterAllEventHandler();
		SMSSDK.registerEventHandler(eh);
		activity.finish();
	}
}
