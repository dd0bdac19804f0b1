/*
 * Carries one order record as plain string properties, with no logic beyond getting and setting
 * them. NetResponse holds one of these as its order and a list of them as its orders. Every field
 * is a String that stays null until its setter runs, so counts, coordinates, dates and status
 * codes all arrive and leave as text. The class is Serializable with no declared serialVersionUID,
 * so the runtime derives one from the class shape, and adding, removing or retyping any field
 * changes the serial form of stored instances.
 */
package com.belretra.dede.model;

import java.io.Serializable;

/**
 * 订单
 */
public class OrderModel implements Serializable {
	private String angle;
	private String car;
	private String cartype;
	private String constellation;
	/**
	 * count is text, so compare it as a number only after parsing it: as strings, "10" sorts
	 * before "9".
	 */
	private String count;
	private String coupon;
	private String couponstatus;
	/**
	 * Held as whatever text the source sends; nothing here checks or reformats the date.
	 */
	private String createDate;
	private String distance;
	private String driver;
	private String drivertime;
	private String end;
	/**
	 * End coordinates are strings, so a caller that plots or measures them must parse endx and
	 * endy itself and handle null or empty text.
	 */
	private String endx;
	private String endy;
	private String flag;
	private String follow;
	private String followcount;
	private String height;
	private String hiscoupon;
	private String hiscouponstatus;
	private String hiscreatedate;
	private String hisend;
	private String hisstart;
	private String hobby;
	private String id;
	private String labels;
	private String labelsid;
	private String name;
	private String number;
	private String orderflag;
	private String orderid;
	private String paymenttype;
	private String phone;
	private String pic;
	private String position;
	private String positionid;
	private String rate;
	private String start;
	/**
	 * Start coordinates are stored the same way as the end pair, as unparsed text that may be
	 * null.
	 */
	private String startx;
	private String starty;
	private String status;
	private String ticketcode;
	private String type;
	private String user;
	private String usertime;
	private String x;
	private String y;

	public String getAngle() {
		return angle;
	}

	/**
	 * Every setter stores the given reference as is, null and empty text included; no trimming or
	 * validation happens anywhere in this class.
	 */
	public void setAngle(String angle) {
		this.angle = angle;
	}

	public void setCar(String car) {
		this.car = car;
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

	/**
	 * Returns the stored text unchanged, or null if setCount was never called.
	 */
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

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public void setDrivertime(String drivertime) {
		this.drivertime = drivertime;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getEndx() {
		return endx;
	}

	public void setEndx(String endx) {
		this.endx = endx;
	}

	public String getEndy() {
		return endy;
	}

	public void setEndy(String endy) {
		this.endy = endy;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getFollow() {
		return follow;
	}

	public void setFollow(String follow) {
		this.follow = follow;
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

	public String getHiscoupon() {
		return hiscoupon;
	}

	public void setHiscoupon(String hiscoupon) {
		this.hiscoupon = hiscoupon;
	}

	public String getHiscouponstatus() {
		return hiscouponstatus;
	}

	public void setHiscouponstatus(String hiscouponstatus) {
		this.hiscouponstatus = hiscouponstatus;
	}

	public String getHiscreatedate() {
		return hiscreatedate;
	}

	public void setHiscreatedate(String hiscreatedate) {
		this.hiscreatedate = hiscreatedate;
	}

	public String getHisend() {
		return hisend;
	}

	public void setHisend(String hisend) {
		this.hisend = hisend;
	}

	public String getHisstart() {
		return hisstart;
	}

	public void setHisstart(String hisstart) {
		this.hisstart = hisstart;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public void setLabelsid(String labelsid) {
		this.labelsid = labelsid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNumber(String number) {
		this.number = number;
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

	public String getPaymenttype() {
		return paymenttype;
	}

	public void setPaymenttype(String paymenttype) {
		this.paymenttype = paymenttype;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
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

	public String getStartx() {
		return startx;
	}

	public void setStartx(String startx) {
		this.startx = startx;
	}

	public String getStarty() {
		return starty;
	}

	public void setStarty(String starty) {
		this.starty = starty;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTicketcode() {
		return ticketcode;
	}

	public void setTicketcode(String ticketcode) {
		this.ticketcode = ticketcode;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setUsertime(String usertime) {
		this.usertime = usertime;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}
}
