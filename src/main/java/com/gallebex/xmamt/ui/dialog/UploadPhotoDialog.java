/*
 * Shows a full-width bottom sheet that offers camera, gallery or cancel, built in the constructor
 * with an optional title. Camera and gallery taps publish the constructor's requestCode on the
 * RxBus, with 0 for camera or 1 for gallery, and then dismiss. Any subscriber to that code
 * receives the choice through the bus rather than through a listener.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.crash.CrashHandler;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.util.ViewClickUtils;

/**
 * 底部弹框 用于选择照相机或图库
 */
public class UploadPhotoDialog implements OnItemClickListener {

    private Context context;
    private Dialog dialog;
    private View rootView;
    private TextView cancelText, cameraText, pictureText, titleHintText;
    TextView titleText;
    int requestCode;
    boolean showCamera, showPicture;
    private String title;

    public UploadPhotoDialog(Context context, int requestCode, boolean showCamera, boolean showPicture, String title) {
        this.context = context;
        this.requestCode = requestCode;
        this.showCamera = showCamera;
        this.title = title;
        this.showPicture = showPicture;
        initView();
    }

    /**
     * 初始化dialog
     */
    private void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        rootView = LinearLayout.inflate(context, R.layout.dialog_upload_photo, null);
        cancelText = (TextView) rootView.findViewById(R.id.dialog_upload_photo_cancel);
        cameraText = (TextView) rootView.findViewById(R.id.dialog_upload_photo_camera);
        pictureText = (TextView) rootView.findViewById(R.id.dialog_upload_photo_picture);
        titleHintText = (TextView) rootView.findViewById(R.id.dialog_upload_photo_title_hint);
        titleText = (TextView) rootView.findViewById(R.id.title_tv);
        // A null or empty title keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
        ViewClickUtils.bindClick(cancelText, this);
        ViewClickUtils.bindClick(cameraText, this);
        ViewClickUtils.bindClick(pictureText, this);
    }

    /**
     * 禁止返回
     */
    public void disableCancel() {
        // Can be called at any time after construction, because initView creates the dialog in the
        // constructor; it stops only back-press cancelling.
        if (dialog != null) {
            dialog.setCancelable(false);
        }
    }


    public void show() {
        try {
            dialog.setContentView(rootView);
            Window dialogWindow = dialog.getWindow();
            // The content view is set before the window is sized, and each show repeats both
            // steps.
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialog.show();
        } catch (Throwable e) {
            CrashHandler.getInstance().report(e, "UploadPhotoDialog" + "->showDialog()", false);
        }
    }

    /**
     * dialog 是否显示
     */
    public boolean isShowing() {
        // Returns false when no dialog exists; otherwise returns the dialog's own showing state.
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * 隐藏dialog
     */
    public void dismiss() {
        // Failures while dismissing are reported to the crash handler instead of being thrown.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable e) {
            CrashHandler.getInstance().report(e, "UploadPhotoDialog" + "->dismissDialog()", false);
        }
    }


    @Override
    public void onClick(View view, Object item) {
        switch (view.getId()) {
            case R.id.dialog_upload_photo_cancel:
                // Cancel only dismisses and posts nothing, so subscribers receive no event for it.
                dismiss();
                break;
            case R.id.dialog_upload_photo_camera://相机
                // Payload 0 marks camera and 1 marks gallery; both use the same requestCode, so
                // subscribers must check the payload to tell them apart.
                RxBus.getDefault().post(requestCode, 0);
                dismiss();
                break;
            case R.id.dialog_upload_photo_picture://图库
                RxBus.getDefault().post(requestCode, 1);
                dismiss();
                break;
        }
    }
}
