/*
 * Drives the gesture-password actions of the page's plugins by feeding Cordova's prompt bridge the
 * same strings the page script would, then reading the bridge's answers. Each test opens a page
 * and fetches the bridge secret with a gap_init prompt. It then sends gap: calls that carry that
 * secret; answers not ready at once are fetched later with a gap_poll prompt. The before-test
 * setup clears two singletons and stores a logged-in account, which the opened page reads, so it
 * must run before any page is built.
 */
package com.elnora.ydh.hybrid.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.agents.ui.activity.gesturepassword.PasswordLockSetActivity;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.hybrid.activity.HybridMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/** The main page's gesture-password calls, made through Cordova's prompt bridge as cordova.js makes them. */
@RunWith(RobolectricTestRunner.class)
public class GesturePasswordPluginTest {
    /**
     * Serves both as the base of the page URL and as the origin passed with each prompt, so calls
     * look as if they come from the loaded page.
     */
    private static final String ORIGIN = "https://agent.vendor.example";

    private CordovaMainActivity main;
    private WebView webView;
    /**
     * The bridge secret that gap_init returned; every gap: and gap_poll: prompt must carry it, so
     * it is fetched again whenever webView changes.
     */
    private String secret;
    private UserDataManager user;

    @Before
    public void logIn() throws Exception {
        // The singletons outlive one test's application.
        for (Class<?> c : new Class<?>[]{UserDataManager.class, SpUtils.class}) {
            // Each singleton keeps its instance in a static field named instance; nulling it makes
            // the next getInstance build a fresh one on this test's application.
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        user = UserDataManager.getInstance(RuntimeEnvironment.getApplication());
        // The stored account is read by the page opened later, so it has to be saved before
        // openMainPage or the other page is built.
        UserAccountVo vo = new UserAccountVo("bob", 7200L, "tok", "agent", 0L, "42", false);
        vo.setInMain(true);
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).putObject("userAccountInfo", vo);

    }

    private void openMainPage() {
        Intent intent = new Intent().putExtra(CordovaMainActivity.EXTRA_URL, ORIGIN + "/index.html");
        // setup() takes the activity through create, start and resume, so the Cordova fragment and
        // its web view exist when the next line asks for them.
        main = Robolectric.buildActivity(CordovaMainActivity.class, intent).setup().get();
        webView = (WebView) main.getCordovaFragment().getWebView();
        // The answer to a gap_init prompt is the freshly made bridge secret.
        secret = prompt("0", "gap_init:0");
    }

    /** What cordova.js does with prompt(message, defaultValue); returns the bridge's answer. */
    private String prompt(String message, String defaultValue) {
        // A one-element array lets the anonymous receiver hand the answer back; it stays null if
        // the bridge does not confirm the prompt before onJsPrompt returns.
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

    private String exec(String service, String action, String callbackId) {
        // The args travel as the prompt message and the call as its default value; with secret 123
        // this sends gap:[123,"BizPlugin","getGesturePasswordStatus","BizPlugin1"] and "[]" gives
        // the action no arguments.
        return prompt("[]", "gap:[" + secret + ",\"" + service + "\",\"" + action + "\",\"" + callbackId + "\"]");
    }

    @Test
    public void statusIsUnsetOffOrOn() {
        openMainPage();
        // With no gesture password saved the status is -1; in the reply, S01 comes right before
        // the callback id and the result object follows it.
        assertTrue(exec("BizPlugin", "getGesturePasswordStatus", "BizPlugin1").contains("S01 BizPlugin1 {\"gestureStatus\":\"-1\"}"));
        // Saving a password while leaving it disabled moves the status to 0; enabling it then
        // gives 1, so the three values follow the account's state in that order.
        user.saveGesturePassword("0124", false);
        assertTrue(exec("BizPlugin", "getGesturePasswordStatus", "BizPlugin2").contains("S01 BizPlugin2 {\"gestureStatus\":\"0\"}"));
        user.setGestureLockEnable(true);
        assertTrue(exec("BizPlugin", "getGesturePasswordStatus", "BizPlugin3").contains("S01 BizPlugin3 {\"gestureStatus\":\"1\"}"));
    }

    @Test
    public void openSettingsAnswersWhenTheSettingsScreenCloses() {
        openMainPage();
        String reply = exec("BizUiPlugin", "openSetGesturesPassword", "BizUiPlugin1");
        // The call must not answer at once: its callback stays open until the settings screen
        // closes.
        assertTrue(reply, reply == null || !reply.contains("BizUiPlugin1"));
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PasswordLockSetActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals(PasswordLockSetActivity.REQUEST_SET_PASSWORD, opened.requestCode);

        // Even a cancelled settings screen completes the call; the answer is queued, so a gap_poll
        // prompt fetches it.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        String answer = prompt("", "gap_poll:" + secret);
        assertTrue(answer, answer.contains("S01 BizUiPlugin1 sBizUiPlugin1"));
    }

    @Test
    public void openSettingsFromAPageWhoseHostCannotWaitForTheScreenAnswersAnError() {
        // HybridMainActivity takes its URL under its own key and hosts the web view in a fragment,
        // so the view and secret are taken from there instead of through openMainPage.
        Intent intent = new Intent().putExtra(HybridMainActivity.KEY_URL, ORIGIN + "/page.html");
        HybridMainActivity page = Robolectric.buildActivity(HybridMainActivity.class, intent).setup().get();
        webView = (WebView) page.getSupportFragmentManager().findFragmentById(R.id.hybridMainFragment).getView();
        secret = prompt("0", "gap_init:0");

        String reply = exec("BizUiPlugin", "openSetGesturesPassword", "BizUiPlugin1");
        // Here the error comes back at once as a string payload, while the settings screen is
        // still started, without a result being awaited.
        assertTrue(reply, reply.contains(" BizUiPlugin1 s设置手势密码异常"));
        assertEquals(PasswordLockSetActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
