package me.garvator.glassnotes.util.network;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Lenient readers for server JSON. A missing key, a JSON null or a null object gives the empty
 * value of the asked type instead of throwing.
 */
public class JsonUtils {

    /**
     * Returns {kind, outcome}, e.g. {"01", "00"} for a successful login. Each is "" when missing.
     */
    public static String[] getResultCode(JSONObject json) {
        return new String[]{getJSONString(json, "kind"), getJSONString(json, "outcome")};
    }

    public static String getJSONString(JSONObject json, String key) {
        if (json == null || json.isNull(key))
            return "";
        return json.optString(key, "");
    }

    public static int getJSONInt(JSONObject json, String key) {
        if (json == null)
            return 0;
        return json.optInt(key, 0);
    }

    /**
     * Accepts true/false as well as 1/0 and their string forms.
     */
    public static boolean getJSONBoolean(JSONObject json, String key) {
        if (json == null)
            return false;
        Object value = json.opt(key);
        if (value instanceof Boolean)
            return (Boolean) value;
        if (value instanceof Number)
            return ((Number) value).intValue() != 0;
        if (value instanceof String)
            return value.equals("true") || value.equals("1");
        return false;
    }

    public static JSONObject getJsonObject(JSONObject json, String key) {
        JSONObject object = json == null ? null : json.optJSONObject(key);
        return object == null ? new JSONObject() : object;
    }

    public static JSONArray getJSONArray(JSONObject json, String key) {
        JSONArray array = json == null ? null : json.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public static JSONObject getJSONObjectFromArray(JSONArray array, int index) {
        JSONObject object = array == null ? null : array.optJSONObject(index);
        return object == null ? new JSONObject() : object;
    }

    /**
     * Nested objects become maps and arrays lists; JSON null becomes null. Whole numbers that fit
     * come out as Integer, so callers may cast them with (int).
     */
    public static Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null)
            return map;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(json.opt(key)));
        }
        return map;
    }

    private static Object toJava(Object value) {
        if (value == null || value == JSONObject.NULL)
            return null;
        if (value instanceof JSONObject)
            return jsonToMap((JSONObject) value);
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++)
                list.add(toJava(array.opt(i)));
            return list;
        }
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && d >= Integer.MIN_VALUE && d <= Integer.MAX_VALUE)
                return (int) d;
            return d;
        }
        return value;
    }
}
