/*
 * Lets the user enter a barcode either by scanning with the camera through ZXingScannerView or by
 * typing it into a text field, and hands the value to the host activity's BridgeCallback through
 * setTitle. initViews binds the views and adds the scanner view only when camera permission is
 * already held; otherwise onPermissionGranted adds it later. startCamera and stopCamera are driven
 * by the lifecycle (onResume, onPause, onHiddenChanged) and by switching between the scanner and
 * input panels, and two flags keep the calls paired. After each decoded result, ScanHandler
 * receives a delayed message that resumes scanning 1.5 seconds later.
 */
package com.elnora.ydh.agents.ui.activity.scanner;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.hugo.android.scanner.ScanFeedback;

import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.app.AppApplication;
import com.elnora.ydh.agents.app.AppConstants;
import com.elnora.ydh.agents.base.BaseSimpleFragment;
import com.elnora.ydh.agents.ui.view.ZXingScannerView;
import com.elnora.ydh.agents.utils.simple.AndroidUtils;
import com.elnora.ydh.agents.utils.simple.StringUtils;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;
import com.elnora.ydh.hybrid.callback.BridgeCallback;
import com.elnora.ydh.hybrid.util.YdhLogger;

import java.lang.ref.WeakReference;

import pub.devrel.easypermissions.EasyPermissions;

public class BarcodeScannerFragment extends BaseSimpleFragment implements View.OnClickListener, ZXingScannerView.ResultHandler {

    private static final String TIP_KEY = "tip";
    private static final String TAG = "BarcodeScannerFragment";
    /**
     * Multiplies the usable screen height in addScannerView, so at 1.0 the scanner fills
     * everything between the status bar and the navigation bar.
     */
    public static final double DEFAULT_SCALE = 1.0;


    private EditText barcodeEditText;
    private Button okButton;
    private ImageView cameraIcon;
    private ImageView writeIcon;
    private View scannerContainer;
    private ScanFeedback scannerHelper;
    private BridgeCallback resultListener;
    /**
     * Set to true once the scanner view has been added; while it is false, startCamera and
     * stopCamera do nothing.
     */
    private boolean isCameraOpen;
    /**
     * Starts as true so that the first startCamera call is allowed to begin scanning.
     */
    private boolean isCameraStopped=true;
    private ScanHandler handler;
    private View editContainer;
    private TextView tipView;
    private ZXingScannerView scannerView;
    private String tip;
    private static final String grantedFlag = "granted";

    /**
     * The tip travels through the arguments Bundle. onAttach copies it into the tip field, and
     * initViews then shows it.
     */
    public static BarcodeScannerFragment newInstance(String tip) {
        Bundle args = new Bundle();
        args.putString(TIP_KEY, tip);
        BarcodeScannerFragment fragment = new BarcodeScannerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public String getToolbarTitle() {
        return null;
    }

    /**
     * Returns null until initViews has bound the field; after that it returns the trimmed text.
     */
    public String getBarcodeText() {
        return barcodeEditText == null ? null : barcodeEditText.getText().toString().trim();
    }

    /**
     * Does nothing before initViews has run, so an early call does not even update the tip field.
     */
    public void setTipText(String tip) {
        if (tipView != null) {
            this.tip = tip;
            tipView.setText(tip);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_barcode_scanner;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Results reach the host only if the activity implements BridgeCallback. Otherwise
        // resultListener stays null and scanned or typed values are not passed on.
        if (context instanceof BridgeCallback) {
            resultListener = (BridgeCallback) context;
        }
        Bundle args = getArguments();
        if (args != null) {
            tip = args.getString(TIP_KEY, null);
        }
    }

    /**
     * Covers the case where permission is granted after initViews. It only adds the view and sets
     * the flag; scanning begins on the next startCamera call, for example from onResume or
     * showScanner.
     */
    public void onPermissionGranted() {
        addScannerView();
        isCameraOpen = true;
    }

    @Override
    protected void initViews() {
        isCameraOpen = false;
        editContainer = findView(R.id.editContainer);
        barcodeEditText = (EditText) findView(R.id.etBarcode);
        tipView = (TextView) findView(R.id.scanTip);
        if (!TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
        }
        okButton = (Button) findView(R.id.btnOK);
        okButton.setOnClickListener(this);
        cameraIcon = (ImageView) findView(R.id.ivCamera);
        cameraIcon.setOnClickListener(this);
        scannerContainer = findView(R.id.barcodeScannerContainer);
        writeIcon = (ImageView) findView(R.id.ivWrite);
        writeIcon.setOnClickListener(this);

        scannerHelper = new ScanFeedback(getActivity());

        handler = new ScanHandler(this);


        // Without camera permission, no scanner view exists and isCameraOpen stays false.
        if (EasyPermissions.hasPermissions(getContext(), AppConstants.CAMERA_PERMISSIONS)) {
            addScannerView();
            isCameraOpen = true;
        }

    }

    private void addScannerView() {
        FrameLayout contentFrame = (FrameLayout) findView(R.id.viewFinderContainer);
        scannerView = new ZXingScannerView(getActivity(), true);
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        int height = outMetrics.heightPixels;
        int width = outMetrics.widthPixels;
        // Example: heightPixels 1920, a 72 px status bar and a 144 px navigation bar give 1704, so
        // the scanner is 1704 px tall at full screen width.
        int instrumentHeight = height - AndroidUtils.getStatusBarHeightFromResources(getActivity())
                - AndroidUtils.getNavigationBarHeight(getActivity());
        int scanHeight = (int) (instrumentHeight * DEFAULT_SCALE);
        FrameLayout.LayoutParams scannerParams = new FrameLayout.LayoutParams(width, scanHeight);
        scannerParams.gravity = Gravity.TOP;
        contentFrame.addView(scannerView, scannerParams);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.d(TAG, "onHiddenChanged: hidden="+hidden);
        // Hiding clears the text field and stops scanning. Showing only tries to start, because
        // startCamera still checks visibility and resume state itself.
        if (hidden){
            resetInput();
            stopCamera();
        }else{
            startCamera();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onHiddenChanged: onResume");
        startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onHiddenChanged: onPause");
        stopCamera();
    }

    public void stopCamera() {
        Log.d(TAG, "stopCamera: isOpenCamera="+isCameraOpen+",isStopCamera="+isCameraStopped);
        // Acts only while scanning is marked running, and sets the flag before calling the view. A
        // second stop in a row, such as onPause after onHiddenChanged(true), therefore does
        // nothing.
        if (isCameraOpen&&!isCameraStopped) {
            isCameraStopped=true;
            if (scannerView != null) {
                scannerView.scanAgain();
            }
        }
    }

    public void startCamera() {
        Log.d(TAG, "startCamera: isOpenCamera="+isCameraOpen+",isStopCamera="+isCameraStopped);
        // Needs the scanner view added and scanning currently stopped. If any visibility or resume
        // check below fails, the flag stays stopped so that a later call can try again.
        if (isCameraOpen&&isCameraStopped) {
            boolean userVisibleHint = getUserVisibleHint();
            boolean visible = isVisible();
            boolean resumed = isResumed();
            boolean scannerShown = false;
            if (scannerContainer!=null&&scannerContainer.getVisibility()== View.VISIBLE){
                scannerShown=true;
            }
            Log.d(TAG, "startCamera: userVisibleHint="+userVisibleHint+",visible="+visible+",resumed="+resumed+",isVisible="+scannerShown);
            if (userVisibleHint&&resumed&&visible&&scannerShown){
                isCameraStopped=false;
                if (scannerView != null) {
                    // The result handler is set again on every start, before scanning begins.
                    scannerView.setResultHandler(this);
                    scannerView.startScanning();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOK:
                // A non-blank value is sent to the listener and the soft keyboard is hidden. A
                // blank value only shows a toast. The field is not cleared here.
                final String barcode = barcodeEditText.getText().toString().trim();
                if (StringUtils.hasNonWhitespace((CharSequence) barcode)) {
                    if (resultListener != null) {
                        resultListener.setTitle(barcode);
                    }
                    AndroidUtils.hideSoftInput(AppApplication.getInstance().getApplicationContext(), barcodeEditText);
                } else {
                    ToastUtils2.showLongNow(getString(R.string.tips_barcode));
                }
                break;
            case R.id.ivCamera:
                showScanner();
                break;
            case R.id.ivWrite:
                showInput();
                break;
        }
    }

    /**
     * The scanner panel is made visible first so that the scannerShown check inside startCamera
     * passes.
     */
    private void showScanner() {
        if (editContainer.getVisibility() != View.GONE) {
            editContainer.setVisibility(View.GONE);
        }
        if (scannerContainer.getVisibility() != View.VISIBLE) {
            scannerContainer.setVisibility(View.VISIBLE);
        }
        startCamera();
    }

    /**
     * Hides the scanner panel without calling stopCamera. Any results decoded meanwhile are still
     * dropped by handleResult, because scannerShown is false.
     */
    private void showInput() {
        barcodeEditText.setText("");
        if (editContainer.getVisibility() != View.VISIBLE) {
            editContainer.setVisibility(View.VISIBLE);
        }
        if (scannerContainer.getVisibility() != View.GONE) {
            scannerContainer.setVisibility(View.GONE);
        }
        barcodeEditText.setFocusable(true);
        barcodeEditText.setFocusableInTouchMode(true);
        barcodeEditText.requestFocus();
    }

    /**
     * Triggers the success feedback, clears the text field and forwards the decoded text to the
     * host.
     */
    public void onBarcodeResult(String barcode) {
        if (scannerHelper != null) {
            scannerHelper.notifyScanSuccess();
        }
        resetInput();
        if (resultListener != null) {
            resultListener.setTitle(barcode);
        }
    }

    /**
     * Requires initViews to have run. Focus is requested again after a 500 ms delay posted on the
     * field itself. Both onHiddenChanged(true) and onBarcodeResult call this.
     */
    public void resetInput() {
        barcodeEditText.setText("");
        barcodeEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                barcodeEditText.setFocusable(true);
                barcodeEditText.setFocusableInTouchMode(true);
                barcodeEditText.requestFocus();
            }
        }, 500);
    }

    @Override
    public void handleResult(Result rawResult) {
        boolean userVisibleHint = getUserVisibleHint();
        boolean resumed = isResumed();
        boolean visible = isVisible();
        boolean scannerShown = false;
        if (scannerContainer!=null&&scannerContainer.getVisibility()== View.VISIBLE){
            scannerShown=true;
        }
        Log.d(TAG, "handleResult: ");
        // The resume message is queued before the visibility check, so scanning resumes after 1500
        // ms even when this result is discarded.
        if (handler!=null){
           handler.sendEmptyMessageDelayed(ScanHandler.MSG_RESUME_SCAN,1500);
        }
        if (userVisibleHint&&visible&&resumed&&scannerShown) {
            // ResultParser turns the raw zxing Result into a parsed result, and its toString text
            // is what gets forwarded.
            final String raw = ResultParser.parseResult(rawResult).toString();
            YdhLogger.debug(TAG, "handleDecode: barcode:" + raw);
            onBarcodeResult(raw);
        }
    }

    /**
     * Runs on the main thread when ScanHandler handles MSG_RESUME_SCAN. It does nothing if the
     * scanner view was never added.
     */
    public void resumeScanning() {
        if (scannerView!=null){
            scannerView.resumeScan();
        }
    }

    /**
     * Bound to the main looper, so resumeScanning always runs on the UI thread no matter which
     * thread queued the message.
     */
    public static class ScanHandler extends Handler {
        public static final int MSG_RESUME_SCAN = 1;

        private final WeakReference<BarcodeScannerFragment> fragmentRef;

        //用弱引用持有Fragment，避免延迟消息导致Fragment无法回收
        public ScanHandler(BarcodeScannerFragment fragment) {
            super(Looper.getMainLooper());
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the fragment has been garbage collected; in that case the message is
            // ignored.
            BarcodeScannerFragment fragment = fragmentRef.get();
            if (fragment != null) {
                switch (msg.what) {
                    case MSG_RESUME_SCAN:
                        Log.d(TAG, "handleMessage: ");
                        fragment.resumeScanning();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
