/*
 * Wraps the user-related server endpoints. Each public method first names its endpoint through
 * initParament. It then adds the current user's id from the shared Constants.userInfo, plus its
 * own form fields, to the inherited request, posts it, and turns the JSON reply into a response
 * object. parse strips a byte-order mark, logs the body, and fills success, error type and message
 * from the result and message keys; item pulls out the item array, giving an empty array when it
 * is absent. Reply fields that are absent fall back to defaults, usually empty text, and network
 * or JSON failures propagate as exceptions instead of being stored in the response.
 */
package com.belretra.dede.net.manager;

import android.util.Log;

import com.belretra.dede.Constants;
import com.belretra.dede.model.BeautyModel;
import com.belretra.dede.model.CarModel;
import com.belretra.dede.model.LabModel;
import com.belretra.dede.model.RankingEnvModel;
import com.belretra.dede.model.UserInfo;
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

/**
 * 用户资料、认证、字典、统计接口统一管理
 */
public class UserManager extends BaseManager {
	/**
	 * Tag used for the response log written in parse.
	 */
	private static final String TAG = UserManager.class.getSimpleName();

	/**
	 * 字典 /cfx/cfxuser.cw?operate=getdict
	 * @param code 02车品牌/车型 03颜色 04职业 05星座
	 * @param parentid 上级编号, 车型为品牌编号, 其余为0
	 * @throws Exception
	 */
	public NetResponse GetDict(String code, String parentid) throws Exception {
		// Every method calls initParament first and only then adds parameters; keep that order
		// when adding an endpoint.
		super.initParament("/cfx/cfxuser.cw?operate=getdict");
		// Constants.userInfo must be non-null here, or the getUserid call throws
		// NullPointerException.
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		request.setParameter("model.code", code);
		request.setParameter("model.parentid", parentid);
		NetResponse net = new NetResponse();
		// The array is read even when the result code reports failure, so a failed reply without
		// item gives an empty list instead of an exception.
		JSONArray item = item(parse(request.callServiceDirect(), net));
		List<CarModel> list = new ArrayList<CarModel>();
		for (int i = 0; i < item.length(); i++) {
			JSONObject obj = item.getJSONObject(i);
			CarModel model = new CarModel();
			// A missing pkid or content becomes an empty string, never null.
			model.setPkid(JSONUtil.getValue(obj, "model.pkid", ""));
			model.setContent(JSONUtil.getValue(obj, "model.content", ""));
			list.add(model);
		}
		// The list goes into a fresh UserInfo rather than the shared Constants.userInfo, so
		// callers read it through net.getUserInfo().
		UserInfo userInfo = new UserInfo();
		userInfo.setCarModels(list);
		net.setUserInfo(userInfo);
		return net;
	}

	/**
	 * 标签 /cfx/cfxuser.cw?operate=getlabel
	 * @param type 1绅士标签 2女士标签 3爱好
	 * @throws Exception
	 */
	public NetResponse GetUserLab(String type) throws Exception {
		super.initParament("/cfx/cfxuser.cw?operate=getlabel");
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		request.setParameter("model.type", type);
		NetResponse net = new NetResponse();
		JSONArray item = item(parse(request.callServiceDirect(), net));
		List<LabModel> list = new ArrayList<LabModel>();
		for (int i = 0; i < item.length(); i++) {
			JSONObject obj = item.getJSONObject(i);
			LabModel model = new LabModel();
			model.setPkid(JSONUtil.getValue(obj, "model.pkid", ""));
			model.setName(JSONUtil.getValue(obj, "model.name", ""));
			list.add(model);
		}
		UserInfo userInfo = new UserInfo();
		userInfo.setLabModels(list);
		net.setUserInfo(userInfo);
		return net;
	}

	/**
	 * 保存个人信息 /cfx/cfxuser.cw?operate=saveinfo (职业、星座名称由服务器按编号给出)
	 * @param info 昵称、头像、职业、标签、身高、爱好、星座
	 * @throws Exception
	 */
	public NetResponse PersonalInformation(UserInfo info) throws Exception {
		super.initParament("/cfx/cfxuser.cw?operate=saveinfo");
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		// Values are taken from info as they are; a null getter result is sent as an empty value,
		// because NetRequest encodes null that way.
		request.setParameter("model.username", info.getUsername());
		request.setParameter("model.userpic", info.getUserpic());
		request.setParameter("model.positionid", info.getPositionid());
		request.setParameter("model.labelsid", info.getLabelsid());
		request.setParameter("model.height", info.getHeight());
		request.setParameter("model.hobbyid", info.getHobbyid());
		request.setParameter("model.constellationid", info.getConstellationid());
		NetResponse net = new NetResponse();
		// Only the result code and message are read back; any other reply fields are ignored.
		parse(request.callServiceDirect(), net);
		return net;
	}

	/**
	 * 实名认证 /cfx/cfxuser.cw?operate=realname (提交后为审核中, 应答带 model.userstatus)
	 * @param info 姓名、身份证、车牌、车辆、三张照片
	 * @throws Exception
	 */
	public NetResponse RealName(UserInfo info) throws Exception {
		super.initParament("/cfx/cfxuser.cw?operate=realname");
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		request.setParameter("model.truename", info.getTruename());
		request.setParameter("model.idcard", info.getIdcard());
		request.setParameter("model.carno", info.getCarno());
		request.setParameter("model.carid", info.getCarid());
		request.setParameter("model.cartypeid", info.getCartypeid());
		request.setParameter("model.carcolorid", info.getCarcolorid());
		request.setParameter("model.idpic", info.getIdpic());
		request.setParameter("model.carpic", info.getCarpic());
		request.setParameter("model.ownpic", info.getOwnpic());
		NetResponse net = new NetResponse();
		JSONObject js = parse(request.callServiceDirect(), net);
		// 提交后为审核中, 首页菜单据此打开审核中界面
		if (net.isSuccess()) {
			// Writes into the shared Constants.userInfo, so every reader of it sees the new
			// status. On failure the old status is kept, and a successful reply without
			// model.userstatus sets the status to empty text.
			Constants.userInfo.setUserstatus(JSONUtil.getValue(js, "model.userstatus", ""));
		}
		return net;
	}

	/**
	 * 注销账户 /cfx/cfxuser.cw?operate=deleteuser
	 * @throws Exception
	 */
	public BaseNetResponse DeleteUser() throws Exception {
		super.initParament("/cfx/cfxuser.cw?operate=deleteuser");
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		BaseNetResponse net = new BaseNetResponse();
		// Only the result and message are filled in; this method leaves Constants.userInfo
		// unchanged.
		parse(request.callServiceDirect(), net);
		return net;
	}

	/**
	 * 接单资格 /cfx/cfxuser.cw?operate=getstatus
	 * commstr1: 1未认证 2审核中 3审核未通过 4未缴保证金 5保证金不足 6有未处理运单 7可接单
	 * @throws Exception
	 */
	public BaseNetResponse GetUserstatus() throws Exception {
		super.initParament("/cfx/cfxuser.cw?operate=getstatus");
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		BaseNetResponse net = new BaseNetResponse();
		JSONObject js = parse(request.callServiceDirect(), net);
		// Set whether or not the call succeeded. A failed or incomplete reply leaves commstr1 as
		// empty text, which matches none of the codes listed above.
		net.setCommstr1(JSONUtil.getValue(js, "model.status", ""));
		return net;
	}

	/**
	 * 未读消息数 /cfx/cfxuser.cw?operate=notread
	 * commobj: UserInfo, type1num~type4num 为运单、好友、账户、系统消息
	 * @param type 消息类型, ""为全部
	 * @throws Exception
	 */
	public BaseNetResponse NotReadData(String type) throws Exception {
		super.initParament("/cfx/cfxuser.cw?operate=notread");
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		request.setParameter("model.type", type);
		BaseNetResponse net = new BaseNetResponse();
		JSONObject js = parse(request.callServiceDirect(), net);
		UserInfo userInfo = new UserInfo();
		// Counts default to "0" rather than empty text, so they can go straight to
		// Integer.parseInt even when the server omits one.
		userInfo.setType1num(JSONUtil.getValue(js, "model.type1num", "0"));
		userInfo.setType2num(JSONUtil.getValue(js, "model.type2num", "0"));
		userInfo.setType3num(JSONUtil.getValue(js, "model.type3num", "0"));
		userInfo.setType4num(JSONUtil.getValue(js, "model.type4num", "0"));
		net.setCommobj(userInfo);
		return net;
	}

	/**
	 * 分享低碳出行 /cfx/cfxuser.cw?operate=share
	 * commstr1: 分享链接(相对路径), commstr2: 分享文字
	 * @throws Exception
	 */
	public BaseNetResponse Share() throws Exception {
		super.initParament("/cfx/cfxuser.cw?operate=share");
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		BaseNetResponse net = new BaseNetResponse();
		JSONObject js = parse(request.callServiceDirect(), net);
		// The url and sharetext values land in commstr1 and commstr2; absent keys give empty
		// strings.
		net.setCommstr1(JSONUtil.getValue(js, "model.url", ""));
		net.setCommstr2(JSONUtil.getValue(js, "model.sharetext", ""));
		return net;
	}

	/**
	 * 我的碳排放 /cfx/cfxuser.cw?operate=carbon
	 * commobj: UserInfo, ctotal/distance 为我的减排(千克)与里程(公里), userctotal/userdistance 为全平台, forder 为排名
	 * @throws Exception
	 */
	public BaseNetResponse CarbonInfo() throws Exception {
		super.initParament("/cfx/cfxuser.cw?operate=carbon");
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		BaseNetResponse net = new BaseNetResponse();
		JSONObject js = parse(request.callServiceDirect(), net);
		UserInfo userInfo = new UserInfo();
		// Values stay text exactly as sent, and an absent figure becomes empty text rather than
		// zero.
		userInfo.setCtotal(JSONUtil.getValue(js, "model.ctotal", ""));
		userInfo.setDistance(JSONUtil.getValue(js, "model.distance", ""));
		userInfo.setUserctotal(JSONUtil.getValue(js, "model.userctotal", ""));
		userInfo.setUserdistance(JSONUtil.getValue(js, "model.userdistance", ""));
		userInfo.setForder(JSONUtil.getValue(js, "model.forder", ""));
		net.setCommobj(userInfo);
		return net;
	}

	/**
	 * 碳排放排行 /cfx/cfxuser.cw?operate=carbonlist
	 * @throws Exception
	 */
	public NetListResponse<RankingEnvModel> CarbonInfoList() throws Exception {
		super.initParament("/cfx/cfxuser.cw?operate=carbonlist");
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		NetListResponse<RankingEnvModel> net = new NetListResponse<RankingEnvModel>();
		// Items are appended to the list the response already holds, so the returned list is never
		// null, only empty.
		JSONArray item = item(parse(request.callServiceDirect(), net));
		for (int i = 0; i < item.length(); i++) {
			JSONObject obj = item.getJSONObject(i);
			RankingEnvModel model = new RankingEnvModel();
			model.setForder(JSONUtil.getValue(obj, "model.forder", ""));
			model.setUsername(JSONUtil.getValue(obj, "model.username", ""));
			model.setUserdistance(JSONUtil.getValue(obj, "model.userdistance", ""));
			model.setUserctotal(JSONUtil.getValue(obj, "model.userctotal", ""));
			net.getList().add(model);
		}
		return net;
	}

	/**
	 * 女神榜 /cfx/cfxuser.cw?operate=ranking
	 * 列表第一项为 id 指定的用户, 其后为排行
	 * @param type 1女神榜
	 * @param pageNo 页号
	 * @param pageSize 页面大小
	 * @param id 用户id
	 * @throws Exception
	 */
	public NetListResponse<BeautyModel> BeautyRankingList(String type, String pageNo, String pageSize, String id)
			throws Exception {
		super.initParament("/cfx/cfxuser.cw?operate=ranking");
		request.setParameter("model.userid", Constants.userInfo.getUserid());
		request.setParameter("model.type", type);
		// Paging values go under the plain names pageNo and pageSize, without the model. prefix
		// the other fields use.
		request.setParameter("pageNo", pageNo);
		request.setParameter("pageSize", pageSize);
		request.setParameter("model.id", id);
		NetListResponse<BeautyModel> net = new NetListResponse<BeautyModel>();
		JSONArray item = item(parse(request.callServiceDirect(), net));
		for (int i = 0; i < item.length(); i++) {
			JSONObject obj = item.getJSONObject(i);
			BeautyModel model = new BeautyModel();
			model.setRanking(JSONUtil.getValue(obj, "model.ranking", ""));
			model.setUserpic(JSONUtil.getValue(obj, "model.userpic", ""));
			model.setFreeride(JSONUtil.getValue(obj, "model.freeride", ""));
			model.setUsername(JSONUtil.getValue(obj, "model.username", ""));
			model.setFollowcount(JSONUtil.getValue(obj, "model.followcount", ""));
			// follow defaults to "0", while the other fields default to empty text.
			model.setFollow(JSONUtil.getValue(obj, "model.follow", "0"));
			net.getList().add(model);
		}
		return net;
	}

	/**
	 * 去掉BOM并解析应答, 填入 result/message, 返回 JSON 以读其余字段
	 */
	private JSONObject parse(String result, BaseNetResponse net) throws JSONException {
		// Drops a leading U+FEFF byte-order mark, which would otherwise make JSONObject reject the
		// text.
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(result));
		// Throws JSONException when the body is not a JSON object; net then keeps whatever values
		// it held before.
		JSONObject js = new JSONObject(result);
		// A missing or null result reads as "-1", which gives errorType -1 and success false; a
		// non-numeric result throws NumberFormatException. For example,
		// {"result":0,"message":"ok"} gives errorType 0, success true and cause "ok".
		int errorType = Integer.parseInt(JSONUtil.getValue(js, "result", "-1"));
		net.setCause(JSONUtil.getValue(js, "message", ""));
		net.setErrorType(errorType);
		net.setSuccess(errorType == 0);
		return js;
	}

	/**
	 * 应答中的 item 数组, 没有时为空
	 */
	private JSONArray item(JSONObject js) throws JSONException {
		// getValue returns the array's JSON text, which is parsed again here. A missing or null
		// item gives "[]", an empty array, and a non-array value throws JSONException.
		return new JSONArray(JSONUtil.getValue(js, "item", "[]"));
	}
}
