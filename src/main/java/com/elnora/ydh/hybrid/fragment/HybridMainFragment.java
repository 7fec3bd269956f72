/*
 * Generic hybrid page fragment whose URL, title text, background color and nav-bar flag all come
 * from its host HybridMainActivity. It loads that URL on creation and reloads it on each new
 * intent. Before that reload, when the URL is the home page and the cookie is absent, it writes
 * the ydh_instance cookie from the saved account. A web view reload restarts the activity with the
 * same four values, and the back key is turned into in-page back navigation by the activity.
 */
package com.elnora.ydh.hybrid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;

import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.hybrid.activity.HybridMainActivity;

public class HybridMainFragment extends BaseCordovaFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        String url = getHybridUrl();
        loadUrl(url);
        return appView.getView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String url = getHybridUrl();
        // Same cookie rules as the main fragment: only for a home-page URL, and only when the
        // cookie string is empty or lacks ydh_instance; a missing account or an empty dbid leaves
        // cookies unchanged.
        if (!TextUtils.isEmpty(url) && url.contains("app/index.html")) {
            CookieManager cookieManager = CookieManager.getInstance();
            // Only whether any cookie exists is logged next, as true or false.
            String cookieindex = cookieManager.getCookie(url);
            // 不记录cookie内容
            Log.d(TAG, "loadUrl: cookieindex:" + !TextUtils.isEmpty(cookieindex));
            if (!TextUtils.isEmpty(cookieindex) && !cookieindex.contains("ydh_instance")) {// 当不为空，且不包含此cookie时
                Log.d(TAG, "onCreateView: cooki  e----------");

                UserAccountVo userAccountVo = SpUtils.getInstance(getContext()).getObject("userAccountInfo", UserAccountVo.class);
                if (userAccountVo != null) {
                    String dbid = userAccountVo.getDbid();
                    long expiresIn = userAccountVo.getExpiresIn();
                    if (!TextUtils.isEmpty(dbid)) {
                        for (String s : cookieindex.split(";")) {
                            // 只记录cookie名，不记录cookie值
                            Log.d(TAG, "onCreateView: cookie  --------s:" + s.split("=", 2)[0].trim());
                        }
                        cookieManager.setCookie(".orderhub.example", "ydh_instance=" + dbid);
                        cookieManager.setCookie(".orderhub.example", "Path=/");
                        cookieManager.setCookie(".orderhub.example", "Max-Age=" + expiresIn);
                        cookieManager.setCookie(".orderhub.example", "Domain=.orderhub.example");
                    }
                }

            } else if (TextUtils.isEmpty(cookieindex)) {// 当为空时，设置cookie
                Log.d(TAG, "onCreateView: cookie  ============");
                UserAccountVo userAccountVo = SpUtils.getInstance(getContext()).getObject("userAccountInfo", UserAccountVo.class);
                if (userAccountVo != null) {
                    String dbid = userAccountVo.getDbid();
                    long expiresIn = userAccountVo.getExpiresIn();
                    if (!TextUtils.isEmpty(dbid)) {
                        cookieManager.setCookie(".orderhub.example", "ydh_instance=" + dbid);
                        cookieManager.setCookie(".orderhub.example", "Path=/");
                        cookieManager.setCookie(".orderhub.example", "Max-Age=" + expiresIn);
                        cookieManager.setCookie(".orderhub.example", "Domain=.orderhub.example");
                    }
                }
            }
        }

        // The URL is loaded whether or not cookies were written, including for pages other than
        // the home page.
        loadUrl(url);
    }

    public String getHybridUrl() {
        return ((HybridMainActivity) getActivity()).getUrl();
    }


    /**
     * Returns the host's title text, which relaunchActivity passes as the third start argument.
     */
    public String getMainUrl() {
        return ((HybridMainActivity) getActivity()).getTitleText();
    }

    /**
     * Returns the host's background color, which relaunchActivity passes as the fourth start
     * argument.
     */
    public String getTitle() {
        return ((HybridMainActivity) getActivity()).getBackgroundColor();
    }

    public boolean isNavBarShown() {
        return ((HybridMainActivity) getActivity()).isActionBarVisible();
    }


    //webView重新加载时，重启activity
    @Override
    protected void relaunchActivity() {
        // The relaunch reuses the current host's URL, title text, background color and nav-bar
        // flag.
        HybridMainActivity.start(getActivity(),
                getHybridUrl(),
                getMainUrl(),
                getTitle(),isNavBarShown());
    }

    @Override
    protected boolean handleBackPressed() {
        FragmentActivity activity = getActivity();
        // Back is always consumed when the host is a HybridMainActivity, which steps back through
        // the page itself; otherwise the base default returns false and the key goes to normal
        // handling.
        if (activity != null && activity instanceof HybridMainActivity) {
            //网页回退
            HybridMainActivity hybridMainActivity = (HybridMainActivity) activity;
            hybridMainActivity.goBack();

            return true;

        } else {
            return super.handleBackPressed();
        }


    }

}
