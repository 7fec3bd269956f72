package com.elnora.ydh.hybrid.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.hybrid.manager.PluginManager2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/** The main page's session, store and device calls, made through Cordova's prompt bridge as cordova.js makes them. */
@RunWith(RobolectricTestRunner.class)
public class PagePluginActionsTest {
    private static final String ORIGIN = "https://agent.vendor.example";

    private CordovaMainActivity main;
    private WebView webView;
    private String secret;
    private SpUtils sp;
    private int calls;

    @Before
    public void openMainPage() throws Exception {
        // The singletons outlive one test's application.
        for (Class<?> c : new Class<?>[]{UserDataManager.class, SpUtils.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        sp = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        Intent intent = new Intent().putExtra(CordovaMainActivity.EXTRA_URL, ORIGIN + "/index.html");
        main = Robolectric.buildActivity(CordovaMainActivity.class, intent).setup().get();
        webView = (WebView) main.getCordovaFragment().getWebView();
        secret = prompt("0", "gap_init:0");
    }

    /** What cordova.js does with prompt(message, defaultValue); returns the bridge's answer. */
    private String prompt(String message, String defaultValue) {
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, ORIGIN, message, defaultValue, result);
        return answer[0];
    }

    /** cordova.exec(ok, fail, service, action, [args]); returns the reply as "status payload", e.g. "S01 sOK", or null. */
    private String exec(String service, String action, String args) {
        String callbackId = service + ++calls;
        String reply = reply(prompt("[" + args + "]", "gap:[" + secret + ",\"" + service + "\",\"" + action + "\",\"" + callbackId + "\"]"), callbackId);
        if (reply == null) {
            shadowOf(Looper.getMainLooper()).idle();
            reply = reply(prompt("", "gap_poll:" + secret), callbackId);
        }
        return reply;
    }

    /** The message for callbackId among the bridge's packed messages ("length message" ...). */
    private static String reply(String packed, String callbackId) {
        for (int i = 0; packed != null && i < packed.length() && packed.charAt(i) != '*'; ) {
            int space = packed.indexOf(' ', i);
            int end = space + 1 + Integer.parseInt(packed.substring(i, space));
            String message = packed.substring(space + 1, end);
            if (message.startsWith(callbackId + " ", 4)) {
                return message.substring(0, 4) + message.substring(5 + callbackId.length());
            }
            i = end;
        }
        return null;
    }

    private JSONObject answer(String service, String action, String args) throws Exception {
        String reply = exec(service, action, args);
        assertTrue(reply, reply.startsWith("S01 {"));
        return new JSONObject(reply.substring(4));
    }

    private UserAccountVo account() {
        return sp.getObject("userAccountInfo", UserAccountVo.class);
    }

    @Test
    public void loginDataIsKeptForThePageAndTheTokenRenewed() throws Exception {
        assertEquals("F09 stoken更新失败", exec("BizPlugin", "updateToken", "{\"accessToken\":\"t0\",\"expiresIn\":60}"));
        UserAccountVo old = new UserAccountVo("bob", 60L, "t0", "agent", 0L, "42", false);
        old.setGroupAccount("group-7");
        old.setPushClientId("cid-1");
        sp.putObject("userAccountInfo", old);
        sp.putBoolean2("inMain", true);
        sp.putBoolean2("isLogout", true);

        assertEquals("S01 s获取登录信息成功", exec("BizPlugin", "setAccountData",
                "{\"userName\":\"bob\",\"accessToken\":\"t1\",\"accountType\":\"agent\",\"expiresIn\":7200,\"dbid\":\"42\"}"));
        assertTrue(account().isInMain());
        assertFalse("inMain is one-shot", sp.getBoolean3("inMain", false));
        assertEquals("{\"isLogout\":false}", exec("BizPlugin", "getLogoutData", "").substring(4));

        JSONObject data = answer("BizPlugin", "getAccountData", "");
        assertEquals("t1", data.getString("accessToken"));
        assertEquals("bob", data.getString("userName"));
        assertEquals("agent", data.getString("accountType"));
        assertFalse(data.getBoolean("isExperience"));
        assertEquals("group-7", data.getString("groupAccount"));
        assertEquals(7200, data.getLong("expiresIn"));
        assertEquals("cid-1", data.getString("identifyId"));
        assertEquals("", data.getString("brandId"));
        assertEquals(3, data.getInt("deviceType"));
        assertEquals("ydh-agent", data.getString("appType"));

        assertEquals("S01 stoken更新成功", exec("BizPlugin", "updateToken", "{\"accessToken\":\"t2\",\"expiresIn\":60}"));
        data = answer("BizPlugin", "getAccountData", "");
        assertEquals("t2", data.getString("accessToken"));
        assertEquals(60, data.getLong("expiresIn"));
        assertEquals("F09 s请传入expiresIn", exec("BizPlugin", "updateToken", "{\"accessToken\":\"t3\"}"));
    }

    @Test
    public void accountDataMissingARequiredFieldIsRefusedAndAnExperienceAccountKeepsTheLoginName() throws Exception {
        String[][] refused = {
                {"{\"accessToken\":\"t\",\"accountType\":\"agent\",\"expiresIn\":60}", "请传入userName"},
                {"{\"userName\":\" \",\"accessToken\":\"t\",\"accountType\":\"agent\",\"expiresIn\":60}", "userName不能为空"},
                {"{\"userName\":\"bob\",\"accessToken\":\"\",\"accountType\":\"agent\",\"expiresIn\":60}", "accessToken不能为空"},
                {"{\"userName\":\"bob\",\"accessToken\":\"t\",\"expiresIn\":60}", "请传入accountType"},
                {"{\"userName\":\"bob\",\"accessToken\":\"t\",\"accountType\":\"agent\"}", "请传入expiresIn"},
                {"{\"userName\":\"bob\",\"accessToken\":\"t\",\"accountType\":\"agent\",\"expiresIn\":0}", "expiresIn值无效"},
        };
        for (String[] call : refused) {
            assertEquals("F09 s" + call[1], exec("BizPlugin", "setAccountData", call[0]));
        }
        assertNull(account());

        sp.putObject("userAccountInfo", new UserAccountVo("bob", 60L, "t0", "corp", 0L, "42", false));
        exec("BizPlugin", "setAccountData", "{\"userName\":\"demo\",\"accessToken\":\"t1\",\"accountType\":\"agent\","
                + "\"expiresIn\":60,\"isExperience\":true,\"groupAccount\":\"g\"}");
        assertTrue(sp.getString2("userAccountInfo"), sp.getString2("userAccountInfo").contains("\"loginName\":\"bob\""));
        assertFalse("no inMain was pending", account().isInMain());
        JSONObject data = answer("BizPlugin", "getAccountData", "");
        assertEquals("demo", data.getString("userName"));
        assertTrue(data.getBoolean("isExperience"));
        assertEquals("g", data.getString("groupAccount"));
    }

    @Test
    public void remainingExpiryStaysBetweenZeroAndTheLifetime() throws Exception {
        long now = System.currentTimeMillis();
        sp.putObject("userAccountInfo", new UserAccountVo("bob", 600L, "t", "agent", now - 100_000L, "", false));
        long left = answer("BizPlugin", "getAccountData", "").getLong("expiresIn");
        assertTrue("" + left, left >= 499 && left <= 500);
        sp.putObject("userAccountInfo", new UserAccountVo("bob", 600L, "t", "agent", now - 700_000L, "", false));
        assertEquals(0, answer("BizPlugin", "getAccountData", "").getLong("expiresIn"));
        sp.putObject("userAccountInfo", new UserAccountVo("bob", 600L, "t", "agent", now + 3_600_000L, "", false));
        assertEquals(600, answer("BizPlugin", "getAccountData", "").getLong("expiresIn"));
    }

    @Test
    public void storeInfoIsKeptForThePage() throws Exception {
        assertEquals("{}", answer("BizPlugin", "getStoreInfo", "").toString());
        assertEquals("S01 s设置店铺信息成功", exec("BizPlugin", "setStoreInfo", "{\"groupType\":\"1\",\"subDbid\":\"9\"}"));
        JSONObject info = answer("BizPlugin", "getStoreInfo", "");
        assertEquals("1", info.getString("groupType"));
        assertEquals("9", info.getString("subDbid"));
    }

    @Test
    public void channelBrandAndAppKindAreAnswered() throws Exception {
        JSONObject channel = answer("BizPlugin", "getChannelValue", "");
        assertEquals("609100100010100001", channel.getString("channelID")); // the manifest's UMENG_DEVELOPMENT_CHANNEL
        assertEquals("DEVELOPMENT", channel.getString("channelName"));
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "UMENG_NO_SUCH_CHANNEL");
        channel = answer("BizPlugin", "getChannelValue", "");
        assertEquals("610100100010100001", channel.getString("channelID"));
        assertEquals("samplestore", channel.getString("channelName"));

        JSONObject brand = answer("BizPlugin", "getBrandDbid", "");
        assertEquals("" + main.getResources().getInteger(R.integer.brand_dbid), brand.getString("brandDbid"));
        assertEquals("0", brand.getString("groupType"));
        assertEquals("{\"type\":\"3\"}", answer("BizPlugin", "getAPPMold", "").toString());
        assertEquals("S01 sOK", exec("BizPlugin", "setGrowingCSData", "{\"event\":\"x\"}"));
    }

    @Test
    public void pageCopiesOpensAndTypes() {
        assertEquals("S01 sOK", exec("BizPlugin", "copyText", "{\"copyText\":\"ORDER-1\"}"));
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ORDER-1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("F09 s复制文本为空", exec("BizPlugin", "copyText", "{\"copyText\":\" \"}"));

        assertEquals("F09 s不支持短信发送", exec("BizPlugin", "sendMessage", "{}"));

        assertEquals("S01 s打开浏览器成功", exec("BizPlugin", "openBrowser", "{\"url\":\"https://help.vendor.example/faq\"}"));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://help.vendor.example/faq", browser.getDataString());
        assertEquals("F09 s请传入url", exec("BizPlugin", "openBrowser", "{}"));

        assertEquals("S01 snumber", exec("BizPlugin", "evokeKeyboard", "{\"inputType\":\"number\"}"));
        InputMethodManager imm = (InputMethodManager) main.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void callAsksForThePhonePermissionThenDialsTheDigits() {
        assertNull("no reply while asking", exec("BizPlugin", "call", "{\"phone\":\"138-0013 8000\"}"));
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(9, shadowOf(main).getLastRequestedPermission().requestCode);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(main).getNextStartedActivity().getAction()));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertEquals("S01 sOK", exec("BizPlugin", "call", "{\"phone\":\"138-0013 8000\"}"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
    }

    @Test
    public void deviceAnswersUuidToastVersionAndNetwork() throws Exception {
        assertEquals("{\"uuid\":\"\"}", answer("DevicePlugin", "getUuid", "").toString());
        assertEquals("S01 sOK", exec("DevicePlugin", "showToast", "{\"text\":\"Saved\"}"));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(exec("DevicePlugin", "showToast", "{}").startsWith("F09 "));

        JSONObject version = answer("DevicePlugin", "getAppVersion", "");
        assertEquals("Android", version.getString("platform"));
        assertEquals("" + main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionCode,
                version.get("versionCode"));
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Apple");
        assertEquals("IOS", answer("DevicePlugin", "getAppVersion", "").getString("platform"));

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", answer("DevicePlugin", "getNetworkType", "").getString("result"));
        shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, 0));
        assertEquals("wifi", answer("DevicePlugin", "getNetworkType", "").getString("result"));
        int[][] mobile = {{TelephonyManager.NETWORK_TYPE_EDGE}, {TelephonyManager.NETWORK_TYPE_UMTS},
                {TelephonyManager.NETWORK_TYPE_LTE}, {TelephonyManager.NETWORK_TYPE_UNKNOWN}, {TelephonyManager.NETWORK_TYPE_HSPA}};
        String[] expected = {"2g", "3g", "4g", "unknown", ""};
        for (int i = 0; i < mobile.length; i++) {
            shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_MOBILE, mobile[i][0]));
            assertEquals(expected[i], answer("DevicePlugin", "getNetworkType", "").getString("result"));
        }
    }

    private static NetworkInfo network(int type, int subType) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED);
    }

    @Test
    public void statusBarTakesThePagesColourAndTextShade() {
        assertEquals("S01 sOK", exec("BizStatusBarPlugin", "setAttributes", "{\"backgroundColor\":\"#ff8800\",\"isDeepTextColor\":true}"));
        assertEquals("#ff8800", sp.getString2("bg_app_bar"));
        assertEquals(Color.parseColor("#ff8800"), main.getWindow().getStatusBarColor());
        View decor = main.getWindow().getDecorView();
        assertTrue("dark icons on a light bar", (decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);

        exec("BizStatusBarPlugin", "setAttributes", "{\"isDeepTextColor\":false}");
        assertEquals(Color.parseColor("#ff8800"), main.getWindow().getStatusBarColor());
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertTrue(exec("BizStatusBarPlugin", "setAttributes", "{\"backgroundColor\":\"#000000\",\"isDeepTextColor\":\"maybe\"}")
                .startsWith("F09 "));
    }

    @Test
    public void testPluginPushesDataAndAnswersPermissionAndLifecycle() {
        assertEquals("S11 shello", exec("TestPlugin", "getData", "{\"data\":\"first\"}"));
        PluginManager2.getInstance().notifyPlugin("TestPlugin", "later");
        assertEquals("S11 slater", reply(prompt("", "gap_poll:" + secret), "TestPlugin" + calls));
        assertEquals("later", PluginManager2.getInstance().getTestPluginText("TestPlugin"));

        assertEquals("S11 {\"isGranted\":false}", exec("TestPlugin", "barcodeScanner", "{}"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals("S11 {\"isGranted\":true}", exec("TestPlugin", "barcodeScanner", "{}"));
        assertEquals("S01 sOK", exec("TestPlugin", "onResume", ""));
        assertEquals("S01 sOK", exec("TestPlugin", "onDestroy", ""));
    }
}
