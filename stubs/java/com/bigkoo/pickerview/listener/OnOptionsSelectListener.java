// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no Maven registry serves.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called when the user confirms an options picker. v is the View passed to show(View).
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
