/*
 * Opens a scanning screen for a Cordova plugin call and reports the scanned text back through that
 * call's CallbackContext. start stores the context in a static field and then launches the
 * activity for a result. onScanResult is invoked by CordovaScannerFragment, replies on the stored
 * context and then finishes. Because the field is static, only the most recently started scan has
 * a callback to answer.
 */
package com.elnora.ydh.hybrid.activity;

import android.app.Activity;
import android.content.Intent;

import com.elnora.ydh.agents.R;
import com.elnora.ydh.agents.data.event.UpdateStatusBarColorEvent;
import com.elnora.ydh.agents.ui.activity.BaseTitleMainActivity;
import com.elnora.ydh.hybrid.fragment.CordovaScannerFragment;

import org.apache.cordova.CallbackContext;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义了一个页面，用于处理扫码
 */

public class CordovaScannerActivity extends BaseTitleMainActivity implements CordovaScannerFragment.ScanResultListener {


    public static final String KEY_CODE = "code";


    public static  CallbackContext callbackContext;

    /**
     * 定义扫码返回的任务类
     * @param context prompt方法中的任务类
     * @param activity 调用的页面
     * @param requestCode 跳转用的请求码
     */
    public static void start(Activity activity,CallbackContext context,int requestCode){
        // Must be set before the activity starts, because onScanResult reads this field when the
        // fragment delivers a result.
        callbackContext=context;
        Intent intent = new Intent();
        intent.setClass(activity, CordovaScannerActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    /**
     * 这个方法将在Fragment读取到数据后被使用
     * 将返回的数据以json格式返回给promt方法的任务类
     */
    @Override
    public void onScanResult(CordovaScannerFragment fragment,String result){
        JSONObject jsonObject = new JSONObject();
        try {
            // The result is wrapped as an object with a single text key, so a scan of ABC123
            // yields {"text":"ABC123"}.
            jsonObject.put("text",result);
            callbackContext.success(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, the plugin call receives this error message instead of a
            // success.
            callbackContext.error("扫码异常");
        }
        // Runs after either success or error has been sent, so every scan result closes the
        // screen.
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cordova_scanner;
    }





    /**
     * 用于改变标题栏的颜色
     *
     * @param event 事件对象
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateStatusBarColorEvent(UpdateStatusBarColorEvent event) {
        try {
            updateStatusBarColor();
            setupActionBar();//将标题栏设置为项目风格的标题
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * 是否显示ActionBar
     */
    @Override
    protected boolean shouldShowToolbar() {
        return true;
    }



}
