package com.gallebex.xmamt.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard control for an EditText.
 */
public class KeyboardUtils {

    public static void hideSoftInput(EditText editText) {
        InputMethodManager manager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(EditText editText) {
        hideSoftInput(editText);
    }

    /**
     * Hides the keyboard whenever editText loses focus.
     */
    public static void bindEditText(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideSoftInput(editText);
                }
            }
        });
    }
}
