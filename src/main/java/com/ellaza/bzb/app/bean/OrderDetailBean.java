/*
 * Data holder for an order detail response: the order record in obj and its goods lines in items.
 * There are no setters and no constructor assigns the fields, so they only get values from a
 * reflection-based parser, and their names must match the response keys.
 */
package com.ellaza.bzb.app.bean;

import java.util.List;

/**
 * 订单详情：订单本身与商品明细
 */
public class OrderDetailBean {
	/**
	 * Null when the response lacks the key.
	 */
	private ObjItemBean obj;
	private List<ItemsBean> items;

	public ObjItemBean getObj() {
		return obj;
	}

	public List<ItemsBean> getItems() {
		return items;
	}

	public static class ObjItemBean {
		private String oid;
		private String orderNum;
		/**
		 * status, isExpress, isTask and isShouHuo are ints, so a key missing from the response
		 * leaves them at 0.
		 */
		private int status;
		private String sname;
		private String telePhone;
		private String address;
		/**
		 * Prices stay strings exactly as received; nothing here parses them as numbers.
		 */
		private String totalPrice;
		private String payPrice;
		private String favorPrice;
		private String payAlias;
		private String createDate;
		private String freightTime;
		private String remarks;
		private String userName;
		private String cellPhone;
		private int isExpress;
		private String expressName;
		private String expressNo;
		private String tName;
		private String tPhone;
		private int isTask;
		private int isShouHuo;
		/**
		 * Unlike the other flags, isClick is a String and keeps whatever text the server sends.
		 */
		private String isClick;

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

		public String getTelePhone() {
			return telePhone;
		}

		public String getAddress() {
			return address;
		}

		public String getTotalPrice() {
			return totalPrice;
		}

		public String getPayPrice() {
			return payPrice;
		}

		public String getFavorPrice() {
			return favorPrice;
		}

		public String getPayAlias() {
			return payAlias;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getFreightTime() {
			return freightTime;
		}

		public String getRemarks() {
			return remarks;
		}

		public String getUserName() {
			return userName;
		}

		public String getCellPhone() {
			return cellPhone;
		}

		public int getIsExpress() {
			return isExpress;
		}

		public String getExpressName() {
			return expressName;
		}

		public String getExpressNo() {
			return expressNo;
		}

		public String gettName() {
			return tName;
		}

		public String gettPhone() {
			return tPhone;
		}

		public int getIsTask() {
			return isTask;
		}

		public int getIsShouHuo() {
			return isShouHuo;
		}

		public String getIsClick() {
			return isClick;
		}
	}

	/**
	 * One goods line of the order; quantity and price stay strings as received.
	 */
	public static class ItemsBean {
		private String title;
		private String num;
		private String price;
		private String barCode;

		public String getTitle() {
			return title;
		}

		public String getNum() {
			return num;
		}

		public String getPrice() {
			return price;
		}

		public String getBarCode() {
			return barCode;
		}
	}
}
