// Stand-in for the desugar runtime class (com.google.devtools.build.android.desugar.runtime),
// which the Android desugar tool injects and no registry serves.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
