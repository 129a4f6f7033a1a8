/*
 * Carries a user's profile as strings: uid, nickname, avatar path, birthday, mobile, sex, login
 * type, status, bindid, the qq, wechat and sinaweibo fields, password and desc. It also holds one
 * ThirdInfoBean each in qqinfo, wbinfo and wxinfo. The class is Serializable, so every field,
 * including the three nested beans, is written out with it. Java serialization requires those
 * nested types to be Serializable too, which ThirdInfoBean is. The getters and setters do no
 * checks, so any field that is never set stays null.
 */
package com.belvaren.modle;

import java.io.Serializable;

/**
 * 用户
 */
public class UserBean implements Serializable {
	private String uid;
	private String nickname;
	private String avatar_path;
	private String birthday;
	private String mobile;
	private String sex;
	private String logintype;
	private String status;
	private String bindid;
	private String qq;
	private String wechat;
	private String sinaweibo;
	private String password;
	private String desc;
	/**
	 * Each of the three binding beans is null until set, so reading getIsbind() through them needs
	 * a null check first.
	 */
	private ThirdInfoBean qqinfo;
	private ThirdInfoBean wbinfo;
	private ThirdInfoBean wxinfo;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar_path() {
		return avatar_path;
	}

	public void setAvatar_path(String avatar_path) {
		this.avatar_path = avatar_path;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getLogintype() {
		return logintype;
	}

	public void setLogintype(String logintype) {
		this.logintype = logintype;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBindid() {
		return bindid;
	}

	public void setBindid(String bindid) {
		this.bindid = bindid;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getSinaweibo() {
		return sinaweibo;
	}

	public void setSinaweibo(String sinaweibo) {
		this.sinaweibo = sinaweibo;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public ThirdInfoBean getQqinfo() {
		return qqinfo;
	}

	public void setQqinfo(ThirdInfoBean qqinfo) {
		this.qqinfo = qqinfo;
	}

	public ThirdInfoBean getWbinfo() {
		return wbinfo;
	}

	public void setWbinfo(ThirdInfoBean wbinfo) {
		this.wbinfo = wbinfo;
	}

	public ThirdInfoBean getWxinfo() {
		return wxinfo;
	}

	public void setWxinfo(ThirdInfoBean wxinfo) {
		this.wxinfo = wxinfo;
	}
}
