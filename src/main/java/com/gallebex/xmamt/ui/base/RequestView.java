/*
 * Per-request callbacks keyed by a tag: loading shown and hidden, then success or failure.
 */
package com.gallebex.xmamt.ui.base;

/**
 * view 的基类
 */
public interface RequestView  {

    void showLoading(String tag);

    void hideLoading(String tag);

    void onSuccess(String tag, Object data);

    void onFailure(String tag, String code, String message);

}
