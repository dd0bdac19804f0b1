/*
 * Fetches a page of messages for the current user and deletes messages by id, parsing each JSON
 * reply into a response object. MessageList prepares the inherited request through initParament
 * and sends the user id from the shared Constants.userInfo. DeleteMessage instead builds its own
 * NetRequest against Constants.getServer() and sends a parameter list with a fresh random
 * sessionId. Each parser drops a byte order mark, reads result and message, and sets success only
 * when result parses to 0.
 */
package com.belretra.dede.net.manager;

import android.util.Log;

import com.belretra.dede.Constants;
import com.belretra.dede.model.MessageModel;
import com.belretra.dede.net.NetRequest;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.net.model.NetListResponse;
import com.belretra.dede.utils.JSONUtil;
import com.belretra.dede.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息接口统一管理
 */
public class MessageManager extends BaseManager {
	private static final String TAG = MessageManager.class.getSimpleName();
	private String responesString;

	/**
	 * 消息列表
	 * @param pageSize
	 * @param pageNo
	 * @param type
	 * @throws Exception
	 */
	public NetListResponse<MessageModel> MessageList(String pageSize,String pageNo,String type) throws Exception {
		// pageSize, pageNo and type are passed through as strings unchanged; Constants.userInfo
		// must be non-null because its user id is sent.
		String url = "/cfx/cfxnews.cw?operate=getlist";
		super.initParament(url);
		request.setParameter("model.userid",
				Constants.userInfo.getUserid());
		request.setParameter("model.type", type);
		request.setParameter("pageSize", pageSize);
		request.setParameter("pageNo", pageNo);
		NetListResponse<MessageModel> net = MessageListRes(request.callServiceDirect());
		return net;
	}

	/**
	 * Turns each element of the item array into a MessageModel, keeping the reply's order.
	 * model.totalNum is returned as a string in commstr1 and may be empty.
	 */
	private NetListResponse<MessageModel> MessageListRes(String result)
			throws JSONException {
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1); 
		}
		String cause = null;
		List<MessageModel> items=new ArrayList<MessageModel>();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(result));
		JSONObject js=new JSONObject(result);
		String errorTypeStr= JSONUtil.getValue(js,"result","-1");
		cause=JSONUtil.getValue(js,"message","");
		String totalNum=JSONUtil.getValue(js,"model.totalNum","");
		// The "[]" default means a reply without item yields an empty list instead of failing.
		// Each element must be a JSON object, or the cast below throws ClassCastException.
		// Example: an item array holding two objects gives a list of two MessageModels.
		String item= JSONUtil.getValue(js,"item","[]");
		JSONArray classArray = new JSONArray(item);
		if (classArray.length() > 0) {
			for (int i = 0; i < classArray.length(); i++) {
				JSONObject js3 = (JSONObject) classArray.get(i);
				MessageModel model=new MessageModel();
				String pkid= JSONUtil.getValue(js3,"pkid","");
				String content= JSONUtil.getValue(js3,"model.content","");
				String createDate= JSONUtil.getValue(js3,"model.createDate","");
				String icon= JSONUtil.getValue(js3,"model.icon","");
				String name=JSONUtil.getValue(js3,"model.name","");
				String type=JSONUtil.getValue(js3,"model.type","");
				String friendid=JSONUtil.getValue(js3,"model.friendid","");
				String orderid=JSONUtil.getValue(js3,"model.orderid","");
				String orderflag=JSONUtil.getValue(js3,"model.orderflag","");
				String friendflag=JSONUtil.getValue(js3,"model.friendflag","");
				model.setPkid(pkid);
				model.setContent(content);
				model.setCreateDate(createDate);
				model.setIcon(icon);
				model.setName(name);
				model.setType(type);
				model.setFriendid(friendid);
				model.setOrderid(orderid);
				model.setOrderflag(orderflag);
				model.setFriendflag(friendflag);
				items.add(model);
			}
		}
		NetListResponse<MessageModel> net=new NetListResponse<MessageModel>();
		net.setCause(cause);
		net.setCommstr1(totalNum);
		net.setList(items);
		net.setErrorType(Integer.parseInt(errorTypeStr));
		net.setSuccess(Integer.parseInt(errorTypeStr)==0?true:false);
		return net;
	}


	/**
	 * 删除消息
	 * @param ids
	 * @throws Exception
	 */
	public BaseNetResponse DeleteMessage(String ids) throws Exception {
		String url = "/cfx/cfxnews.cw?operate=deletenews";
		// A local NetRequest shadows the inherited request here, so initParament is not used and
		// the domain and path are set directly.
		NetRequest request = new NetRequest();
		request.setDomain(Constants.getServer());
		request.setApiMethod(url);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		// ids is sent in a single parameter exactly as given; the client neither splits nor checks
		// it.
		param.add(new BasicNameValuePair("model.ids",ids));
		// A new random UUID is generated on every call, so each delete request carries its own
		// sessionId.
		param.add(new BasicNameValuePair("model.sessionId", UUID.randomUUID().toString()));
		BaseNetResponse net = DeleteMessageRes(request.callServiceDirect(param));
		return net;
	}

	/**
	 * Only result and message are read from the reply, and the outcome is returned as a plain
	 * BaseNetResponse.
	 */
	private BaseNetResponse DeleteMessageRes(String result)
			throws JSONException {
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		String cause = null;
		List<MessageModel> items=new ArrayList<MessageModel>();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(result));
		JSONObject js=new JSONObject(result);
		String errorTypeStr= JSONUtil.getValue(js,"result","-1");
		cause=JSONUtil.getValue(js,"message","");
		BaseNetResponse net=new BaseNetResponse();
		net.setCause(cause);
		net.setErrorType(Integer.parseInt(errorTypeStr));
		net.setSuccess(Integer.parseInt(errorTypeStr)==0?true:false);
		return net;
	}



}
