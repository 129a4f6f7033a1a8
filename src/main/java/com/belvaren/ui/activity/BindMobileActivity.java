/*
 * Binds a mobile number to a third-party account in two stages. First the user requests an SMS
 * code for an 11-character number. Then the user submits the code with a 6–12 character password,
 * and the bind request is posted to the server only after SMSSDK confirms the code. SMSSDK results
 * and a one-second java.util.Timer both post numeric messages to one Handler, which updates the
 * views, runs the 120-second resend countdown and starts the server call. The fields phoneNumber
 * and pwd carry values between these steps, so getSMS must run before register.
 */
package com.belvaren.ui.activity;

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

public class BindMobileActivity extends MBaseActivity {
	@ViewInject(R.id.title_layout_my)
	private TextView title_layout_my;

	@ViewInject(R.id.et_phone_bind_mobile)
	private EditText et_phone_bind_mobile;
	@ViewInject(R.id.et_pw_bind_mobile)
	private EditText et_pw_bind_mobile;

	@ViewInject(R.id.et_yzm_bind_mobile)
	private EditText et_yzm_bind_mobile;

	@ViewInject(R.id.send_msg_bind_mobile)
	private TextView send_msg_bind_mobile;

	@ViewInject(R.id.check_user_agreement_bind_mobile)
	private CheckBox check;
	@ViewInject(R.id.btn_yz_bind_mobile)
	private Button btn_yz_bind_mobile;

	/**
	 * Set only in getSMS; the verification and bind requests use this value, not the current text
	 * of the phone field.
	 */
	private String phoneNumber;
	private String pwd;

	@ViewInject(R.id.tv_user_agreement)
	private TextView tv_user_agreement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_mobile);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		title_layout_my.setText("绑定手机");
		// afterEvent only turns SMSSDK results into message codes (445/446 for requesting a code,
		// 444/555 for submitting one) and leaves all view work to handleMessage; other events and
		// results are dropped. It is registered here and removed in onDestroy and onBackPressed.
		SMSSDK.registerEventHandler(new EventHandler() {
			@Override
			public void afterEvent(int event, int result, Object data) {
				LogUtils.e("registerEventHandler-->event->" + event + ",reselt->" + result);
				if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {// 获取验证码
					if (result == SMSSDK.RESULT_COMPLETE) {
						handler.sendEmptyMessage(445);
					} else if (result == SMSSDK.RESULT_ERROR) {// 获取验证码失败
						handler.sendEmptyMessage(446);
					}
				} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码
					if (result == SMSSDK.RESULT_COMPLETE) {
						handler.sendEmptyMessage(444);
					} else if (result == SMSSDK.RESULT_ERROR) {
						handler.sendEmptyMessage(555);
					}
				}
			}
		});
	}

	@OnClick(R.id.tv_user_agreement)
	private void toAgreementActivity(View v) {
		Intent intent = new Intent(activity, AgreementActivity.class);
		intent.putExtra("from", "reg");
		activity.startActivity(intent);
		AAnim.ActivityStartAnimation(activity);
	}

	/**
	 * Needs exactly 11 characters after trimming; a 10-character entry only shows a toast. The
	 * countdown starts at once, before SMSSDK reports whether sending worked.
	 */
	@OnClick(R.id.send_msg_bind_mobile)
	private void getSMS(View v) {
		String ph = et_phone_bind_mobile.getText().toString().trim();
		if (!TextUtils.isEmpty(ph) && 11 == ph.length()) {
			send_msg_bind_mobile.setClickable(false);
			phoneNumber = ph;
			showDialog();
			SMSSDK.getVerificationCode("86", phoneNumber);
			startTime();
		} else {
			TUtils.toast("请填写正确手机号");
		}
	}

	/**
	 * Checks stop at the first failure: agreement, network, non-empty code, non-empty password,
	 * then length 6 to 12 inclusive (5 characters is too short, 13 too long). The password is not
	 * trimmed. Binding itself waits for message 444 from the submit result.
	 */
	@OnClick(R.id.btn_yz_bind_mobile)
	private void register(View v) {
		if (!check.isChecked()) {
			TUtils.toast("请同意用户协议");
			return;
		}
		if (!MyCommonUtil.isNetworkConnected(activity)) {
			TUtils.toast("网络异常！请检查网络");
			return;
		}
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
		if (pwd1.length() < 6) {
			TUtils.toast("密码太短");
			return;
		}
		if (pwd1.length() > 12) {
			TUtils.toast("密码太长");
			return;
		}
		this.pwd = pwd1;
		btn_yz_bind_mobile.setEnabled(false);
		showDialog();
		LogUtils.e("phone->" + phoneNumber);
		SMSSDK.submitVerificationCode("86", phoneNumber, sms);
	}

	/**
	 * Runs after message 444. Posts the bindid extra of the launching intent with phoneNumber and
	 * pwd. Code 200 stores the returned user with pwd set on it, broadcasts the user action and
	 * finishes; any other code resets the countdown and shows the server's msg.
	 */
	private void submitregister() {
		showDialog();
		send_msg_bind_mobile.setClickable(true);
		String bindid = getIntent().getStringExtra("bindid");
		RequestParams params = new RequestParams();
		params.addBodyParameter("bindid", bindid);
		params.addBodyParameter("mobile", phoneNumber);
		params.addBodyParameter("password", pwd);
		String url = "https://news.example/zl_jhxt/api.php?s=/User/thirdBindMobile";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException exception, String message) {
				TUtils.toast("服务器未响应");
				disMissDialog();
				send_msg_bind_mobile.setEnabled(true);
				btn_yz_bind_mobile.setEnabled(true);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.i("login-success-->" + responseInfo.result);
				send_msg_bind_mobile.setEnabled(true);
				disMissDialog();
				JSONObject object = FjsonUtil.parseObject(responseInfo.result);
				if (object != null) {
					if (200 == object.getIntValue("code")) {// 绑定成功
						UserBean user = FjsonUtil.parseObject(object.getString("data"), UserBean.class);
						spu.setUser(user);
						spu.getUser().setPassword(pwd);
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

	private int t = 120;
	private Timer timer;
	/**
	 * Created while the activity is built, so messages from the Timer thread and from SMSSDK are
	 * handled on that thread. For 333 with t=120 the text shows 120秒 and t becomes 119; the tick
	 * that shows 0秒 drops t to -1 and calls resetTimer. Each tick also dismisses the progress
	 * dialog opened in getSMS.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (333 == msg.what) {
				send_msg_bind_mobile.setText(t + "秒");
				t--;
				if (t < 0) {
					resetTimer();
				}
				disMissDialog();
			} else if (444 == msg.what) {// 提交验证码成功
				disMissDialog();
				LogUtils.i("验证成功");
				// 注册
				submitregister();
			} else if (555 == msg.what) {
				// A rejected code clears the phone field too, so the number must be entered again
				// and a new code requested.
				et_phone_bind_mobile.setText("");
				send_msg_bind_mobile.setEnabled(true);
				disMissDialog();
				resetTimer();
				TUtils.toast("验证失败");
			} else if (445 == msg.what) {
				disMissDialog();
				TUtils.toast("验证码获取成功");
			} else if (446 == msg.what) {
				disMissDialog();
				TUtils.toast("获取验证码失败");
				resetTimer();
			}
		}
	};

	/**
	 * Any earlier timer is cancelled so only one task sends 333; the first tick fires immediately
	 * (delay 0), then one every 1000 ms.
	 */
	private void startTime() {
		et_phone_bind_mobile.setEnabled(false);
		send_msg_bind_mobile.setBackgroundResource(R.drawable.register_getsms_shape);
		send_msg_bind_mobile.setClickable(false);
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(333);
			}
		};
		timer.schedule(task, 0, 1000);// 代表每隔一秒执行一次
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		SMSSDK.unregisterAllEventHandler();
		super.onDestroy();
	}

	@OnClick(R.id.goback)
	public void goback(View view) {
		try {
			activity.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing until startTime has created a timer. After that it ends the countdown,
	 * re-enables the phone field and both buttons, and clears the code and password.
	 */
	private void resetTimer() {
		if (timer != null) {
			timer.cancel();
			send_msg_bind_mobile.setText("重新获取");
			send_msg_bind_mobile.setBackgroundResource(R.drawable.login_bt_login_selector);
			et_phone_bind_mobile.setEnabled(true);
			btn_yz_bind_mobile.setEnabled(true);
			btn_yz_bind_mobile.setClickable(true);
			send_msg_bind_mobile.setEnabled(true);
			send_msg_bind_mobile.setClickable(true);
			et_yzm_bind_mobile.setText("");
			et_pw_bind_mobile.setText("");
			t = 120;
		}
	}
	@Override
	public void onBackPressed() {
		// Broadcasts the user action only when a user is stored, then drops SMSSDK handlers before
		// finishing.
		if (spu.getUser() != null) {
			Intent intent = new Intent();
			intent.setAction("com.belvaren.cms.user");
			activity.sendBroadcast(intent);
		}
		SMSSDK.unregisterAllEventHandler();
		activity.finish();
	}
}
