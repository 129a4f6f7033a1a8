/*
 * Changes the logged-in user's password. The click handler validates the old and new entries on
 * the client, and changePwd posts them with the stored user's uid. The result is reported only by
 * toast, and the screen stays open. One progress dialog is created on first use and shown while
 * the request runs.
 */
package com.belvaren.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.belvaren.custorm.CustomProgressDialog;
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

public class ChangePwActivity extends MBaseActivity {

	@ViewInject(R.id.oldpw_activity_pw)
	private EditText oldpw_activity_pw;

	@ViewInject(R.id.new1_pw_activity_change)
	private EditText new1_pw_activity_change;

	@ViewInject(R.id.new2_pw_activity_change)
	private EditText new2_pw_activity_change;

	@ViewInject(R.id.title_layout_my)
	private TextView title_layout_my;

	private int type;
	/**
	 * Created lazily by showDialog and reused for later requests.
	 */
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pw);
		ViewUtils.inject(this);
		title_layout_my.setText("修改密码");
	}

	/**
	 * Inputs are trimmed, then checked in order: all three non-empty, the two new entries equal
	 * (both are cleared on mismatch), and length 6 to 12, so "abc12" is too short. The second new
	 * entry is the one sent.
	 */
	@OnClick(R.id.change)
	private void changePW(View view) {
		String old = oldpw_activity_pw.getText().toString().trim();
		String new1 = new1_pw_activity_change.getText().toString().trim();
		String new2 = new2_pw_activity_change.getText().toString().trim();
		if (old == null || "".equals(old)) {
			TUtils.toast("请输入旧密码");
			return;
		}
		if (new1 == null || "".equals(new1)) {
			TUtils.toast("请输入新密码");
			return;
		}
		if (new2 == null || "".equals(new2)) {
			TUtils.toast("请再次输入新密码");
			return;
		}
		if (!new1.equals(new2)) {
			TUtils.toast("两次输入的结果不一致");
			new1_pw_activity_change.setText("");
			new2_pw_activity_change.setText("");
			return;
		}
		if (new1.length() < 6) {
			TUtils.toast("密码不能太短");
			return;
		}
		if (new1.length() > 12) {
			TUtils.toast("密码不能太长");
			return;
		}
		showDialog();
		changePwd(old, new2);
	}

	/**
	 * Requires a stored user, since uid is read from spu.getUser(). Any reply other than a
	 * parsable object with code 200 counts as failure, and a network failure shows its own
	 * message.
	 */
	private void changePwd(String oldpwd, String newPwd) {
		showDialog();
		RequestParams params = RequestParamsUtils.getParams();
		LogUtils.e("PWPW" + spu.getUser().getUid());
		params.addBodyParameter("uid", spu.getUser().getUid());
		params.addBodyParameter("oldpassword", oldpwd);
		params.addBodyParameter("newpassword", newPwd);
		String url = "https://news.example/zl_jhxt/api.php?s=/User/cmsChangePwd";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				disMissDialog();
				TUtils.toast("网络连接中断");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				disMissDialog();
				LogUtils.e("changePwd-->" + responseInfo.result);
				JSONObject obj = FjsonUtil.parseObject(responseInfo.result);
				if (obj != null && 200 == obj.getIntValue("code")) {
					TUtils.toast("修改密码成功");
				} else {
					TUtils.toast("修改密码失败");
				}
			}
		});
	}

	@Override
	public void showDialog() {
		if (dialog == null) {
			dialog = CustomProgressDialog.createDialog(activity, false);
		}
		dialog.show();
	}

	@Override
	public void disMissDialog() {
		// Does nothing if showDialog has never run.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Delegates to activity.onBackPressed() and prints any exception instead of letting it escape
	 * the click handler.
	 */
	@OnClick(R.id.goback)
	public void goback(View view) {
		try {
			activity.onBackPressed();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
