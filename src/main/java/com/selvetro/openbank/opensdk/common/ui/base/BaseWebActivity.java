/*
 * Screen that shows one web page in a WebView. initView inflates the web layout and turns on
 * JavaScript, DOM storage and no-cache loading. It then reads the URL and title from the launching
 * intent's extras and loads the page. Back presses walk the WebView history before closing the
 * screen, and the nested client sends tel: links to the dialer.
 */
package com.selvetro.openbank.opensdk.common.ui.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selvetro.openbank.opensdk.common.R;

public class BaseWebActivity extends BaseActivity {
    private static final String TAG = BaseWebActivity.class.getSimpleName();
    /**
     * Intent extra keys. Callers put the page URL and toolbar title under these, for example in
     * the bundle passed to openActivity.
     */
    public static final String BUNDLE_URL = "bundle_url_key";
    public static final String BUNDLE_TITLE = "bundle_title_key";
    private String url;
    private String title;
    protected WebView mWebContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView() {
        // This goes through the base setContentView, so density scaling and the toolbar lookup
        // happen here. The web layout must contain the toolbar, because getToolBarTitle is used
        // below without a null check.
        this.setContentView(R.layout.common_activity_base_web);
        mWebContainer = (WebView) this.findViewById(R.id.web_container);
        mWebContainer.setWebViewClient(new BaseWebViewClient());
        mWebContainer.setWebChromeClient(new WebChromeClient());

        WebSettings settings = mWebContainer.getSettings();
        //支持javascript
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //使用SINGLE_COLUMN 方式进行网页布局
        // 以概览模式加载页面
        settings.setLoadWithOverviewMode(true);
        // 不使用缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 默认字体大小
        settings.setTextZoom(100);
        url = getIntent().getStringExtra(BUNDLE_URL);
        title = getIntent().getStringExtra(BUNDLE_TITLE);
        loadUrl(url);
        getToolBarTitle().setText(title);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void loadData() {

    }

    protected void loadUrl(String url) {
        mWebContainer.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Navigating back through the page history takes priority. The activity closes only when
        // there is no earlier history entry.
        if (mWebContainer.canGoBack()) {
            mWebContainer.goBack();
            return;
        }
        super.onBackPressed();
    }

    public static class BaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing tel: anywhere, not only at the start, goes to the dialer through
            // ACTION_DIAL. That opens the dialer with the number filled in but does not place the
            // call. Returning true stops the WebView from loading the URL.
            if (url.contains("tel:")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            } else {
                // Other URLs fall through to the default, which lets the WebView load them itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            // Defers to the default handling, which cancels the load on a certificate error.
            super.onReceivedSslError(view, handler, error);
        }
    }
}
