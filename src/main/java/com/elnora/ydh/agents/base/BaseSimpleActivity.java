/*
 * Base activity that fixes the set-up order for every screen. After super.onCreate it sets the
 * layout and registers with EventBus. It then calls initContent, initFragments, initViews,
 * initListeners and initData in that order, and finally tints the status bar. Subclasses supply
 * the layout id and override the hooks and switches they need. Both the back key and the toolbar
 * home button go to onBackClicked. EventBus registration is undone in onDestroy.
 */
package com.elnora.ydh.agents.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MenuItem;

import com.elnora.ydh.agents.ui.dialog.LoadingDialog;
import com.elnora.ydh.agents.utils.DeviceUtils;
import com.elnora.ydh.agents.utils.simple.SpUtils;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

// 所有界面的基础类：布局、初始化顺序、事件总线、权限回调
public abstract class BaseSimpleActivity extends RxAppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Not static and taken from the runtime class, so each subclass logs under its own simple
     * name.
     */
    protected String TAG = getClass().getSimpleName();

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        // A layout id of 0 skips setContentView, which lets a subclass build its content itself,
        // for example in initContent.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // Registering before the init hooks means events posted while the hooks run can already
        // reach this activity's subscribers.
        registerEventBus();
        initContent(savedInstanceState);
        initFragments(savedInstanceState);
        initViews();
        initListeners();
        initData(savedInstanceState);
        // Tinting comes last, so it is applied after the content view and all hooks have been set
        // up.
        if (isStatusBarTintEnabled()) {
            updateStatusBarColor();
        }
    }

    protected abstract int getLayoutId();

    protected void initContent(Bundle savedInstanceState) {
    }

    protected void initFragments(Bundle savedInstanceState) {
    }

    protected void initViews() {
    }

    protected void initListeners() {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected boolean isStatusBarTintEnabled() {
        return true;
    }

    /**
     * Return false to keep a screen off the default EventBus entirely.
     */
    protected boolean isEventBusEnabled() {
        return true;
    }

    protected boolean isActionBarEnabled() {
        return true;
    }

    protected boolean isBackEnabled() {
        return true;
    }

    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    protected boolean isSwipeBackEnabled() {
        return false;
    }

    protected boolean shouldShowTitleBar() {
        return true;
    }

    protected boolean showsBackButton() {
        return true;
    }

    protected boolean shouldShowToolbar() {
        return true;
    }

    protected boolean shouldShowActionBar() {
        return true;
    }

    protected boolean shouldShowBackButton() {
        return true;
    }

    protected void updateStatusBarColor() {
        if (isStatusBarTintEnabled()) {
            // The bar color comes from DeviceUtils.getAppBarColor for this activity. The text flag
            // is read from SpUtils under "app_bar_text_color", with false passed as the fallback
            // argument.
            DeviceUtils.setStatusBarColor(null, getWindow(), DeviceUtils.getAppBarColor(this), SpUtils.getInstance(this).getBoolean3("app_bar_text_color", false));
        }
    }

    protected void registerEventBus() {
        if (isEventBusEnabled()) {
            // Catching the exception lets isEventBusEnabled default to true, even for screens that
            // subscribe to nothing.
            try {
                EventBus.getDefault().register(this);
            } catch (EventBusException e) {
                // 没有 @Subscribe 方法的界面不需要注册
            }
        }
    }

    protected void onBackClicked() {
        // Calls super.onBackPressed directly. Calling this.onBackPressed here would loop, because
        // onBackPressed is routed back to onBackClicked.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow is handled the same way as the system back key.
        if (item.getItemId() == android.R.id.home) {
            onBackClicked();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onBackClicked();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions reads the results and calls onPermissionsGranted or onPermissionsDenied
        // on this activity. Both do nothing unless a subclass overrides them.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public Resources getResources2() {
        return getResources();
    }

    public void showLoading(String message) {
        // One dialog is created on first use and then reused, so repeated calls change its message
        // instead of stacking dialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setMessage(message);
        loadingDialog.show();
    }

    public void onImLoggedIn() {
        // Does nothing when no dialog has ever been created or the dialog is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // isRegistered is checked first because registerEventBus may have skipped or failed the
        // registration.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
