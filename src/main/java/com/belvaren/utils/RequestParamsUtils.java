/*
 * Both methods return fresh parameters, with the uid body field added only when SPUtil holds a
 * logged-in user; getParamsNew simply delegates.
 */
package com.belvaren.utils;

import com.belvaren.modle.UserBean;
import com.lidroid.xutils.http.RequestParams;

/**
 * 请求参数：已登录时带上用户的 uid
 */
public class RequestParamsUtils {
	public static RequestParams getParams() {
		RequestParams params = new RequestParams();
		UserBean user = SPUtil.getInstance().getUser();
		if (user != null) {
			params.addBodyParameter("uid", user.getUid());
		}
		return params;
	}

	public static RequestParams getParamsNew() {
		return getParams();
	}
}
