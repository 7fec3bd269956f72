/*
 * Maps channel key strings to RegisterUrlVo values, building the table lazily on the first
 * getChannelUrls call and returning the same static map on every later call. Every entry is a
 * RegisterUrlVo made from an 18-digit string and a short code. Looking up a key that is not in the
 * table gives null from HashMap.get.
 */
package com.elnora.ydh.hybrid.util;

import com.elnora.ydh.agents.data.bean.RegisterUrlVo;

import java.util.HashMap;

public class ChannelUrlRegistry {
    /**
     * Stays null until getChannelUrls runs, and it is package-visible, so code in this package
     * reading it directly beforehand sees null.
     */
    static HashMap<String, RegisterUrlVo> channelUrls = null;

    public static HashMap<String, RegisterUrlVo> getChannelUrls() {
        // The null check is the only guard, so the 18 entries below are inserted once per class
        // load. The UMENG_BRAND_CHANNEL code is a single space, not an empty string.
        if (channelUrls == null) {
            channelUrls = new HashMap<>();
            channelUrls.put("UMENG_360_CHANNEL",
                    new RegisterUrlVo("601100100010100001", "360sc"));
            channelUrls.put("UMENG_ANZHI_CHANNEL",
                    new RegisterUrlVo("602100100010100001", "anzhisc"));
            channelUrls.put("UMENG_APPTAOBAO_CHANNEL",
                    new RegisterUrlVo("605100100010100001", "TAOBAOsc"));
            channelUrls.put("UMENG_APPXIAOMI_CHANNEL",
                    new RegisterUrlVo("606100100010100001", "xiaomisc"));
            channelUrls.put("UMENG_ASBAIDU_CHANNEL",
                    new RegisterUrlVo("607100100010100001", "baidusc"));
            channelUrls.put("UMENG_BRAND_CHANNEL",
                    new RegisterUrlVo("608100100010100001", " "));
            channelUrls.put("UMENG_DEVELOPMENT_CHANNEL",
                    new RegisterUrlVo("609100100010100001", "DEVELOPMENT"));
            channelUrls.put("UMENG_DINGHUO123_CHANNEL",
                    new RegisterUrlVo("610100100010100001", "dinghuo123"));
            channelUrls.put("UMENG_HUAWEI_CHANNEL",
                    new RegisterUrlVo("612100100010100001", "huaweisc"));
            channelUrls.put("UMENG_MEIZU_CHANNEL",
                    new RegisterUrlVo("613100100010100001", "meizusc"));
            channelUrls.put("UMENG_MYAPP_CHANNEL",
                    new RegisterUrlVo("614100100010100001", "myappsc"));
            channelUrls.put("UMENG_TEST_CHANNEL",
                    new RegisterUrlVo("615100100010100001", "test"));
            channelUrls.put("UMENG_SIMULATION_CHANNEL",
                    new RegisterUrlVo("617100100010100001", "moni"));
            channelUrls.put("UMENG_SUNMI_CHANNEL",
                    new RegisterUrlVo("618100100010100001", "shangmisc"));
            channelUrls.put("UMENG_OPPO_CHANNEL",
                    new RegisterUrlVo("619100100010100001", "OPPOsc"));
            channelUrls.put("UMENG_VIVO_CHANNEL",
                    new RegisterUrlVo("620100100010100001", "VIVOsc"));
            channelUrls.put("UMENG_LENOVO_CHANNEL",
                    new RegisterUrlVo("621100100010100001", "lianxiangsc"));
            channelUrls.put("UMENG_MYAPP_AD_CHANNEL",
                    new RegisterUrlVo("614100100010100002", "myapp_ad"));
        }
        // The mutable map itself is returned, so a put or remove by any caller changes what all
        // later callers get.
        return channelUrls;
    }
}
