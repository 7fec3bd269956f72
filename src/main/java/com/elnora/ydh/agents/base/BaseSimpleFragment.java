/*
 * Base fragment that inflates its layout in onCreateView. It then calls initViews, bindListeners
 * and initData in that order before returning the root view. It keeps the attached context and the
 * root view, so subclasses can look up child views with findView.
 */
package com.elnora.ydh.agents.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// 所有 Fragment 的基础类：布局、初始化顺序
public abstract class BaseSimpleFragment extends Fragment {

    protected Context context;

    private View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews();
        bindListeners();
        initData();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void bindListeners() {
    }

    protected void initData() {
    }

    /**
     * Valid only after onCreateView has inflated rootView; before that, rootView is null and this
     * call throws NullPointerException.
     */
    protected View findView(int id) {
        return rootView.findViewById(id);
    }
}
