/*
 * Data holder for one message: content, time, sender name and icon, plus links to a friend
 * (friendid, friendflag) and to an order (orderid, orderflag), and a type. All fields are strings
 * stored exactly as set.
 */
package com.belretra.dede.model;

/**
 * 消息
 */
public class MessageModel {
	private String content;
	/**
	 * createDate is kept as text, and no date parsing happens here.
	 */
	private String createDate;
	private String friendflag;
	private String friendid;
	private String icon;
	private String name;
	private String orderflag;
	private String orderid;
	private String pkid;
	private String type;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getFriendflag() {
		return friendflag;
	}

	public void setFriendflag(String friendflag) {
		this.friendflag = friendflag;
	}

	public String getFriendid() {
		return friendid;
	}

	public void setFriendid(String friendid) {
		this.friendid = friendid;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrderflag() {
		return orderflag;
	}

	public void setOrderflag(String orderflag) {
		this.orderflag = orderflag;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getPkid() {
		return pkid;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public void setType(String type) {
		this.type = type;
	}
}
