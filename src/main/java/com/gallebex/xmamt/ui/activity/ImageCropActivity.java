/*
 * Crop screen that loads an image from an input Uri given in the Intent, lets the user scale and
 * rotate it inside a frame, and writes the crop as JPEG to an output Uri. onCreate binds and
 * configures the crop views, then applies the Intent's Uris, aspect ratio and size limits. It then
 * attaches the transform listener that fades the view in once the image has loaded. Finish returns
 * RESULT_OK with the output Uri and the aspect ratio used, and cancel returns RESULT_CANCELED.
 * Every failure returns result code 96 with the Throwable under the "org.devio.takephoto.Error"
 * extra.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.gallebex.xmamt.R;

import java.io.OutputStream;

import org.devio.takephoto.imagecrop.BitmapLoadUtils;
import org.devio.takephoto.imagecrop.GestureCropImageView;
import org.devio.takephoto.imagecrop.OverlayView;
import org.devio.takephoto.imagecrop.TransformImageView;
import org.devio.takephoto.imagecrop.UCropView;

/**
 * 图片剪切
 */
public class ImageCropActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "ImageCropActivity";

    /**
     * Destination written by cropAndSave and echoed back in the success result.
     */
    private Uri outputUri;

    UCropView cropView;
    GestureCropImageView cropImageView;
    OverlayView overlayView;
    TextView cancelButton;
    TextView finishButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        bindViews();
        applyIntentOptions(getIntent());
        attachTransformListener();
    }

    private void applyIntentOptions(Intent data) {
        Uri input = data.getParcelableExtra("org.devio.takephoto.InputUri");
        outputUri = data.getParcelableExtra("org.devio.takephoto.OutputUri");
        // Both Uris are required. finish() only schedules closing, so the ratio and size options
        // below still run after an error here.
        if (input != null && outputUri != null) {
            try {
                cropImageView.setImageUri(input);
            } catch (Exception e) {
                setErrorResult(e);
                finish();
            }
        } else {
            NullPointerException e = new NullPointerException("Both input and output Uri must be specified");
            setErrorResult(e);
            finish();
        }

        if (data.getBooleanExtra("org.devio.takephoto.AspectRatioSet", false)) {
            float ratioX = data.getFloatExtra("org.devio.takephoto.AspectRatioX", 0);
            float ratioY = data.getFloatExtra("org.devio.takephoto.AspectRatioY", 0);
            // The ratio is width over height, so 16 and 9 give about 1.78. If either value is not
            // positive, 0 is passed instead.
            if (ratioX > 0 && ratioY > 0) {
                cropImageView.setTargetAspectRatio(ratioX / ratioY);
            } else {
                cropImageView.setTargetAspectRatio(0.0F);
            }
        }

        if (data.getBooleanExtra("org.devio.takephoto.MaxSizeSet", false)) {
            int maxX = data.getIntExtra("org.devio.takephoto.MaxSizeX", 0);
            int maxY = data.getIntExtra("org.devio.takephoto.MaxSizeY", 0);
            // Both limits must be positive to be applied; otherwise only a warning is logged and
            // this code sets no limit.
            if (maxX > 0 && maxY > 0) {
                cropImageView.setMaxResultImageSizeX(maxX);
                cropImageView.setMaxResultImageSizeY(maxY);
            } else {
                Log.w(TAG, "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
            }
        }
    }

    private void bindViews() {
        cropView = (UCropView) findViewById(R.id.ip_image_crop);
        cancelButton = (TextView) findViewById(R.id.tv_image_crop_cancel);
        finishButton = (TextView) findViewById(R.id.tv_image_crop_finish);
        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        cropImageView.setScaleEnabled(true);
        cropImageView.setRotateEnabled(true);
        // Dims the area outside a rectangular frame, with the frame shown and the grid hidden.
        overlayView.setDimmedColor(Color.parseColor("#AA000000"));
        overlayView.setOvalDimmedLayer(false);
        overlayView.setShowCropFrame(true);
        overlayView.setShowCropGrid(false);
    }


    /**
     * Callbacks from cropImageView once a load finishes; rotate and scale events are ignored.
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.ucrop_fade_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The crop view becomes visible as the fade starts, and the image is fitted to
                    // the crop bounds before the user sees it.
                    cropView.setVisibility(View.VISIBLE);
                    cropImageView.setImageToWrapCropBounds();
                }

                @Override
                public void onAnimationEnd(Animation animation) {/* empty */}

                @Override
                public void onAnimationRepeat(Animation animation) {/* empty */}
            });
            cropView.startAnimation(animation);
        }

        @Override
        public void onRotate(float currentAngle) {/* empty */}

        @Override
        public void onScale(float currentScale) {/* empty */}

        @Override
        public void onLoadFailure(Exception e) {
            // A failed load returns an error result and closes the screen.
            setErrorResult(e);
            finish();
        }
    };

    private void attachTransformListener() {
        cropImageView.setTransformImageListener(transformListener);
    }

    /**
     * Crops the image and writes it as JPEG to the output Uri
     */
    private void cropAndSave() {
        OutputStream outputStream = null;
        try {
            Bitmap croppedBitmap = cropImageView.cropImage();
            // A null crop sets an error result but does not finish, so the screen stays open and
            // the user can try again or cancel.
            if (croppedBitmap == null) {
                NullPointerException e = new NullPointerException("CropImageView.cropImage() returned null.");
                setErrorResult(e);
                return;
            }
            outputStream = getContentResolver().openOutputStream(outputUri);
            // Uses quality 85. The bitmap is recycled only after compress has written it, and the
            // result is set before finish so the caller receives it.
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            croppedBitmap.recycle();
            setResultWithUri(outputUri, cropImageView.getTargetAspectRatio());
            finish();
        } catch (Exception e) {
            setErrorResult(e);
            finish();
        } finally {
            // Runs on success and failure alike, so the stream opened for outputUri is closed
            // either way.
            BitmapLoadUtils.close(outputStream);
        }
    }

    private void setResultWithUri(Uri outputUri, float cropRatio) {
        Intent result = new Intent()
                .putExtra("org.devio.takephoto.OutputUri", outputUri)
                .putExtra("org.devio.takephoto.CropAspectRatio", cropRatio);
        setResult(RESULT_OK, result);
    }

    private void setErrorResult(Throwable throwable) {
        // Throwable is Serializable, so it can be carried as an Intent extra.
        Intent result = new Intent().putExtra("org.devio.takephoto.Error", throwable);
        setResult(96, result);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_image_crop_cancel:
                // Cancel reports RESULT_CANCELED with no data Intent.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_image_crop_finish:
                cropAndSave();
                break;
            default:
                break;
        }
    }
}
