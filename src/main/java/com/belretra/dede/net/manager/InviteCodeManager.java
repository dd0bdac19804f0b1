/*
 * Calls three invitation-code operations on the server: fetching the current user's code,
 * submitting a code and getting share content. Each public method builds its own NetRequest and
 * sends the user id from Constants.userInfo plus a fresh random session id as name-value pairs. It
 * then hands the reply text to a matching parser. The parsers strip a leading byte-order mark,
 * read result and message, and set success only when result parses to 0. The methods share no
 * request object.
 */
package com.belretra.dede.net.manager;

import android.util.Log;

import com.belretra.dede.Constants;
import com.belretra.dede.model.InviteCodeModel;
import com.belretra.dede.net.NetRequest;
import com.belretra.dede.net.model.BaseNetResponse;
import com.belretra.dede.utils.JSONUtil;
import com.belretra.dede.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteCodeManager {
    private  static  final String TAG = InviteCodeManager.class.getSimpleName();
    private  String responesString;

    /**
     * Sends only userid and sessionId; the reply's model.code and model.status come back inside an
     * InviteCodeModel through setCommobj.
     */
    public BaseNetResponse UserInviteCode() throws Exception{
        String command = "/cfx/cfxinvitationcode.cw?operate=usercode";
        NetRequest request = new NetRequest();
        request.setDomain(Constants.getServer());
        request.setApiMethod(command);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("model.userid",Constants.userInfo.getUserid()));
        nvps.add(new BasicNameValuePair("model.sessionId",UUID.randomUUID().toString()));
        BaseNetResponse response = UserInviteCodeRes(request.callServiceDirect(nvps));
        return response;
    }

    private BaseNetResponse UserInviteCodeRes(String response) throws JSONException{
        // The model is attached whether or not result is 0, so callers should check success before
        // using the code.
        InviteCodeModel inviteCodeModel = new InviteCodeModel();
        // org.json would reject the byte-order mark, so it is dropped first.
        if (response != null && response.startsWith("\uFEFF")) {
            response = response.substring(1);
        }
        String result = "";
        String cause = "";
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        result = JSONUtil.getValue(json, "result", "-1");
        cause = JSONUtil.getValue(json, "message", "");
        String code = JSONUtil.getValue(json,"model.code","");
        String status = JSONUtil.getValue(json,"model.status","");
        inviteCodeModel.setCode(code);
        inviteCodeModel.setStatus(status);
        BaseNetResponse baseNetResponse = new BaseNetResponse();
        baseNetResponse.setCause(cause);
        baseNetResponse.setCommobj(inviteCodeModel);
        // Result "0" gives errorType 0 and success true, and result "2" gives errorType 2 and
        // success false; a non-numeric result throws NumberFormatException instead.
        baseNetResponse.setErrorType(Integer.parseInt(result));
        baseNetResponse.setSuccess(Integer.parseInt(result) == 0 ? true : false);
        return baseNetResponse;
    }

    /**
     * Submits code together with the user id; the reply is reduced to success, error type and
     * message, with no model attached.
     */
    public BaseNetResponse UseCode(String code) throws Exception{
        String command = "/cfx/cfxinvitationcode.cw?operate=getcode";
        NetRequest request = new NetRequest();
        request.setDomain(Constants.getServer());
        request.setApiMethod(command);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("model.userid",Constants.userInfo.getUserid()));
        nvps.add(new BasicNameValuePair("model.code",code));
        nvps.add(new BasicNameValuePair("model.sessionId",UUID.randomUUID().toString()));
        BaseNetResponse response = UseCodeRes(request.callServiceDirect(nvps));
        return response;
    }

    private BaseNetResponse UseCodeRes(String response) throws JSONException{
        if (response != null && response.startsWith("\uFEFF")) {
            response = response.substring(1);
        }
        String result = "";
        String cause = "";
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        result = JSONUtil.getValue(json, "result", "-1");
        cause = JSONUtil.getValue(json, "message", "");
        BaseNetResponse baseNetResponse = new BaseNetResponse();
        baseNetResponse.setCause(cause);
        baseNetResponse.setErrorType(Integer.parseInt(result));
        baseNetResponse.setSuccess(Integer.parseInt(result) == 0 ? true : false);
        return baseNetResponse;
    }

    /**
     * Asks for share content; the parser puts model.url in commstr1 and model.sharetext in
     * commstr2, so callers read the link and the text from those two generic fields.
     */
    public BaseNetResponse InviteCodeShare() throws Exception{
        String command = "/cfx/cfxinvitationcode.cw?operate=sharecode";
        NetRequest request = new NetRequest();
        request.setDomain(Constants.getServer());
        request.setApiMethod(command);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("model.userid",Constants.userInfo.getUserid()));
        nvps.add(new BasicNameValuePair("model.sessionId",UUID.randomUUID().toString()));
        BaseNetResponse response = InviteCodeShareRes(request.callServiceDirect(nvps));
        return response;
    }

    private BaseNetResponse InviteCodeShareRes(String response) throws JSONException{
        if (response != null && response.startsWith("\uFEFF")) {
            response = response.substring(1);
        }
        String result = "";
        String cause = "";
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        // -1 is the fallback passed to getValue; if it is used, the response comes back failed
        // with error type -1.
        result = JSONUtil.getValue(json, "result", "-1");
        cause = JSONUtil.getValue(json, "message", "");
        String url = JSONUtil.getValue(json,"model.url","");
        String sharetext = JSONUtil.getValue(json,"model.sharetext","");
        BaseNetResponse baseNetResponse = new BaseNetResponse();
        baseNetResponse.setCommstr1(url);
        baseNetResponse.setCommstr2(sharetext);
        baseNetResponse.setCause(cause);
        baseNetResponse.setErrorType(Integer.parseInt(result));
        baseNetResponse.setSuccess(Integer.parseInt(result) == 0 ? true : false);
        return baseNetResponse;
    }
}
