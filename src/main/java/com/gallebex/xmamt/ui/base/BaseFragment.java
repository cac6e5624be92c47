/*
 * Base for the app's fragments. The root view is cached across onCreateView calls, so the layout
 * is inflated and initView runs only once per instance, while initData and initListener run after
 * every onActivityCreated. The dialog and toast helpers forward to the host activity, which must
 * be a BaseActivity, and they do nothing while the fragment is not added.
 */
package com.gallebex.xmamt.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallebex.xmamt.listener.OnItemClickListener;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * 所有Fragment的基类
 */
public abstract class BaseFragment extends RxFragment implements OnItemClickListener, RequestView {

    View rootView;
    /**
     * Host activity captured in onCreate. The cast assumes the host is an AppCompatActivity.
     */
    AppCompatActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppCompatActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On a later onCreateView, such as on return from the back stack, the cached view is
        // returned without re-inflating. Its view state survives and initView does not run again.
        if (rootView == null) {
            rootView = inflater.inflate(provideContentViewId(), container, false);
            initView(rootView, savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        initListener();
    }

    /**
     * 显示加载框
     */
    public void showLoadingDialog(int type, boolean isHaveBg) {
        // isAdded prevents use of getActivity while the fragment is detached. The cast throws
        // ClassCastException if the host is not a BaseActivity.
        if (isAdded()) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.showLoadingDialog(type, isHaveBg);
        }

    }


    /**
     * 关闭加载框
     */
    public void closeLoadingDialog() {
        if (isAdded()) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.closeLoadingDialog();
        }

    }


    /**
     * 显示Toast
     */
    public void showToast(String msg) {
        if (isAdded()) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.showToast(msg);
        }

    }

    /**
     * 显示Toast
     */
    public void showToast(int msg) {
        if (isAdded()) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.showToast(msg);
        }
    }

    /**
     * 初始化布局
     */
    protected abstract void initView(View view, Bundle savedInstanceState);

    /**
     * 设置要显示的布局文件.
     */
    protected abstract int provideContentViewId();

    /**
     * 数据初始化操作
     */
    protected abstract void initData();

    /**
     * 绑定监听操作
     */
    protected abstract void initListener();


}
