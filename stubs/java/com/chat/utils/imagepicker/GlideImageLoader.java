// Stand-in for the JChat module's com.chat.utils.imagepicker.GlideImageLoader, the image picker's Glide loader.
// The JChat picker screens are not part of this app, so nothing asks it to load an image.
package com.chat.utils.imagepicker;

public class GlideImageLoader {
}
