/*
 * Login screen fragment that signs a user in either with a phone number and password or through
 * QQ, Sina Weibo or WeChat via ShareSDK. The password path checks the network and inputs, then
 * posts the credentials. A server code of 200 stores the returned UserBean through spu, broadcasts
 * the "com.belvaren.cms.user" action and closes the activity. The third-party path clears any
 * saved authorization and asks the platform for the user's profile. The listener passes the result
 * to a Handler by message code, and the Handler sends the profile to the server, which either asks
 * for phone binding or completes the login. Both network paths share one progress dialog field.
 */
package com.belvaren.ui.fragments;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.custorm.CustomProgressDialog;
import com.belvaren.modle.ThirdLoginBean;
import com.belvaren.modle.UserBean;
import com.belvaren.ui.activity.BindMobileActivity;
import com.belvaren.ui.activity.LoginActivity;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.RequestParamsUtils;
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

import java.util.HashMap;

public class LoginFragment extends BaseFragment {
	@ViewInject(R.id.title_layout_my)
	private TextView stitle_tv_content;
	@ViewInject(R.id.login_uname_id)
	private EditText login_uname_id;
	@ViewInject(R.id.login_passwd_id)
	private EditText login_passwd_id;
	@ViewInject(R.id.login_login_bt)
	private Button login_login_bt;
	@ViewInject(R.id.login_register_bt)
	private TextView login_register_bt;
	@ViewInject(R.id.login_forget_tv)
	private TextView login_forget_tv;
	@ViewInject(R.id.login_thirdlogin_Rl)
	private RelativeLayout login_thirdlogin_Rl;

	/**
	 * Shared by both login requests; showDialog replaces it and each request callback dismisses
	 * it.
	 */
	private CustomProgressDialog dialog;
	/**
	 * Only the Handler's case 1 reads this: the value "1" shows the third-party login block, and
	 * any other value, including the initial empty string, hides it.
	 */
	private String isThirdLogin = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.login_layout, container, false);
		// Injection must run before onActivityCreated uses the @ViewInject fields, or they would
		// still be null there.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		stitle_tv_content.setText("登录示例资讯");
		// Underlines the register link text through its Paint flags.
		login_register_bt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	private void showDialog() {
		// A new dialog is built on every call, so disMissDialog can only close the most recent
		// one.
		dialog = CustomProgressDialog.createDialog(activity, false);
		dialog.show();
	}

	private void disMissDialog() {
		// Checks for null and visibility, so calling this before showDialog or a second time does
		// nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 账号密码登录
	 * 
	 * @param v
	 */
	@OnClick(R.id.login_login_bt)
	private void login(View v) {
		// The connectivity check comes first, so no dialog opens while offline.
		if (!MyCommonUtil.isNetworkConnected(activity)) {
			TUtils.toast("网络异常,请检查网络");
			return;
		} else {
			String uname = login_uname_id.getText().toString();
			String pwd = login_passwd_id.getText().toString();
			// Empty fields stop the request before any dialog is shown; whitespace-only input
			// still passes these checks.
			if (uname == null || "".equals(uname)) {
				TUtils.toast("请填写手机号");
				return;
			}
			if (pwd == null || "".equals(pwd)) {
				TUtils.toast("请填写密码");
				return;
			}
			showDialog();
			RequestParams params = new RequestParams();
			params.addBodyParameter("username", uname);
			params.addBodyParameter("password", pwd);
			httpUtils.send(HttpRequest.HttpMethod.POST,
					"https://api.example/zl_jhxt/api.php?s=/User/cmsLogin", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtils.i("login-failed");
							TUtils.toast("网络连接中断");
							disMissDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LogUtils.e("login-success-->" + responseInfo.result);
							// Dismissing before parsing means the dialog closes whatever the
							// response contains.
							disMissDialog();
							JSONObject object = FjsonUtil
									.parseObject(responseInfo.result);
							if (object != null) {
								// Only code 200 counts as success; any other code shows the
								// server's msg field, and an unparseable body shows a generic
								// failure toast.
								if (200 == object
										.getIntValue("code")) {
									UserBean user = FjsonUtil.parseObject(
											object.getString("data"),
											UserBean.class);
									spu.setUser(user);
									// 发送广播
									TUtils.toast("登录成功");

									// Components registered for this action are notified that the
									// stored user has changed.
									Intent intent = new Intent();
									intent.setAction("com.belvaren.cms.user");
									activity.sendBroadcast(intent);
									activity.finish();
									getActivity().finish();
								} else {
									TUtils.toast(object.getString("msg"));
								}
							} else {
								TUtils.toast("登录失败");
							}
						}

					});
		}
	}

	/**
	 * 第三方登录部分代码
	 * 
	 * @param v
	 */
	@OnClick({ R.id.login_qq_iv, R.id.login_weibo_iv, R.id.login_weixin_iv })
	private void thirdLogin(View v) {
		LogUtils.i("QQ.NAME" + QQ.NAME + "  Wechat.NAME：" + Wechat.NAME
				+ "  SinaWeibo.NAME:" + SinaWeibo.NAME);
		Platform platform = null;
		// Each branch fetches its platform and drops any existing authorization, so every click
		// starts a fresh authorization.
		switch (v.getId()) {
		case R.id.login_qq_iv:
			platform = ShareSDK.getPlatform(QQ.NAME);
			if (platform.isValid()) {
				platform.removeAccount();
			}
			break;
		case R.id.login_weibo_iv:
			platform = ShareSDK.getPlatform(SinaWeibo.NAME);
			if (platform.isValid()) {
				platform.removeAccount();
			}
			break;
		case R.id.login_weixin_iv:
			platform = ShareSDK.getPlatform(Wechat.NAME);
			if (platform.isValid()) {
				platform.removeAccount();
			}
			break;
		}
		// The callbacks do no UI work themselves and forward the outcome to the handler as 888
		// (profile ready, with the Platform), 889 (error) or 890 (cancel).
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform target, int errorCode,
					Throwable throwable) {
				LogUtils.e("onError-->" + throwable);
				// The account is cleared on error and on cancel, so the next attempt does not
				// reuse a partial authorization.
				target.removeAccount();
				handler.sendEmptyMessage(889);
			}

			@Override
			public void onComplete(Platform plat, int action,
					HashMap<String, Object> res) {
				// Only the user-info action is forwarded; completions of other actions are
				// ignored.
				if (Platform.ACTION_USER_INFOR == action) {
					Message msg = handler.obtainMessage();
					msg.what = 888;
					msg.obj = plat;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onCancel(Platform target, int action) {
				LogUtils.e("onCancel ");
				target.removeAccount();
				handler.sendEmptyMessage(890);
			}
		});
		// After this setting, showUser(null) starts the request whose result reaches onComplete as
		// the user-info action.
		platform.SSOSetting(false);// 注释这个是优先用客户端（应用内部完成），true
									// 优先使用浏览器跳转三方
		platform.showUser(null);
	}

	/**
	 * Handles the listener results on the thread this Handler is bound to, so the toasts, view
	 * changes and the server call start there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 888:
				Platform plat = (Platform) msg.obj;
				// 获取数据
				final PlatformDb platDB = plat.getDb();
				String gender = platDB.getUserGender();
				String usericon = platDB.getUserIcon();
				String userid = platDB.getUserId();
				String username = platDB.getUserName();
				String userplatform = platDB.getPlatformNname();
				LogUtils.i("gender:" + gender + " usericon:"
						+ usericon + " userid:" + userid + " username:"
						+ username + " userplatform:" + userplatform);
				ThirdLoginBean tlb = new ThirdLoginBean(userid, gender,
						username, usericon, userplatform);
				// Calls the ThirdLoginBean overload, not the click handler with the same name.
				thirdLogin(tlb);
				break;
			case 889:
				TUtils.toast("登陆失败");
				break;
			case 890:
				TUtils.toast("登录取消");
			case 100:
				break;
			// Shows or hides the third-party login block according to isThirdLogin.
			case 1:
				if (isThirdLogin.equals("1")) {
					login_thirdlogin_Rl.setVisibility(View.VISIBLE);
				} else {
					login_thirdlogin_Rl.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * Posts the third-party profile for server-side login. Parameters start from
	 * RequestParamsUtils.getParams(), whereas the password login starts from empty RequestParams.
	 */
	private void thirdLogin(ThirdLoginBean tlb) {
		showDialog();
		RequestParams params = RequestParamsUtils.getParams();
		params.addBodyParameter("userid", tlb.getUserid());
		params.addBodyParameter("gender", tlb.getGender());
		params.addBodyParameter("nickname", tlb.getNickname());
		params.addBodyParameter("photo", tlb.getPhoto());
		params.addBodyParameter("third", tlb.getThird());
		LogUtils.i("tlb.getPhoto()--->" + tlb.getUserid());
		LogUtils.i("tlb.getPhoto()--->" + tlb.getGender());
		LogUtils.i("tlb.getPhoto()--->" + tlb.getNickname());
		LogUtils.i("tlb.getPhoto()--->" + tlb.getThird());
		LogUtils.i("tlb.getPhoto()--->" + tlb.getPhoto());
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/zl_jhxt/api.php?s=/User/thirdLogin",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						disMissDialog();
						TUtils.toast("网络连接中断");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						disMissDialog();
						LogUtils.i("result-->" + responseInfo.result);
						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						if (obj != null) {
							// As with the password login, only code 200 proceeds; otherwise the
							// server's msg is shown, and a null parse result shows nothing.
							if (200 == obj
									.getIntValue("code")) {
								disMissDialog();
								UserBean user = FjsonUtil.parseObject(
										obj.getString("data"), UserBean.class);
								// The response's bindid is handed to BindMobileActivity. A status
								// other than "1" or "2" leaves this screen open with the dialog
								// closed and no message.
								if (("1".equals(user.getStatus()))) {// 未绑定
									Intent intent = new Intent(activity,
											BindMobileActivity.class);
									intent.putExtra("bindid",user.getBindid());
									startActivity(intent);
									AAnim.ActivityStartAnimation(activity);
									TUtils.toast("请绑定手机号");
									activity.finish();
								} else if ("2".equals(user.getStatus())) {// 绑定成功
									// Status "2" finishes the login the same way as the password
									// path: store the user, broadcast and close.
									spu.setUser(user);
									Intent intent = new Intent();
									intent.setAction("com.belvaren.cms.user");
									activity.sendBroadcast(intent);
									activity.finish();
									TUtils.toast("登录成功");
								}
							} else {
								TUtils.toast(obj.getString("msg"));
							}
						}
					}
				});
	}

	@OnClick(R.id.login_register_bt)
	private void register(View v) {
		((LoginActivity) activity).toRegisterFm();
	}

	@OnClick(R.id.login_forget_tv)
	private void forget(View v) {
		// A stored user whose logintype is "2" gets a toast instead of the password-recovery
		// screen; with no stored user, recovery opens.
		if (spu.getUser() != null && "2".equals(spu.getUser().getLogintype())) {// 第三方登录
			TUtils.toast("第三方登录不能修改密码");
		} else {
			((LoginActivity) activity).toFindbackpwdFm();
		}
	}

	@OnClick(R.id.title_layout_my)
	private void back(View v) {
		// The title view doubles as the back control and delegates to the activity's back
		// handling.
		activity.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
