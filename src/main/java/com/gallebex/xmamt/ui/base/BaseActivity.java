/*
 * Base for the app's activities. onCreate picks a theme, makes the status bar immersive with light
 * icons, inflates the subclass layout, and then calls initView, initData and initListener in that
 * order before it registers the activity in ActivityStack. onDestroy removes that registration,
 * dismisses any loading dialog still showing and clears input-method references to this activity.
 * Subclasses also get helpers for one cached loading dialog, for toasts and for the current user.
 */
package com.gallebex.xmamt.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.dialog.LoadingDialog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.gallebex.xmamt.util.ActivityStack;
import com.gallebex.xmamt.util.StatusBarUtils;
import com.gallebex.xmamt.util.ToastUtils;

import java.lang.reflect.Field;

/**
 * Activity基类
 */
public abstract class BaseActivity extends RxAppCompatActivity implements OnItemClickListener {

    /**
     * Loading dialog shared by showLoadingDialog and closeLoadingDialog. It is null when none is
     * built, so the next show builds a fresh one.
     */
    Dialog mAlertDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The theme must be set before super.onCreate and setContentView so the inflated views use
        // it. provideStyle returning 0 picks the normal app theme, and any other value picks the
        // dialog-like style.
        if (provideStyle() == 0) {
            setTheme(R.style.AppTheme);
        } else {
            setTheme(R.style.CustomActivityDialogStyle);
        }

        super.onCreate(savedInstanceState);

        // 沉浸式状态栏
        StatusBarUtils.setImmersive(this);
        StatusBarUtils.setLightStatusBar(this);


        // 加载布局
        setContentView(provideContentViewId());

        // 初始化操作
        initView(savedInstanceState);

        // 数据操作
        initData();

        // 监听操作
        initListener();
        // The activity is pushed only after the three init hooks return, and onDestroy removes it
        // again.
        ActivityStack.getInstance().pushActivity(this);
    }


    /**
     * Returns the current user only when it exists and has a non-empty user id. Otherwise it
     * returns null, so callers can treat null as no usable user.
     */
    public UserInfo getUserinfo() {
        UserInfo userInfo = AMTApplication.getCurrentUser();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
            return userInfo;
        }
        return null;
    }


    public abstract void initView(Bundle view);

    public abstract void initData();

    public abstract void initListener();
    /**
     * 主题样式
     */
    protected abstract int provideStyle();

    /**
     * 设置Activity要显示的布局文件.
     */
    protected abstract int provideContentViewId();

    /**
     * 显示加载框
     */
    public void showLoadingDialog(int type, boolean isHaveBG) {
        // Nothing is created or shown once the activity is finishing.
        if (!isFinishing()) {
            // The dialog is built once and reused, so type and isHaveBG only take effect on the
            // first call after it was cleared. For example, showLoadingDialog(1, true) followed by
            // showLoadingDialog(2, false) keeps the first dialog.
            if (mAlertDialog == null) {
                mAlertDialog = LoadingDialog.create(this, type, isHaveBG);
            }
            if (!mAlertDialog.isShowing()) {
                mAlertDialog.show();
            }
        }
    }

    /**
     * 关闭加载框
     */
    public void closeLoadingDialog() {
        if (!isFinishing()) {
            if (mAlertDialog != null) {
                try {
                    mAlertDialog.dismiss();
                    // Clearing the reference makes the next showLoadingDialog build a new dialog
                    // from its own arguments. Any error from dismiss is swallowed.
                    mAlertDialog = null;
                } catch (Throwable e) {

                }
            }
        }
    }

    /**
     * 显示Toast
     */
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    public void showToast(int type) {
        ToastUtils.show(type);
    }

    public void showCustomToast(int type) {
        ToastUtils.showWithIcon(getString(type), R.mipmap.toast_icon, 60);
    }

    public void showCustomToast(String type) {
        ToastUtils.showWithIcon(type, R.mipmap.toast_icon, 60);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().removeActivity(this);
        // The dialog is dismissed here because closeLoadingDialog does nothing once the activity
        // is finishing.
        if (mAlertDialog != null && mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
        // 修复IM内存
        fixInputMethodManagerLeak(this);
        super.onDestroy();
    }

    /**
     * 修复键盘单例使Context一直持有的问题：
     * 将InputMethodManager中仍引用当前Context的mCurRootView、mServedView和mNextServedView置空。
     */
    private void fixInputMethodManagerLeak(Context context) {
        // Uses reflection on the InputMethodManager fields listed in arr. Each field that holds a
        // View whose context is this activity is set to null, so the system service no longer
        // refers to it. Null or non-View fields are passed over. An error on one field, such as a
        // missing field, is printed and the loop moves on.
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (!f.isAccessible()) {
                    f.setAccessible(true);
                }
                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == context) {
                        f.set(imm, null);
                    } else {
                        // The first field holding a View from another context ends the scan, and
                        // later fields are left untouched.
                        break;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
