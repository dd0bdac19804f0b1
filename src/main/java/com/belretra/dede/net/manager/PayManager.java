package com.belretra.dede.net.manager;

import android.util.Log;

import com.belretra.dede.Constants;
import com.belretra.dede.model.PayModel;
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
 * 支付接口统一管理
 */
public class PayManager extends BaseManager {
	private static final String TAG = PayManager.class.getSimpleName();
	private String responesString;

	/**
	 * 生成支付订单
	 * @param money 充值金额
	 * @param paytype 支付方式
	 * @throws Exception
	 */
	public BaseNetResponse BuildPayOrder(String money,String paytype) throws Exception {
		String url = "/kt/order.cw?operate=saveorder";
		super.initParament(url);
		request.setParameter("model.userid",
				Constants.userInfo.getUserid());
		request.setParameter("model.money", money);
		request.setParameter("model.type", paytype);
		BaseNetResponse net = BuildPayOrderRes(request.callServiceDirect());
		return net;
	}

	private BaseNetResponse BuildPayOrderRes(String result)
			throws JSONException {
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		String cause = null;
		PayModel payModel=new PayModel();
		// 响应中含私钥，不输出内容
		Log.i(TAG, "response ========= received");
		JSONObject js=new JSONObject(result);
		String errorTypeStr= JSONUtil.getValue(js,"result","-1");
		cause=JSONUtil.getValue(js,"message","");
		String orderid=JSONUtil.getValue(js,"model.orderid","");
		String orderNo=JSONUtil.getValue(js,"model.orderNo","");
		String money=JSONUtil.getValue(js,"model.money","");
		String type=JSONUtil.getValue(js,"model.type","");
		String notifyURL=JSONUtil.getValue(js,"model.notifyURL","");
		String productName=JSONUtil.getValue(js,"model.productName","");
		String productDescription=JSONUtil.getValue(js,"model.productDescription","");
		String privateKey=JSONUtil.getValue(js,"model.privateKey","");
		payModel.setOrderid(orderid);
		payModel.setOrderNo(orderNo);
		payModel.setMoney(money);
		payModel.setType(type);
		payModel.setNotifyURL(notifyURL);
		payModel.setProductName(productName);
		payModel.setProductDescription(productDescription);
		payModel.setPrivateKey(privateKey);
		BaseNetResponse net=new BaseNetResponse();
		net.setCause(cause);
		net.setCommobj(payModel);
		net.setErrorType(Integer.parseInt(errorTypeStr));
		net.setSuccess(Integer.parseInt(errorTypeStr)==0?true:false);
		return net;
	}

	/**
	 * 支付结果回调(充值)
	 * @param money
	 * @param paytype
	 * @param code
	 * @throws Exception
	 */
	public BaseNetResponse CallBack(String money,String paytype,String code) throws Exception {
		String url = "/cfx/cfxuser.cw?operate=changemoney";
		super.initParament(url);
		request.setParameter("model.userid",
				Constants.userInfo.getUserid());
		request.setParameter("model.money", money);
		request.setParameter("model.type",paytype);
		request.setParameter("model.code",code);
		BaseNetResponse net = CallBackRes(request.callServiceDirect());
		return net;
	}

	private BaseNetResponse CallBackRes(String result)
			throws JSONException {
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		String cause = null;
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

	/**
	 * 绑定支付宝/提现
	 * @param alipay
	 * @param paytype
	 * @param truename
	 * @throws Exception
	 */
	public BaseNetResponse SaveAlipay(String alipay,String paytype,String truename) throws Exception {
		String url = "/cfx/cfxuser.cw?operate=savealipay";
		NetRequest request = new NetRequest();
		request.setDomain(Constants.getServer());
		request.setApiMethod(url);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("model.userid",
				Constants.userInfo.getUserid()));
		param.add(new BasicNameValuePair("model.alipay", alipay));
		param.add(new BasicNameValuePair("model.paytype", paytype));
		param.add(new BasicNameValuePair("model.truename", truename));
		param.add(new BasicNameValuePair("model.sessionId", UUID.randomUUID().toString()));
		BaseNetResponse net = SaveAlipayRes(request.callServiceDirect(param));
		return net;
	}

	private BaseNetResponse SaveAlipayRes(String result)
			throws JSONException {
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		String cause = null;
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

	/**
	 * 我的账户
	 * @throws Exception
	 */
	public NetListResponse<PayModel> MyAccount() throws Exception {
		String url = "/cfx/cfxuser.cw?operate=getrecord";
		super.initParament(url);
		request.setParameter("model.userid",
				Constants.userInfo.getUserid());
		NetListResponse<PayModel> net = MyAccountRes(request.callServiceDirect());
		return net;
	}

	private NetListResponse<PayModel> MyAccountRes(String result)
			throws JSONException {
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		String cause = null;
		List<PayModel> list=new ArrayList<PayModel>();
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(result));
		JSONObject js=new JSONObject(result);
		String errorTypeStr= JSONUtil.getValue(js,"result","-1");
		cause=JSONUtil.getValue(js,"message","");
		String balance=JSONUtil.getValue(js,"model.balance","");
		String paytype=JSONUtil.getValue(js,"model.paytype","");
		String alipay=JSONUtil.getValue(js,"model.alipay","");
		String truename=JSONUtil.getValue(js,"model.truename","");
		String margin=JSONUtil.getValue(js,"model.margin","");
		String item= JSONUtil.getValue(js,"item","");
		JSONArray classArray = new JSONArray(item);
		if (classArray.length() > 0) {
			for (int i = 0; i < classArray.length(); i++) {
				JSONObject js3 = (JSONObject) classArray.get(i);
				PayModel model=new PayModel();
				String icon= JSONUtil.getValue(js3,"model.icon","");
				String money= JSONUtil.getValue(js3,"model.money","");
				String createDate= JSONUtil.getValue(js3,"model.createDate","");
				String type= JSONUtil.getValue(js3,"model.type","");
				String name= JSONUtil.getValue(js3,"model.name","");
				model.setIcon(icon);
				model.setMoney(money);
				model.setCreateDate(createDate);
				model.setType(type);
				model.setName(name);
				list.add(model);
			}
		}
		NetListResponse<PayModel> net=new NetListResponse<PayModel>();
		net.setCommstr1(balance);
		net.setCommstr2(paytype);
		net.setCommstr3(alipay);
		net.setCommstr4(truename);
		net.setCommobj(margin);
		net.setCause(cause);
		net.setList(list);
		net.setErrorType(Integer.parseInt(errorTypeStr));
		net.setSuccess(Integer.parseInt(errorTypeStr)==0?true:false);
		return net;
	}

	/**
	 * 微信支付
	 * @param orderNo 支付订单number
	 * @throws Exception
	 */
	public BaseNetResponse WeiXinPay(String orderNo) throws Exception {
		String url = "/topayServlet?";
		NetRequest request = new NetRequest();
		request.setDomain(Constants.getServer());
		request.setApiMethod(url);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("orderNo",orderNo));
		param.add(new BasicNameValuePair("model.sessionId", UUID.randomUUID().toString()));
		BaseNetResponse net = WeiXinPayRes(request.callServiceDirect(param));
		return net;
	}

	private BaseNetResponse WeiXinPayRes(String result)
			throws JSONException {
		if (result != null && result.startsWith("\uFEFF")) {
			result = result.substring(1);
		}
		String cause = null;
		Log.i(TAG, "response ========= " + StringUtil.str2Unicode(result));
		JSONObject js=new JSONObject(result);
		String errorTypeStr= JSONUtil.getValue(js,"result","-1");
		cause=JSONUtil.getValue(js,"message","");
		String partnerid=JSONUtil.getValue(js,"partnerid","");
		String prepayid=JSONUtil.getValue(js,"prepayid","");
		String packages=JSONUtil.getValue(js,"package","");
		String noncestr=JSONUtil.getValue(js,"noncestr","");
		String timestamp=JSONUtil.getValue(js,"timestamp","");
		String sign=JSONUtil.getValue(js,"sign","");
		PayModel model=new PayModel();
		model.setPartnerid(partnerid);
		model.setPrepayid(prepayid);
		model.setPackages(packages);
		model.setNoncestr(noncestr);
		model.setTimestamp(timestamp);
		model.setSign(sign);
		BaseNetResponse net=new BaseNetResponse();
		net.setCommobj(model);
		net.setCause(cause);
		net.setErrorType(Integer.parseInt(errorTypeStr));
		net.setSuccess(Integer.parseInt(errorTypeStr)==0?true:false);
		return net;
	}



}
