/*
 * Base Cordova fragment that builds its web view with listeners routing reload, back-key and
 * page-load callbacks into overridable hooks, and can register itself on the app event bus from
 * view creation until destruction. Subclasses override handleBackPressed, relaunchActivity and
 * onPageStateChanged to react; all three do nothing here, so the back key is left unconsumed by
 * default. Event-bus registration happens only when isEventBusEnabled returns true, which it does
 * not by default, and the same check guards both register and unregister so the two stay paired.
 */
package com.elnora.ydh.hybrid.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.elnora.ydh.agents.utils.event.EventBus;
import com.elnora.ydh.agents.utils.event.IEvent;
import com.elnora.ydh.agents.utils.simple.AndroidUtils;
import com.elnora.ydh.agents.utils.simple.LogUtils;

import org.apache.cordova.CordovaFragment;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.MyCordovaWebViewImpl;

public class BaseCordovaFragment extends CordovaFragment {

    protected void logMessage(String text) {
        LogUtils.logDebug(text);
    }

    //初始化webView
    @Override
    protected CordovaWebView makeWebView() {
        // On reload, onPageStateChanged runs first and relaunchActivity second, so subclasses see
        // the state change before the activity is restarted.
        return new MyCordovaWebViewImpl(makeWebViewEngine(), null,
                new MyCordovaWebViewImpl.OnReloadListener() {
                    @Override
                    public void onReload() {
                        onPageStateChanged();
                        relaunchActivity();
                    }
                },
                new MyCordovaWebViewImpl.OnKeyDownListener() {
                    @Override
                    public boolean onKeyDown(KeyEvent event) {
                        boolean isConsumed = false;
                        // Only the key-up half of a press is handled, so a back press reaches
                        // handleBackPressed once rather than on both down and up; any other key
                        // returns false and is left to default handling.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            boolean isBackButton = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
                            Log.d(TAG, "onKeyDown: isBack:" + isBackButton);
                            if (isBackButton) {
                                isConsumed = handleBackPressed();
                            }
                        }
                        return isConsumed;
                    }

                    @Override
                    public void onPageStarted() {
                    }

                    @Override
                    public void onPageError() {
                        // Page errors and finished loads go to the same hook, so a subclass cannot
                        // tell from the call which one fired.
                        onPageStateChanged();
                    }

                    @Override
                    public void onPageFinishedLoading() {
                        onPageStateChanged();
                    }
                });

    }

    protected boolean handleBackPressed() {
        return false;
    }

    protected void relaunchActivity() {
    }

    protected void onPageStateChanged() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here pairs with releaseEventBus in onDestroy; a subclass that enables the
        // bus must return the same value from isEventBusEnabled at both points, or register and
        // unregister will not match.
        registerEventBus();
    }

    /**
     * 注册事件总线
     */
    protected void registerEventBus() {
        if (isEventBusEnabled()) {
            logMessage(AndroidUtils.getSimpleClassName(this) + "将 {} 注册到事件总线");
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        // The fragment leaves the bus before the superclass teardown runs.
        releaseEventBus();
        super.onDestroy();
    }

    protected void releaseEventBus() {
        unregisterEventBus();
    }

    protected void postEvent(IEvent event) {
        logMessage(AndroidUtils.getSimpleClassName(this) + "发布事件 {}");
        EventBus.getDefault().post(event);
    }

    /**
     * 反注册事件总线
     */
    protected void unregisterEventBus() {
        if (isEventBusEnabled()) {
            logMessage(AndroidUtils.getSimpleClassName(this) + "将 {} 从事件总线移除");
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 代表是否需要支持事件总线
     */
    protected boolean isEventBusEnabled() {
        // Subclasses return true to opt in; the value is read at both registration and removal.
        return false;
    }

}
