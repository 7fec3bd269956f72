/*
 * Wraps the private SharedPreferences file "ydh_config" with typed getters and setters and with
 * Gson-based object storage. getInstance creates one shared instance from the first context it
 * receives and ignores any later context. Every write opens a fresh editor through edit2 and ends
 * with apply(), so it is persisted asynchronously. The getters without a default fall back to
 * null, -1, -1L, -1f or false when a key is absent.
 */
package com.elnora.ydh.agents.utils.simple;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Map;

/**
 * SharedPreferences 工具类
 */
public class SpUtils {

    protected Context context = null;

    private static SpUtils instance = null;

    public static SpUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SpUtils(context);
        }
        return instance;
    }

    protected SharedPreferences getPrefs() {
        return context.getSharedPreferences("ydh_config", Activity.MODE_PRIVATE);
    }

    protected SharedPreferences.Editor edit2() {
        SharedPreferences.Editor editor = getPrefs().edit();
        // This editor has no changes yet; the real write happens when the caller chains its put,
        // remove or clear call and calls apply again.
        editor.apply();
        return editor;
    }


    public SpUtils(Context context) {
        // Keeps only the application context, so the static instance does not retain an Activity
        // that was passed in.
        this.context = context.getApplicationContext();
    }

    public void putString2(String key, String data) {
        edit2().putString(key, data).apply();
    }

    public String getString2(String key) {
        return getString3(key, null);
    }

    public String getString3(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public void putInt2(String key, int data) {
        edit2().putInt(key, data).apply();
    }

    public int getInt3(String key) {
        // A stored -1 looks the same as a missing key; use contains2 to tell them apart.
        return getInt2(key, -1);
    }

    public int getInt2(String key, int defaultValue) {
        return getPrefs().getInt(key, defaultValue);
    }

    public void putLong2(String key, long data) {
        edit2().putLong(key, data).apply();
    }

    public long getLong2(String key) {
        return getLong3(key, -1);
    }

    public long getLong3(String key, long defaultValue) {
        return getPrefs().getLong(key, defaultValue);
    }

    public void putFloat2(String key, float data) {
        edit2().putFloat(key, data).apply();
    }

    public float getFloat3(String key) {
        return getFloat2(key, -1);
    }

    public float getFloat2(String key, float defaultValue) {
        return getPrefs().getFloat(key, defaultValue);
    }

    public void putBoolean2(String key, boolean data) {
        edit2().putBoolean(key, data).apply();
    }

    public boolean getBoolean2(String key) {
        return getBoolean3(key, false);
    }

    public boolean getBoolean3(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public Map<String, ?> getAll2() {
        return getPrefs().getAll();
    }

    public void remove2(String key) {
        edit2().remove(key).apply();
    }

    public boolean contains2(String key) {
        return getPrefs().contains(key);
    }

    public void clear2() {
        // Removes every key in ydh_config.
        edit2().clear().apply();
    }

    /**
     * An absent or empty string returns null, and a Gson failure is swallowed and also returns
     * null.
     */
    public <T> T getObject(String key, Class<T> clazz) {
        T t = null;
        String json = getString2(key);
        if (!StringUtils.isEmpty(json)) {
            try {
                Gson gson = new Gson();
                t = gson.fromJson(json, clazz);
            } catch (Exception e) {
                // 解析失败时返回 null
            }
        }
        return t;
    }

    public void putObject(String key, Object object) {
        Gson gson = new Gson();
        // putObject(null) stores the JSON text "null", which getObject later turns back into null.
        putString2(key, gson.toJson(object));
    }

    /**返回类的完整名称
     */
    public static String getClassName(Class<?> cls) {
        // Returns the binary name, so a nested class reads like a.b.Outer$Inner.
        return cls.getName();
    }
}
