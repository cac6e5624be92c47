// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no Maven registry serves.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/**
 * Called when the user confirms a time picker. v is the View passed to show(View), or null.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
