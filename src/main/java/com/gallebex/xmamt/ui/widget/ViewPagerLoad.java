/*
 * Supplies Banner pages in two steps: createImageView makes a centre-cropped ImageView, and
 * displayImage turns the path object into a string and hands it to the shared ImageLoader.
 */
package com.gallebex.xmamt.ui.widget;

import android.content.Context;
import android.widget.ImageView;

import com.gallebex.xmamt.util.ImageLoader;

/**
 * Loads Banner pages: an image URL into a cropped ImageView.
 */
public class ViewPagerLoad {

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    public void displayImage(Context context, Object path, ImageView imageView) {
        ImageLoader.getInstance().loadUrl(imageView, String.valueOf(path));
    }
}
