// Stand-in for TakePhoto's org.devio.takephoto.app.TakePhotoImpl. Camera, gallery and crop are the device's: each
// pick starts the system picker Intent, and the result hands the file the Intent's result names to the listener.
// A pick "with crop" is the same pick; the crop options are kept and the picked image stands for the crop.
// Compression keeps its config and names the original file as the compressed one.
package org.devio.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhotoImpl implements TakePhoto {
    private static final int PICK_FROM_GALLERY = 1101;
    private static final int PICK_MULTIPLE = 1102;
    private static final int PICK_FROM_CAPTURE = 1103;

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;
    private int limit = 1;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outPutUri = savedInstanceState.getParcelable("outPutUri");
            cropOptions = (CropOptions) savedInstanceState.getSerializable("cropOptions");
            limit = savedInstanceState.getInt("limit", 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("outPutUri", outPutUri);
        outState.putSerializable("cropOptions", cropOptions);
        outState.putInt("limit", limit);
    }

    @Override
    public void onPickMultiple(int limit) {
        onPickMultipleWithCrop(limit, null);
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        this.limit = limit;
        this.cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // TakePhoto opens its own multi-select gallery here; this stub starts the system picker
        // instead, so the limit only turns multiple choice on or off, and extra picks are cut off
        // later in onActivityResult.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
        activity.startActivityForResult(intent, PICK_MULTIPLE);
    }

    @Override
    public void onPickFromGallery() {
        onPickFromGalleryWithCrop(null, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        this.limit = 1;
        Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        activity.startActivityForResult(intent, PICK_FROM_GALLERY);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        onPickFromCaptureWithCrop(outPutUri, null);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        this.outPutUri = outPutUri;
        this.cropOptions = options;
        this.limit = 1;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        activity.startActivityForResult(intent, PICK_FROM_CAPTURE);
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        // The options are stored but never read in this stub; TakePhoto uses them to choose its
        // own gallery and to correct image rotation.
        this.takePhotoOptions = options;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored here, while TakePhoto shows a progress dialog during
        // compression.
        this.compressConfig = config;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FROM_GALLERY && requestCode != PICK_MULTIPLE && requestCode != PICK_FROM_CAPTURE) {
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.takeCancel();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        TImage.FromType fromType = TImage.FromType.OTHER;
        if (requestCode == PICK_FROM_CAPTURE) {
            fromType = TImage.FromType.CAMERA;
            uris.add(outPutUri);
        } else if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && uris.size() < limit; i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (resultCode != Activity.RESULT_OK || uris.isEmpty()) {
            listener.takeFail(TResult.of(TImage.of("", TImage.FromType.OTHER)), "No image was picked");
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            for (Uri uri : uris) {
                TImage image = TImage.of(toPath(uri), fromType);
                image.setCropped(cropOptions != null);
                if (compressConfig != null) {
                    image.setCompressPath(image.getOriginalPath());
                }
                images.add(image);
            }
        } catch (IOException e) {
            listener.takeFail(TResult.of(TImage.of("", TImage.FromType.OTHER)), e.getMessage());
            return;
        }
        listener.takeSuccess(TResult.of(images));
    }

    /**
     * A file: Uri names its path. A content: Uri names the MediaStore file it stands for, or else its
     * stream is copied to a file in the cache dir.
     */
    private String toPath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (column >= 0 && cursor.moveToFirst() && cursor.getString(column) != null) {
                    return cursor.getString(column);
                }
            } finally {
                cursor.close();
            }
        }
        File file = new File(activity.getCacheDir(), "takephoto_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file.getAbsolutePath();
    }
}
