/*
 * Wraps one shared Gson instance, built once in the static block, for converting between objects
 * and JSON, and adds org.json helpers that read a single field from a JSON object string. The
 * parsing methods swallow their failures, print the stack trace and return null, or 0 for
 * getJsonInt, instead of throwing.
 */
package com.elnora.ydh.agents.utils.simple;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

import org.json.JSONObject;

public class JsonUtils {

    private static Gson gson = null;

    static {
        GsonBuilder builder = new GsonBuilder().disableHtmlEscaping();
        gson = builder.create();
    }

    /**
     * The constructor throws, so the class is used only through its static methods.
     */
    private JsonUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * json string convert to </T>
     *
     * @param jsonStr json string
     * @param cls     </T>
     * @param <T>     Generic type
     * @return </T>
     */
    public static <T> T jsonToBean(String jsonStr, Class<T> cls) {
        T t = null;
        // TextUtils.isEmpty covers both null and "", so either input returns null without calling
        // Gson.
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                t = gson.fromJson(jsonStr, cls);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * </T> convert to json string
     *
     * @param o </T>
     * @return json string
     */
    public static String beanToJson(Object o) {
        // A null argument is serialized as JsonNull, which produces the string "null".
        return o == null ? gson.toJson(JsonNull.INSTANCE) : gson.toJson(o);
    }

    /**
     * Accepts a reflect Type so that parameterized types can be deserialized; the caller must cast
     * the result.
     */
    public static Object jsonToType(String jsonStr, Type cls) {
        Object o = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                o = gson.fromJson(jsonStr, cls);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return o;
    }

    public static String getJsonString(String jsonStr, String key) {
        String result = null;
        try {
            // A null or non-object string makes the JSONObject constructor throw, and a missing
            // key makes getString throw; both cases end in the catch and return null.
            JSONObject jsonObject = new JSONObject(jsonStr);
            result = jsonObject.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getJsonList(String jsonStr) {
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Reads the fixed key "list" and returns that value as a string.
            result = jsonObject.getString("list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static Double getJsonDouble(String jsonStr, String key) {
        Double result = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            result = jsonObject.getDouble(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static int getJsonInt(String jsonStr, String key) {
        // Returns 0 both for a stored 0 and for a missing key or bad input, so callers cannot tell
        // these cases apart.
        int result = 0;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            result = jsonObject.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
