/*
 * Data holder for a friend record that mixes profile fields (name, phone, height, hobby,
 * constellation, labels, pictures), car fields, and order-related fields (start, end, coupon,
 * createDate, orderflag). Every field except link is a string kept exactly as set, so numbers and
 * flags are not parsed here. link is a boolean and is read through isLink.
 */
package com.belretra.dede.model;

/**
 * 好友
 */
public class FriendModel {
	private String car;
	private String cartype;
	private String constellation;
	private String count;
	private String coupon;
	private String couponstatus;
	/**
	 * createDate is kept as text, and this class does no date parsing.
	 */
	private String createDate;
	private String end;
	private String flag;
	/**
	 * followcount is text, so a count such as "12" must be parsed before any arithmetic.
	 */
	private String followcount;
	private String height;
	private String hobby;
	private String icon;
	private String labels;
	/**
	 * Primitive boolean, so it is false until set.
	 */
	private boolean link;
	private String name;
	private String orderflag;
	private String phone;
	private String pkid;
	private String position;
	private String positionid;
	/**
	 * rate is stored as text, so callers must parse it before comparing values.
	 */
	private String rate;
	private String start;
	private String userid;
	private String username;
	/**
	 * icon and userpic are separate picture strings, and this class does not choose between them.
	 */
	private String userpic;

	public String getCar() {
		return car;
	}

	public void setCar(String car) {
		this.car = car;
	}

	public String getCartype() {
		return cartype;
	}

	public void setCartype(String cartype) {
		this.cartype = cartype;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getCouponstatus() {
		return couponstatus;
	}

	public void setCouponstatus(String couponstatus) {
		this.couponstatus = couponstatus;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFollowcount() {
		return followcount;
	}

	public void setFollowcount(String followcount) {
		this.followcount = followcount;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public boolean isLink() {
		return link;
	}

	public void setLink(boolean link) {
		this.link = link;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPkid(String pkid) {
		this.pkid = pkid;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getPositionid() {
		return positionid;
	}

	public void setPositionid(String positionid) {
		this.positionid = positionid;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUserpic() {
		return userpic;
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}
}
