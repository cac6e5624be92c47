/*
 * Configures EditText input. setupNumberInput stacks a length filter, optional password masking
 * and a key listener that limits typed characters, and setEditEnabled toggles whether the field
 * can take focus or clicks.
 */
package com.gallebex.xmamt.util;

import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.method.NumberKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

public class EditTextUtils {
    /**
     * 设置数字输入框属性
     */
    public static void setupNumberInput(EditText editText,int maxLen,char[] acceptedChars,int inputType,boolean setPassword) {
        //最长输入
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        //文本显示方式
        if(setPassword){
            // Masking is only added; with setPassword false any transformation already on the
            // field is left in place.
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        //限定可输入的字符
        editText.setKeyListener(new NumberKeyListener() {
            @Override
            @NonNull
            protected char[] getAcceptedChars() {
                // The key listener drops every typed character missing from this array, so it must
                // list each allowed one, e.g. digits plus '.' for decimals.
                return acceptedChars;
            }
            @Override
            public int getInputType() {
                // Reported to the framework to pick the soft keyboard; it filters nothing by
                // itself.
                return inputType;
            }
        });
    }

    public static void setEditEnabled(EditText editText,boolean enable){
        // Clearing focusability in both normal and touch mode means the field can be neither
        // tapped into nor reached by keys, while its text stays visible.
        if(!enable) {
            //将获得焦点去掉
            editText.setFocusable(false);
            //焦点控制开关
            editText.setFocusableInTouchMode(false);
            editText.setClickable(false);
        }else {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setClickable(true);
        }
    }
}
