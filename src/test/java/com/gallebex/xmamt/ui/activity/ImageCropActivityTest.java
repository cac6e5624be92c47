/*
 * Runs the crop screen with the extras that TakePhoto's crop Intent uses. A 400×200 PNG is written
 * to a temp file and cropped with a 1:1 aspect ratio and a 100×100 maximum. The result must be OK,
 * must carry the output Uri, and the output file must hold a 100×100 image. Started with no
 * Intent, the screen finishes at once with result code 96.
 */
package com.gallebex.xmamt.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.gallebex.xmamt.AppTest;
import com.gallebex.xmamt.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Nothing in the app opens this screen (the TakePhoto crop); it runs when started by its own Intent. */
public class ImageCropActivityTest extends AppTest {

    @Test
    public void cropsThePickedImageToTheAskedRatioAndSize() throws Exception {
        File picked = File.createTempFile("picked", ".png");
        FileOutputStream out = new FileOutputStream(picked);
        // A blank 400×200 bitmap is enough, because only the output's dimensions are checked. At
        // 1:1 the largest square is 200×200, which the 100×100 maximum brings down to 100×100.
        Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        File cropped = File.createTempFile("cropped", ".jpg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class)
                .putExtra("org.devio.takephoto.InputUri", Uri.fromFile(picked))
                .putExtra("org.devio.takephoto.OutputUri", Uri.fromFile(cropped))
                .putExtra("org.devio.takephoto.AspectRatioSet", true)
                .putExtra("org.devio.takephoto.AspectRatioX", 1f)
                .putExtra("org.devio.takephoto.AspectRatioY", 1f)
                .putExtra("org.devio.takephoto.MaxSizeSet", true)
                .putExtra("org.devio.takephoto.MaxSizeX", 100)
                .putExtra("org.devio.takephoto.MaxSizeY", 100);
        ImageCropActivity crop = launch(ImageCropActivity.class, intent);
        crop.findViewById(R.id.tv_image_crop_finish).performClick();

        ShadowActivity shadow = Shadows.shadowOf(crop);
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(Uri.fromFile(cropped), shadow.getResultIntent().getParcelableExtra("org.devio.takephoto.OutputUri"));
        // inJustDecodeBounds fills in only the width and height, without decoding pixels.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cropped.getAbsolutePath(), bounds);
        assertEquals(100, bounds.outWidth);
        assertEquals(100, bounds.outHeight);
    }

    @Test
    public void withoutAnImageItClosesWithAnError() {
        // With no Intent, no input Uri reaches the screen.
        ImageCropActivity crop = launch(ImageCropActivity.class, null);
        assertTrue(crop.isFinishing());
        assertEquals(96, Shadows.shadowOf(crop).getResultCode());
    }
}
