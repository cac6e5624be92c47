package com.gallebex.xmamt.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.base.BaseFragment;

/**
 * Placeholder fragment with the fragment_empty layout. Every hook and request callback does
 * nothing.
 */
public class EmptyFragment extends BaseFragment {

    @Override
    protected int provideContentViewId() {
        return R.layout.fragment_empty;
    }

    @Override
    protected void initView(View rooView, Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    public void onClick(View view, Object target) {

    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void onFailure(String tag, String code, String msg) {

    }

    @Override
    public void onSuccess(String tag, Object data) {

    }
}
