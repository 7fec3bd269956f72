/*
 * Robolectric tests that start the app's Cordova screens and drive them as cordova.js would, by
 * feeding prompt() calls straight into each web view's WebChromeClient, then check the started
 * intents, stored preferences, cookies and views. webView finds the web view of whichever screen
 * is under test, prompt turns one bridge call into its string answer, and exec and poll build
 * Cordova's gap_init, gap and gap_poll messages on top of it. Preferences are reset before each
 * test, so a test that needs a signed-in account calls storeAccount or makes the page store one
 * first.
 */
package com.elnora.ydh.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.ui.activity.CordovaLoginActivity;
import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.agents.ui.activity.OpenMallActivity;
import com.elnora.ydh.agents.ui.activity.WebActivity;
import com.elnora.ydh.agents.ui.activity.login.LoginActivity;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.hybrid.activity.HybridMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's web pages and the navigation their plugin calls drive (cordova.js' prompt bridge); push and bar colour are tested with their plugins. */
@RunWith(RobolectricTestRunner.class)
public class HybridPagesTest {

    /**
     * Main-page URL handed to the screens and expected back in the started intent, in the stored
     * appMainUrl and as the loaded URL.
     */
    private static final String CORP = "https://corp.shop-portal.example/app/index.html";

    @Before
    public void setUp() {
        // Runs before every test so the account and main URL a test reads come from that test's
        // own storeAccount or plugin calls.
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).clear2();
    }

    /**
     * Each screen holds its web view differently: the main screen through its Cordova fragment,
     * the mall screen through a fragment tagged "OpenMallFragment", and the rest through a
     * fragment found by layout id, the hybrid fragment for HybridMainActivity and the login
     * fragment for any other activity.
     */
    private static WebView webView(FragmentActivity activity) {
        if (activity instanceof CordovaMainActivity) {
            return (WebView) ((CordovaMainActivity) activity).getCordovaFragment().getWebView();
        }
        if (activity instanceof OpenMallActivity) {
            return (WebView) activity.getSupportFragmentManager().findFragmentByTag("OpenMallFragment").getView();
        }
        int id = activity instanceof HybridMainActivity ? R.id.hybridMainFragment : R.id.cordovaLoginFragment;
        return (WebView) activity.getSupportFragmentManager().findFragmentById(id).getView();
    }

    private static String prompt(WebView webView, String message, String defaultValue) {
        // A one-element array because the anonymous receiver can only write through a final
        // reference; it stays null if the chrome client never confirms the result.
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        // The page's last loaded URL serves as origin, so the bridge judges each call by the host
        // of the page actually shown.
        String origin = shadowOf(webView).getLastLoadedUrl();
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, origin, message, defaultValue, result);
        return answer[0];
    }

    /** A plugin call as the page makes it; returns the bridge's answer. */
    private static String exec(FragmentActivity activity, String service, String action, String args) {
        WebView view = webView(activity);
        // gap_init with bridge mode 0 returns a fresh bridge secret; exec asks again each time, so
        // no call depends on a secret from an earlier one.
        String secret = prompt(view, "0", "gap_init:0");
        // Cordova's exec message: the args as prompt text and a JSON array of secret, service,
        // action and callback id, here always the service name plus 1, e.g. BizUiPlugin1. The
        // answer encodes the messages queued so far, where S01 is a success with status OK that
        // keeps no callback.
        String reply = prompt(view, args, "gap:[" + secret + ",\"" + service + "\",\"" + action + "\",\"" + service + "1\"]");
        // Runs work posted to the main thread, such as starting or finishing an activity, before
        // the test checks it; replies queued by that later work come only through poll.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return reply;
    }

    /**
     * Fetches messages the plugins queued after their exec returned, such as the answer sent to an
     * opener when its page closes.
     */
    private static String poll(FragmentActivity activity) {
        WebView view = webView(activity);
        String secret = prompt(view, "0", "gap_init:0");
        return prompt(view, "1", "gap_poll:" + secret);
    }

    /**
     * An intent must have been started, since its component is read at once; the assertion
     * compares fully qualified class names.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Stores a signed-in account under the userAccountInfo key that the login test later reads
     * back after setAccountData; inMain sets that account's in-main flag.
     */
    private static void storeAccount(boolean inMain) {
        UserAccountVo vo = new UserAccountVo("demo", 7200L, "tok-1", "corp", System.currentTimeMillis(), "500101", false);
        vo.setGroupAccount("demo");
        vo.setInMain(inMain);
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).putObject("userAccountInfo", vo);
    }

    @Test
    public void hybridLoginPageStoresTheAccountAndOpensTheMainPage() {
        // setup() runs create, start and resume, so the login page has been loaded when its URL is
        // checked.
        CordovaLoginActivity login = Robolectric.buildActivity(CordovaLoginActivity.class).setup().get();
        assertEquals("file:///android_asset/www/app-pack/login.html", shadowOf(webView(login)).getLastLoadedUrl());

        // setAccountData with the fields the login page sends; the reply carries a success for
        // callback BizPlugin1.
        String stored = exec(login, "BizPlugin", "setAccountData",
                "[{\"userName\":\"demo\",\"accessToken\":\"tok-1\",\"accountType\":\"corp\",\"expiresIn\":7200,\"dbid\":\"500101\"}]");
        assertTrue(stored, stored.contains("S01 BizPlugin1"));
        String opened = exec(login, "BizUiPlugin", "openMainActivity", "[{\"url\":\"" + CORP + "\"}]");
        assertTrue(opened, opened.contains("S01 BizUiPlugin1"));

        // openMainActivity hands the page's url to CordovaMainActivity and marks it as coming from
        // login; the same url is kept as appMainUrl and the stored account gains the token and the
        // in-main flag.
        Intent main = next(login, CordovaMainActivity.class);
        assertEquals(CORP, main.getStringExtra(CordovaMainActivity.EXTRA_URL));
        assertTrue(main.getBooleanExtra(CordovaMainActivity.EXTRA_FROM_LOGIN, false));
        assertTrue("closed by FinishActivityEvent", login.isFinishing());
        SpUtils sp = SpUtils.getInstance(login);
        assertEquals(CORP, sp.getString2("appMainUrl"));
        UserAccountVo account = sp.getObject("userAccountInfo", UserAccountVo.class);
        assertEquals("tok-1", account.getAccessToken());
        assertTrue(account.isInMain());
    }

    @Test
    public void mainPageFromLoginSetsTheInstanceCookieAndHidesTheWelcomeOnceThePageReports() {
        // From login, the main screen takes the stored account's dbid, 500101, into a ydh_instance
        // cookie on a domain other than the page's own host.
        storeAccount(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CordovaMainActivity.class)
                .putExtra(CordovaMainActivity.EXTRA_URL, CORP)
                .putExtra(CordovaMainActivity.EXTRA_FROM_LOGIN, true);
        ActivityController<CordovaMainActivity> controller = Robolectric.buildActivity(CordovaMainActivity.class, intent).setup();
        CordovaMainActivity main = controller.get();
        WebView view = webView(main);
        assertEquals(CORP, shadowOf(view).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(".orderhub.example").contains("ydh_instance=500101"));

        // The welcome view covers the page until the web view client sees the page start and
        // finish; idling runs anything those callbacks posted.
        View welcome = main.findViewById(R.id.welcome);
        assertEquals(View.VISIBLE, welcome.getVisibility());
        shadowOf(view).getWebViewClient().onPageStarted(view, CORP, null);
        shadowOf(view).getWebViewClient().onPageFinished(view, CORP);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, welcome.getVisibility());

        // A new intent whose URL is blank, a single space here, makes the same web view load the
        // local error page.
        controller.newIntent(new Intent().putExtra(CordovaMainActivity.EXTRA_URL, " "));
        assertEquals("file:///android_asset/www/error.html", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void openMallPageLoadsTheBrandStoreAgainOnANewIntent() {
        // The mall screen needs no extras: it loads a fixed store URL, and after the page has gone
        // elsewhere a new intent loads that store again.
        ActivityController<OpenMallActivity> controller = Robolectric.buildActivity(OpenMallActivity.class).setup();
        WebView view = webView(controller.get());
        String store = "https://agent.mall.example/v2/share/openMall/store/2837507";
        assertEquals(store, shadowOf(view).getLastLoadedUrl());
        view.loadUrl("https://agent.mall.example/elsewhere");
        controller.newIntent(new Intent());
        assertEquals(store, shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void openPageShowsTheTitledPageAndFinishPageAnswersTheOpener() {
        storeAccount(true);
        CordovaMainActivity main = Robolectric.buildActivity(CordovaMainActivity.class,
                new Intent().putExtra(CordovaMainActivity.EXTRA_URL, CORP)).setup().get();
        // openPage with url, title, visible and background; the immediate reply holds no answer
        // for BizUiPlugin1, which is queued only when the opened page closes.
        String reply = exec(main, "BizUiPlugin", "openPage",
                "[{\"url\":\"https://corp.shop-portal.example/app/order.html\",\"title\":\"订单\",\"visible\":true,\"background\":\"#112233\"}]");
        assertFalse("openPage answers only when the page closes", reply.contains("BizUiPlugin1"));

        // Robolectric records started activities without launching them, so the recorded intent is
        // replayed into a HybridMainActivity built here.
        HybridMainActivity page = Robolectric.buildActivity(HybridMainActivity.class, next(main, HybridMainActivity.class)).setup().get();
        assertEquals("https://corp.shop-portal.example/app/order.html", shadowOf(webView(page)).getLastLoadedUrl());
        // The title is shown on btn_back and visible:true shows the action bar.
        assertEquals("订单", ((TextView) page.findViewById(R.id.btn_back)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.activity_hybrid_main_actionbar).getVisibility());

        exec(page, "BizUiPlugin", "finishPage", "[{}]");
        assertTrue(page.isFinishing());
        // finishPage closes the page, and the opener's callback arrives through poll on the main
        // screen with isDestroy true.
        String queued = poll(main);
        assertTrue(queued, queued.contains("BizUiPlugin1") && queued.contains("\"isDestroy\":true"));
    }

    @Test
    public void backOnTheGenericPageClosesItAndAnswersTheOpener() {
        CordovaMainActivity main = Robolectric.buildActivity(CordovaMainActivity.class,
                new Intent().putExtra(CordovaMainActivity.EXTRA_URL, CORP)).setup().get();
        // openPage with an empty object: without a url the page shows the local error page, and
        // without visible the action bar is hidden.
        exec(main, "BizUiPlugin", "openPage", "[{}]");
        HybridMainActivity page = Robolectric.buildActivity(HybridMainActivity.class, next(main, HybridMainActivity.class)).setup().get();
        assertEquals("file:///android_asset/www/error.html", shadowOf(webView(page)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.activity_hybrid_main_actionbar).getVisibility());
        // Pressing back answers the opener in the same way as finishPage.
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
        String queued = poll(main);
        assertTrue(queued, queued.contains("BizUiPlugin1") && queued.contains("\"isDestroy\":true"));
    }

    @Test
    public void sectionSwitchesFromThePage() {
        storeAccount(true);
        CordovaMainActivity main = Robolectric.buildActivity(CordovaMainActivity.class,
                new Intent().putExtra(CordovaMainActivity.EXTRA_URL, CORP)).setup().get();
        // openMainActivity from the main page itself is refused with a failure reply and the
        // screen stays open.
        assertTrue(exec(main, "BizUiPlugin", "openMainActivity", "[{}]").contains("F"));
        assertFalse(main.isFinishing());

        // Logout starts LoginActivity, finishes the main screen and keeps the stored account
        // object but with no token, no group account and the in-main flag cleared.
        exec(main, "BizUiPlugin", "openLoginActivity", "[{\"isLogout\":true}]");
        next(main, LoginActivity.class);
        assertTrue("finishAllActivities", main.isFinishing());
        UserAccountVo account = SpUtils.getInstance(main).getObject("userAccountInfo", UserAccountVo.class);
        assertNull(account.getAccessToken());
        assertNull(account.getGroupAccount());
        assertFalse(account.isInMain());

        OpenMallActivity mall = Robolectric.buildActivity(OpenMallActivity.class).setup().get();
        // freeLogin on the mall screen starts a new OpenMallActivity and finishes the current one.
        exec(mall, "BizUiPlugin", "freeLogin", "[]");
        next(mall, OpenMallActivity.class);
        assertTrue(mall.isFinishing());
    }

    @Test
    public void inAppBrowserShowsTheUrlUnderItsTitle() {
        // start is called with the application context, so the started intent is read from the
        // application rather than from an activity.
        WebActivity.start(RuntimeEnvironment.getApplication(), "https://www.vendor.example/agreement.html", "协议");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("协议", ((TextView) web.findViewById(R.id.title)).getText().toString());
        assertEquals("https://www.vendor.example/agreement.html",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
