package com.elnora.ydh.agents.ui.view;

import android.content.Context;

/**
 * The zxing barcode scanner view with the start/stop names the scanner screens call.
 */
public class ZXingScannerView extends me.dm7.barcodescanner.zxing.ZXingScannerView {

    private ResultHandler resultHandler;

    /**
     * @param squareViewFinder true for the square frame of the in-page scanner
     */
    public ZXingScannerView(Context context, boolean squareViewFinder) {
        super(context);
        setSquareViewFinder(squareViewFinder);
    }

    @Override
    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        super.setResultHandler(resultHandler);
    }

    public void startScanning() {
        startCamera();
    }

    /**
     * Releases the camera; the next startScanning or startCamera opens it again.
     */
    public void scanAgain() {
        stopCamera();
    }

    /**
     * Decodes frames again after a result.
     */
    public void resumeScan() {
        resumeCameraPreview(resultHandler);
    }
}
