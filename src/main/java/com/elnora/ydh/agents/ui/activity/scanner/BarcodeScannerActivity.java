/*
 * Hosts a BarcodeScannerFragment and serves as its BridgeCallback, passing each title given to
 * setTitle on to the StringCallback registered through setResultListener. On first creation the
 * fragment is added under its class name as the tag; after recreation that tag is used to find the
 * existing fragment instead of adding a second one. The callback is cleared in onDestroy, so
 * nothing is delivered after the activity is gone.
 */
package com.elnora.ydh.agents.ui.activity.scanner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.base.BaseSimpleActivity;
import com.elnora.ydh.hybrid.callback.BridgeCallback;
import com.elnora.ydh.hybrid.callback.StringCallback;

public class BarcodeScannerActivity extends BaseSimpleActivity implements BridgeCallback {

    /**
     * Set in initContent, either freshly created or found again by tag after a restore.
     */
    private BarcodeScannerFragment scannerFragment;
    private StringCallback resultCallback;

    public static void launch(Context ctx) {
        Intent intent = new Intent(ctx, BarcodeScannerActivity.class);
        ctx.startActivity(intent);
    }

    /**
     * 获取扫描到的条形码
     */
    public String getScannedCode() {
        // Reads the fragment's toolbar title; returns null if initContent has not run yet.
        return scannerFragment != null ? scannerFragment.getToolbarTitle() : null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_barcode_scanner;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            scannerFragment = BarcodeScannerFragment.newInstance("");
            fm.beginTransaction().add(R.id.container, scannerFragment, BarcodeScannerFragment.class.getName()).commit();
        } else {
            // After a restore the fragment manager has already recreated the fragment, so it is
            // looked up by the same tag used when adding it.
            scannerFragment = (BarcodeScannerFragment) fm.findFragmentByTag(BarcodeScannerFragment.class.getName());
            fm.beginTransaction().show(scannerFragment).commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        resultCallback = null;
    }

    @Override
    public void setTitle(String title) {
        // Titles that arrive before a listener is set, or after onDestroy, are ignored.
        if (resultCallback != null) {
            resultCallback.onResult(title);
        }
    }

    @Override
    public void initActionBar() {

    }

    @Override
    public void setVisibility(int visible) {

    }

    @Override
    public void setResultListener(StringCallback callback) {
        // Holds one listener at a time; a later call replaces the earlier one, and null removes
        // it.
        resultCallback = callback;
    }
}
