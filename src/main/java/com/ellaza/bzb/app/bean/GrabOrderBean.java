package com.ellaza.bzb.app.bean;

/**
 * 订单池中的订单
 */
public class GrabOrderBean {
	private String oid;
	private String orderNum;
	private String sname;
	private String goods;
	private String address;
	private String totalPrice;
	private String createDate;

	public String getOid() {
		return oid;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getSname() {
		return sname;
	}

	public String getGoods() {
		return goods;
	}

	public String getAddress() {
		return address;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getCreateDate() {
		return createDate;
	}
}
