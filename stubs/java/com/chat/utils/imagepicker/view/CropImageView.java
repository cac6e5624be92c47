// Stand-in for the JChat module's com.chat.utils.imagepicker.view.CropImageView: only its crop-frame Style is used.
package com.chat.utils.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
