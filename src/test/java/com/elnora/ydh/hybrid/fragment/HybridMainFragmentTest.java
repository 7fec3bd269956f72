/*
 * Opens a HybridMainActivity for one URL with its action bar shown and drives the fragment's web
 * view as cordova.js would. The tests check that the page loads, that calls from the page's origin
 * get a bridge secret and a plugin answer, that every plugin listed in config.xml is reachable,
 * and that a load error leads to the error page whose reload relaunches the screen. Unlike the
 * helper in HybridPagesTest, prompt here always passes the fixed ORIGIN, so calls are judged as
 * coming from that host whichever page is shown.
 */
package com.elnora.ydh.hybrid.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.hybrid.activity.HybridMainActivity;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.PluginEntry;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A hybrid page as a web page meets it: the fragment's web view loads the page, and the page's
 * plugin calls go through Cordova's prompt bridge (cordova.js' own path) to PluginManager.exec.
 */
@RunWith(RobolectricTestRunner.class)
public class HybridMainFragmentTest {

    private static final String URL = "https://agent.shop-portal.example/app/index.html";
    /**
     * Scheme and host of URL, given to the bridge as the calling page's origin.
     */
    private static final String ORIGIN = "https://agent.shop-portal.example";
    private static final String ERROR_URL = "file:///android_asset/www/error.html";

    private HybridMainActivity activity;
    private WebView webView;

    @Before
    public void openPage() {
        Intent intent = new Intent()
                .putExtra(HybridMainActivity.KEY_URL, URL)
                .putExtra(HybridMainActivity.KEY_VISIBLE, true);
        activity = Robolectric.buildActivity(HybridMainActivity.class, intent).setup().get();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.hybridMainFragment);
        // The fragment's root view is the web view itself.
        webView = (WebView) fragment.getView();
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

    @Test
    public void pageLoadsAndAPluginAnswersThroughTheBridge() throws PackageManager.NameNotFoundException {
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        String secret = prompt("0", "gap_init:0");
        assertTrue("the page's host may use the bridge", secret != null && !secret.isEmpty());

        // getAppVersion takes no arguments, hence the empty JSON array; the reply must be a
        // success for DevicePlugin1 whose JSON object holds the versionName the package manager
        // reports.
        String reply = prompt("[]", "gap:[" + secret + ",\"DevicePlugin\",\"getAppVersion\",\"DevicePlugin1\"]");
        String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertNotNull(reply);
        assertTrue(reply, reply.contains("S01 DevicePlugin1 {"));
        assertTrue(reply, reply.contains("\"versionName\":\"" + versionName + "\""));
    }

    @Test
    public void everyPluginOfConfigXmlLoadsAndRefusesAnUnknownAction() {
        // A single secret serves every call in the loop, because gap_init is asked only once.
        String secret = prompt("0", "gap_init:0");
        ConfigXmlParser config = new ConfigXmlParser();
        config.parse(activity);
        int plugins = 0;
        for (PluginEntry entry : config.getPluginEntries()) {
            if (entry.onload) {
                continue; // the whitelist, which has no actions
            }
            // Callback ids are the service name plus a running count, e.g. the first entry checked
            // gets its service name followed by 0.
            String callbackId = entry.service + plugins++;
            String reply = prompt("[{}]", "gap:[" + secret + ",\"" + entry.service + "\",\"noSuchAction\",\"" + callbackId + "\"]");
            // F09: the plugin's own error; F07: Cordova's invalid action (F02 would be a class that does not load)
            assertTrue(entry.service + ": " + reply, reply.matches("(?s).*F0[79] " + callbackId + " .*"));
        }
        // Exactly 8 plugins without onload are expected, so adding or removing one in config.xml
        // changes this count.
        assertEquals(8, plugins);
    }

    @Test
    public void loadErrorShowsTheErrorPageWhoseReloadRelaunchesThePage() {
        shadowOf(webView).getWebViewClient().onPageStarted(webView, URL, null);
        // Error code -2 is WebViewClient's host-lookup failure; the client answers by loading the
        // local error page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        assertEquals(ERROR_URL, shadowOf(webView).getLastLoadedUrl());

        shadowOf(webView).getWebViewClient().onPageStarted(webView, ERROR_URL, null);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, ERROR_URL);
        // The error page has finished loading; started activities are cleared so that only the
        // relaunch below is seen.
        shadowOf(activity).clearNextStartedActivities();
        // the error page's reload link
        shadowOf(webView).getWebViewClient().onPageStarted(webView, ERROR_URL, null);

        // Starting the error URL again, after it has finished, counts as its reload and relaunches
        // HybridMainActivity with the original URL.
        Intent relaunch = shadowOf(activity).getNextStartedActivity();
        assertNotNull(relaunch);
        assertEquals(HybridMainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals(URL, relaunch.getStringExtra(HybridMainActivity.KEY_URL));
    }
}
