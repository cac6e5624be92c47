// Stand-in for the TakePhoto fork's uCrop helper org.devio.takephoto.imagecrop.BitmapLoadUtils.
package org.devio.takephoto.imagecrop;

import java.io.Closeable;
import java.io.IOException;

public class BitmapLoadUtils {
    /** Closes quietly; null is allowed. */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing to do
            }
        }
    }
}
