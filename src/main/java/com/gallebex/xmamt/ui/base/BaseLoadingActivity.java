package com.gallebex.xmamt.ui.base;

/**
 * 带加载视图的 Activity 的基类
 */
public abstract class BaseLoadingActivity extends BaseActivity implements RequestView {

}
