/*
 * Delays a subclass's first data load until the fragment is both created and shown as the visible
 * page. tryLazyLoad must be reached twice, once from onActivityCreated and once from the first
 * visible hint, in either order, and onLazyLoad runs on the second call. Later visibility changes
 * go to onVisible and onInvisible.
 */
package com.gallebex.xmamt.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 支持懒加载的 Fragment 的基类
 */
public abstract class LazyFragment extends BaseFragment {

    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;
    private boolean isDataPrepared;
    public boolean needsRefresh = false;
    public boolean isVisibleToUser ;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tryLazyLoad();
    }

    private synchronized void tryLazyLoad() {
        // Trace: a visible hint before creation sets the flag, then onActivityCreated calls
        // onLazyLoad. The flag is never reset, so a later onActivityCreated loads again.
        if (isDataPrepared) {
            onLazyLoad();
        } else {
            isDataPrepared = true;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // 第一次可见
            if (isFirstVisible) {
                isFirstVisible = false;
                tryLazyLoad();
            }
            // 之后再次可见
            else {
                onVisible();
            }
        }
        else {
            // 第一次不可见
            if (isFirstInvisible) {
                isFirstInvisible = false;
                onFirstHidden();
            }
            // 之后再次不可见
            else {
                onInvisible();
            }
        }
    }

    protected abstract void onLazyLoad();

    protected abstract void onVisible();

    protected abstract void onInvisible();

    /**
     * 当前fragment第一次不可见时回调这个方法
     */
    private void onFirstHidden() {

    }

}
