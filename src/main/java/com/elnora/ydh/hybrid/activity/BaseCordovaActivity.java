/*
 * Serves as a Cordova activity base that builds its web view with a reload listener and can
 * register itself on the EventBus. Registration happens right after super.onCreate and
 * unregistration right before super.onDestroy. Both are gated by useEventBus, which returns false
 * unless a subclass overrides it.
 */
package com.elnora.ydh.hybrid.activity;

import android.os.Bundle;

import com.elnora.ydh.agents.utils.event.EventBus;
import com.elnora.ydh.agents.utils.event.IEvent;
import com.elnora.ydh.agents.utils.simple.AndroidUtils;
import com.elnora.ydh.agents.utils.simple.LogUtils;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.MyCordovaWebViewImpl;

/**
 * Cordova基类
 */
public class BaseCordovaActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because useEventBus is checked here and again in unregisterEventBus, an override must
        // give the same answer for the activity's whole lifetime, so that each register is matched
        // by an unregister.
        registerEventBus();
    }

    protected void log(String desc) {
        LogUtils.logDebug(desc);
    }

    @Override
    protected CordovaWebView makeWebView() {
        //加入错误刷新监听
        return new MyCordovaWebViewImpl(makeWebViewEngine(),null, new MyCordovaWebViewImpl.OnReloadListener() {
            @Override
            public void onReload() {
                // Forwards the web view's reload request to onReload2, which does nothing in this
                // class.
                onReload2();
            }
        });
    }

    /**
     * Empty hook for subclasses, reached only through the listener built in makeWebView.
     */
    protected void onReload2(){

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 注册事件总线
     */

    protected void registerEventBus() {
        if (useEventBus()) {
            log(AndroidUtils.getSimpleClassName(this) + "将 {} 注册到事件总线");
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 清理事件总线
     */
    protected void cleanupEventBus() {
        unregisterEventBus();
    }

    /**
     * 发布事件
     *
     * @param event 事件对象
     */
    protected void postEvent(IEvent event) {
        log(AndroidUtils.getSimpleClassName(this) + "发布事件 {}");
        EventBus.getDefault().post(event);
    }

    /**
     * 注销事件总线
     */
    protected void unregisterEventBus() {
        if (useEventBus()) {
            log(AndroidUtils.getSimpleClassName(this) + "将 {} 从事件总线移除");
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * 是否使用事件总线
     */
    protected boolean useEventBus() {
        // Defaults to off, so neither registerEventBus nor unregisterEventBus touches the bus
        // unless a subclass returns true.
        return false;
    }


    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so the bus stops delivering events to this activity
        // while it is being torn down.
        cleanupEventBus();
        super.onDestroy();
    }


}
