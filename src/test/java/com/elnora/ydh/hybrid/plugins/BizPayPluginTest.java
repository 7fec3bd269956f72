/*
 * Tests the page's payment plugin actions through a MainPage, whose exec gives a call's immediate
 * reply and whose poll gives what was queued later. Replies use Cordova's encoding: S or F, a
 * keep-callback digit, a status digit, the callback id and a payload that starts with s for a
 * string or { for JSON. S11 keeps the callback open, so a bank's later answer can reuse the same
 * id. Bank-app results come back as an intent to the main screen, which bankReturns replays with
 * newIntent; WeChat results come through WXEntryActivity or the EventBus.
 */
package com.elnora.ydh.hybrid.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cpcn.cpcn_pay_sdk.CPCNPay;
import com.cpcn.cpcn_pay_sdk.PayResult;
import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.data.event.WxResponseEvent;
import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.agents.utils.event.EventBus;
import com.elnora.ydh.agents.wxapi.WXEntryActivity;
import com.selvetro.openbank.opensdk.ABCOpenSdk;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** The page's payment calls (BizPayPlugin, BizAlipayPlugin); the pay stand-ins answer unpaid unless a test sets otherwise. */
@RunWith(RobolectricTestRunner.class)
public class BizPayPluginTest {
    /**
     * All the fields ABCPay reads; an order holding only appid fails at once with a string error.
     */
    private static final String ABC_ORDER = "[{\"appid\":\"a\",\"random\":\"r\",\"timestamp\":\"1\",\"sign\":\"s\",\"channel\":\"c\",\"rst\":\"t\"}]";

    private MainPage page;

    @Before
    public void openMainPage() throws Exception {
        page = new MainPage("tok");
    }

    private void installCmbApp() {
        // Registers the package with Robolectric's package manager so CMBPay finds the bank app
        // installed.
        PackageInfo bank = new PackageInfo();
        bank.packageName = "cmb.pb";
        shadowOf(page.activity.getPackageManager()).installPackage(bank);
    }

    /** The bank hands its answer back to the main screen, which passes the intent to the SDK. */
    private String bankReturns() {
        Intent back = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(CordovaMainActivity.class.getName(), back.getComponent().getClassName());
        // newIntent hands the returned intent to the main screen as the bank would; the answer it
        // produces is then read through poll.
        page.controller.newIntent(back);
        return page.poll();
    }

    @Test
    public void cmbWithoutBankAppPaysAtTheH5CashierAndTheBankAnswerReachesThePage() {
        // Without the bank app, CMBPay at once answers S11 with an empty code and shows a tips
        // dialog; confirming it leads to the H5 cashier, and the returned intent yields code -1
        // for the same callback.
        assertTrue(page.exec("BizPayPlugin", "CMBPay", "BizPayPlugin1", "[{\"info\":\"order-1\"}]").contains("S11 BizPayPlugin1 {\"code\":\"\"}"));
        Dialog tips = ShadowDialog.getLatestDialog();
        tips.findViewById(R.id.confirmView).performClick();
        assertTrue(bankReturns().contains("S11 BizPayPlugin1 {\"code\":\"-1\"}"));
    }

    @Test
    public void cmbCancelOpensTheMarketAndTheBankAppAnswersItsOwnCode() {
        page.exec("BizPayPlugin", "CMBPay", "BizPayPlugin1", "[{\"info\":\"order-1\"}]");
        ShadowDialog.getLatestDialog().findViewById(R.id.cancelView).performClick();
        Intent market = shadowOf(page.activity).getNextStartedActivity();
        assertEquals("market://details?id=cmb.pb", market.getDataString());

        installCmbApp();
        // With the package installed and cmbapi.a.setNextResult(0), the second order, under a new
        // callback id, answers code 0.
        cmbapi.a.setNextResult(0);
        page.exec("BizPayPlugin", "CMBPay", "BizPayPlugin2", "[{\"info\":\"order-2\"}]");
        assertTrue(bankReturns().contains("S11 BizPayPlugin2 {\"code\":\"0\"}"));
    }

    @Test
    public void cmbRequestTheBankRefusesIsToasted() {
        installCmbApp();
        // Empty info with the app installed ends in a toast; args with no info field give
        // BizPayPlugin2 a string error at once.
        page.exec("BizPayPlugin", "CMBPay", "BizPayPlugin1", "[{\"info\":\"\"}]");
        page.poll();
        assertEquals("调用招行支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(page.exec("BizPayPlugin", "CMBPay", "BizPayPlugin2", "[{}]").contains("BizPayPlugin2 s调用银行支付异常"));
    }

    @Test
    public void cpcnWeixinAnswerFromWeChatReachesThePage() {
        CPCNPay.setNextWeixinAccepted(true);
        // An accepted CPCNWeiXinPay sends no immediate answer; the response passed to
        // WXEntryActivity.onResp reaches the page as JSON holding its type, extMsg, errCode and
        // errStr.
        assertFalse(page.exec("BizPayPlugin", "CPCNWeiXinPay", "BizPayPlugin1", "[{\"authCode\":\"A1\"}]").contains("BizPayPlugin1"));
        WXLaunchMiniProgram.Resp resp = new WXLaunchMiniProgram.Resp();
        resp.extMsg = "{\"paid\":false}";
        resp.errCode = -2;
        resp.errStr = "cancel";
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        assertTrue(page.poll().contains("S01 BizPayPlugin1 {\"type\":19,\"extMsg\":\"{\\\"paid\\\":false}\",\"errCode\":-2,\"errStr\":\"cancel\"}"));
    }

    @Test
    public void cpcnWeixinRefusedOrEmptyAnswerIsAnError() {
        // Unless the SDK is told to accept, the call fails at once with a string error; an
        // accepted call that then gets a WxResponseEvent carrying null fails through poll.
        assertTrue(page.exec("BizPayPlugin", "CPCNWeiXinPay", "BizPayPlugin1", "[{\"authCode\":\"A1\"}]").contains("BizPayPlugin1 s参数错误或入网配置不正确"));
        CPCNPay.setNextWeixinAccepted(true);
        page.exec("BizPayPlugin", "CPCNWeiXinPay", "BizPayPlugin2", "[{\"authCode\":\"A2\"}]");
        EventBus.getDefault().post(new WxResponseEvent(null));
        assertTrue(page.poll().contains("BizPayPlugin2 s返回数据异常"));
    }

    @Test
    public void cpcnAlipayAnswersOnlyWithTheSdkResult() {
        // CPCNAlipay replies only through poll, echoing the SDK result's memo, result and
        // resultStatus; an empty authCode fails at once.
        String first = page.exec("BizPayPlugin", "CPCNAlipay", "BizPayPlugin1", "[{\"authCode\":\"A1\"}]");
        assertFalse(first, first.contains("BizPayPlugin1"));
        assertTrue(page.poll().contains("S01 BizPayPlugin1 {\"memo\":\"not paid\",\"result\":\"\",\"resultStatus\":\"unpaid\"}"));
        CPCNPay.setNextResult(new PayResult("ok", "done", "9000"));
        page.exec("BizPayPlugin", "CPCNAlipay", "BizPayPlugin2", "[{\"authCode\":\"A2\"}]");
        assertTrue(page.poll().contains("S01 BizPayPlugin2 {\"memo\":\"ok\",\"result\":\"done\",\"resultStatus\":\"9000\"}"));
        assertTrue(page.exec("BizPayPlugin", "CPCNAlipay", "BizPayPlugin3", "[{\"authCode\":\"\"}]").contains("BizPayPlugin3 s参数错误或入网配置不正确"));
    }

    @Test
    public void abcUnpaidOrderFailsWithTheBanksCodeAndMessage() {
        page.exec("BizPayPlugin", "ABCPay", "BizPayPlugin1", ABC_ORDER);
        // An unpaid ABC order gives resultType 0 with the bank's own code and message, while PAID
        // and CANCELLED give resultType 1 and 2 without them.
        assertTrue(page.poll().contains("S01 BizPayPlugin1 {\"resultType\":0,\"errCode\":\"unpaid\",\"errMessage\":\"not paid\"}"));
    }

    @Test
    public void abcPaidAndCancelledAreTold() {
        ABCOpenSdk.setNextResult(ABCOpenSdk.PAID);
        page.exec("BizPayPlugin", "ABCPay", "BizPayPlugin1", ABC_ORDER);
        assertTrue(page.poll().contains("S01 BizPayPlugin1 {\"resultType\":1}"));
        ABCOpenSdk.setNextResult(ABCOpenSdk.CANCELLED);
        page.exec("BizPayPlugin", "ABCPay", "BizPayPlugin2", ABC_ORDER);
        assertTrue(page.poll().contains("S01 BizPayPlugin2 {\"resultType\":2}"));
        assertTrue(page.exec("BizPayPlugin", "ABCPay", "BizPayPlugin3", "[{\"appid\":\"a\"}]").contains("BizPayPlugin3 s调用农行支付异常"));
    }

    private String alipay(String info) throws Exception {
        page.exec("BizAlipayPlugin", "pay", "BizAlipayPlugin1", "[{\"info\":\"" + info + "\"}]");
        // A poll returns each queued message only once, so every poll's output is kept until the
        // answer appears; pay reports later, so waitFor keeps polling.
        final StringBuilder replies = new StringBuilder();
        CustomerServiceTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return replies.append(page.poll()).indexOf("BizAlipayPlugin1") >= 0;
            }
        });
        return replies.toString();
    }

    @Test
    public void alipayAnswersWithWhatTheSdkSays() throws Exception {
        // Under Robolectric the served SDK reaches no Alipay service and answers "duplicate request" (5000).
        String sdkAnswer = "{\"memo\":\"重复请求\",\"result\":\"\",\"resultStatus\":\"5000\"}";
        assertTrue(alipay("alipay_sdk%3Dx%26biz_content%3D%7B%7D").contains("S01 BizAlipayPlugin1 " + sdkAnswer));
        // An older order string goes to pay(String), whose "resultStatus={..};memo={..};result={..}" is taken apart.
        assertTrue(alipay("partner%3D%222088%22%26out_trade_no%3D%221%22").contains("S01 BizAlipayPlugin1 " + sdkAnswer));
        // An info value that is not valid percent-encoding fails at once with a string error.
        assertTrue(page.exec("BizAlipayPlugin", "pay", "BizAlipayPlugin2", "[{\"info\":\"%zz\"}]").contains("BizAlipayPlugin2 s调用支付宝异常"));
    }
}
