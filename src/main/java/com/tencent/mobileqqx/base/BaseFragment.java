/*
 * Fragment base that inflates its layout once and reuses the same root view across onCreateView
 * calls until onDestroyView drops it. Subclasses give the layout id and set up widgets in
 * initWidgets when the layout is inflated. They then get initView on each onViewCreated. The
 * attached context is kept from onAttach until onDetach.
 */
package com.tencent.mobileqqx.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment extends SupportFragment {

    private View rootView;
    /**
     * True from onDestroyView until the next onCreateView, so late callbacks can tell that the
     * view is gone.
     */
    private boolean viewDestroyed = false;
    private Context appContext;

    public boolean isViewReleased() {
        return viewDestroyed;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewDestroyed = false;
        // Inflation, and the initWidgets call, happen only when no root is cached; onDestroyView
        // clears the cache so the next creation inflates again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initWidgets(rootView);
        }
        return rootView;
    }

    public Context getAppContext() {
        return appContext;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        attachContext(activity);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    public void attachContext(Context context) {
        // The first non-null context is kept; later calls don't replace it until onDetach clears
        // it.
        if (appContext == null && context != null) {
            appContext = context;
        }
    }


    /**
     * 初始化view，子类Override此方法完成View的初始化
     */
    protected void initView(@NonNull View view) {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化View控件
     */
    protected abstract void initWidgets(View view);

    /**
     * 获取设置的布局
     */
    protected abstract int getLayoutId();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewDestroyed = true;
        rootView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        appContext = null;
    }
}
