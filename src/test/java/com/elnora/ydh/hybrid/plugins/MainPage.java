package com.elnora.ydh.hybrid.plugins;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The main page of a logged-in user, called through Cordova's prompt bridge as cordova.js calls it. */
class MainPage {
    static final String ORIGIN = "https://agent.vendor.example";

    final ActivityController<CordovaMainActivity> controller;
    final CordovaMainActivity activity;
    private final WebView webView;
    private final String secret;

    MainPage(String token) throws Exception {
        // The singletons outlive one test's application.
        for (Class<?> c : new Class<?>[]{UserDataManager.class, SpUtils.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        ToastUtils2.cancel(); // its toast belongs to an earlier test's application
        UserAccountVo vo = new UserAccountVo("demo", 7200L, token, "corp", System.currentTimeMillis(), "500101", false);
        vo.setInMain(true);
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).putObject("userAccountInfo", vo);
        Intent intent = new Intent().putExtra(CordovaMainActivity.EXTRA_URL, ORIGIN + "/index.html");
        controller = Robolectric.buildActivity(CordovaMainActivity.class, intent).setup();
        activity = controller.get();
        webView = (WebView) activity.getCordovaFragment().getWebView();
        secret = prompt("0", "gap_init:0");
    }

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

    /** One call of the page; returns what the bridge answers at once. */
    String exec(String service, String action, String callbackId, String argsJson) {
        return String.valueOf(prompt(argsJson, "gap:[" + secret + ",\"" + service + "\",\"" + action + "\",\"" + callbackId + "\"]"));
    }

    /** Lets posted work run, then returns what the bridge has queued for the page since. */
    String poll() {
        shadowOf(Looper.getMainLooper()).idle();
        return String.valueOf(prompt("", "gap_poll:" + secret));
    }
}
