/*
 * Carries one payment or account record as string properties, with no logic beyond getting and
 * setting them. Fields stay null until set, and the setters store values as given. Like
 * OrderModel, it is Serializable with no declared serialVersionUID, so changing the field set
 * changes the derived serial form.
 */
package com.belretra.dede.model;

import java.io.Serializable;

/**
 * 支付订单/账户记录
 */
public class PayModel implements Serializable {
	private String createDate;
	private String icon;
	/**
	 * The amount is text; parse it before doing arithmetic, and expect whatever formatting the
	 * source used.
	 */
	private String money;
	private String name;
	private String noncestr;
	private String notifyURL;
	private String orderNo;
	private String orderid;
	private String packages;
	private String partnerid;
	private String prepayid;
	private String privateKey;
	private String productDescription;
	private String productName;
	/**
	 * Stored as supplied; this class neither computes nor checks the signature.
	 */
	private String sign;
	/**
	 * Kept as text in whatever form the caller sets; no format is enforced.
	 */
	private String timestamp;
	private String type;

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		// Like every setter here, it accepts null and overwrites any earlier value.
		this.createDate = createDate;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public void setNotifyURL(String notifyURL) {
		this.notifyURL = notifyURL;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPackages() {
		return packages;
	}

	public void setPackages(String packages) {
		this.packages = packages;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
