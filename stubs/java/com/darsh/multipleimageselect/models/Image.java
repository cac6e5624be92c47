// Stand-in for MultipleImageSelect (com.darsh.multipleimageselect), which no Maven registry serves.
package com.darsh.multipleimageselect.models;

/**
 * A picked image; the app reads its file path.
 */
public class Image {
    public String path;
}
