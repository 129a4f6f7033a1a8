/*
 * Binds the signed-in user to a forum account in one of two modes, chosen by the "type" extra. In
 * "have" mode (flag "1") it takes a username and a password. In "Nohave" mode (flag "2") it takes
 * only a nickname, and the password field is hidden. checkData and UserBind share the flag,
 * username and password fields. checkData fills them and UserBind reads them, so a bind request is
 * only sent after checkData accepts the input. UserBind posts the data to one of two endpoints,
 * picked by the stored user's login type, and handles the JSON reply.
 */
package com.belvaren.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.modle.UserBean;
import com.belvaren.utils.FjsonUtil;
import com.belvaren.utils.MyCommonUtil;
import com.belvaren.utils.StringUtils;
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

public class UserBindActivity extends MBaseActivity {

	/**
	 * Holds the "type" extra read in getMyIntent; it may be null if the caller sent none.
	 */
	private String type;// 区分用户状态radio传递用字符串
	@ViewInject(R.id.lgr_et_phone_id)
	private EditText lgr_et_phone_id;

	@ViewInject(R.id.stitle_tv_content)
	private TextView stitle_tv_content;

	@ViewInject(R.id.lgr_et_pwd_id)
	private EditText lgr_et_pwd_id;

	@ViewInject(R.id.lgr_bt_register)
	private Button lgr_bt_register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userbind);
		ViewUtils.inject(this);
		getMyIntent();
	}

	private void getMyIntent() {
		type = getIntent().getStringExtra("type");
		// If type is neither "have" nor "Nohave", flag keeps its default "1" and the layout's
		// default texts stay, so validation treats the input as username plus password.
		if ("have".equals(type)) {
			flag = "1";
			lgr_et_phone_id.setHint("用户名");
			lgr_bt_register.setText("绑定");
			stitle_tv_content.setText("绑定深圳新闻网帐号");
			lgr_et_pwd_id.setVisibility(View.VISIBLE);

		} else if ("Nohave".equals(type)) {
			flag = "2";
			lgr_et_phone_id.setHint("用户名/昵称");
			lgr_bt_register.setText("完成");

			stitle_tv_content.setText("填写昵称");
			// The password field is hidden here. checkData still reads it, but only flag "1"
			// checks it.
			lgr_et_pwd_id.setVisibility(View.GONE);
		}
	}



	@OnClick({ R.id.lgr_bt_register, R.id.stitle_ll_back })
	private void Click(View v) {
		switch (v.getId()) {

		case R.id.lgr_bt_register:
			// UserBind uses the username and password that checkData copied from the fields, so
			// the check must run first.
			if (checkData(flag)) {
				UserBind(flag);
			}
			break;
		case R.id.stitle_ll_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 标签请求标识
	 */
	private String flag = "1";

	/**
	 * 用户名
	 */
	private String username = "";
	/**
	 * 密码
	 */
	private String password = "";

	/**
	 * 检查数据是否合法
	 * 
	 * @return 是否合法
	 */
	private boolean checkData(String mflag) {
		// valid becomes true only in an accepting branch. No network, an empty required field, or
		// a flag other than "1" or "2" all return false.
		boolean valid = false;
		// Both inputs are copied into fields for UserBind, even in mode "2", where the password
		// goes unused.
		username = lgr_et_phone_id.getText().toString();
		password = lgr_et_pwd_id.getText().toString();
		// 网络检查
		if (!MyCommonUtil.isNetworkConnected(activity)) {
			TUtils.toast("网络异常,请检查网络");
		} else if ("1".equals(mflag)) {
			// 用户名、密码检验
			if (StringUtils.isEmpty(username)) {
				TUtils.toast("用户名不能为空");
			} else if (StringUtils.isEmpty(password)) {
				TUtils.toast("密码不能为空");
			} else {
				valid = true;
			}
		} else if ("2".equals(mflag)) {
			// 用户名检验
			if (StringUtils.isEmpty(username)) {
				LogUtils.i("username-->" + username);
				LogUtils.i("username-->"
						+ lgr_et_phone_id.getText().toString());
				TUtils.toast("用户名不能为空");
			} else {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * 用户绑定
	 * 
	 * @param mflag
	 */
	private void UserBind(String mflag) {
		RequestParams params = new RequestParams();
		// The uid comes from the stored user; discuzName carries whatever was typed as username or
		// nickname.
		params.addBodyParameter("uid", spu.getUser().getUid());
		params.addBodyParameter("discuzName", username);
		params.addBodyParameter("flag", mflag);
		String url = null;
		if ("1".equals(mflag)) {
			// A password is sent only when binding an existing account (flag "1").
			params.addBodyParameter("discuzPassword", password);
		}
		// Login type "1" selects the phone-bind endpoint; any other value, including null, selects
		// the third-party bind endpoint.
		if ("1".equals(spu.getUser().getLogintype())) {
			url = "https://api.example/app/api.php?s=/Users/phoneBindDiscuz";
		} else {
			url = "https://api.example/app/api.php?s=/Users/thirdBindDiscuz";
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.i("login-failed");
						TUtils.toast("网络连接中断");
						// The dialog is dismissed on both failure and success so that it never
						// stays on screen.
						disMissDialog();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("login-success-->" + responseInfo.result);
						disMissDialog();
						JSONObject obj = FjsonUtil
								.parseObject(responseInfo.result);
						// If obj is null, nothing is shown and the screen stays open.
						if (obj != null) {
							// On code 200 the returned user replaces the stored one, a
							// "com.belvaren.cms.user" broadcast notifies listeners, and result 100
							// goes back to the caller before finishing.
							if (200 == obj.getIntValue("code")) {
								UserBean bean = FjsonUtil.parseObject(obj.getString("data"), UserBean.class);
								spu.setUser(bean);
								Intent intent = new Intent();
								intent.setAction("com.belvaren.cms.user");
								activity.sendBroadcast(intent);
								 activity.setResult(100);
								 activity.finish();
								TUtils.toast("登录成功");
							} else {
								// On any code other than 200, the server's msg is shown and the
								// activity stays open so the user can try again.
								TUtils.toast(obj.getString("msg"));

							}
						}
					}
				});
	}
}
