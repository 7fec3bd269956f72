/*
 * Shows a web store page inside a Cordova web view, with its address built from the brand_dbid
 * integer resource. onCreateView loads the page and returns the web view as the fragment's
 * content, and onNewIntent reloads the share-store page. relaunchActivity restarts through
 * OpenMallActivity. Each page-state change is passed on to an optional Callback2 set by the host.
 */
package com.elnora.ydh.hybrid.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.ui.activity.OpenMallActivity;

/**
 * 开通商城的链接
 */
public class OpenMallFragment extends BaseCordovaFragment {

    /**
     * Base address for the group-store page, which takes the brand id as the groupStoreDbid query
     * parameter.
     */
    private String groupStoreUrl = "https://agent.mall.example/app/groupStore.html";

    /**
     * Base address for the share-store page; the brand id is appended directly as the last path
     * segment.
     */
    private String shareStoreUrl = "https://agent.mall.example/v2/share/openMall/store/";


    /**
     * Optional listener; stays null until setCallback is called, and page-state changes are then
     * not reported.
     */
    private Callback2 callback;
    public static OpenMallFragment newInstance() {
        Bundle args = new Bundle();
        OpenMallFragment fragment = new OpenMallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The brand id comes from an integer resource, so it is fixed per build rather than passed
        // in through the arguments Bundle.
        int dbid = getResources().getInteger(R.integer.brand_dbid);

        if ("2".equals("0")) {
            loadUrl(groupStoreUrl + "?groupStoreDbid=" + dbid + "#!page=groupHome");
        } else {
            // For example, a dbid of 7 loads ".../v2/share/openMall/store/7".
            loadUrl(shareStoreUrl + dbid);
        }


        return this.appView.getView();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        int dbid = getResources().getInteger(R.integer.brand_dbid);
        // A new intent always reloads the share-store page, replacing whatever page the web view
        // was showing.
        loadUrl(shareStoreUrl + dbid);
    }

    @Override
    protected void relaunchActivity() {
        OpenMallActivity.start(getActivity());
    }

    @Override
    protected void onPageStateChanged() {
        if (callback != null) {
            callback.onClosed();
        }
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    public void requestViewFocus() {
        // The web view may not have produced a view yet, so a null view makes this call do
        // nothing.
        View view = appView.getView();
        if (view != null) {
            view.setFocusable(true);
            // Focusable-in-touch-mode is needed for requestFocus to succeed while the device is in
            // touch mode.
            view.setFocusableInTouchMode(true);
            view.requestFocus();
        }
    }

    public interface Callback2 {

        void onClosed();
    }
}
