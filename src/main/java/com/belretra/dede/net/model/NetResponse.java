/*
 * Adds slots to the base response for a UserInfo, one OrderModel and a list of OrderModels. All
 * three stay null until set. Unlike NetListResponse, the list is not created up front, so check
 * getOrderModels for null. UserManager uses the UserInfo slot to return its dictionary and label
 * lists.
 */
package com.belretra.dede.net.model;

import com.belretra.dede.model.OrderModel;
import com.belretra.dede.model.UserInfo;

import java.util.List;

/**
 * 订单与用户资料应答
 */
public class NetResponse extends BaseNetResponse {
	private UserInfo userInfo;
	private OrderModel orderModel;
	private List<OrderModel> orderModels;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public OrderModel getOrderModel() {
		return orderModel;
	}

	public void setOrderModel(OrderModel orderModel) {
		this.orderModel = orderModel;
	}

	public List<OrderModel> getOrderModels() {
		return orderModels;
	}

	public void setOrderModels(List<OrderModel> orderModels) {
		this.orderModels = orderModels;
	}
}
