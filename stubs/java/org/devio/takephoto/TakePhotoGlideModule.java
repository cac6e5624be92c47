// Stand-in for the TakePhoto fork's Glide module: the one AppGlideModule of the app, from which Glide's
// annotation processor generates org.devio.takephoto.GlideApp.
package org.devio.takephoto;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class TakePhotoGlideModule extends AppGlideModule {
}
