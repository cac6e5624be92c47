// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no Maven registry serves.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of items (shown by toString()); confirm reports the chosen index as options1.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private List<T> items = new ArrayList<T>();
    private NumberPicker wheel;

    public OptionsPickerView(Context context, PickerOptions options) {
        super(context, options);
    }

    public void setPicker(List<T> optionsItems) {
        items = optionsItems;
    }

    @Override
    protected View createContent() {
        wheel = createWheel();
        String[] texts = new String[Math.max(items.size(), 1)];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        fill(wheel, 0, texts, Math.max(0, Math.min(options.option1, texts.length - 1)));
        return wheel;
    }

    @Override
    protected void returnData() {
        if (items.isEmpty()) return;
        // The wheel opens on the last confirmed item next time.
        options.option1 = wheel.getValue();
        if (options.optionsSelectListener != null) {
            options.optionsSelectListener.onOptionsSelect(options.option1, 0, 0, clickView);
        }
    }
}
