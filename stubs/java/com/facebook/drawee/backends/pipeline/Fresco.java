package com.facebook.drawee.backends.pipeline;

import android.content.Context;

/**
 * Stand-in for Fresco's entry point. The real image pipeline (served on Maven Central) loads its
 * native libraries through SoLoader at initialize(), which can't run on the JVM host; the app only
 * calls initialize() and draws every image with Glide, so there is nothing to set up here.
 */
public class Fresco {

    public static void initialize(Context context) {
    }
}
