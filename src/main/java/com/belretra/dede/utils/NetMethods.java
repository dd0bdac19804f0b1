/*
 * Builds JSON request strings. Both entry methods start an object with a random serial id, the
 * time from DateUtil and fixed source and version fields, then copy the caller's map into it.
 * pinDeepJson and pinListDeepJson call each other to turn nested Maps into child objects and Lists
 * into arrays at any depth. Each put catches and prints its own JSONException, so a bad entry
 * leaves partial output instead of failing the whole call.
 */
package com.belretra.dede.utils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetMethods {
    public static String pingJson(Map<String,Object> map){
        JSONObject ret = new JSONObject();
        Random r = new Random();
        try {
            // A random int, so it can be negative and is not guaranteed unique between calls.
            ret.put("serialid","" + r.nextInt());
            ret.put("time",DateUtil.getDate());
            ret.put("from","ezgcontactandroid");
            ret.put("version","version");
            // Map entries are copied after the header fields, so a map key such as "time" replaces
            // the header value.
            pinDeepJson(map,ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    public static String pingJsonAndroid(Map<String,Object> map){
        JSONObject ret = new JSONObject();
        Random r = new Random();
        try {
            ret.put("serialid","" + r.nextInt());
            ret.put("time",DateUtil.getDate());
            ret.put("from","android");
            ret.put("version","version");        //软件版本号
            ret.put("productName", "hzkting");  //合作方来源名称区分标记
            ret.put("updateTimes", "0");        //更新次数，默认为0
            pinDeepJson(map,ret);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }


    public static void pinDeepJson(Map<String,Object> map,JSONObject parent){
        Iterator<Entry<String,Object>> iter = map.entrySet().iterator();

        while (iter.hasNext()){
            Entry<String,Object> m = iter.next();
            // A nested Map becomes a child object that is attached before it is filled, so an
            // empty map still produces {}.
            if (m.getValue() instanceof Map){
                Map<String,Object> temp = (Map<String,Object>)m.getValue();
                JSONObject json = null;
                try {
                    json = new JSONObject();
                    parent.put(m.getKey(),json);
                    pinDeepJson(temp, json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (m.getValue() instanceof List){
                List data = (List)m.getValue();
                JSONArray array = new JSONArray();
                try {
                    parent.put(m.getKey(),array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pinListDeepJson(data,array);
            } else {
                try {
                    // Scalar values keep their JSON type here; with org.json, a null value removes
                    // the key instead of storing null.
                    parent.put(m.getKey(),m.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static void pinListDeepJson(List data,JSONArray parent){
        // A null list or target array is skipped silently.
        if (data == null || parent == null)
            return;
        for (Object o:data){
            if (o instanceof Map){
                Map<String,Object> m = (Map<String,Object>)o;
                JSONObject json = new JSONObject();
                parent.put(json);
                pinDeepJson(m,json);
            } else if (o instanceof List){
                List temp = (List)o;
                JSONArray json = new JSONArray();
                parent.put(json);
                pinListDeepJson(temp,json);
            } else {
                // List scalars are stringified, unlike map values: 5 becomes "5", and a null
                // element becomes "null".
                parent.put(String.valueOf(o));
            }
        }
    }
}
