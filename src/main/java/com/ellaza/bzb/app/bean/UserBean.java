/*
 * Logged-in user record. LoginActivity parses it from the login response, adds the typed login
 * name and password, and writes it to shared preferences.
 */
package com.ellaza.bzb.app.bean;

/**
 * 登录用户
 */
public class UserBean {
	private String uid;
	private String u;
	private String logo;
	private String cellPhone;
	private String userName;
	/**
	 * LoginActivity fills loginName and password from the form, not from the response, before the
	 * bean is saved.
	 */
	private String loginName;
	private String password;
	/**
	 * type and userType default to 0 when the response omits them.
	 */
	private int type;
	private int userType;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getU() {
		return u;
	}

	public void setU(String u) {
		this.u = u;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getCellPhone() {
		return cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
