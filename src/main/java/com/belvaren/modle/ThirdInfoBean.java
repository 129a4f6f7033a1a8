/*
 * Holds one binding flag as a string. It is Serializable so that it can be written out inside a
 * UserBean.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * 第三方账号绑定信息；isbind "1" 已绑定
 */
public class ThirdInfoBean implements Serializable {
	private String isbind;

	public String getIsbind() {
		return isbind;
	}

	public void setIsbind(String isbind) {
		this.isbind = isbind;
	}
}
