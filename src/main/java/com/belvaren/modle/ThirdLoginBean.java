/*
 * Records the account data that a third-party sign-in returns: user id, gender, nickname, photo
 * and third. The constructor sets every field once, and there are no setters, so the values cannot
 * change afterwards.
 */
package com.belvaren.modle;

/**
 * 第三方登录返回的账号信息
 */
public class ThirdLoginBean {
	private String userid;
	private String gender;
	private String nickname;
	private String photo;
	private String third;

	public ThirdLoginBean(String userid, String gender, String nickname, String photo, String third) {
		this.userid = userid;
		this.gender = gender;
		this.nickname = nickname;
		this.photo = photo;
		this.third = third;
	}

	public String getUserid() {
		return userid;
	}

	public String getGender() {
		return gender;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public String getThird() {
		return third;
	}
}
