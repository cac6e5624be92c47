// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no Maven registry serves.
package com.bigkoo.pickerview.configure;

import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * The values the builders collect; the picker views read them when they open.
 */
public class PickerOptions {
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;

    public String textContentTitle = "";
    public int textColorTitle = Color.BLACK;
    public int bgColorTitle = 0xFFF5F5F5;
    public int bgColorWheel = Color.WHITE;
    /** Colour of the mask over the rest of the screen. */
    public int backgroundId = 0x66000000;
    /** Wheel text size in sp, and colour of the wheel text. */
    public int textSizeContent = 18;
    public int textColorCenter = 0xFF2A2A2A;
    /**
     * Kept for the callers; android.widget.NumberPicker has no public setter for its divider
     * colour, so the wheels draw their own default divider.
     */
    public int dividerColor = 0xFFD5D5D5;
    /** true: a label is shown once beside its wheel; false: every item carries its label. */
    public boolean isCenterLabel = true;

    public int option1;

    /** year, month, day, hours, minutes, seconds. */
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    public Calendar startDate;
    public Calendar endDate;
}
