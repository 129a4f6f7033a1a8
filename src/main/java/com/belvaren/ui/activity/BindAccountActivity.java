/*
 * Lets a signed-in user link or unlink Sina Weibo, QQ and WeChat through three toggles that mirror
 * the "1" flags of the stored user. Switching one off posts an unbind request at once. Switching
 * one on clears any cached ShareSDK authorization and fetches the platform profile; the handler
 * then posts a third-party login and opens phone verification with the returned bindid. Failure
 * paths and incoming broadcasts call SetBind to reset the toggles to the stored flags, and the
 * restoring flag keeps those resets from starting new requests.
 */
package com.belvaren.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.modle.ThirdLoginBean;
import com.belvaren.modle.UserBean;
import com.belvaren.utils.AAnim;
import com.belvaren.utils.FjsonUtil;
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

public class BindAccountActivity extends MBaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.title_layout_my)
	private TextView title_layout_my;
	@ViewInject(R.id.weibo_bind_account)
	private ToggleButton weibo_bind_account;
	@ViewInject(R.id.qq_bind_account)
	private ToggleButton qq_bind_account;
	@ViewInject(R.id.weixin_bind_account)
	private ToggleButton weixin_bind_account;
	private BindResultBR br;
	/**
	 * Received by BindResultBR: this action (sent by BindMobile after a successful bind) reloads
	 * the toggles, ACTION_USER1 also toasts a bind failure, and ACTION_QUIT (sent by unlogin on a
	 * button click) reloads only while a user is still stored.
	 */
	public static final String ACTION_USER = "com.belvaren.cms.user";
	public static final String ACTION_USER1 = "com.belvaren.cms.user1";
	public static final String ACTION_QUIT = "com.belvaren.cms.quit";
	/** SetBind is showing the stored state: no sign-in or unbind for those changes. */
	private boolean restoring;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_account);
		ViewUtils.inject(activity);

		br = new BindResultBR();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_USER);
		filter.addAction(ACTION_USER1);
		filter.addAction(ACTION_QUIT);
		// Registered before init so results broadcast from the verification screen reach this
		// activity; onDestroy unregisters it.
		activity.registerReceiver(br, filter);
		init();
	}

	private void init() {
		LogUtils.e("bind" + spu.getUser().getQq());
		// Toggles are set before the listeners are attached below, and SetBind also raises
		// restoring, so showing the stored state sends no requests.
		SetBind();
		title_layout_my.setText("账号绑定");
		weibo_bind_account.setOnCheckedChangeListener(this);
		weixin_bind_account.setOnCheckedChangeListener(this);
		qq_bind_account.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (restoring) {
			return;
		}
		// The dialog stays up until SetBind, a request callback or a receiver dismisses it.
		showDialog();
		Platform platform = null;
		switch (buttonView.getId()) {
		case R.id.weibo_bind_account:
			platform = ShareSDK.getPlatform(SinaWeibo.NAME);
			if (!isChecked) {
				// Unchecking unbinds through the server only; the toggle is already unchecked, so
				// setChecked(false) changes nothing and CompoundButton does not call this listener
				// again.
				ChangeBind("SinaWeibo");
				weibo_bind_account.setChecked(false);
				return;
			} else {
				// Dropping a still-valid ShareSDK session forces a fresh authorization, so
				// showUser below returns the profile of the account the user signs in with now.
				if (platform.isValid()) {
					platform.removeAccount();
				}
			}
			weibo_bind_account.setChecked(true);
			break;
		case R.id.weixin_bind_account:
			platform = ShareSDK.getPlatform(Wechat.NAME);
			if (!isChecked) {
				ChangeBind("WeChat");
				weixin_bind_account.setChecked(false);
				return;
			} else {
				if (platform.isValid()) {
					platform.removeAccount();
				}
			}
			weixin_bind_account.setChecked(true);
			break;
		case R.id.qq_bind_account:
			LogUtils.i("QQ" + isChecked);
			platform = ShareSDK.getPlatform(QQ.NAME);
			if (!isChecked) {
				ChangeBind("QQ");
				qq_bind_account.setChecked(false);
				return;
			} else {
				if (platform.isValid()) {
					platform.removeAccount();
				}
			}
			qq_bind_account.setChecked(true);

			break;
		default:
			break;
		}

		// The callbacks only post messages to the handler, which was created on the main thread,
		// so all toggle and network work runs there.
		platform.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable arg2) {
				PlatformDb platDB = platform.getDb();
				String userplatform = platDB.getPlatformNname();
				LogUtils.e(" userplatform:" + userplatform);
				LogUtils.e("onCancel ");
				// Clearing the failed authorization means the next attempt starts from a fresh
				// sign-in.
				platform.removeAccount();
				Message msg = handler.obtainMessage();
				msg.what = BD_failData;
				// The platform name is carried only for logging; handleMessage resets every toggle
				// from the stored flags.
				msg.obj = userplatform;
				handler.sendMessage(msg);
			}

			@Override
			public void onCancel(Platform platform, int action) {
				PlatformDb platDB = platform.getDb();
				String userplatform = platDB.getPlatformNname();
				LogUtils.e(" userplatform:" + userplatform);
				LogUtils.e("onCancel ");
				platform.removeAccount();
				Message msg = handler.obtainMessage();
				msg.what = BD_cancel;
				msg.obj = userplatform;
				handler.sendMessage(msg);
			}

			@Override
			public void onComplete(Platform platform, int action,
					HashMap<String, Object> res) {
				// Only the profile result of showUser starts the bind; other actions just log the
				// platform name.
				if (Platform.ACTION_USER_INFOR == action) {
					Message msg = handler.obtainMessage();
					msg.what = BD_finish;
					msg.obj = platform;
					handler.sendMessage(msg);
				}
				PlatformDb platDB = platform.getDb();
				String userplatform = platDB.getPlatformNname();
				LogUtils.e("222222" + userplatform);

			}
		});
		// With SSO off, ShareSDK signs in through its own authorization page rather than the
		// installed client.
		platform.SSOSetting(false);
		platform.showUser(null);
	}

	@OnClick(R.id.title_cha_my)
	public void goback(View view) {
		try {
			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.btn_unlogin)
	public void unlogin(View view) {
		// Removes every valid ShareSDK authorization so a later sign-in cannot reuse a previous
		// account.
		if (ShareSDK.getPlatformList() != null) {
			for (Platform pl : ShareSDK.getPlatformList()) {
				if (pl.isValid()) {
					pl.SSOSetting(true);
					pl.removeAccount();
				}
			}
		}
		// The stored user is cleared before the broadcast, which is why BindResultBR skips SetBind
		// on ACTION_QUIT once getUser returns null.
		spu.setUser(null);
		Intent intent = new Intent();
		// A null view means the call came from code rather than the button, and the other action
		// is sent in that case.
		if (null != view) {
			intent.setAction(ACTION_QUIT);
		} else {
			intent.setAction("com.belvaren.cms.quit.login");
		}
		activity.sendBroadcast(intent);
		activity.finish();

	}

	/**
	 * Unbinds thirdtype ("SinaWeibo", "WeChat" or "QQ") for the stored uid. A code of 200 replaces
	 * the stored user with the returned data. Any other code or a network failure calls SetBind,
	 * which turns the toggle back on from the unchanged flags.
	 */
	private void ChangeBind(String thirdtype) {
		RequestParams params = RequestParamsUtils.getParams();
		params.addBodyParameter("status", spu.getUser().getStatus());
		params.addBodyParameter("thirdtype", thirdtype);
		params.addBodyParameter("uid", spu.getUser().getUid());
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.example/jhxt/api.php?s=/User/thirdChangeBind",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						disMissDialog();
						LogUtils.i("BindAccount-unbind-->"
								+ responseInfo.result);
						JSONObject obj = FjsonUtil.parseObject(responseInfo
								.result);
						if (null != obj) {
							if (200 == obj.getIntValue("code")) {
								UserBean user = FjsonUtil.parseObject(
										obj.getString("data"), UserBean.class);
								spu.setUser(user);
							} else {
								TUtils.toast(obj.getString("msg"));
								SetBind();
							}

						}
					}

					@Override
					public void onFailure(HttpException error, String arg1) {
						TUtils.toast("解绑失败");
						SetBind();
					}
				});
	}

	/**
	 * Sends the profile gathered in handleMessage. The server answers with data holding a bindid
	 * that YanZhengActivity needs to finish the bind. Missing data or a network failure resets the
	 * toggles.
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
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.example/jhxt/api.php?s=/User/thirdLogin",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("BindAccount-login-success-->"
								+ responseInfo.result);
						JSONObject obj = FjsonUtil.parseObject(responseInfo
								.result);
						if (null != obj) {
							/**
							 * 打开手机验证界面
							 */
							UserBean user = FjsonUtil.parseObject(
									obj.getString("data"), UserBean.class);
							// A response without parsable data counts as a refusal: its msg is
							// shown and the toggle goes back to the stored flag.
							if (null == user) {
								TUtils.toast(obj.getString("msg"));
								SetBind();
								return;
							}
							Intent intent = new Intent();
							intent.setClass(activity, YanZhengActivity.class);
							intent.putExtra("bindid", user.getBindid());
							TUtils.toast("请验证手机号");
							startActivity(intent);
							AAnim.ActivityStartAnimation(activity);
						}

					}

					@Override
					public void onFailure(HttpException error, String arg1) {
						SetBind();
					}
				});

	}

	/**
	 * Links the third-party record bindid to the phone number and password of the stored user. On
	 * code 200 only the three bind flags are copied into the stored user, and ACTION_USER makes
	 * the receiver redraw the toggles from them.
	 */
	private void BindMobile(String bindid, final String type) {
		showDialog();
		RequestParams params = new RequestParams();
		LogUtils.i("login-s" + spu.getUser().getBindid());
		params.addBodyParameter("bindid", bindid);
		params.addBodyParameter("mobile", spu.getUser().getMobile());
		params.addBodyParameter("password", spu.getUser().getPassword());
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://api.example/jhxt/api.php?s=/User/thirdBindMobile",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i("BindAccount-bind-success-->"
								+ responseInfo.result);
						disMissDialog();
						JSONObject object = FjsonUtil
								.parseObject(responseInfo.result);
						if (null != object) {
							if (200 == object.getIntValue("code")) {
								UserBean user = FjsonUtil.parseObject(
										object.getString("data"), UserBean.class);
								spu.getUser().setQq(user.getQq());
								spu.getUser().setWechat(user.getWechat());
								spu.getUser().setSinaweibo(user.getSinaweibo());
								Intent intent = new Intent();
								intent.setAction(ACTION_USER);
								activity.sendBroadcast(intent);
								TUtils.toast("绑定成功");
							} else {
								TUtils.toast(object.getString("msg"));
								SetBind();
							}
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						TUtils.toast("服务器未响应");
						disMissDialog();
						// type selects which toggle to turn off; these setChecked calls are made
						// with restoring unset.
						switch (type) {
						case "QQ":
							qq_bind_account.setChecked(false);
							break;
						case "WeChat":
							break;
						case "SinaWeibo":
							weibo_bind_account.setChecked(false);
							break;
						default:
							break;
						}
					}
				});
	}

	private static final int BD_finish = 888;
	private static final int BD_failData = 889;
	private static final int BD_cancel = 890;
	/**
	 * Message codes: BD_finish carries the Platform whose profile was fetched, while BD_failData
	 * and BD_cancel carry its name.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BD_finish:
				Platform plat = (Platform) msg.obj;
				String gender, username, userid, usericon, userplatform;
				// The PlatformDb filled in by showUser supplies the profile that thirdLogin sends.
				PlatformDb platDB = plat.getDb();
				gender = platDB.getUserGender();
				usericon = platDB.getUserIcon();
				userid = platDB.getUserId();
				username = platDB.getUserName();
				userplatform = platDB.getPlatformNname();
				LogUtils.i("gender:" + gender + " usericon:"
						+ usericon + " userid:" + userid + " username:"
						+ username + " userplatform:" + userplatform);
				ThirdLoginBean tlb = new ThirdLoginBean(userid, gender,
						username, usericon, userplatform);
				thirdLogin(tlb);
				break;
			case BD_failData:
				TUtils.toast("登录失败");
				SetBind();
				break;
			case BD_cancel:
				TUtils.toast("登录取消");
				LogUtils.e(" login_cancle:" + msg.obj);
				SetBind();
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * A flag counts as bound only when it equals "1", so null or any other value leaves the toggle
	 * unchecked. Example: qq "1", wechat null and sinaweibo "0" leave only the QQ toggle on.
	 * restoring is raised around the setChecked calls so onCheckedChanged ignores them.
	 */
	private void SetBind() {
		disMissDialog();
		restoring = true;
		if ("1".equals(spu.getUser().getQq())) {
			qq_bind_account.setChecked(true);
		} else {
			qq_bind_account.setChecked(false);

		}
		if ("1".equals(spu.getUser().getWechat())) {
			weixin_bind_account.setChecked(true);
		} else {
			weixin_bind_account.setChecked(false);

		}
		if ("1".equals(spu.getUser().getSinaweibo())) {
			weibo_bind_account.setChecked(true);
		} else {
			weibo_bind_account.setChecked(false);
		}
		restoring = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping pending messages stops a queued BD_finish from starting thirdLogin after the
		// activity is gone.
		ShareSDK.stopSDK(activity);
		activity.unregisterReceiver(br);
		handler.removeCallbacksAndMessages(null);
	}

	public class BindResultBR extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_USER)) {
				disMissDialog();
				SetBind();
			} else if (action.equals(ACTION_USER1)) {
				disMissDialog();
				TUtils.toast("绑定失败");
				SetBind();
			} else if (action.equals(ACTION_QUIT) && spu.getUser() != null) {
				SetBind();
			}
		}
	}
}
