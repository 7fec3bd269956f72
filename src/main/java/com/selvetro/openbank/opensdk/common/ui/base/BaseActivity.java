/*
 * Base screen for the SDK's activities. After super.onCreate, onCreate drives subclasses through
 * initView, initData, initEvent and loadData in that order. The overridden setContentView applies
 * 750-wide density scaling before inflating the layout, then wires the optional toolbar.
 * Presenters registered by subclasses are kept in a list, and onDestroy detaches and drops them.
 * The class also supplies toast, navigation, title and keyboard helpers, plus empty view callbacks
 * so subclasses override only what they need.
 */
package com.selvetro.openbank.opensdk.common.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.openbank.opensdk.common.R;
import com.selvetro.openbank.opensdk.common.mvp.BasePresenter;
import com.selvetro.openbank.opensdk.common.mvp.IBaseView;
import com.selvetro.openbank.opensdk.common.ui.autosize.Subunits;
import com.selvetro.openbank.opensdk.common.ui.autosize.TouTiaoAdapter;
import com.elnora.ydh.agents.utils.simple.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有Activity的基类，在这里初始化一些公共逻辑
 * 1. Toolbar的构建，设置标题的显示
 * <p>
 * BaseActivity.java
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView {
    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Filled by registerPresenter. onDestroy calls onDettach once for each entry, so a presenter
     * added twice is detached twice.
     */
    private List<BasePresenter> mPresenters = new ArrayList<>();
    /**
     * 标题栏
     */
    private RelativeLayout mToolBar = null;
    /**
     * Set by initToolbar. It stays null when the layout has no toolbar, which is why the title
     * setters check it first.
     */
    private TextView mTxtTitle = null;
    private Dialog mLoadingDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call setContentView inside initView, so the views exist before initData,
        // initEvent and loadData run.
        initView();
        initData();
        initEvent();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        // Presenters are detached after the loading dialog is dismissed. The list is then cleared,
        // so a repeated onDestroy would detach nothing.
        for (BasePresenter presenter : mPresenters) {
            presenter.onDettach();
        }
        mPresenters.clear();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        //  设置适配单位
        // 设置适配设计图宽度为750，后续以此标准进行适配dp,pt,sp
        TouTiaoAdapter.getInstance(this).getmUnitsManager()
                .setSupportDP(false)
                .setSupportSP(false)
                .setSupportSubunits(Subunits.MM);
        // Density is converted before super.setContentView inflates the layout, so the inflated
        // views pick up the scaled values. 750 is the design width that layout units are scaled
        // against.
        TouTiaoAdapter.getInstance(getApplication()).autoConvertDensity(this, 750, true);
        super.setContentView(layoutResID);
        // findViewById returns null when the layout has no toolbar id. In that case initToolbar
        // leaves both toolbar fields null.
        initToolbar((RelativeLayout) this.findViewById(R.id.toolbar));
    }

    /**
     * 初始化View
     */
    public abstract void initView();

    /**
     * 初始化Data
     */
    public abstract void initData();

    /**
     * 初始化界面事件
     */
    public abstract void initEvent();

    /**
     * 加载远端或者DB数据
     */
    public abstract void loadData();

    /**
     * 打开Toast
     *
     * @param msg 消息内容
     */
    public void showToast(String msg) {
        ToastUtils2.showShort(msg);
    }

    /**
     * 打开Toast
     *
     * @param resID 消息资源文件ID
     */
    public void showToast(int resID) {
        ToastUtils2.showShort(resID);
    }

    /**
     * 打开Toast
     *
     * @param msg 消息内容
     */
    public void showLongToast(String msg) {
        ToastUtils2.showLong(msg);
    }

    /**
     * 打开Toast
     *
     * @param resID 消息资源文件ID
     */
    public void showLongToast(int resID) {
        ToastUtils2.showLong(resID);
    }

    /**
     * 打开加载框
     */
    public void showLoadingDialog() {
    }

    /**
     * 关闭加载框
     */
    public void dismissLoadingDialog() {
    }

    /**
     * 返回标题栏
     *
     * @return
     */
    public RelativeLayout getToolBar() {
        return mToolBar;
    }

    /**
     * 返回标题
     *
     * @return
     */
    public TextView getToolBarTitle() {
        return mTxtTitle;
    }

    /**
     * 设置标题
     *
     * @param str
     */
    public void setToolBarTitle(CharSequence str) {
        // Does nothing before setContentView has run, or when the layout has no toolbar.
        if (mTxtTitle != null) mTxtTitle.setText(str);
    }

    /**
     * 设置标题
     *
     * @param resID
     */
    public void setTitleCenter(int resID) {
        if (mTxtTitle != null) mTxtTitle.setText(resID);
    }

    /**
     * 初始化标题
     *
     * @param toolbar
     */
    public void initToolbar(RelativeLayout toolbar) {
        mToolBar = toolbar;
        // When a toolbar exists, the layout must also contain toolbar_title and toolbar_back,
        // because both are used without null checks. The title starts as the activity's label from
        // getTitle.
        if (mToolBar != null) {
            // 标题
            mTxtTitle = (TextView) this.findViewById(R.id.toolbar_title);
            mTxtTitle.setText(this.getTitle());
            // 菜单
            this.findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The back button only finishes this activity. It does not go through
                    // onBackPressed, so overrides of that method, such as web history navigation,
                    // are bypassed here.
                    finish();
                }
            });
        }
    }

    /**
     * 打开另外一个Activity
     *
     * @param cls
     */
    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    /**
     * 打开Activity并携带Bundle对象
     *
     * @param cls
     * @param bundle
     */
    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftKeyboard() {
        //隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding is skipped when the window's soft input mode equals the state-hidden value
        // exactly. Otherwise a focused view is needed, because its window token identifies the
        // keyboard to hide. HIDE_NOT_ALWAYS leaves in place a keyboard that was shown with
        // SHOW_FORCED.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 显示结束
     */
    @Override
    public void refreshFinish() {

    }

    /**
     * 数据加载失败
     */
    @Override
    public void loadDataFail() {

    }

    /**
     * 注册presenter
     *
     * @param
     */
    protected void registerPresenter(BasePresenter presenter) {
        // Call this once per presenter, for example from initView or initData, so that onDestroy
        // detaches it.
        mPresenters.add(presenter);
    }

}
