package com.gallebex.xmamt.listener;

import android.view.View;

/**
 * A click on a view, with the data it stands for.
 */
public interface OnItemClickListener {

    void onClick(View v, Object data);
}
