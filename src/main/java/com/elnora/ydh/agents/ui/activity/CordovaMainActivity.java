package com.elnora.ydh.agents.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cmbapi.e;
import cmbapi.g;
import cmbapi.h;

import com.igexin.sdk.PushManager;
import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.base.BaseSimpleActivity;
import com.elnora.ydh.agents.data.bean.WxResponse;
import com.elnora.ydh.agents.data.bean.push.CordovaPushVo;
import com.elnora.ydh.agents.data.event.FinishActivityEvent;
import com.elnora.ydh.agents.data.event.UpdateStatusBarColorEvent;
import com.elnora.ydh.agents.data.event.WxResponseEvent;
import com.elnora.ydh.agents.service.GetuiInitPushService;
import com.elnora.ydh.agents.service.GetuiIntentService;
import com.elnora.ydh.agents.ui.activity.scanner.BarcodeScannerFragment;
import com.elnora.ydh.agents.ui.dialog.CenterDialog;
import com.elnora.ydh.agents.ui.dialog.TipsDialog;
import com.elnora.ydh.agents.utils.UpgradeChecker;
import com.elnora.ydh.agents.utils.a.UserDataManager;
import com.elnora.ydh.agents.utils.simple.AndroidUtils;
import com.elnora.ydh.agents.utils.simple.CollectionUtils;
import com.elnora.ydh.agents.utils.simple.CommonUtils;
import com.elnora.ydh.agents.utils.simple.FileUtils;
import com.elnora.ydh.agents.utils.simple.ImageFileUtils;
import com.elnora.ydh.agents.utils.simple.StringUtils;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;
import com.elnora.ydh.agents.utils.simple.UriUtils;
import com.elnora.ydh.hybrid.action.ExecutableAction;
import com.elnora.ydh.hybrid.action.ResultAction;
import com.elnora.ydh.hybrid.manager.PluginManager2;
import com.elnora.ydh.hybrid.callback.BridgeCallback;
import com.elnora.ydh.hybrid.callback.ResultCallback;
import com.elnora.ydh.hybrid.callback.StringCallback;
import com.elnora.ydh.hybrid.callback.TextCallback;
import com.elnora.ydh.hybrid.util.CameraUtil;
import com.elnora.ydh.hybrid.util.OrderPrinter;
import com.elnora.ydh.hybrid.util.YdhLogger;
import com.elnora.ydh.hybrid.fragment.CordovaMainFragment;
import com.elnora.ydh.hybrid.plugins.BarcodePlugin;
import com.elnora.ydh.hybrid.plugins.BizPlugin;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.core.ViewFinderView1;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class CordovaMainActivity extends BaseSimpleActivity implements View.OnClickListener, e, UpgradeChecker.UpgradeCallback, ExecutableAction, ResultAction, BridgeCallback, ResultCallback, CordovaMainFragment.MainReloadListener {
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PUSH_VO = "cordovaPushVo";
    public static final String EXTRA_FROM_LOGIN = "isFromLogin";
    public static final int REQUEST_CODE = 23;
    private static final String TAG = "CordovaMainActivity";
    private int screenHeight;
    private int statusBarHeight;
    private FragmentManager fragmentManager;
    private CordovaMainFragment cordovaFragment;
    private BarcodeScannerFragment scannerFragment;
    private CallbackContext callbackContext;
    private StringCallback mOnBarcodeUpdateListener;
    private View scannerContainer;
    private String scanNumber;
    private View welcomeView;
    int scannerTopMargin = 0;

    public static void launch(Context context, String url, CordovaPushVo cordovaPushVo, boolean isFromLogin) {
        // The selected printer is cleared on every launch. CLEAR_TOP and NEW_TASK reuse an
        // existing instance, which then receives the intent through onNewIntent.
        PrintEquipmentSetActivity.connectedDeviceVo = null;//重置打印机设备
        Intent intent = new Intent();
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_PUSH_VO, cordovaPushVo);
        intent.putExtra(EXTRA_FROM_LOGIN, isFromLogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(context, CordovaMainActivity.class);
        context.startActivity(intent);
    }

    public CordovaMainFragment getCordovaFragment() {
        return cordovaFragment;
    }

    public String buildStartUrl() {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return "file:///android_asset/www/error.html";
        } else {
            String url = bundle.getString(EXTRA_URL);
            if (StringUtils.isBlank(url)) {
                return "file:///android_asset/www/error.html";
            }

            CordovaPushVo cordovaPushVo = (CordovaPushVo) bundle.get(EXTRA_PUSH_VO);
            url = new StringBuffer(url)
                    .append(buildPushUrl(cordovaPushVo))
                    .toString().trim();

            return url;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishActivityEvent event) {
        finish();
    }

    private cmbapi.a cmbApi;

    /**
     * 招行SDK初始化
     */
    private void initCmbApi() {
        cmbApi = cmbapi.b.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(this, "YOUR_CMB_APP_ID");// APPID为申请移动支付合作的APPID
        handleCmbIntent(getIntent());
    }

    /**
     * 处理招行SDK回调Intent
     */
    private void handleCmbIntent(Intent intent) {
        Log.d(TAG, "handleCMB: intent=" + intent +
                ",cmbApi=" + cmbApi);

        if (cmbApi != null) {
            boolean b = cmbApi.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(intent, this);
            Log.d(TAG, "handleCMB: b=" + b);
        }

    }

    /**
     * 招行App支付
     */
    public void cmbPay(String orderNo, String cmbJumpUrl, String h5Url, String prdtDesc) {
        // When the CMB client is installed, the app path is used. At least one of cmbJumpUrl or
        // h5Url must be non-empty, or the request is never sent.
        if (cmbApi.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂()) {// 查询是否安装招行客户端
            g payRequest = new g();
            payRequest.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂 = orderNo;
            payRequest.炵蜈抮厗件叄负瑦 = cmbJumpUrl;
            payRequest.碴羟承痱樃櫅伇暤瞭消鏖霋赱庉丯 = h5Url;
            payRequest.喌蚝縫呐惉仐错耤媅豒 = prdtDesc;
            payRequest.萓伦柭兜鱰朴詞戗绠菹涛轟 = true;
            if (TextUtils.isEmpty(payRequest.碴羟承痱樃櫅伇暤瞭消鏖霋赱庉丯) && TextUtils.isEmpty(payRequest.炵蜈抮厗件叄负瑦)) {
                ToastUtils2.showLongNow("cmbJumpUrl,h5Url不能同时为空");
            } else {
                try {
                    cmbApi.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(payRequest);
                } catch (IllegalArgumentException e) {
                    ToastUtils2.showLongNow("调用招行支付失败");
                }
            }
        } else {// 未安装招行客户端，使用H5收银台
            // When the CMB client is missing, confirming falls back to the H5 cashier and
            // cancelling opens the market page for the "cmb.pb" package.
            new TipsDialog.Builder(this)
                    .setListener(new TipsDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            cmbPayH5(orderNo, h5Url, prdtDesc);
                        }

                        @Override
                        public void onCancel() {
                            openMarket("cmb.pb");
                        }
                    }).build()
                    .show();
        }

    }

    /**
     * 到应用市场
     */
    public void openMarket(String packageName) {
        // Starting the market intent throws ActivityNotFoundException when no market app is
        // installed; it is caught and reported with a toast.
        try {
            Uri uri  = Uri.parse("market://details?id=" + packageName);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 招行H5支付
     */
    private void cmbPayH5(String orderNo, String h5Url, String prdtDesc) {
        g payRequest = new g();
        payRequest.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂 = orderNo;
        // The jump url is blanked so only the H5 cashier is used. This path therefore needs a
        // non-empty h5Url.
        payRequest.炵蜈抮厗件叄负瑦 = "";
        payRequest.碴羟承痱樃櫅伇暤瞭消鏖霋赱庉丯 = h5Url;
        payRequest.喌蚝縫呐惉仐错耤媅豒 = prdtDesc;
        payRequest.萓伦柭兜鱰朴詞戗绠菹涛轟 = true;
        if (TextUtils.isEmpty(payRequest.碴羟承痱樃櫅伇暤瞭消鏖霋赱庉丯)) {
            ToastUtils2.showLongNow("h5Url不能为空");
        } else {
            try {
                cmbApi.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(payRequest);
            } catch (IllegalArgumentException e) {
                ToastUtils2.showLongNow("调用招行支付失败");
            }
        }
    }


    private TextCallback cmbResponseListener;

    @Override
    public void setCmbResponseListener(TextCallback cmbResponseListener) {
        this.cmbResponseListener = cmbResponseListener;
    }

    /**
     * 支付结果回调
     *
     * @param response 结果参数
     */
    @Override
    public void 粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(h response) {
        Log.d(TAG, "handleCMB: response=" + response);

        if (cmbResponseListener != null) {
            // The "" + prefix turns the field into a string even when it is null, giving "null"
            // rather than throwing.
            cmbResponseListener.onText("" + response.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Assumes initViews has already set welcomeView; a null view here would throw before the
        // CMB intent is handled.
        Log.d(TAG, "HmsPush onNewIntent: intent=" + intent + ",welcome:" + welcomeView.getVisibility());
        handleCmbIntent(intent);
        setIntent(intent);
        if (cordovaFragment != null) cordovaFragment.onNewIntent(intent);
    }

    /**
     * Returns "" for a null push and for any account type other than "corp" or "agent", so the
     * start url stays unchanged. The switch on a String throws if getAccountType returns null.
     */
    public String buildPushUrl(CordovaPushVo cordovaPushVo) {
        if (cordovaPushVo == null) {
            return "";
        }

        String pushUrl = "";

        UserDataManager userDataManager = UserDataManager.getInstance(CordovaMainActivity.this);
        String type = userDataManager.getAccountType();
        switch (type) {
            case "corp":
                pushUrl = String.format("#/noticeTransfer?source=pushMsg&jtype=%s&jid=%s", cordovaPushVo.getJtype(), cordovaPushVo.getJid());
                break;
            case "agent":
                pushUrl = String.format("#!page=Home&source=pushMsg&jtype=%s&jid=%s", cordovaPushVo.getJtype(), cordovaPushVo.getJid());
                break;
        }
        return pushUrl;
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // The CMB SDK is set up before the web fragment is added, so a launching intent that
        // carries a CMB callback is handled first.
        initCmbApi();

        YdhLogger.enable();
        fragmentManager = getSupportFragmentManager();
        cordovaFragment = CordovaMainFragment.newInstance(this);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.webContainer, cordovaFragment, CordovaMainFragment.class.getSimpleName()).commit();
        initPush();
    }


    @Override
    protected void initViews() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        Log.d(TAG, "run: updateFramingRect  initView=" + screenHeight);

        int statusHeight = getStatusBarHeight();
        int totalNavigationBarHeight = AndroidUtils.getNavigationBarHeight(this);
        final double ratio = 1;
        // With ratio 1 this is the usable height: the screen minus the status and navigation bars.
        // That height is the input for the scanner frame size.
        int scanTop = (int) ((screenHeight - statusHeight - totalNavigationBarHeight) * ratio);
        final int finalTop = ViewFinderView1.粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(getApplicationContext(), screenWidth, scanTop);

        scannerContainer = findViewById(R.id.scannerContainer);
        ViewGroup.LayoutParams layoutParams = scannerContainer.getLayoutParams();
        layoutParams.height = finalTop;
        scannerContainer.setLayoutParams(layoutParams);

        welcomeView = findViewById(R.id.welcome);


        // The welcome overlay is shown only for launches from login. onReloadRequested hides it
        // again.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            boolean isFromLogin = bundle.getBoolean(EXTRA_FROM_LOGIN, false);
            if (isFromLogin) {
                welcomeView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initPush() {
        PushManager.getInstance().initialize(this.getApplicationContext(), GetuiInitPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GetuiIntentService.class);

        if (!PushManager.getInstance().isPushTurnedOn(this.getApplicationContext())) {
            PushManager.getInstance().turnOnPush(this.getApplicationContext());
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanently denied permission leads to the settings dialog. Request code 4 is the
        // camera request for the scanner; there, a plain denial shows the camera dialog instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new pub.devrel.easypermissions.a.a_2(this, getString(R.string.permissions_request_info))
                    .粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(getString(R.string.permissions_request))
                    .炵蜈抮厗件叄负瑦(getString(R.string.main_setting))
                    .粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(getString(R.string.main_cancle), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂(417)
                    .粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂()
                    .粵刦摺藚辧鶕鉛閙匶奫袙愳盽熂();
        } else if (requestCode == 4) {
            showCameraBugDialog();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Only the camera request (code 4) resumes the scanner, and only if it was already
        // created.
        if (requestCode == 4) {
            if (scannerFragment != null) {
                scannerFragment.onPermissionGranted();
            }
        }
    }

    private CenterDialog messageDialog;

    private void showCameraBugDialog() {
        // The dialog is built once and reused on later denials.
        if (messageDialog == null) {
            String msg = String.format(getContext().getString(R.string.msg_camera_framework_bug), getContext().getString(R.string.brand_app_name));
            messageDialog = new CenterDialog.Builder(this)
                    .setMessage(msg)
                    .build();

            messageDialog.setListener(new CenterDialog.Listener() {
                @Override
                public void onConfirm() {

                }
            });
        }

        messageDialog.show();
    }

    @Override
    public void handleResult(CallbackContext context) {
        callbackContext = context;
    }

    public boolean execPlugin(String action, CallbackContext result) {
        return OrderPrinter.getInstance(this).startPrint(action, result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The barcode listener is dropped and the shared printer connection is closed when the
        // activity is destroyed.
        mOnBarcodeUpdateListener = null;
        OrderPrinter.getInstance(this).closeConnection();
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every activity result is offered to the CMB SDK and to UMShare before the request-code
        // dispatch. Request codes 100 and 101 are the file picker and the camera used by
        // openImagePicker.
        handleCmbIntent(data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        if (requestCode == 100) {
            handlePickedFile(resultCode, data);
        } else if (requestCode == 101) {
            uploadImage(resultCode, CameraUtil.getInstance().getImagePath());
        } else if (requestCode == 707 && callbackContext != null) {
            callbackContext.success(callbackContext.getCallbackId());
        }
    }

    /**
     * 调用系统相机，拍照
     */
    public void openImagePicker() {
        CameraUtil.getInstance().takePhoto(this,
                101);
    }

    /**
     * 拍照后进行图片上传
     */
    public void uploadImage(int resultCode, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils2.showLongNow("图片路径异常，请重试");
        } else if (!TextUtils.isEmpty(BizPlugin.pictureUploadUrl) && BizPlugin.pictureUploadCallback != null) {
            BizPlugin.uploadPicture(BizPlugin.pictureUploadUrl,
                    imagePath,
                    BizPlugin.pictureUploadCallback,
                    this);
        } else {
            ToastUtils2.showLongNow("图片上传数据异常，请重试");
        }
    }

    /**
     * 选取进行文件进行上传
     */
    public void handlePickedFile(int resultCode, Intent data) {
        if (data != null) {
            Uri uri = data.getData();

            String imagePath = UriUtils.getPath(getContext(), uri);
            File file = new File(imagePath);

            //先检查扩展名，再检查文件大小
            if (!hasAllowedExtension(file)) {
                ToastUtils2.showLongNow("文件类型不对");
                return;
            }

            //非图片文件大小不能超过4M
            if (FileUtils.getFileSize(file) > 4.194304E6 && !isImageFile(file)) {
                ToastUtils2.showLongNow("文件大小不能超过4M");
                return;
            }

            // Result code -1 is Activity.RESULT_OK. A cancelled pick still passes the checks above
            // but uploads nothing.
            if (resultCode == -1) {
                BizPlugin.uploadSelectedFile(file, this);
            }

        }
    }

    private boolean isImageFile(File file) {
        return ImageFileUtils.isJpgFile(file) || ImageFileUtils.isPngFile(file);
    }

    /**
     * 检查扩展名是否合法
     */
    private boolean hasAllowedExtension(File file) {
        String fileName = file.getName();
        String ext = CommonUtils.getFileExtension(fileName);
        // A name with no extension yields null here and is rejected. Comparison is
        // case-insensitive because the extension is lowercased first.
        if (ext == null) return false;

        ext = ext.toLowerCase();
        return isAllowedExtension(ext);
    }

    /**
     * The allow-list is matched exactly against the lowercased extension, so "JPG" passes and
     * "jpe" does not.
     */
    private boolean isAllowedExtension(String ext) {
        List<String> objects = new ArrayList<>();
        objects.add("jpg");
        objects.add("jpeg");
        objects.add("png");
        objects.add("txt");
        objects.add("xls");
        objects.add("xlsx");
        objects.add("doc");
        objects.add("docx");
        return CollectionUtils.contains(objects.toArray(), ext);
    }

    /**
     * The method name is misleading: it closes the scanner. It hides the fragment, stops the
     * camera if the container was visible, and returns focus to the web view.
     */
    @Override
    public void initActionBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CordovaMainActivity.this.hideScanner();

                final int visibility = CordovaMainActivity.this.scannerContainer.getVisibility();
                if (visibility != View.GONE) {
                    CordovaMainActivity.this.scannerContainer.setVisibility(View.GONE);
                    if (scannerFragment != null) {
                        scannerFragment.stopCamera();
                    }
                }

                if (CordovaMainActivity.this.cordovaFragment != null) {
                    CordovaMainActivity.this.cordovaFragment.requestWebViewFocus();
                }
            }
        });

    }

    /**
     * This opens the scanner at the given top margin. It only acts when the container is not
     * already visible, so repeated calls while it is open do not move it.
     */
    @Override
    public void setVisibility(final int topMargin) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scannerTopMargin = topMargin;

                final int visibility = CordovaMainActivity.this.scannerContainer.getVisibility();

                if (visibility != View.VISIBLE) {
                    Log.d(TAG, "run: updateFramingRect=VISIBLE");
                    showScannerFragment();

                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scannerContainer.getLayoutParams();
                    if (layoutParams.topMargin != scannerTopMargin) {
                        layoutParams.topMargin = scannerTopMargin;

                        scannerContainer.setLayoutParams(layoutParams);
                    }

                    // Made visible only after the fragment transaction and margin update, so it
                    // appears already positioned.
                    CordovaMainActivity.this.scannerContainer.setVisibility(View.VISIBLE);

                }

            }
        });

    }

    private int getStatusBarHeight() {
        // Looked up once and cached. A value of 0 is treated as "not yet read".
        if (statusBarHeight == 0) {
            statusBarHeight = AndroidUtils.getStatusBarHeightFromResources(this);
        }

        return statusBarHeight;
    }

    public String getScannerValue() {
        String value = null;
        if (scannerFragment != null) {
            value = scannerFragment.getToolbarTitle();
        }
        return value;
    }

    public void showScanResult(String comment, final String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scanNumber = result;
                if (scannerFragment != null) {
                    scannerFragment.setTipText(result);
                }
            }
        });
    }

    public void setScanTopMargin(final int top) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                scannerTopMargin = top;
            }
        });
    }

    @Override
    public void setResultListener(StringCallback stringCallback) {
        this.mOnBarcodeUpdateListener = stringCallback;
    }

    @Override
    public void setTitle(String title) {
        YdhLogger.debug(TAG, "onBarcodeUpdate: barcode:" + title + ",mOnBarcodeUpdateListener:" + mOnBarcodeUpdateListener);
        if (mOnBarcodeUpdateListener != null) {
            mOnBarcodeUpdateListener.onResult(title);
        }
    }

    private void showScannerFragment() {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is created once with the scan number known at that moment; later
        // showScanResult calls update it through setTipText instead.
        if (scannerFragment == null) {
            scannerFragment = BarcodeScannerFragment.newInstance(scanNumber);
        }

        if (!scannerFragment.isAdded()) { //R.id.scannerContainer是盛放fragment的父容器
            fragmentTransaction.add(R.id.scannerContainer, scannerFragment, scannerFragment.getClass().getSimpleName());

        } else {
            fragmentTransaction.show(scannerFragment);
        }
        // Commits allowing state loss because this can run from plugin calls after state has been
        // saved.
        fragmentTransaction.commitAllowingStateLoss();

    }

    private void hideScanner() {
        if (scannerFragment != null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(scannerFragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                PluginManager2.getInstance().isBarcodeReady(BarcodePlugin.class.getSimpleName());
                break;
        }
    }

    @Override
    public void execute(CallbackContext callbackContext) {
        this.callbackContext = callbackContext;
    }

    /**
     * 改变statusbar颜色
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStatusBarColorEvent(UpdateStatusBarColorEvent event) {
        try {
            updateStatusBarColor();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean b;
        // Key code 66 is KEYCODE_ENTER and action 0 is ACTION_DOWN, so this fires once per Enter
        // press, not again on release. It only applies while the scanner fragment is both visible
        // and resumed; otherwise the key goes through normal dispatch.
        if (event.getKeyCode() == 66 && event.getAction() == 0 && scannerFragment != null && scannerFragment.isVisible() && scannerFragment.isResumed()) {
            String barcode = scannerFragment.getBarcodeText();
            Log.d(TAG, "dispatchKeyEvent: scannerNumber:" + barcode);
            if (StringUtils.hasNonWhitespace(barcode)) {
                scannerFragment.onBarcodeResult(barcode);
            } else {
                ToastUtils2.showShortNow("请选中条形码输入框，再进行扫码");
            }
            // Returning true consumes the Enter key, so the web view never sees it while the
            // scanner is active.
            b = true;//回车键已处理，强制返回true不再继续分发
        } else {
            b = super.dispatchKeyEvent(event);
        }
        return b;
    }

    @Override
    public void onReloadRequested() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (welcomeView != null && welcomeView.getVisibility() != View.GONE) {
                    welcomeView.setVisibility(View.GONE);
                }
            }
        });
    }

    boolean isUpdating = false;
    private ResetHandler resetHandler;

    /**
     * Guards against overlapping upgrade checks. isUpdating is cleared by onUpgradeChecked for
     * status 1 or 2, or by the ResetHandler after 3000 ms. Any other status leaves the flag set
     * until that timeout.
     */
    public void checkUpdate() {
        if (!isUpdating) {
            isUpdating = true;
            new UpgradeChecker().check(CordovaMainActivity.this, false);
            if (resetHandler == null) {
                resetHandler = new ResetHandler(new WeakReference<>(this));
            }
            // Removing pending resets first keeps a single reset, due 3 seconds after the latest
            // check started.
            resetHandler.removeMessages(ResetHandler.MSG_RESET);
            resetHandler.sendEmptyMessageDelayed(ResetHandler.MSG_RESET, 3000);
        }
    }

    @Override
    public void onUpgradeChecked(int status) {
        switch (status) {
            case 1:
                isUpdating = false;
                ToastUtils2.showLongNow("不需要更新");
                break;
            case 2:

                isUpdating = false;
                ToastUtils2.showLongNow("网络出现异常");
                break;
        }
    }

    private CallbackContext wxCallbackContext;

    public void setWxCallbackContext(CallbackContext wxCallbackContext) {
        this.wxCallbackContext = wxCallbackContext;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWxResponseEvent(WxResponseEvent event) {
        handleWxResponse(event.getData());
    }

    private void handleWxResponse(WxResponse data) {
        // A null response reports an error but keeps wxCallbackContext. Only a non-null response
        // clears it, so each later response goes to a fresh context.
        if (data == null) {
            if (wxCallbackContext != null) {
                wxCallbackContext.error("返回数据异常");
            }
        } else {
            if (wxCallbackContext != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", data.getType());
                    jsonObject.put("extMsg", data.getExtMsg());
                    jsonObject.put("errCode", data.getErrCode());
                    jsonObject.put("errStr", data.getErrStr());
                    wxCallbackContext.success(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    wxCallbackContext.error("调用微信支付异常");
                }
            }

            wxCallbackContext = null;

        }
    }

    /**
     * Runs on the main looper and holds the activity only weakly, so a pending reset message does
     * not keep a destroyed activity alive. MSG_RESET clears isUpdating; MSG_CHECK is only ever
     * removed here, never handled.
     */
    class ResetHandler extends Handler {
        private static final int MSG_CHECK = 0;
        private static final int MSG_RESET = 1;
        private WeakReference<CordovaMainActivity> activityRef;

        public ResetHandler(WeakReference<CordovaMainActivity> weakReference) {
            super(Looper.getMainLooper());
            activityRef = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            final CordovaMainActivity activity = activityRef.get();
            if (activity == null) {
                return;

            }

            if (hasMessages(MSG_CHECK)) {
                removeMessages(MSG_CHECK);
            }

            switch (msg.what) {
                case MSG_RESET: {
                    // Writes the outer instance's field directly, since this is an inner class.
                    isUpdating = false;
                }
                break;
            }
        }
    }

}
