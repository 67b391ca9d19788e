/*
 * Data holder for one page of an order list: per-status counts plus the page's rows. It has no
 * setters; values come only from a reflection-based parser that matches field names.
 */
package com.ellaza.bzb.app.bean;

import java.util.List;

/**
 * 订单列表一页，带各状态数量
 */
public class OrderListBean {
	/**
	 * The counts arrive as strings; IOrderFragment.setNumTxt parses waitNum and succNum with
	 * Integer.parseInt, so those must hold digits.
	 */
	private String waitNum;
	private String succNum;
	private String myNum;
	private String okNum;
	private List<ItemsBean> items;

	public String getWaitNum() {
		return waitNum;
	}

	public String getSuccNum() {
		return succNum;
	}

	public String getMyNum() {
		return myNum;
	}

	public String getOkNum() {
		return okNum;
	}

	public List<ItemsBean> getItems() {
		return items;
	}

	/**
	 * Also the parent of GrabOrderBean, so any field added here appears in grab-pool rows too.
	 */
	public static class ItemsBean {
		private String oid;
		private String orderNum;
		private int status;
		private String sname;
		private String goods;
		private String address;
		private String totalPrice;
		private String createDate;
		private String freightTime;

		public String getOid() {
			return oid;
		}

		public String getOrderNum() {
			return orderNum;
		}

		public int getStatus() {
			return status;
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

		public String getFreightTime() {
			return freightTime;
		}
	}
}
