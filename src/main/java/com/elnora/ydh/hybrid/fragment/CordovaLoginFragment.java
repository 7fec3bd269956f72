/*
 * Login screen fragment that loads a fixed bundled login page into the Cordova web view on
 * creation and again on every new intent. A web view reload restarts the login activity, and
 * page-state changes are forwarded to an optional listener set through setReloadListener.
 */
package com.elnora.ydh.hybrid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnora.ydh.agents.ui.activity.CordovaLoginActivity;

public class CordovaLoginFragment extends BaseCordovaFragment {

    private String loginUrl = "file:///android_asset/www/app-pack/login.html";

    private LoginReloadListener reloadListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        loadUrl(loginUrl);
        return appView.getView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadUrl(loginUrl);
    }

    //webView重新加载时，重启activity
    @Override
    protected void relaunchActivity() {
        //重新启动LoginActivity
        CordovaLoginActivity.start(getActivity());
    }

    @Override
    protected void onPageStateChanged() {
        // The listener is optional; with none set, page-state changes are ignored.
        if (reloadListener != null) {
            reloadListener.onReloadRequested();
        }
    }

    public void setReloadListener(LoginReloadListener listener) {
        reloadListener = listener;
    }

    public interface LoginReloadListener {
        void onReloadRequested();
    }

}
