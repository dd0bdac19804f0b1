/*
 * Holds a user's profile and related values: car, label, order and count fields, version-update
 * fields and two lists. Each scalar is a String read and written through a plain getter and setter
 * with no parsing or checks, so numeric-looking values such as distances, counts and ids reach
 * callers as text and must be parsed there. The two lists start as empty ArrayLists, and their
 * getters return the stored list itself, so changes made through a returned list show in this
 * object.
 */
package com.belretra.dede.model;

import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so the default one leaves every String null until its setter is
 * called.
 */
public class UserInfo {
	private String reason;
	private String orderid;
	private String onpassage;
	/**
	 * forder, username, userdistance and userctotal share names with RankingEnvModel's fields, but
	 * the two classes are unrelated types, so values must be copied field by field.
	 */
	private String forder;
	/**
	 * distance and userdistance are separate fields; setting one leaves the other unchanged.
	 */
	private String distance;
	private String username;
	private String userpic;
	private String truename;
	private String userdistance;
	/**
	 * cartypeid, cartype and cartype1 are three independent fields; none is derived from or
	 * updated with another.
	 */
	private String cartypeid;
	private String carcolor;
	private String carcolorid;
	private String height;
	private String constellation;
	/**
	 * Each name and id pair here, constellation, hobby and labels, is stored separately, so a
	 * setter changes only its own half.
	 */
	private String constellationid;
	private String hobby;
	private String hobbyid;
	private String cartype;
	private String labels;
	private String labelsid;


    /**
     * url, version and lowestversionno sit side by side with no comparison between them. As
     * Strings, a text comparison would put "10" before "9", so callers comparing versions must
     * parse them first.
     */
    private String url;
	private String version;
	private String lowestversionno;

	private String userid;
	private String phone;
	/**
	 * status and userstatus are distinct fields with separate accessors.
	 */
	private String status;
	private String sex;
	private String flag;
	/**
	 * position and positionid are set independently; nothing keeps them consistent.
	 */
	private String position;
	private String positionid;
	private String cityid;
	private String clientid;
	private String typeparentid;
	private String updatecontent;
	private String updatedate;
	/**
	 * Counts are kept as text; a value never set stays null rather than "0".
	 */
	private String ordernum;
	private String friendnum;
	private String newsnum;
	private String follownum;
	private String tickettype;
	/**
	 * Four separate counters; nothing in the class totals them or ties them together.
	 */
	private String type1num;
	private String type2num;
	private String type3num;
	private String type4num;
	private String wxcode;

	private String code;
	/**
	 * updatetype, updatecontent and updatedate are plain text, with no date format enforced.
	 */
	private String updatetype;
	private String carpic;//车图片
	private String idcard;
	private String car;
	private String carid;
	private String carno;
	private String cartype1;
	private String idpic;
	private String ownpic;
	private String userstatus;
	/**
	 * logintime is stored as given, with no format check.
	 */
	private String logintime;
	/**
	 * Initialised here so a fresh object returns an empty list rather than null; setCarModels can
	 * still store null, after which the getter returns null.
	 */
	private List<CarModel> carModels = new ArrayList<CarModel>();
	private List<LabModel> labModels = new ArrayList<LabModel>();
	/**
	 * ctotal and userctotal are separate fields; neither setter touches the other.
	 */
	private String ctotal;
	private String userctotal;
	
	
	public String getCtotal() {
		return ctotal;
	}
	public void setCtotal(String ctotal) {
		this.ctotal = ctotal;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getUserctotal() {
		return userctotal;
	}
	public void setUserctotal(String userctotal) {
		this.userctotal = userctotal;
	}
	public String getUserdistance() {
		return userdistance;
	}
	public void setUserdistance(String userdistance) {
		this.userdistance = userdistance;
	}
	public String getForder() {
		return forder;
	}
	public void setForder(String forder) {
		this.forder = forder;
	}
	public String getCartypeid() {
		return cartypeid;
	}
	public void setCartypeid(String cartypeid) {
		this.cartypeid = cartypeid;
	}
	public String getCarcolorid() {
		return carcolorid;
	}
	public void setCarcolorid(String carcolorid) {
		this.carcolorid = carcolorid;
	}
	
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public String getOnpassage() {
		return onpassage;
	}
	public void setOnpassage(String onpassage) {
		this.onpassage = onpassage;
	}
	public String getOrderid() {
		return orderid;
	}
	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getCarcolor() {
		return carcolor;
	}
	public void setCarcolor(String carcolor) {
		this.carcolor = carcolor;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getCityid() {
		return cityid;
	}
	public void setCityid(String cityid) {
		this.cityid = cityid;
	}

	public String getCarid() {
		return carid;
	}

	public void setCarid(String carid) {
		this.carid = carid;
	}

	public String getCartype1() {
		return cartype1;
	}
	public void setCartype1(String cartype1) {
		this.cartype1 = cartype1;
	}
	public String getIdpic() {
		return idpic;
	}
	public void setIdpic(String idpic) {
		this.idpic = idpic;
	}
	public String getCarpic() {
		return carpic;
	}
	public void setCarpic(String carpic) {
		this.carpic = carpic;
	}
	public String getOwnpic() {
		return ownpic;
	}
	public void setOwnpic(String ownpic) {
		this.ownpic = ownpic;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getUserpic() {
		return userpic;
	}
	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getLabels() {
		return labels;
	}
	public void setLabels(String labels) {
		this.labels = labels;
	}
	public String getCar() {
		return car;
	}
	public void setCar(String car) {
		this.car = car;
	}
	

	public String getCarno() {
		return carno;
	}
	public void setCarno(String carno) {
		this.carno = carno;
	}
	public String getUserstatus() {
		return userstatus;
	}
	public void setUserstatus(String userstatus) {
		this.userstatus = userstatus;
	}
	public String getLogintime() {
		return logintime;
	}
	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getLowestversionno() {
		return lowestversionno;
	}
	public void setLowestversionno(String lowestversionno) {
		this.lowestversionno = lowestversionno;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public List<CarModel> getCarModels() {
		// Returns the stored list itself, not a copy.
		return carModels;
	}
	public void setCarModels(List<CarModel> carModels) {
		// Stores the reference as given; later changes to the caller's list show here.
		this.carModels = carModels;
	}
	public List<LabModel> getLabModels() {
		return labModels;
	}
	public void setLabModels(List<LabModel> labModels) {
		// Replacing labModels does not update the labels or labelsid strings.
		this.labModels = labModels;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getLabelsid() {
		return labelsid;
	}
	public void setLabelsid(String labelsid) {
		this.labelsid = labelsid;
	}
	public String getCartype() {
		return cartype;
	}
	public void setCartype(String cartype) {
		this.cartype = cartype;
	}
	public String getPositionid() {
		return positionid;
	}
	public void setPositionid(String positionid) {
		this.positionid = positionid;
	}
	public String getClientid() {
		return clientid;
	}
	public void setClientid(String clientid) {
		this.clientid = clientid;
	}
	public String getTypeparentid() {
		return typeparentid;
	}
	public void setTypeparentid(String typeparentid) {
		this.typeparentid = typeparentid;
	}

	/**
	 * The ranking field is declared below its accessors; Java lets methods use a field declared
	 * later, so its default is null like the others.
	 */
	public String getRanking() {
		return ranking;
	}

	public void setRanking(String ranking) {
		this.ranking = ranking;
	}

	private String ranking;

	public String getOrdernum() {
		return ordernum;
	}

	public void setOrdernum(String ordernum) {
		this.ordernum = ordernum;
	}

	public String getFriendnum() {
		return friendnum;
	}

	public void setFriendnum(String friendnum) {
		this.friendnum = friendnum;
	}

	public String getNewsnum() {
		return newsnum;
	}

	public void setNewsnum(String newsnum) {
		this.newsnum = newsnum;
	}

	public String getType2num() {
		return type2num;
	}

	public void setType2num(String type2num) {
		this.type2num = type2num;
	}

	public String getType1num() {
		return type1num;
	}

	public void setType1num(String type1num) {
		this.type1num = type1num;
	}

	public String getType3num() {
		return type3num;
	}

	public void setType3num(String type3num) {
		this.type3num = type3num;
	}

	public String getType4num() {
		return type4num;
	}

	public void setType4num(String type4num) {
		this.type4num = type4num;
	}

	public String getFollownum() {
		return follownum;
	}

	public void setFollownum(String follownum) {
		this.follownum = follownum;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getConstellationid() {
		return constellationid;
	}

	public void setConstellationid(String constellationid) {
		this.constellationid = constellationid;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getHobbyid() {
		return hobbyid;
	}

	public void setHobbyid(String hobbyid) {
		this.hobbyid = hobbyid;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getUpdatecontent() {
		return updatecontent;
	}

	public void setUpdatecontent(String updatecontent) {
		this.updatecontent = updatecontent;
	}

	public String getUpdatedate() {
		return updatedate;
	}

	public void setUpdatedate(String updatedate) {
		this.updatedate = updatedate;
	}

	public String getTickettype() {
		return tickettype;
	}

	public void setTickettype(String tickettype) {
		this.tickettype = tickettype;
	}

	public String getUpdatetype() {
		return updatetype;
	}

	public void setUpdatetype(String updatetype) {
		this.updatetype = updatetype;
	}

	public String getWxcode() {
		return wxcode;
	}

	public void setWxcode(String wxcode) {
		this.wxcode = wxcode;
	}
}
