/*
 * Barcode scanner fragment that shows a ZXing camera view and starts the camera on resume. When a
 * code is decoded, the text is handed back both as the activity result and through the host
 * activity's ScanResultListener, and then the activity is finished. The host activity must
 * implement ScanResultListener, since onAttach casts it.
 */
package com.elnora.ydh.hybrid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.Result;
import com.elnora.ydh.agents.ui.view.ZXingScannerView;
import com.elnora.ydh.agents.utils.simple.LogUtils;

public class CordovaScannerFragment extends Fragment implements ZXingScannerView.ResultHandler {

    private ZXingScannerView scannerView;

    public static final String EXTRA_CODE = "code";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host activity that does not implement the interface makes this cast throw when the
        // fragment attaches.
        this.scanListener = (ScanResultListener)activity;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scannerView = new ZXingScannerView(getActivity(), false);
        return scannerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The handler is set before the camera starts, so a decoded frame always has somewhere to
        // go.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void handleResult(Result result) {
        LogUtils.logDebug("处理扫描结果");

        String contents = result.getText();
        LogUtils.logDebug("Contents = " + contents +
                ", Format = " + result.getBarcodeFormat().toString());

        Intent intent = new Intent();
        intent.putExtra(EXTRA_CODE, contents);
        // The result is set before finish, so the caller receives the code under EXTRA_CODE with
        // RESULT_OK.
        setScanResult(Activity.RESULT_OK, intent);

        scanListener.onScanResult(this, contents);
        closeScanner();
    }
    /**
     * 关闭条码扫描Activity，并将结果返回给启动方
     */
    protected void closeScanner() {
        getActivity().finish();
    }

    /**
     * 设置条码扫描结果
     */
    public final void setScanResult(int resultCode, Intent data) {
        getActivity().setResult(resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.scanAgain();
    }

    ScanResultListener scanListener;

    public interface ScanResultListener{
        void onScanResult(CordovaScannerFragment scannerFragment, String result);
    }
}
