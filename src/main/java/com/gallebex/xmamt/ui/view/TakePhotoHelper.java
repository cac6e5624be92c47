/*
 * Wraps the TakePhoto library for one host activity, covering camera capture, gallery picking,
 * cropping and compression. getTakePhoto lazily builds a proxied TakePhotoImpl, so every call
 * first passes through invoke, which checks permissions. If the user still has to be asked, the
 * pending call is stored and onRequestPermissionsResult resumes it. The outcome of each call goes
 * to RxBus under requestCode: a TResult on success or the error message on failure. The host must
 * forward its lifecycle and permission callbacks to the matching methods here.
 */
package com.gallebex.xmamt.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.rxbus.RxBus;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.CropOptions;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;

public class TakePhotoHelper implements TakePhoto.TakeResultListener, InvokeListener {

    TakePhoto takePhoto;
    InvokeParam invokeParam;
    Activity activity;
    /**
     * RxBus event code used for both success and failure posts; it is 0 unless setRequestCode is
     * called first.
     */
    int requestCode;
    /**
     * Default crop output is 480x480 px; setCropSize and setAspectCrop change it.
     */
    int cropWidth = 480;
    int cropHeight = 480;
    boolean aspectCrop = false;

    public TakePhotoHelper(Activity activity) {
        this.activity = activity;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    /**
     * The host activity must call this, onActivityResult and onSaveInstanceState from its
     * matching callbacks.
     */
    public void onCreate(Bundle savedInstanceState) {
        getTakePhoto().onCreate(savedInstanceState);
    }

    public void setCropSize(int width, int height) {
        this.cropWidth = width;
        this.cropHeight = height;
    }

    public void setAspectCrop(boolean aspect) {
        this.aspectCrop = aspect;
    }


    /**
     * Crop options are built from the fields at call time, so crop settings must be made before
     * this call.
     */
    public void takePhotoWithCrop(Uri uri) {
        getTakePhoto().onPickFromCaptureWithCrop(uri, buildCropOptions(cropWidth, cropHeight));
    }

    public void capturePhoto(Uri uri) {
        getTakePhoto().onPickFromCapture(uri);
    }

    public void pickFromGallery() {
        getTakePhoto().onPickFromGallery();
    }

    public void pickFromGalleryWithCrop(Uri uri) {
        getTakePhoto().onPickFromGalleryWithCrop(uri, buildCropOptions(cropWidth, cropHeight));
    }

    public void pickMultipleWithCrop(int limit) {
        getTakePhoto().onPickMultipleWithCrop(limit, buildCropOptions(cropWidth, cropHeight));
    }

    public void pickMultiple(int limit) {
        getTakePhoto().onPickMultiple(limit);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
        getTakePhoto().onSaveInstanceState(outState);
    }


    /**
     * Converts the raw grant result and, if permission was granted, replays the call saved in
     * invokeParam by invoke.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
            grantResults) {
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult
                (requestCode, permissions, grantResults);
        PermissionManager.handlePermissionsResult(activity, type, invokeParam, this);
    }

    @Override
    public void takeSuccess(TResult result) {
        // Success and failure share one event code but carry different payloads, TResult here and
        // a String below, so subscribers must check the type.
        RxBus.getDefault().post(requestCode, result);
    }

    @Override
    public void takeFail(TResult result, String msg) {
        RxBus.getDefault().post(requestCode, msg);

    }

    @Override
    public void takeCancel() {
    }

    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap
                .of(activity), invokeParam.getMethod());
        // Only a WAIT result, meaning the permission prompt is showing, keeps the call for later
        // resumption in onRequestPermissionsResult.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    public TakePhoto getTakePhoto() {
        // The proxy routes every TakePhoto method through invoke on this helper, so the permission
        // check runs before each pick or capture.
        if (takePhoto == null) {
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new
                    TakePhotoImpl(activity, this));
        }
        return takePhoto;
    }


    public CropOptions buildCropOptions(int x, int y) {
        CropOptions.Builder builder = new CropOptions.Builder();
        // In aspect mode the crop box is locked to the x:y ratio, and the output is scaled to x by
        // y in both modes.
        if (aspectCrop) {
            builder.setAspectX(x).setAspectY(y);
            builder.setOutputX(x).setOutputY(y);
        } else {
            builder.setOutputX(x).setOutputY(y);
        }

        builder.setCropType(2);
        return builder.create();
    }

    public void enableCompress(int size) {
        // The limit is given in KB and multiplied by 1024 for the library, so 200 becomes 204800
        // bytes. Max pixel is the longer screen side, so a 1080x1920 screen gives 1920. The raw
        // file is kept as well.
        int screenWidth = SystemUtils.getScreenWidth();
        int screenHeight = SystemUtils.getScreenHeight();
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(size * 1024)
                .setMaxPixel(screenWidth < screenHeight ? screenHeight : screenWidth)
                .enableReserveRaw(true)
                .create();
        getTakePhoto().onEnableCompress(config, false);
    }

    public void configureOwnGallery() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        getTakePhoto().setTakePhotoOptions(builder.create());
    }
}
