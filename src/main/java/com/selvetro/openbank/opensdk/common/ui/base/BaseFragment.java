/*
 * Base fragment that lets subclasses inflate their view in initView, then triggers loadData once
 * onViewCreated runs. Presenters registered through regesterPresenter are detached and cleared in
 * onDestroy, the same way as in the activity base.
 */
package com.selvetro.openbank.opensdk.common.ui.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvetro.openbank.opensdk.common.mvp.BasePresenter;
import com.selvetro.openbank.opensdk.common.mvp.IBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有Fragment的基类，在这里初始化一些公共逻辑
 *
 */
public abstract class BaseFragment extends Fragment implements IBaseView {
    private static final String TAG = BaseFragment.class.getSimpleName();
    protected View mRootView;
    protected boolean isUIVisible;
    protected boolean isViewCreated;
    protected boolean isLoadData;
    private List<BasePresenter> mPresenters = new ArrayList<>();
    private View mNotNetView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept so subclasses can look up child views after onCreateView
        // returns.
        mRootView = initView(inflater, container);
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Presenters are detached only when the fragment itself is destroyed, not when its view is
        // destroyed in onDestroyView.
        for (BasePresenter presenter : mPresenters) {
            presenter.onDettach();
        }
        mPresenters.clear();
    }

    /**
     * 初始化View
     */
    protected abstract View initView(LayoutInflater inflater, ViewGroup container);

    /**
     * 加载远端或者DB数据
     */
    protected abstract void loadData();

    /**
     * 数据加载失败
     */
    @Override
    public void loadDataFail() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        isViewCreated = true;
        // loadData runs on every view creation, including when the view is rebuilt after
        // onDestroyView. Visibility and isLoadData are not checked.
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 显示结束
     */
    @Override
    public void refreshFinish() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so the flag tracks whether a view currently exists. onViewCreated sets it again
        // when the view is rebuilt.
        this.isViewCreated = false;
    }

    private void lazyLoad() {
        loadData();
    }

    protected BaseActivity getBaseActivity() {
        // The cast throws ClassCastException if the host is not a BaseActivity. It yields null
        // while the fragment is detached.
        return (BaseActivity) getActivity();
    }

    public void regesterPresenter(BasePresenter presenter) {
        mPresenters.add(presenter);
    }
}
