/*
 * Wraps order, coupon, follow and GPS calls of a ride-order HTTP backend as blocking Java methods.
 * Each public method passes a command path to the inherited initParament, sets form parameters on
 * the inherited request, calls callServiceDirect and hands the returned text to a private parser
 * named after it with Res appended. Each parser drops a leading byte order mark, logs the reply
 * and parses it as a JSON object. It then reads result and message, copies whatever keys it needs
 * into OrderModel or CouponModel objects, and returns a response whose success flag is true only
 * when result parses to 0. Most requests add the current user's id from Constants.userInfo, so
 * that must be set before they run.
 */
package com.belretra.dede.net.manager;

import android.util.Log;

import com.belretra.dede.Constants;
import com.belretra.dede.model.CouponModel;
import com.belretra.dede.model.OrderModel;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.net.model.NetListResponse;
import com.belretra.dede.net.model.NetResponse;
import com.belretra.dede.utils.JSONUtil;
import com.belretra.dede.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager extends BaseManager {
	/**
	 * Log tag for the reply dump that every parser writes before it parses the text.
	 */
	private static final String TAG = OrderManager.class.getSimpleName();
	private String responesString;

	/**
	 * 司机与乘客发单 /cfx/cfxorder.cw?operate=saveorder
	 * 
	 * @param model
	 * @return
	 * @throws Exception
	 */
	public NetResponse PulishOrder(OrderModel model) throws Exception {
		// The query string in the path picks the server operation; the values below go out as
		// request parameters with a model. prefix.
		String command = "/cfx/cfxorder.cw?operate=saveorder";
		// initParament runs with the command before any setParameter call on the inherited
		// request, the order every public method here keeps, so the parameters set afterwards
		// belong to this command.
		super.initParament(command);
		// The sender is always the current user from Constants.userInfo, not a field of the passed
		// model, so Constants.userInfo must be non-null or this line throws a
		// NullPointerException.
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		// Place names and their x/y coordinates are passed through as the model holds them;
		// nothing here checks or converts them.
		request.setParameter("model.start", model.getStart());
		request.setParameter("model.startx", model.getStartx());
		request.setParameter("model.starty", model.getStarty());
		request.setParameter("model.end", model.getEnd());
		request.setParameter("model.endx", model.getEndx());
		request.setParameter("model.endy", model.getEndy());
		request.setParameter("model.coupon", model.getCoupon());
		request.setParameter("model.distance", model.getDistance());
		// 1线上支付2线下支付
		request.setParameter("model.paymenttype", model.getPaymenttype());
		// 只有是线下才用到
		request.setParameter("model.ticketcode", model.getTicketcode());
		// callServiceDirect hands back the whole reply as text, so this method waits for it; a
		// JSONException or NumberFormatException from the parser reaches the caller unchanged.
		NetResponse response = PulishOrderRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Builds an OrderModel from the saved order that the server sends back at the top level of the
	 * reply, and wraps it in a NetResponse together with the result code and message.
	 */
	private NetResponse PulishOrderRes(String responseStr) throws JSONException {
		// The JSONObject constructor expects the text to begin with a brace, and a leading U+FEFF
		// byte order mark would make it fail, so that one character is dropped first. A null reply
		// skips this check and goes on to the parser as it is.
		if (responseStr != null && responseStr.startsWith("\uFEFF"))
			responseStr = responseStr.substring(1);
		OrderModel model = new OrderModel();
		// The whole reply is logged at info level, after str2Unicode, before parsing, so a reply
		// that later fails to parse still shows up in the log.
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responseStr));
		JSONObject jsonObject = new JSONObject(responseStr);
		// A reply without result falls back to "-1", which below becomes errorType -1 and success
		// false.
		String result = JSONUtil.getValue(jsonObject, "result", "-1");
		String cause = JSONUtil.getValue(jsonObject, "message", "");
		// Each key is passed to JSONUtil.getValue whole, model. prefix included, with an
		// empty-string default, so a key the reply lacks leaves that model field blank.
		String orderid = JSONUtil.getValue(jsonObject, "model.orderid", "");
		String number = JSONUtil.getValue(jsonObject, "model.number", "");
		String start = JSONUtil.getValue(jsonObject, "model.start", "");
		String startx = JSONUtil.getValue(jsonObject, "model.startx", "");
		String starty = JSONUtil.getValue(jsonObject, "model.starty", "");
		String end = JSONUtil.getValue(jsonObject, "model.end", "");
		String endx = JSONUtil.getValue(jsonObject, "model.endx", "");
		String endy = JSONUtil.getValue(jsonObject, "model.endy", "");
		String coupon = JSONUtil.getValue(jsonObject, "model.coupon", "");
		String distance = JSONUtil.getValue(jsonObject, "model.distance", "");
		String couponstatus = JSONUtil.getValue(jsonObject,
				"model.couponstatus", "");
		String user = JSONUtil.getValue(jsonObject, "model.user", "");
		String driver = JSONUtil.getValue(jsonObject, "model.driver", "");
		String usertime = JSONUtil.getValue(jsonObject, "model.usertime", "");
		String drivertime = JSONUtil.getValue(jsonObject, "model.drivertime",
				"");
		String pic = JSONUtil.getValue(jsonObject, "model.pic", "");

		// Every value is copied even when empty, so a failed reply still yields an OrderModel,
		// only with blank fields.
		model.setOrderid(orderid);
		model.setNumber(number);
		model.setStart(start);
		model.setStartx(startx);
		model.setStarty(starty);
		model.setEnd(end);
		model.setEndx(endx);
		model.setEndy(endy);
		model.setCoupon(coupon);
		model.setDistance(distance);
		model.setCouponstatus(couponstatus);
		model.setUser(user);
		model.setDriver(driver);
		model.setUsertime(usertime);
		model.setDrivertime(drivertime);
		model.setPic(pic);

		NetResponse netResponse = new NetResponse();
		netResponse.setCause(cause);
		netResponse.setOrderModel(model);
		// errorType keeps the raw code and success is derived from it: result "0" gives errorType
		// 0 and success true, "3" gives 3 and false. A non-numeric result such as "ok" throws
		// NumberFormatException here, after the model was built.
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return netResponse;
	}

	/**
	 * 乘客代金卷列表 /cfx/cfxticket.cw?operate=getlist
	 * 
	 * @return
	 * @throws Exception
	 */
	public NetListResponse<CouponModel> DaiJinList() throws Exception {
		// Fetches the coupon list for the current user; the user id is the only parameter sent.
		String command = "/cfx/cfxticket.cw?operate=getlist";
		super.initParament(command);
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		// The reply text goes straight to DaiJinListRes, whose list is empty rather than null when
		// the server sends no items.
		NetListResponse<CouponModel> response = DaiJinListRes(request
				.callServiceDirect());
		return response;
	}

	/**
	 * Turns the item array of the reply into CouponModel entries, one per array element in array
	 * order, and returns them with the result code and message.
	 */
	private NetListResponse<CouponModel> DaiJinListRes(String responseStr)
			throws JSONException {
		if (responseStr != null && responseStr.startsWith("\uFEFF"))
			responseStr = responseStr.substring(1);
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responseStr));
		JSONObject jsonObject = new JSONObject(responseStr);
		List<CouponModel> list = new ArrayList<CouponModel>();
		String result = JSONUtil.getValue(jsonObject, "result", "-1");
		String cause = JSONUtil.getValue(jsonObject, "message", "");
		// Here item defaults to an empty string instead of "[]", so the length check is needed:
		// new JSONArray("") throws a JSONException, while skipping the block leaves the list
		// empty.
		String item = JSONUtil.getValue(jsonObject, "item", "");
		if (item.length() > 0) {
			// item arrives as text and is parsed again into an array, so it must hold JSON array
			// text or the JSONArray constructor throws.
			JSONArray jsonArr = new JSONArray(item);
			for (int i = 0; i < jsonArr.length(); i++) {
				// Each element is cast to JSONObject; an element that is not an object, such as a
				// bare string, throws ClassCastException and aborts the whole list.
				JSONObject obj = (JSONObject) jsonArr.get(i);
				// Each coupon field is read with an empty-string default, so a coupon missing a
				// key still enters the list with that field blank.
				String pkid = JSONUtil.getValue(obj, "model.pkid", "");
				String code = JSONUtil.getValue(obj, "model.code", "");
				String name = JSONUtil.getValue(obj, "model.name", "");
				String money = JSONUtil.getValue(obj, "model.money", "");
				String valid = JSONUtil.getValue(obj, "model.valid", "");
				String flag = JSONUtil.getValue(obj, "model.flag", "");
				CouponModel model = new CouponModel();
				model.setPkid(pkid);
				model.setCode(code);
				model.setName(name);
				model.setMoney(money);
				model.setValid(valid);
				model.setFlag(flag);
				list.add(model);
			}
		}

		// Success again means result parsed to 0; a failed reply without item returns an empty
		// list beside its message.
		NetListResponse<CouponModel> netResponse = new NetListResponse<CouponModel>();
		netResponse.setCause(cause);
		netResponse.setList(list);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return netResponse;
	}

	/**
	 * 乘客端抢单地图页抢单地址接口 /cfx/cfxorder.cw?operate=getorderlist
	 * 
	 * @param x
	 * @param y
	 * @param angle
	 * @return
	 * @throws Exception
	 */
	public NetResponse GetPassengerOrder(String x, String y, String angle)
			throws Exception {
		// Asks the order-list operation for orders around a position; x, y and angle go out as the
		// caller's strings without checks.
		String command = "/cfx/cfxorder.cw?operate=getorderlist";
		super.initParament(command);
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		request.setParameter("model.x", x);
		request.setParameter("model.y", y);
		request.setParameter("model.angle", angle);
		// The parsed orders come back inside a NetResponse through setOrderModels, not in a
		// NetListResponse like the other lists in this class.
		NetResponse response = GetPassengerOrderRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Builds one OrderModel per item element with order, route, rating, driver profile, history
	 * and follow fields, then returns the list with the result code and message.
	 */
	private NetResponse GetPassengerOrderRes(String responseStr)
			throws JSONException {
		if (responseStr != null && responseStr.startsWith("\uFEFF"))
			responseStr = responseStr.substring(1);
		List<OrderModel> list = new ArrayList<OrderModel>();
		OrderModel model = null;
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responseStr));
		JSONObject jsonObject = new JSONObject(responseStr);
		String result = JSONUtil.getValue(jsonObject, "result", "-1");
		String cause = JSONUtil.getValue(jsonObject, "message", "");
		String item = JSONUtil.getValue(jsonObject, "item", "[]");
		// This item is parsed without the length check used for the coupon list. If item is
		// missing, as in a failed reply, it stays the empty array default, so the caller gets the
		// failed response with its message and an empty list. The same holds for the order list
		// and the driver list.
		JSONArray jsonArr = new JSONArray(item);
		if (jsonArr.length() > 0) {
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject obj = (JSONObject) jsonArr.get(i);
				// A fresh OrderModel is created for each element, so the list never holds the same
				// object twice even though one variable is reused across iterations.
				model = new OrderModel();
				String orderid = JSONUtil.getValue(obj, "model.orderid", "");
				String start = JSONUtil.getValue(obj, "model.start", "");
				String startx = JSONUtil.getValue(obj, "model.startx", "");
				String starty = JSONUtil.getValue(obj, "model.starty", "");
				String end = JSONUtil.getValue(obj, "model.end", "");
				String endx = JSONUtil.getValue(obj, "model.endx", "");
				String endy = JSONUtil.getValue(obj, "model.endy", "");
				String pic = JSONUtil.getValue(obj, "model.pic", "");

				// coupon, rate and count are read as raw strings; nothing here parses them as
				// numbers, so whatever format the server sends passes through.
				String coupon = JSONUtil.getValue(obj, "model.coupon", "");
				String rate = JSONUtil.getValue(obj, "model.rate", "");
				String count = JSONUtil.getValue(obj, "model.count", "");

				// 备注:下面为抢单时多司机状态详情图显示内容
				String name = JSONUtil.getValue(obj, "model.name", "");
				// labels and position each come with a matching id key, and both the text and the
				// id are kept side by side on the model.
				String labels = JSONUtil.getValue(obj, "model.labels", "");
				String labelsid = JSONUtil.getValue(obj, "model.labelsid", "");
				String position = JSONUtil.getValue(obj, "model.position", "");
				String positionid = JSONUtil.getValue(obj, "model.positionid",
						"");
				String status = JSONUtil.getValue(obj, "model.status", "");
				String phone = JSONUtil.getValue(obj, "model.phone", "");

				String height = JSONUtil.getValue(obj, "model.height", "");
				String hobby = JSONUtil.getValue(obj, "model.hobby", "");
				String constellation = JSONUtil.getValue(obj,
						"model.constellation", "");
				String orderflag = JSONUtil.getValue(obj, "model.orderflag", "");

				// The his-prefixed keys go into their own his setters, separate from the start,
				// end and coupon read above.
				String hiscreatedate = JSONUtil.getValue(obj,
						"model.hiscreatedate", "");
				String hiscoupon = JSONUtil.getValue(obj, "model.hiscoupon", "");
				String hiscouponstatus = JSONUtil.getValue(obj,
						"model.hiscouponstatus", "");
				String hisstart = JSONUtil.getValue(obj, "model.hisstart", "");
				String hisend = JSONUtil.getValue(obj, "model.hisend", "");

				// follow and followcount are copied as text like every other field; an absent key
				// leaves them empty.
				String follow = JSONUtil.getValue(obj, "model.follow", "");
				String followcount = JSONUtil.getValue(obj, "model.followcount",
						"");

				model.setOrderid(orderid);
				model.setStart(start);
				model.setStartx(startx);
				model.setStarty(starty);
				model.setEnd(end);
				model.setEndx(endx);
				model.setEndy(endy);
				model.setPic(pic);
				model.setCoupon(coupon);
				model.setRate(rate);
				model.setCount(count);

				model.setName(name);
				model.setLabels(labels);
				model.setLabelsid(labelsid);
				model.setPosition(position);
				model.setPositionid(positionid);
				model.setStatus(status);
				model.setPhone(phone);
				model.setHeight(height);
				model.setHobby(hobby);
				model.setConstellation(constellation);
				model.setOrderflag(orderflag);

				model.setHiscreatedate(hiscreatedate);
				model.setHiscoupon(hiscoupon);
				model.setHiscouponstatus(hiscouponstatus);
				model.setHisstart(hisstart);
				model.setHisend(hisend);

				model.setFollow(follow);
				model.setFollowcount(followcount);
				list.add(model);
			}
		}

		NetResponse netResponse = new NetResponse();
		netResponse.setCause(cause);
		// The list goes into the orderModels slot of NetResponse; the single orderModel slot that
		// PulishOrderRes fills stays unset here.
		netResponse.setOrderModels(list);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return netResponse;
	}

	/**
	 * 改变订单状态 /cfx/cfxorder.cw?operate=modifyorder
	 * 
	 * @param orderid
	 * @param status
	 *            : 0未处理1取消2司机接单3再次接单4拒绝接单5乘客同意改单6乘客取消7司机取消8司机出发9司机到达10服务开始
	 *            11服务结束
	 * @return
	 * @throws Exception
	 */
	public BaseNetResponse UpOrderStatus(String orderid, String status)
			throws Exception {
		// Sends a new status code for one order on behalf of the current user; the status string
		// goes out as given, with no check against the codes listed above.
		String command = "/cfx/cfxorder.cw?operate=modifyorder";
		super.initParament(command);
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		request.setParameter("model.orderid", orderid);
		request.setParameter("model.status", status);
		BaseNetResponse response = UpOrderStatusRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Reads back only orderid and type from the top level of the reply and returns them in an
	 * OrderModel stored as the response's commobj.
	 */
	private BaseNetResponse UpOrderStatusRes(String responseStr)
			throws JSONException {
		if (responseStr != null && responseStr.startsWith("\uFEFF"))
			responseStr = responseStr.substring(1);
		OrderModel model = new OrderModel();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responseStr));
		JSONObject jsonObject = new JSONObject(responseStr);
		String result = JSONUtil.getValue(jsonObject, "result", "-1");
		String cause = JSONUtil.getValue(jsonObject, "message", "");
		String orderid = JSONUtil.getValue(jsonObject, "model.orderid", "");
		String type = JSONUtil.getValue(jsonObject, "model.type", "");
		model.setOrderid(orderid);
		model.setType(type);
		BaseNetResponse netResponse = new BaseNetResponse();
		netResponse.setCause(cause);
		// Callers read the returned orderid and type from commobj, not from a typed order slot as
		// with PulishOrder.
		netResponse.setCommobj(model);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return netResponse;
	}

	/**
	 * 完成订单 /cfx/cfxorder.cw?operate=conorder
	 * 
	 * @param orderid
	 *            : 订单id
	 * @return
	 * @throws Exception
	 */
	public BaseNetResponse CompleteOrder(String orderid) throws Exception {
		String command = "/cfx/cfxorder.cw?operate=conorder";
		super.initParament(command);
		// The current user id goes out as model.driverid here, not model.userid, so the server
		// receives it as the driver id.
		request.setParameter("model.driverid", Constants.userInfo.getUserid());
		request.setParameter("model.orderid", orderid);
		BaseNetResponse response = CompleteOrderRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Reads only orderid from the reply into commobj; any other keys the server returns are
	 * ignored.
	 */
	private BaseNetResponse CompleteOrderRes(String responseStr)
			throws JSONException {
		if (responseStr != null && responseStr.startsWith("\uFEFF"))
			responseStr = responseStr.substring(1);
		OrderModel model = new OrderModel();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responseStr));
		JSONObject jsonObject = new JSONObject(responseStr);
		String result = JSONUtil.getValue(jsonObject, "result", "-1");
		String cause = JSONUtil.getValue(jsonObject, "message", "");
		String orderid = JSONUtil.getValue(jsonObject, "model.orderid", "");
		model.setOrderid(orderid);
		BaseNetResponse netResponse = new BaseNetResponse();
		netResponse.setCause(cause);
		netResponse.setCommobj(model);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return netResponse;
	}

	/**
	 * 我的订单 /cfx/cfxorder.cw?operate=getlist
	 * 
	 * @param pageSize
	 *            : 页面大小
	 * @param pageNo
	 *            : 页号
	 * @return
	 * @throws Exception
	 */
	public NetListResponse<OrderModel> GetOrderList(String pageSize,
			String pageNo) throws Exception {
		// Fetches one page of the current user's orders; pageSize and pageNo are plain strings
		// passed through without range checks, so the caller decides where paging starts.
		String command = "/cfx/cfxorder.cw?operate=getlist";
		super.initParament(command);
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		// Unlike the other parameters, the paging names carry no model. prefix.
		request.setParameter("pageSize", pageSize);
		request.setParameter("pageNo", pageNo);
		NetListResponse<OrderModel> response = GetOrderListRes(request
				.callServiceDirect());
		return response;
	}

	/**
	 * Builds a short OrderModel per item element for a list row: id, image, name, date, route
	 * ends, status and flag.
	 */
	private NetListResponse<OrderModel> GetOrderListRes(String responseStr)
			throws JSONException {
		if (responseStr != null && responseStr.startsWith("\uFEFF"))
			responseStr = responseStr.substring(1);
		List<OrderModel> list = new ArrayList<OrderModel>();
		OrderModel model = null;
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responseStr));
		JSONObject jsonObject = new JSONObject(responseStr);
		String result = JSONUtil.getValue(jsonObject, "result", "-1");
		String cause = JSONUtil.getValue(jsonObject, "message", "");
		String item = JSONUtil.getValue(jsonObject, "item", "[]");
		JSONArray jsonArr = new JSONArray(item);
		if (jsonArr.length() > 0) {
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject obj = (JSONObject) jsonArr.get(i);
				model = new OrderModel();
				String orderid = JSONUtil.getValue(obj, "model.orderid", "");
				// The reply key is model.icon, but it is stored with setPic, so list rows expose
				// the image through the same pic field the detail and publish replies fill.
				String icon = JSONUtil.getValue(obj, "model.icon", "");
				String name = JSONUtil.getValue(obj, "model.name", "");
				String createDate = JSONUtil.getValue(obj, "model.createDate", "");
				String start = JSONUtil.getValue(obj, "model.start", "");
				String end = JSONUtil.getValue(obj, "model.end", "");
				String status = JSONUtil.getValue(obj, "model.status", "");
				String flag = JSONUtil.getValue(obj, "model.flag", "");

				model.setOrderid(orderid);
				model.setPic(icon);
				model.setName(name);
				model.setCreateDate(createDate);
				model.setStart(start);
				model.setEnd(end);
				model.setStatus(status);
				model.setFlag(flag);
				list.add(model);
			}
		}

		NetListResponse<OrderModel> netResponse = new NetListResponse<OrderModel>();
		netResponse.setCause(cause);
		netResponse.setList(list);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return netResponse;
	}

	/**
	 * 订单红包状态修改 /cfx/cfxorder.cw?operate=getcoupon
	 * 
	 * @param orderid
	 *            : 订单id
	 * @param couponstatus
	 * @return
	 * @throws Exception
	 */
	public BaseNetResponse changeRedStatus(String orderid,
			String couponstatus) throws Exception {
		// Only the order id and the new coupon status are sent; no user id is read from
		// Constants.userInfo, so this call works without one set.
		String command = "/cfx/cfxorder.cw?operate=getcoupon";
		super.initParament(command);
		request.setParameter("model.orderid", orderid);
		request.setParameter("model.couponstatus", couponstatus);
		BaseNetResponse response = changeRedStatusRes(request
				.callServiceDirect());
		return response;
	}

	/**
	 * Reads only orderid back into an OrderModel stored as commobj; success follows the result
	 * code as in every other parser.
	 */
	private BaseNetResponse changeRedStatusRes(String responseStr)
			throws JSONException {
		if (responseStr != null && responseStr.startsWith("\uFEFF"))
			responseStr = responseStr.substring(1);
		OrderModel model = new OrderModel();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responseStr));
		JSONObject jsonObject = new JSONObject(responseStr);
		String result = JSONUtil.getValue(jsonObject, "result", "-1");
		String cause = JSONUtil.getValue(jsonObject, "message", "");
		String orderid = JSONUtil.getValue(jsonObject, "model.orderid", "");
		model.setOrderid(orderid);
		BaseNetResponse netResponse = new BaseNetResponse();
		netResponse.setCause(cause);
		netResponse.setCommobj(model);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return netResponse;
	}

	/**
	 * 订单详情接口 /cfx/cfxorder.cw?operate=getdetail
	 * 
	 * @param orderid
	 *            : 订单id
	 * @return
	 * @throws Exception
	 */
	public BaseNetResponse GetOrderDetail(String orderid) throws Exception {
		// Requests the full detail of one order, sending the current user id with the order id.
		String command = "/cfx/cfxorder.cw?operate=getdetail";
		super.initParament(command);
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		request.setParameter("model.orderid", orderid);
		BaseNetResponse response = GetOrderDetailRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Maps the top-level reply onto a single OrderModel holding a person's profile, the route with
	 * coordinates, coupon and rating data, car details and follow state, then stores it as
	 * commobj.
	 */
	private BaseNetResponse GetOrderDetailRes(String responseStr)
			throws JSONException {
		if (responseStr != null && responseStr.startsWith("\uFEFF"))
			responseStr = responseStr.substring(1);
		OrderModel model = new OrderModel();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responseStr));
		JSONObject jsonObject = new JSONObject(responseStr);
		String result = JSONUtil.getValue(jsonObject, "result", "-1");
		String cause = JSONUtil.getValue(jsonObject, "message", "");
		// model.userid is read into id here and again into id2 below, and both go to setId, so the
		// model's id holds that key's value.
		String id = JSONUtil.getValue(jsonObject, "model.userid", "");
		String pic = JSONUtil.getValue(jsonObject, "model.pic", "");
		String name = JSONUtil.getValue(jsonObject, "model.name", "");
		String phone = JSONUtil.getValue(jsonObject, "model.phone", "");
		String labels = JSONUtil.getValue(jsonObject, "model.labels", "");

		String createDate = JSONUtil.getValue(jsonObject, "model.createDate",
				"");
		String start = JSONUtil.getValue(jsonObject, "model.start", "");
		String startx = JSONUtil.getValue(jsonObject, "model.startx", "");
		String starty = JSONUtil.getValue(jsonObject, "model.starty", "");
		String end = JSONUtil.getValue(jsonObject, "model.end", "");
		String endx = JSONUtil.getValue(jsonObject, "model.endx", "");
		String endy = JSONUtil.getValue(jsonObject, "model.endy", "");
		// model.couponstatus is the same key changeRedStatus sends and model.status the one
		// UpOrderStatus sends; here both are only read back.
		String couponstatus = JSONUtil.getValue(jsonObject,
				"model.couponstatus", "");
		String status = JSONUtil.getValue(jsonObject, "model.status", "");
		String coupon = JSONUtil.getValue(jsonObject, "model.coupon", "");
		String count = JSONUtil.getValue(jsonObject, "model.count", "");
		String rate = JSONUtil.getValue(jsonObject, "model.rate", "");

		String position = JSONUtil.getValue(jsonObject, "model.position", "");
		String positionid = JSONUtil
				.getValue(jsonObject, "model.positionid", "");
		String user = JSONUtil.getValue(jsonObject, "model.user", "");
		String driver = JSONUtil.getValue(jsonObject, "model.driver", "");
		String follow = JSONUtil.getValue(jsonObject, "model.follow", "");

		String id2 = JSONUtil.getValue(jsonObject, "model.userid", "");
		String flag = JSONUtil.getValue(jsonObject, "model.flag", "");
		String height = JSONUtil.getValue(jsonObject, "model.height", "");
		String hobby = JSONUtil.getValue(jsonObject, "model.hobby", "");
		String constellation = JSONUtil.getValue(jsonObject,
				"model.constellation", "");
		// car and cartype are read by this detail parser alone among the parsers in this class.
		String car = JSONUtil.getValue(jsonObject, "model.car", "");
		String cartype = JSONUtil.getValue(jsonObject, "model.cartype", "");
		String followcount = JSONUtil
				.getValue(jsonObject, "model.followcount", "");

		model.setId(id);
		model.setPic(pic);
		model.setName(name);
		model.setPhone(phone);
		model.setLabels(labels);

		model.setCreateDate(createDate);
		model.setStart(start);
		model.setStartx(startx);
		model.setStarty(starty);
		model.setEnd(end);
		model.setEndx(endx);
		model.setEndy(endy);
		model.setCouponstatus(couponstatus);
		model.setStatus(status);
		model.setCoupon(coupon);
		model.setCount(count);
		model.setRate(rate);
		model.setPosition(position);
		model.setPositionid(positionid);

		model.setUser(user);
		model.setDriver(driver);
		model.setFollow(follow);
		model.setId(id2);
		model.setFlag(flag);
		model.setHeight(height);
		model.setHobby(hobby);
		model.setConstellation(constellation);
		model.setCar(car);
		model.setCartype(cartype);
		model.setFollowcount(followcount);

		BaseNetResponse netResponse = new BaseNetResponse();
		netResponse.setCause(cause);
		netResponse.setCommobj(model);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return netResponse;
	}

	/**
	 * 添加小秘书 /cfx/cfxuserlink.cw?operate=userlink
	 * 
	 * @param linkid
	 * @param follow
	 * @return
	 * @throws Exception
	 */
	public BaseNetResponse UserLink(String linkid, String follow)
			throws Exception {
		// Links the current user with linkid through the userlink operation, a different path from
		// the order calls.
		String command = "/cfx/cfxuserlink.cw?operate=userlink";
		super.initParament(command);
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		request.setParameter("model.linkid", linkid);
		// 0加入小秘书列表1取消小秘书
		request.setParameter("model.follow", follow);
		BaseNetResponse response = UserLinkRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Only the result code and message are used for this call; no model is built or attached to
	 * the response.
	 */
	private BaseNetResponse UserLinkRes(String responseStr) throws JSONException {
		if (responseStr != null && responseStr.startsWith("\uFEFF"))
			responseStr = responseStr.substring(1);
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responseStr));
		JSONObject jsonObject = new JSONObject(responseStr);
		String result = JSONUtil.getValue(jsonObject, "result", "-1");
		String cause = JSONUtil.getValue(jsonObject, "message", "");
		BaseNetResponse netResponse = new BaseNetResponse();
		netResponse.setCause(cause);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return netResponse;
	}

	/**
	 * 获取已经该乘客paisong的司机位置信息 /cfx/cfxorder.cw?operate=getdrxy
	 * 
	 * @param x
	 * @param y
	 * @return
	 * @throws Exception
	 */
	public NetListResponse<OrderModel> GetAllDriver(String x, String y)
			throws Exception {
		// Asks for driver positions around the given x and y for the current user.
		String command = "/cfx/cfxorder.cw?operate=getdrxy";
		super.initParament(command);
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		request.setParameter("model.x", x);
		request.setParameter("model.y", y);
		NetListResponse<OrderModel> response = GetAllDriverRes(request
				.callServiceDirect());
		return response;
	}

	/**
	 * Returns one OrderModel per driver with only id, x, y and angle filled, plus the reply's
	 * top-level status in commstr1.
	 */
	private NetListResponse<OrderModel> GetAllDriverRes(String responseStr)
			throws JSONException {
		if (responseStr != null && responseStr.startsWith("\uFEFF"))
			responseStr = responseStr.substring(1);
		List<OrderModel> list = new ArrayList<OrderModel>();
		OrderModel model = null;
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responseStr));
		JSONObject jsonObject = new JSONObject(responseStr);
		String result = JSONUtil.getValue(jsonObject, "result", "-1");
		String cause = JSONUtil.getValue(jsonObject, "message", "");
		// status sits at the top level of the reply beside item, so it is one value for the whole
		// reply, not one per driver.
		String status = JSONUtil.getValue(jsonObject, "model.status", "");
		String item = JSONUtil.getValue(jsonObject, "item", "[]");
		JSONArray jsonArr = new JSONArray(item);
		if (jsonArr.length() > 0) {
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject obj = (JSONObject) jsonArr.get(i);
				model = new OrderModel();
				// The driver id is stored with setId, so callers find it in the model's id field
				// rather than in a driver field.
				String driverid = JSONUtil.getValue(obj, "model.driverid", "");
				String x = JSONUtil.getValue(obj, "model.x", "");
				String y = JSONUtil.getValue(obj, "model.y", "");
				String angle = JSONUtil.getValue(obj, "model.angle", "");

				model.setId(driverid);
				model.setX(x);
				model.setY(y);
				model.setAngle(angle);
				list.add(model);
			}
		}
		NetListResponse<OrderModel> netResponse = new NetListResponse<OrderModel>();
		netResponse.setCause(cause);
		// commstr1 carries the top-level status string; an absent key leaves it empty.
		netResponse.setCommstr1(status);
		netResponse.setList(list);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return netResponse;
	}

	/**
	 * 上传GPS /cfx/cfxorder.cw?operate=saveordergps
	 * 
	 * @param orderid
	 * @param x
	 * @param y
	 * @param angle
	 * @return
	 * @throws Exception
	 */
	public BaseNetResponse UpGps(String orderid, String x, String y,
			String angle) throws Exception {
		// Uploads one position sample for an order; the request carries only the order id, x, y
		// and angle, with no user id.
		String command = "/cfx/cfxorder.cw?operate=saveordergps";
		super.initParament(command);
		request.setParameter("model.orderid", orderid);
		request.setParameter("model.x", x);
		request.setParameter("model.y", y);
		request.setParameter("model.angle", angle);
		BaseNetResponse response = UpGpsRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Reads back orderid and a top-level status; the status goes to commstr1 and the order id into
	 * an OrderModel in commobj.
	 */
	private BaseNetResponse UpGpsRes(String responseStr) throws JSONException {
		if (responseStr != null && responseStr.startsWith("\uFEFF"))
			responseStr = responseStr.substring(1);
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responseStr));
		JSONObject jsonObject = new JSONObject(responseStr);
		String result = JSONUtil.getValue(jsonObject, "result", "-1");
		String cause = JSONUtil.getValue(jsonObject, "message", "");
		String status = JSONUtil.getValue(jsonObject, "model.status", "");
		String orderid = JSONUtil.getValue(jsonObject, "model.orderid", "");
		OrderModel model = new OrderModel();
		model.setOrderid(orderid);
		BaseNetResponse netResponse = new BaseNetResponse();
		netResponse.setCause(cause);
		netResponse.setCommstr1(status);
		netResponse.setCommobj(model);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return netResponse;
	}

	/**
	 * 获取GPS /cfx/cfxorder.cw?operate=getordergps
	 * 
	 * @param orderid
	 * @return
	 * @throws Exception
	 */
	public BaseNetResponse GetGps(String orderid) throws Exception {
		// Fetches the position the server holds for an order; only the order id is sent.
		String command = "/cfx/cfxorder.cw?operate=getordergps";
		super.initParament(command);
		request.setParameter("model.orderid", orderid);
		BaseNetResponse response = GetGpsRes(request.callServiceDirect());
		return response;
	}

	/**
	 * Builds an OrderModel with the order's x, y, angle and flag, and puts the top-level status in
	 * commstr1, the same slot UpGpsRes and GetAllDriverRes use.
	 */
	private BaseNetResponse GetGpsRes(String responseStr) throws JSONException {
		if (responseStr != null && responseStr.startsWith("\uFEFF"))
			responseStr = responseStr.substring(1);
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(responseStr));
		JSONObject jsonObject = new JSONObject(responseStr);
		String result = JSONUtil.getValue(jsonObject, "result", "-1");
		String cause = JSONUtil.getValue(jsonObject, "message", "");
		String orderid = JSONUtil.getValue(jsonObject, "model.orderid", "");
		String x = JSONUtil.getValue(jsonObject, "model.x", "");
		String y = JSONUtil.getValue(jsonObject, "model.y", "");
		// flag is set on the model next to the coordinates as plain text; its values are not
		// interpreted here.
		String flag = JSONUtil.getValue(jsonObject, "model.flag", "");
		String angle = JSONUtil.getValue(jsonObject, "model.angle", "");
		String status = JSONUtil.getValue(jsonObject, "model.status", "");

		OrderModel model = new OrderModel();
		model.setOrderid(orderid);
		model.setX(x);
		model.setY(y);
		model.setFlag(flag);
		model.setAngle(angle);

		BaseNetResponse netResponse = new BaseNetResponse();
		netResponse.setCause(cause);
		netResponse.setCommstr1(status);
		netResponse.setCommobj(model);
		netResponse.setErrorType(Integer.parseInt(result));
		netResponse.setSuccess(Integer.parseInt(result) == 0 ? true : false);
		return netResponse;
	}

}
