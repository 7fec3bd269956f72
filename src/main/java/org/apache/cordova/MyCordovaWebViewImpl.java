/*
 * The real engine is wrapped in a ListeningEngine before it reaches the superclass. When the
 * engine is initialized, the wrapper replaces Cordova's client with a ListeningClient, so every
 * page and key event passes through this class. showingErrorPage is the only state the events
 * share. A finish on the error page sets it, and a later start on that same page clears it and
 * triggers the reload.
 */
package org.apache.cordova;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

/**
 * A CordovaWebViewImpl whose engine events also reach its host: key events and page start, error
 * and finish go to an OnKeyDownListener; after a load error the error page is shown, and reloading
 * that page asks the host through the OnReloadListener to load its page again.
 */
public class MyCordovaWebViewImpl extends CordovaWebViewImpl {

    public interface OnReloadListener {
        void onReload();
    }

    public interface OnKeyDownListener {
        /** True when the key was consumed. */
        boolean onKeyDown(KeyEvent event);

        void onPageStarted();

        void onPageError();

        void onPageFinishedLoading();
    }

    /**
     * May be null, and getErrorUrl then falls back to the preference.
     */
    private final String errorUrl;
    private final OnReloadListener reloadListener;
    private final OnKeyDownListener keyDownListener;
    /**
     * True after the error page has finished loading, and false after any other page finishes.
     */
    private boolean showingErrorPage;

    /** @param errorUrl the page shown after a load error; null takes the "errorUrl" preference */
    public MyCordovaWebViewImpl(CordovaWebViewEngine engine, String errorUrl, OnReloadListener reloadListener) {
        this(engine, errorUrl, reloadListener, null);
    }

    public MyCordovaWebViewImpl(CordovaWebViewEngine engine, String errorUrl, OnReloadListener reloadListener,
                                OnKeyDownListener keyDownListener) {
        super(new ListeningEngine(engine));
        ((ListeningEngine) this.engine).owner = this;
        this.errorUrl = errorUrl;
        this.reloadListener = reloadListener;
        this.keyDownListener = keyDownListener;
    }

    private String getErrorUrl() {
        // The constructor value takes precedence. A null result means no error page, and load
        // errors are then only reported.
        return errorUrl != null ? errorUrl : getPreferences().getString("errorUrl", null);
    }

    /** Hands the engine's events to the host before Cordova's own client sees them. */
    private class ListeningClient implements CordovaWebViewEngine.Client {
        private final CordovaWebViewEngine.Client client;

        ListeningClient(CordovaWebViewEngine.Client client) {
            this.client = client;
        }

        @Override
        public Boolean onDispatchKeyEvent(KeyEvent event) {
            // A key the listener consumes never reaches Cordova's client.
            if (keyDownListener != null && keyDownListener.onKeyDown(event)) {
                return true;
            }
            // The client's Boolean is returned as it is, including null.
            return client.onDispatchKeyEvent(event);
        }

        @Override
        public void clearLoadTimeoutTimer() {
            client.clearLoadTimeoutTimer();
        }

        @Override
        public void onPageStarted(String newUrl) {
            // Cordova's client always runs first, and the host listener runs after it.
            client.onPageStarted(newUrl);
            if (keyDownListener != null) {
                keyDownListener.onPageStarted();
            }
            if (showingErrorPage && newUrl.equals(getErrorUrl())) {
                showingErrorPage = false;
                if (reloadListener != null) {
                    reloadListener.onReload();
                }
            }
        }

        @Override
        public void onReceivedError(int errorCode, String description, String failingUrl) {
            client.onReceivedError(errorCode, description, failingUrl);
            if (keyDownListener != null) {
                keyDownListener.onPageError();
            }
            String errorPage = getErrorUrl();
            // The error page is skipped when it is itself the failing url, so a broken error page
            // does not reload itself forever.
            if (errorPage != null && !errorPage.equals(failingUrl)) {
                showWebPage(errorPage, false, true, null);
            }
        }

        @Override
        public void onPageFinishedLoading(String url) {
            client.onPageFinishedLoading(url);
            // If getErrorUrl is null, equals returns false and the flag stays false.
            showingErrorPage = url.equals(getErrorUrl());
            if (keyDownListener != null) {
                keyDownListener.onPageFinishedLoading();
            }
        }

        @Override
        public boolean onNavigationAttempt(String url) {
            return client.onNavigationAttempt(url);
        }
    }

    /** Passes everything to the real engine, except that it hands it a ListeningClient. */
    private static class ListeningEngine implements CordovaWebViewEngine {
        private final CordovaWebViewEngine engine;
        /**
         * Set by the outer constructor. It supplies the outer instance that ListeningClient needs.
         */
        MyCordovaWebViewImpl owner;

        ListeningEngine(CordovaWebViewEngine engine) {
            this.engine = engine;
        }

        @Override
        public void init(CordovaWebView parentWebView, CordovaInterface cordova, Client client,
                         CordovaResourceApi resourceApi, PluginManager pluginManager,
                         NativeToJsMessageQueue nativeToJsMessageQueue) {
            // ListeningClient is an inner class, so it is created on owner. It wraps the client
            // Cordova passes in, and every other call goes to engine unchanged.
            engine.init(parentWebView, cordova, owner.new ListeningClient(client), resourceApi, pluginManager,
                    nativeToJsMessageQueue);
        }

        @Override
        public CordovaWebView getCordovaWebView() {
            return engine.getCordovaWebView();
        }

        @Override
        public ICordovaCookieManager getCookieManager() {
            return engine.getCookieManager();
        }

        @Override
        public View getView() {
            return engine.getView();
        }

        @Override
        public void loadUrl(String url, boolean clearNavigationStack) {
            engine.loadUrl(url, clearNavigationStack);
        }

        @Override
        public void stopLoading() {
            engine.stopLoading();
        }

        @Override
        public String getUrl() {
            return engine.getUrl();
        }

        @Override
        public void clearCache() {
            engine.clearCache();
        }

        @Override
        public void clearHistory() {
            engine.clearHistory();
        }

        @Override
        public boolean canGoBack() {
            return engine.canGoBack();
        }

        @Override
        public boolean goBack() {
            return engine.goBack();
        }

        @Override
        public void setPaused(boolean value) {
            engine.setPaused(value);
        }

        @Override
        public void destroy() {
            engine.destroy();
        }

        @Override
        public void evaluateJavascript(String js, ValueCallback<String> callback) {
            engine.evaluateJavascript(js, callback);
        }
    }
}
