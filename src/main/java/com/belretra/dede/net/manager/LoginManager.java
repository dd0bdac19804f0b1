/*
 * Sends the verification-code and login requests for a phone number and turns each JSON reply into
 * a LoginResponse. Each public method calls initParament with an endpoint path, sets form
 * parameters on the inherited request, calls callServiceDirect and hands the returned text to a
 * private parser. Both parsers drop a leading byte order mark, read result and message, and mark
 * success only when result parses to 0. Login reads the client id from the shared
 * Constants.userInfo, and a successful login replaces that shared object, so Constants.userInfo
 * must be set before Login is called and changes after it succeeds.
 */
package com.belretra.dede.net.manager;

import android.util.Log;

import com.belretra.dede.Constants;
import com.belretra.dede.model.UserInfo;
import com.belretra.dede.net.model.LoginResponse;
import com.belretra.dede.utils.JSONUtil;
import com.belretra.dede.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录/注册接口统一管理
 */
public class LoginManager extends BaseManager {
	private static final String TAG = LoginManager.class.getSimpleName();
	private String responesString;

	/**
	 * 获取验证码
	 * @param phone 手机号
	 * @throws Exception
	 */
	public LoginResponse GetYzm(String phone) throws Exception {
		// Asks for a verification code for the phone; initParament is called with the path before
		// any parameter is set on the inherited request.
		String url = "/cfx/cfxuser.cw?operate=getcode";
		super.initParament(url);
		request.setParameter("model.phone", phone);
		LoginResponse net = GetYzmRes(request.callServiceDirect());
		return net;
	}

	/**
	 * Builds a LoginResponse whose UserInfo carries only the code value from the reply; unlike
	 * LoginRes it never touches Constants.userInfo.
	 */
	private LoginResponse GetYzmRes(String result) throws JSONException {
		// Drops a leading U+FEFF byte order mark before parsing; a null result skips this and goes
		// straight to the JSONObject constructor.
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		String cause=null;
		UserInfo userInfo = new UserInfo();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(result));
		JSONObject js=new JSONObject(result);
		// The "-1" default means a reply without result parses to -1 and yields a failed response
		// instead of an exception; a non-numeric value such as "ok" makes Integer.parseInt below
		// throw NumberFormatException.
		String errorTypeStr=JSONUtil.getValue(js,"result","-1");
		cause=JSONUtil.getValue(js,"message","");
		String code=JSONUtil.getValue(js,"code","");
		userInfo.setCode(code);
		LoginResponse net = new LoginResponse();
		net.setCause(cause);
		net.setUserInfo(userInfo);
		// Example: result "0" gives errorType 0 and success true; result "2" gives errorType 2 and
		// success false, with message kept as the cause.
		net.setErrorType(Integer.parseInt(errorTypeStr));
		net.setSuccess(Integer.parseInt(errorTypeStr) == 0 ? true : false);
		return net;
	}

	/**
	 * 登陆
	 * @param phone 手机号
	 * @param type 类型
	 * @param sex 性别
	 * @param remark 备注
	 * @throws Exception
	 */
	public LoginResponse Login(String phone,String type,String sex,String remark) throws Exception {
		// mobiletype is always sent as "1". clientid is read from Constants.userInfo, which must
		// not be null at this point.
		String url = "/cfx/cfxuser.cw?operate=userlogin";
		super.initParament(url);
		request.setParameter("model.phone", phone);
		request.setParameter("model.mobiletype", "1");
		request.setParameter("model.type", type);
		request.setParameter("model.sex", sex);
		request.setParameter("model.remark", remark);
		request.setParameter("model.clientid", Constants.userInfo.getClientid());
		LoginResponse net = LoginRes(request.callServiceDirect());
		return net;
	}

	/**
	 * Copies each model.* field of the reply into a new UserInfo, each read with an empty-string
	 * default. A failed login therefore still returns a UserInfo, just without meaningful values.
	 */
	private LoginResponse LoginRes(String result) throws JSONException {
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		String cause = null;
		UserInfo userInfo = new UserInfo();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(result));
		JSONObject js = new JSONObject(result);
		String errorTypeStr = JSONUtil.getValue(js, "result", "-1");// 0为成功
		cause = JSONUtil.getValue(js, "message", "");
		String userid = JSONUtil.getValue(js, "model.userid", "");
		String phone = JSONUtil.getValue(js, "model.phone", "");
		String flag = JSONUtil.getValue(js, "model.flag", ""); //是否锁定
		String status = JSONUtil.getValue(js, "model.status", "");//有无挂单状态
		String sex = JSONUtil.getValue(js, "model.sex", "");//性别
		String userpic = JSONUtil.getValue(js, "model.userpic","");//头像
		String username = JSONUtil.getValue(js, "model.username","") ;// 名字
		String truename = JSONUtil.getValue(js, "model.truename","") ;// 真实名字
		String labels = JSONUtil.getValue(js, "model.labels","") ;// 标签名称
		String labelsid = JSONUtil.getValue(js, "model.labelsid","") ;// 标签ID
		String position=JSONUtil.getValue(js, "model.position", "");//个性签名
		String positionid=JSONUtil.getValue(js, "model.positionid", "");//个性签名ID
		String car = JSONUtil.getValue(js, "model.car","") ;// 座驾
		String carid = JSONUtil.getValue(js, "model.carid","") ;// 座驾id
		String cartype = JSONUtil.getValue(js, "model.cartype","") ;// 座驾类型
		String cartypeid = JSONUtil.getValue(js, "model.cartypeid","") ;// 座驾类型id
		String typeparentid = JSONUtil.getValue(js, "model.typeparentid","") ;// 座驾大类型id
		String carcolor = JSONUtil.getValue(js, "model.carcolor","") ;//座驾颜色
		String carcolorid = JSONUtil.getValue(js, "model.carcolorid","") ;// 座驾颜色ID
		String carno = JSONUtil.getValue(js, "model.carno","");//车牌号
		String idcard = JSONUtil.getValue(js, "model.idcard","") ;//身份证号码
		String idpic = JSONUtil.getValue(js, "model.idpic","") ;//身份证正面照
		String carpic = JSONUtil.getValue(js, "model.carpic","") ;//行驶证
		String ownpic = JSONUtil.getValue(js, "model.ownpic","") ;//手持身份证照
		String userstatus = JSONUtil.getValue(js, "model.userstatus","") ;// 审核状态
		String reason = JSONUtil.getValue(js, "model.reason","") ;// 审核意见
		String onpassage = JSONUtil.getValue(js, "model.onpassage","") ;// 是否在车上
		String orderid = JSONUtil.getValue(js, "model.orderid","") ;// 进入接送单需要订单号
		String ranking = JSONUtil.getValue(js, "model.ranking","") ;// 排名
		String tickettype = JSONUtil.getValue(js, "model.tickettype","") ;// 判断是否要上传
		String logintime = JSONUtil.getValue(js, "model.logintime","") ;// 最后登录时间
		String version = JSONUtil.getValue(js, "model.version","") ;// 版本更新
		String lowestversionno = JSONUtil.getValue(js, "model.lowestversionno","");// 版本更新
		String url = JSONUtil.getValue(js, "model.url","") ;// 下载地址
		String height=JSONUtil.getValue(js, "model.height", "") ;// 身高
		String hobbyid=JSONUtil.getValue(js, "model.hobbyid", "");// 兴趣ID
		String hobby=JSONUtil.getValue(js, "model.hobby", "");// 兴趣
		String constellationid=JSONUtil.getValue(js, "model.constellationid", "") ;// 星座ID
		String constellation=JSONUtil.getValue(js, "model.constellation", "") ;// 星座
		String updatecontent=JSONUtil.getValue(js, "model.updatecontent", "") ;// 更新内容
		String updatedate=JSONUtil.getValue(js, "model.updatedate", "") ;// 更新时间
		String updatetype=JSONUtil.getValue(js, "model.updatetype", "") ;// 更新类型
		// No clientid is read from the reply; it is copied in below only on success.
		userInfo.setUserid(userid);
		userInfo.setPhone(phone);
		userInfo.setFlag(flag);
		userInfo.setStatus(status);
		userInfo.setSex(sex);
		userInfo.setUserpic(userpic);
		userInfo.setUsername(username);
		userInfo.setTruename(truename);
		userInfo.setLabels(labels);
		userInfo.setLabelsid(labelsid);
		userInfo.setCar(car);
		userInfo.setCarcolor(carcolor);
		userInfo.setCarno(carno);
		userInfo.setUserstatus(userstatus);
		userInfo.setLogintime(logintime);
		userInfo.setTickettype(tickettype);
		userInfo.setVersion(version);
		userInfo.setLowestversionno(lowestversionno);
		userInfo.setUrl(url);
		userInfo.setPosition(position);
		userInfo.setPositionid(positionid);
		userInfo.setCarid(carid);
		userInfo.setCartype(cartype);
		userInfo.setCartypeid(cartypeid);
		userInfo.setTypeparentid(typeparentid);
		userInfo.setCarcolorid(carcolorid);
		userInfo.setIdcard(idcard);
		userInfo.setIdpic(idpic);
		userInfo.setCarpic(carpic);
		userInfo.setOwnpic(ownpic);
		userInfo.setReason(reason);
		userInfo.setOnpassage(onpassage);
		userInfo.setOrderid(orderid);
		userInfo.setRanking(ranking);
		userInfo.setHeight(height);
		userInfo.setHobby(hobby);
		userInfo.setHobbyid(hobbyid);
		userInfo.setConstellation(constellation);
		userInfo.setConstellationid(constellationid);
		userInfo.setUpdatecontent(updatecontent);
		userInfo.setUpdatedate(updatedate);
		userInfo.setUpdatetype(updatetype);
		LoginResponse net = new LoginResponse();
		net.setCause(cause);
		net.setUserInfo(userInfo);
		net.setErrorType(Integer.parseInt(errorTypeStr));
		net.setSuccess(Integer.parseInt(errorTypeStr) == 0 ? true : false);
		// Order matters here. The client id has to be read from the old Constants.userInfo before
		// the global is replaced; otherwise later calls that read
		// Constants.userInfo.getClientid(), such as Login, would lose it. On failure the shared
		// user is left unchanged.
		if (net.isSuccess()) {
			userInfo.setClientid(Constants.userInfo.getClientid());
			Constants.userInfo= userInfo;
		}
		return net;
	}

}
