// Stand-in for TakePhoto's org.devio.takephoto.model.TakePhotoOptions.
package org.devio.takephoto.model;

/**
 * Lacks TakePhoto's correctImage switch; only withOwnGallery is kept.
 */
public class TakePhotoOptions {
    private boolean withOwnGallery;

    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            options.withOwnGallery = withOwnGallery;
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
