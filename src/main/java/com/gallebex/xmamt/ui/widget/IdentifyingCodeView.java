package com.gallebex.xmamt.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The container of the code-entry screen; its code boxes come from the layout.
 */
public class IdentifyingCodeView extends LinearLayout {

    public IdentifyingCodeView(Context context) {
        super(context);
    }

    public IdentifyingCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
