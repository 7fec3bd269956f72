/*
 * Holds one update description and builds it from a JSON response. parse accepts only a body whose
 * "code" is 200 and reads the fields either from its "data" object or, when there is none, from
 * the top level. fromJson fills the fields only when isAllowUpdate is true and then derives md5
 * from them. It is Serializable because UpdateChecker passes it in an Intent extra.
 */
package com.elnora.update;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfo implements Serializable {
    /**
     * 使用Bugly的策略
     */
    public static final int UPDATE_MODE_BUGLY = 2;
    /**
     * 使用本公司的策略
     */
    public static final int UPDATE_MODE_COMPANY = 1;
    /**
     * 可选更新
     */
    public static final int STRATEGY_OPTIONAL = 1;
    /**
     * 强制更新
     */
    public static final int STRATEGY_FORCE = 2;
    /**
     * 只能在WIFI下更新
     */
    public static final int NET_TYPE_WIFI = 1;
    /**
     * 只能在移动网络下更新
     */
    public static final int NET_TYPE_MOBILE = 2;
    /**
     * 无限制
     */
    public static final int NET_TYPE_ALL = 3;

    /**
     * 是否允许更新
     */
    public boolean isAllowUpdate;
    /**
     * 更新模式
     */
    public int updateMode;
    /**
     * 更新策略
     */
    public int updateStrategy;
    /**
     * apk路径
     */
    public String apkUrl;
    /**
     * 文件大小
     */
    public int fileSize;
    /**
     * 网络类型限制
     */
    public int netType;
    /**
     * 新特性
     */
    public String newFeature;
    /**
     * 提示信息
     */
    public String title;
    /**
     * 版本号
     */
    public int versionCode;
    /**
     * 版本名称
     */
    public String versionName;
    /**
     * md5，通过计算产生
     */
    public String md5;

    public static UpdateInfo parse(String text) throws JSONException {
        JSONObject object = new JSONObject(text);
        // A missing code gives 0 and thus null, which callers treat as a failed check.
        int code = object.optInt("code", 0);
        if (code == 200) {
            JSONObject data;
            if (object.has("data"))
                data = object.getJSONObject("data");
            else
                data = object;
            return fromJson(data);
        } else {
            return null;
        }
    }

    private static UpdateInfo fromJson(JSONObject object) {
        UpdateInfo updateInfo = new UpdateInfo();
        if (object != null) {
            updateInfo.isAllowUpdate = object.optBoolean("isAllowUpdate", false);
            // With isAllowUpdate false every other field stays at its Java default (0 or null),
            // md5 included.
            if (updateInfo.isAllowUpdate) {
                // Absent keys take defaults: {"code":200,"isAllowUpdate":true} yields updateMode
                // 2, updateStrategy 1, netType 1, versionCode 1, fileSize 0 and empty strings.
                updateInfo.updateMode = object.optInt("updateMode", UPDATE_MODE_BUGLY);
                updateInfo.updateStrategy = object.optInt("updateStrategy", STRATEGY_OPTIONAL);
                updateInfo.apkUrl = object.optString("apkUrl");
                updateInfo.fileSize = object.optInt("fileSize", 0);
                updateInfo.netType = object.optInt("netType", NET_TYPE_WIFI);
                updateInfo.newFeature = object.optString("newFeature");
                updateInfo.title = object.optString("title");
                updateInfo.versionCode = object.optInt("versionCode", 1);
                updateInfo.versionName = object.optString("versionName");
                // The digest input is the plain concatenation, e.g. apkUrl "a.apk", versionCode 3
                // and versionName "1.2" give "a.apk31.2", so a change to any of the three yields a
                // different md5.
                String md5Str = updateInfo.apkUrl + updateInfo.versionCode + updateInfo.versionName;
                updateInfo.md5 = UpdateUtils.md5(md5Str);
            }
        }
        return updateInfo;
    }

    @Override
    public String toString() {
        return "UpdateInfo{" +
                "isAllowUpdate=" + isAllowUpdate +
                ", updateMode=" + updateMode +
                ", updateStrategy=" + updateStrategy +
                ", apkUrl='" + apkUrl + '\'' +
                ", fileSize=" + fileSize +
                ", netType=" + netType +
                ", newFeature='" + newFeature + '\'' +
                ", title='" + title + '\'' +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", md5='" + md5 + '\'' +
                '}';
    }
}
