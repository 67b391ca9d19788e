/*
 * Read-only record of one delivery person's id, name and phone, filled by a reflection-based
 * parser.
 */
package com.ellaza.bzb.app.bean;

/**
 * 配送人员
 */
public class UserListBean {
	private String userId;
	private String userName;
	private String cellPhone;

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getCellPhone() {
		return cellPhone;
	}
}
