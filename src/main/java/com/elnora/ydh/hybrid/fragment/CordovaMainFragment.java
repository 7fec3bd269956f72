/*
 * Main hybrid fragment that loads the start URL built by its host CordovaMainActivity. Before
 * loading a home-page URL it makes sure the web view's cookie store holds a ydh_instance value
 * taken from the saved user account. A long press on an image opens a save dialog, and confirming
 * it downloads that image through ImageSaver. Page-state changes go to the listener handed to
 * newInstance, and a web view reload relaunches the main activity with the same start URL.
 */
package com.elnora.ydh.hybrid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.elnora.ydh.agents.data.bean.UserAccountVo;
import com.elnora.ydh.agents.ui.activity.CordovaMainActivity;
import com.elnora.ydh.agents.ui.dialog.SaveImageDialog;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.elnora.ydh.hybrid.util.ImageSaver;

public class CordovaMainFragment extends BaseCordovaFragment
        implements View.OnLongClickListener, SaveImageDialog.SaveListener {

    /**
     * Static, so it is shared by every instance; each newInstance call replaces the listener for
     * all of them.
     */
    private static MainReloadListener reloadListener;

    public static CordovaMainFragment newInstance(MainReloadListener listener) {
        Bundle args = new Bundle();
        CordovaMainFragment fragment = new CordovaMainFragment();
        fragment.setArguments(args);

        // The listener is kept in the static field, not in the arguments bundle, which stays
        // empty.
        reloadListener = listener;

        return fragment;
    }

    public View getWebView() {
        return appView.getView();
    }


    private View webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String mainUrl = getMainUrl();
        Log.d(TAG, "onCreateView: mainUrl:" + mainUrl);
        // Cookies are only touched when the start URL is the home page; any other URL goes
        // straight to loadUrl.
        if (!TextUtils.isEmpty(mainUrl) && mainUrl.contains("app/index.html")) {// 只有url是首页时才需要向cookie添加cookie
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieindex = cookieManager.getCookie(mainUrl);
            // Two cases write the cookie: a cookie string exists but lacks ydh_instance, or there
            // is no cookie at all; if ydh_instance is already present nothing is written. The
            // account is read from preferences under userAccountInfo, and nothing is set when it
            // or its dbid is missing.
            if (!TextUtils.isEmpty(cookieindex) && !cookieindex.contains("ydh_instance")) {// 当不为空，且不包含此cookie时
                Log.d(TAG, "onCreateView: cookie  --------");
                UserAccountVo userAccountVo = SpUtils.getInstance(getContext()).getObject("userAccountInfo", UserAccountVo.class);
                if (userAccountVo != null) {
                    String dbid = userAccountVo.getDbid();
                    long expiresIn = userAccountVo.getExpiresIn();
                    if (!TextUtils.isEmpty(dbid)) {
                        // Splitting on "=" with limit 2 keeps only the cookie name for the log,
                        // e.g. "a=b=c" logs "a".
                        for (String s : cookieindex.split(";")) {
                            // 只记录cookie名，不记录cookie值
                            Log.d(TAG, "onCreateView: cookie  --------s:" + s.split("=", 2)[0].trim());
                        }
                        // Max-Age is taken straight from the account's expiresIn, with no
                        // conversion.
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
        loadUrl(mainUrl);
        // The view is kept so requestWebViewFocus and onSave can reach it later.
        webView = appView.getView();
        webView.setOnLongClickListener(this);

        return webView;
    }

    /**
     * Does nothing if called before onCreateView has stored the view.
     */
    public void requestWebViewFocus() {
        if (webView != null) {
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            webView.requestFocus();
        }
    }

    @Override
    protected void onPageStateChanged() {
        if (reloadListener != null) {
            reloadListener.onReloadRequested();
        }
    }

    public interface MainReloadListener {
        void onReloadRequested();
    }

    public String getMainUrl() {
        // Requires the fragment to be attached to a CordovaMainActivity, since the host is cast to
        // that type.
        return ((CordovaMainActivity) getActivity()).buildStartUrl();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadUrl(getMainUrl());
    }

    @Override
    protected void relaunchActivity() {
        CordovaMainActivity.launch(getActivity(), getMainUrl(), null,
                false);
    }

    @Override
    public boolean onLongClick(View v) {
        //长按图片需要弹框保存图片

        if (v instanceof WebView) {
            WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
            // Only plain images and images inside links open the dialog and consume the press; any
            // other hit returns false so the web view's default long-press handling still runs.
            if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                    hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                // 弹出保存图片的对话框

                if (imageDialog == null) {
                    // Created on the first image long press and reused afterwards, with this
                    // fragment as its save listener.
                    imageDialog = new SaveImageDialog(v.getContext());
                    imageDialog.setSaveListener(this);
                }
                imageDialog.show();

                return true;
            }

        }
        return false;
    }

    private SaveImageDialog imageDialog;

    @Override
    public void onSave() {
        if (webView != null) {

            // The hit-test result is read again at save time, so it reflects the latest touch on
            // the web view; the file name is the last path segment, e.g. "a/b/photo.jpg" gives
            // "photo.jpg".
            String imgUrl = ((WebView) webView).getHitTestResult().getExtra();
            String[] paths = imgUrl.split("/");
            String fileName = paths[paths.length - 1];

            ImageSaver.getInstance(webView.getContext()).saveRemoteImage(imgUrl, fileName);
        }
    }
}
