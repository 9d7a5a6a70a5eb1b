/*
 * Collects key/value pairs into a map and turns them into a JSON request body for Retrofit calls.
 * Keys that EmptyUtils reports as empty are dropped, and empty values are stored as "". Gson then
 * serialises the map into a body with a UTF-8 JSON content type.
 */
package com.veldavio.common.http.retrofit;

import com.google.gson.Gson;
import com.veldavio.common.utils.EmptyUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONReqBodyBuilder {
    /**
     * Each static put starts a new builder, so requests built on different threads share nothing.
     */
    public static ReqBodyBuilder put(String key, Object value) {
        ReqBodyBuilder builder = new ReqBodyBuilder();
        builder.put(key, value);
        return builder;
    }

    public static class ReqBodyBuilder {
        Map<String, Object> paramMap = new HashMap<>();

        public ReqBodyBuilder() {
        }


        /**
         * A repeated key overwrites the earlier value, so put("a",1).put("a",2) sends {"a":2}.
         */
        public ReqBodyBuilder put(String key, Object value) {
            if (EmptyUtils.isEmpty(key)){
                return this;
            }

            if (EmptyUtils.isEmpty(value)){
                value = "";
            }

            paramMap.put(key, value);
            return this;
        }

        public RequestBody build() {
            Gson gson = new Gson();
            String json = gson.toJson(paramMap);
            Map<String, Object> params = new HashMap<>();
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator it = jsonObject.keys();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    params.put(key, jsonObject.optString(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The body is serialised straight from paramMap, so values keep their JSON types (for
            // example, numbers stay unquoted), and the key order follows HashMap iteration.
            String jsonStr = gson.toJson(paramMap);
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
            // Clearing lets the builder be reused for the next request.
            paramMap.clear();
            return body;
        }

    }
}
