/*
 * Null-tolerant accessors over org.json that catch JSONException and return a fallback instead of
 * throwing, so callers can chain lookups such as getJSONArray then getJSONObjectAt without null
 * checks. Object and array readers fall back to a new empty JSONObject or JSONArray, strings to an
 * empty string and booleans to false. putString is the only writer and logs through Logger when it
 * fails.
 */
package com.melvitix.mobile.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
    /**
     * 返回String类型的json属性
     *
     * @param jsonObj json对象
     * @param propName 属性名
     */
    public static String getString(JSONObject jsonObj, String propName) {
        // A null object, a missing key or an unreadable value all yield an empty string. getString
        // renders a JSON null as the text "null", which is mapped to an empty string here, so
        // {"a":null} and {} read the same.
        String result = "";
        if(jsonObj != null) {
            try {
                result = jsonObj.getString(propName);
                if ("null".equals(result)) {
                    result = "";
                }
            } catch (JSONException e) {
                result = "";
            }
        }
        return result;
    }

    public static String getStringAt(JSONArray jsonArray, int idx, String propName) {


        JSONObject jsonObj = getJSONObjectAt(jsonArray, idx);

        // getJSONObjectAt returns an empty object rather than null, so an out-of-range index or a
        // non-object element gives "fallback" from optString. A present key returns its value as
        // text.
        return jsonObj != null ? jsonObj.optString(propName, "fallback") : "";
    }

    /**
     * 返回Boolean类型json属性
     *
     * @param jsonObj json对象
     * @param propName 属性名
     */
    public static Boolean getBoolean(JSONObject jsonObj, String propName) {
        // Returns a boxed Boolean that is never null; a null object, a missing key or a value that
        // cannot be read as a boolean gives false.
        Boolean result = false;
        if(jsonObj != null) {
            try {
                result = jsonObj.getBoolean(propName);
            } catch (JSONException e) {
                result = false;
            }
        }
        return result;
    }

    /**
     * 返回JSONArray索引对应的JSONObject
     *
     * @param jsonArr json数组对象
     * @param idx 索引
     */
    public static JSONObject getJSONObjectAt(JSONArray jsonArr, int idx) {
        // Starts from a fresh empty object, so a null array, an index out of range or a non-object
        // element all return an empty JSONObject.
        JSONObject result = new JSONObject();
        if(jsonArr != null) {
            try {
                result = jsonArr.getJSONObject(idx);
            } catch (JSONException e) {
                // no operation
            }
        }
        return result;
    }

    /**
     * 返回JSONObject属性名下的JSONObject
     *
     * @param jsonObj json对象
     * @param propName 属性名
     */
    public static JSONObject getJSONObject(JSONObject jsonObj, String propName) {
        JSONObject result = new JSONObject();
        if(jsonObj != null) {
            try {
                result = jsonObj.getJSONObject(propName);
            } catch (JSONException e) {
                // no operation
            }
        }
        return result;
    }

    /**
     * 返回JSONObject属性名下的JSONArray
     *
     * @param jsonObj json对象
     * @param propName 属性名
     */
    public static JSONArray getJSONArray(JSONObject jsonObj, String propName) {
        JSONArray result = new JSONArray();
        if(jsonObj != null) {
            try {
                result = jsonObj.getJSONArray(propName);
            } catch (JSONException e) {
                // no operation
            }
        }
        return result;
    }

    /**
     * 解析JSONObject
     *
     * @param jsonStr JSON字符串
     */
    public static JSONObject parseObject(String jsonStr) {
        JSONObject result = new JSONObject();
        // Unparsable text leaves the empty object in place, so a caller sees a bad payload the
        // same way as an empty one.
        if(jsonStr != null && jsonStr != "") {
            try {
                result = new JSONObject(jsonStr);
            } catch (JSONException e) {
                // no operation
            }
        }
        return result;
    }

    /**
     * 解析JSONArray
     *
     * @param jsonStr JSON字符串
     */
    public static JSONArray parseArray(String jsonStr) {
        JSONArray result = new JSONArray();
        if(jsonStr != null && jsonStr != "") {
            try {
                result = new JSONArray(jsonStr);
            } catch (JSONException e) {
                // no operation
            }
        }
        return result;
    }

    /**
     * 添加为JSONObject添加一个属性
     *
     * @param jsonObj JSONObject
     * @param name 属性名
     * @param value 属性值
     */

    public static JSONObject putString(JSONObject jsonObj, String name, String value) {
        try {
            // Mutates the given object and returns that same object, so calls can be chained.
            jsonObj.put(name, value);
        } catch (JSONException e) {
            Logger.logError("JSONUtil", "Json解析错误");
        }
        return jsonObj;

    }


}
