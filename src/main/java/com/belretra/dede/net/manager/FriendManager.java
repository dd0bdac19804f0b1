/*
 * Fetches friend lists, one friend's detail, link requests and recommended users, turning each
 * JSON reply into FriendModel objects wrapped in NetListResponse or BaseNetResponse. Three
 * requests reuse the request inherited from BaseManager, so initParament must run first in each to
 * clear old parameters and set the domain, command and session id. The recommendation request
 * builds its own NetRequest and passes name-value pairs instead. Every parser strips a leading
 * byte-order mark, reads result and message, and sets success only when result is 0. The current
 * user's id is always read from Constants.userInfo, which must therefore be non-null.
 */
package com.belretra.dede.net.manager;

import android.util.Log;

import com.belretra.dede.Constants;
import com.belretra.dede.model.FriendModel;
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

public class FriendManager extends BaseManager {
    private static final String TAG = FriendManager.class.getSimpleName();
    private String responesString;
    /**
     * Requests one page from the getlist operation for the current user; pageSize and pageNo are
     * sent as given.
     */
    public NetListResponse<FriendModel> FriendList(String pageSize,String pageNo) throws Exception {

        String command = "/cfx/cfxuserlink.cw?operate=getlist";
        // Must come before the setParameter calls, because initParament clears the shared request;
        // reversing the order would drop userid and the paging values.
        super.initParament(command);
        request.setParameter("model.userid", Constants.userInfo.getUserid());
        request.setParameter("pageSize",pageSize);
        request.setParameter("pageNo",pageNo);

        // callServiceDirect returns the raw reply text that FriendListRes parses; exceptions from
        // either step propagate to the caller.
        NetListResponse<FriendModel> response = FriendListRes(request.callServiceDirect());
        return response;
    }

    private NetListResponse<FriendModel> FriendListRes(String response) throws JSONException {
        // org.json rejects a leading byte-order mark, so it is removed before parsing; a null
        // response skips this check.
        if (response != null && response.startsWith("\uFEFF")) {
            response = response.substring(1);
        }
        String result = "";
        String cause = "";
        String item = "";
        List<FriendModel> friendModels = new ArrayList<FriendModel>();
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        // -1 is the fallback given to getValue; if it is used, the response comes back failed with
        // error type -1.
        result = JSONUtil.getValue(json, "result", "-1");
        cause = JSONUtil.getValue(json, "message", "");
        // item holds the array as text and is parsed again into a JSONArray; with the "[]"
        // fallback the list ends up empty rather than null.
        item = JSONUtil.getValue(json,"item","[]");
        JSONArray jsonArray = new JSONArray(item);
        FriendModel friendModel = null;
        if(jsonArray.length() > 0) {
            for(int i = 0; i < jsonArray.length(); i++) {
                // Each element must be a JSON object, or the cast throws ClassCastException.
                JSONObject obj = (JSONObject) jsonArray.get(i);
                friendModel = new FriendModel();
                String pkid = JSONUtil.getValue(obj, "model.pkid", "");
                String userid = JSONUtil.getValue(obj, "model.userid", "");
                String flag = JSONUtil.getValue(obj, "model.flag", "");
                String name = JSONUtil.getValue(obj, "model.name", "");
                String icon = JSONUtil.getValue(obj, "model.icon", "");
                String labels = JSONUtil.getValue(obj, "model.labels", "");
                String orderflag = JSONUtil.getValue(obj, "model.orderflag", "");
                String car = JSONUtil.getValue(obj, "model.car", "");
                String cartype = JSONUtil.getValue(obj, "model.cartype", "");
                String height = JSONUtil.getValue(obj, "model.height", "");
                String constellation = JSONUtil.getValue(obj, "model.constellation", "");
                String rate = JSONUtil.getValue(obj, "model.rate", "");

                friendModel.setPkid(pkid);
                friendModel.setUserid(userid);
                friendModel.setFlag(flag);
                friendModel.setName(name);
                friendModel.setIcon(icon);
                friendModel.setLabels(labels);
                friendModel.setOrderflag(orderflag);
                friendModel.setCar(car);
                friendModel.setCartype(cartype);
                friendModel.setHeight(height);
                friendModel.setConstellation(constellation);
                friendModel.setRate(rate);

                friendModels.add(friendModel);
            }
        }
        // cause carries the server message whether or not the call succeeded.
        NetListResponse<FriendModel> info = new NetListResponse<FriendModel>();
        info.setCause(cause);
        info.setList(friendModels);
        // errorType keeps the raw number and success is true only for 0, so result "3" gives
        // errorType 3 and success false; a non-numeric result throws NumberFormatException.
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
        return info;
    }

    /**
     * Loads one user's detail by link id; the parser reads the model fields from the top level of
     * the reply, not from an item array, and returns the FriendModel through setCommobj.
     */
    public BaseNetResponse GetFriendDetail(String id) throws Exception{
        String command = "/cfx/cfxuserlink.cw?operate=getdetail";
        super.initParament(command);
        request.setParameter("model.userid",Constants.userInfo.getUserid());
        request.setParameter("model.linkid",id);
        BaseNetResponse response = GetFriendDetailRes(request.callServiceDirect());
        return response;
    }

    private BaseNetResponse GetFriendDetailRes(String response) throws JSONException{
        if(response != null && response.startsWith("\uFEFF")){
            response = response.substring(1);
        }
        String result = "";
        String cause = "";
        FriendModel friendModel = new FriendModel();
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        result = JSONUtil.getValue(json, "result", "-1");
        cause = JSONUtil.getValue(json, "message", "");
        String name = JSONUtil.getValue(json,"model.name","");
        String icon = JSONUtil.getValue(json,"model.icon","");
        String labels = JSONUtil.getValue(json,"model.labels","");
        String count = JSONUtil.getValue(json,"model.count","");
        String rate = JSONUtil.getValue(json,"model.rate","");
        String phone = JSONUtil.getValue(json,"model.phone","");
        String createDate = JSONUtil.getValue(json,"model.createDate","");
        String start = JSONUtil.getValue(json,"model.start","");
        String end = JSONUtil.getValue(json,"model.end","");
        String flag = JSONUtil.getValue(json,"model.flag","");
        String position = JSONUtil.getValue(json,"model.position","");
        String positionid = JSONUtil.getValue(json,"model.positionid","");
        String couponstatus = JSONUtil.getValue(json,"model.couponstatus","");
        String coupon = JSONUtil.getValue(json,"model.coupon","");
        String followcount = JSONUtil.getValue(json,"model.followcount","");
        String orderflag = JSONUtil.getValue(json,"model.orderflag","");
        String car = JSONUtil.getValue(json,"model.car","");
        String cartype = JSONUtil.getValue(json,"model.cartype","");
        String height = JSONUtil.getValue(json,"model.height","");
        String constellation = JSONUtil.getValue(json,"model.constellation","");
        String hobby = JSONUtil.getValue(json,"model.hobby","");

        // pkid and userid are not set on this model; positionid and hobby are filled only by this
        // detail parser.
        friendModel.setName(name);
        friendModel.setIcon(icon);
        friendModel.setLabels(labels);
        friendModel.setCount(count);
        friendModel.setRate(rate);
        friendModel.setPhone(phone);
        friendModel.setCreateDate(createDate);
        friendModel.setStart(start);
        friendModel.setEnd(end);
        friendModel.setFlag(flag);
        friendModel.setPosition(position);
        friendModel.setCouponstatus(couponstatus);
        friendModel.setCoupon(coupon);
        friendModel.setFollowcount(followcount);
        friendModel.setOrderflag(orderflag);
        friendModel.setCar(car);
        friendModel.setCartype(cartype);
        friendModel.setHeight(height);
        friendModel.setConstellation(constellation);
        friendModel.setPositionid(positionid);
        friendModel.setHobby(hobby);
        BaseNetResponse baseNetResponse = new BaseNetResponse();
        baseNetResponse.setCause(cause);
        baseNetResponse.setCommobj(friendModel);
        baseNetResponse.setErrorType(Integer.parseInt(result));
        baseNetResponse.setSuccess(Integer.parseInt(result) == 0 ? true : false);
        return baseNetResponse;
    }


    /**
     * The operation depends on the current user's sex value. For "2" it calls userlink with the
     * current user as model.userid and id as model.linkid. Otherwise it calls driverlink with the
     * two ids swapped, so model.userid is the other user. follow is sent unchanged in both cases.
     */
    public BaseNetResponse LinkTogether(String id,String follow)throws Exception{
        String command="";
        if(Constants.userInfo.getSex().equals("2")){
            command = "/cfx/cfxuserlink.cw?operate=userlink";
        }else{
            command = "/cfx/cfxuserlink.cw?operate=driverlink";
        }

        super.initParament(command);
        // The same test is repeated here because parameters can be set only after initParament has
        // cleared the shared request.
        if(Constants.userInfo.getSex().equals("2")){
            request.setParameter("model.userid",Constants.userInfo.getUserid());
            request.setParameter("model.linkid",id);
            request.setParameter("model.follow",follow);
        }else{
            request.setParameter("model.userid",id);
            request.setParameter("model.linkid",Constants.userInfo.getUserid());
            request.setParameter("model.follow",follow);
        }
        BaseNetResponse response = LinkTogetherRes(request.callServiceDirect());
        return response;
    }

    /**
     * Only the status is returned; the reply carries no model, so no commobj is set.
     */
    private BaseNetResponse LinkTogetherRes(String response) throws JSONException{
        if(response != null && response.startsWith("\uFEFF")){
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
     * Builds a fresh local NetRequest that shadows the inherited field, so this call leaves the
     * shared request untouched; the session id is generated here the same way initParament does
     * it.
     */
    public NetListResponse<FriendModel> RecommendFriendList(String pageSize,String pageNo)throws Exception {
        String command = "/cfx/cfxuser.cw?operate=getbeautylist";
        NetRequest request = new NetRequest();
        request.setDomain(Constants.getServer());
        request.setApiMethod(command);
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("model.userid",Constants.userInfo.getUserid()));
        nvps.add(new BasicNameValuePair("pageNo",pageNo));
        nvps.add(new BasicNameValuePair("pageSize",pageSize));
        nvps.add(new BasicNameValuePair("model.sessionId", UUID.randomUUID().toString()));
        NetListResponse<FriendModel> response = RecommendFriendListRes(request.callServiceDirect(nvps));
        return response;
    }

    /**
     * Follows the same steps as FriendListRes, but each element supplies a different field set
     * (userpic, username, followcount), and every model is marked as not linked through
     * setLink(false).
     */
    private NetListResponse<FriendModel> RecommendFriendListRes(String response) throws JSONException{
        if (response != null && response.startsWith("\uFEFF")) {
            response = response.substring(1);
        }
        String result = "";
        String cause = "";
        String item = "";
        List<FriendModel> friendModels = new ArrayList<FriendModel>();
        Log.i(TAG, "response ========= " + StringUtil.str2Unicode(response));
        JSONObject json = new JSONObject(response);
        result = JSONUtil.getValue(json, "result", "-1");
        cause = JSONUtil.getValue(json, "message", "");
        item = JSONUtil.getValue(json,"item","[]");
        JSONArray jsonArray = new JSONArray(item);
        FriendModel friendModel = null;
        if(jsonArray.length() > 0) {
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = (JSONObject) jsonArray.get(i);
                friendModel = new FriendModel();
                String userid = JSONUtil.getValue(obj, "model.userid", "");
                String userpic = JSONUtil.getValue(obj, "model.userpic", "");
                String username = JSONUtil.getValue(obj, "model.username", "");
                String followcount = JSONUtil.getValue(obj, "model.followcount", "");
                String cartype = JSONUtil.getValue(obj, "model.cartype", "");
                String flag = JSONUtil.getValue(obj, "model.flag", "");

                friendModel.setUserid(userid);
                friendModel.setUserpic(userpic);
                friendModel.setUsername(username);
                friendModel.setFollowcount(followcount);
                friendModel.setCartype(cartype);
                friendModel.setFlag(flag);
                friendModel.setLink(false);

                friendModels.add(friendModel);
            }
        }
        NetListResponse<FriendModel> info = new NetListResponse<FriendModel>();
        info.setCause(cause);
        info.setList(friendModels);
        info.setErrorType(Integer.parseInt(result));
        info.setSuccess(Integer.parseInt(result) == 0 ? true : false);
        return info;
    }


}
