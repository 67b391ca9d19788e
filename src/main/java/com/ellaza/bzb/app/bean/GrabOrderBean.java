package com.ellaza.bzb.app.bean;

/**
 * 订单池中的订单，字段与订单列表的一行相同
 */
public class GrabOrderBean extends OrderListBean.ItemsBean {
}
