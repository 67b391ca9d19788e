/*
 * Update-check result. The getters read the parsed fields, and msg alone has a setter, so a caller
 * can replace the message.
 */
package com.ellaza.bzb.app.bean;

/**
 * 版本检查结果，link 为空表示没有新版本
 */
public class VersionBean {
	private String link;
	private int flag;
	private String msg;

	public String getLink() {
		return link;
	}

	public int getFlag() {
		return flag;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
