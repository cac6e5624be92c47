/*
 * Shows the state of an upload through two child views, a hint label and a percentage label, and
 * through toasts. Each status method wraps its UI work in View.post, so it can be called from any
 * thread as the upload reports back. Both success methods hide the progress views before showing
 * their toast.
 */
package com.gallebex.xmamt.ui.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aliyun.svideo.base.utils.DensityUtil;
import com.gallebex.xmamt.R;

public class UploadView extends LinearLayout {
    private TextView hintTv;
    private TextView progressTv;

    public UploadView(@NonNull Context context) {
        super(context);
    }

    public UploadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hintTv = findViewById(R.id.hint_tv);
        progressTv = findViewById(R.id.progress_tv);
    }


    /**
     * 显示上传成功
     */
    public void showSuccess() {
        // Hides the progress views and then shows a long toast with a custom 180x40 dp dark label,
        // placed at the top center and 70 px down.
        Log.d("UploadView", "showSuccess");
        post(new Runnable() {
            @Override
            public void run() {
                hideProgressViews();
                TextView textView = new TextView(getContext());
                textView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.alivc_black_alpha_eight));
                textView.setHeight(DensityUtil.dip2px(getContext(), 40));
                textView.setWidth(DensityUtil.dip2px(getContext(), 180));
                textView.setText(R.string.alivc_upload_success);
                textView.setGravity(Gravity.CENTER);
                Toast toastFullScreen = new Toast(getContext());
                toastFullScreen.setDuration(Toast.LENGTH_LONG);
                toastFullScreen.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                        0, 70);
                toastFullScreen.setView(textView);
                toastFullScreen.show();
            }
        });
    }

    /**
     * 在上传界面显示message
     *
     * @param message 提示文本
     */
    public void showSuccessMessage(final String message) {
        Log.d("UploadView", "showSuccess" + message);
        post(new Runnable() {
            @Override
            public void run() {
                hideProgressViews();
                // The toast shows the caller's message as given, for a short time.
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 显示进度
     *
     * @param l  已上传文件大小
     * @param l1 总文件大小
     */
    public void updateProgress(final long l, final long l1) {
        Log.d("UploadView", "showSuccess");
        // The percentage uses integer long arithmetic: l=512 and l1=2048 give 51200/2048 = 25,
        // shown as "25%". l1 must be nonzero, or the division throws ArithmeticException inside
        // the posted runnable.
        post(new Runnable() {
            @Override
            public void run() {
                Log.d("UploadView", "l" + l + "l1" + l1);
                Log.d("UploadView", "(int) (100*l/l1):" + (int) (l1 * 100.0F / l));
                progressTv.setText((int) (l * 100L / l1) + "%");
            }
        });
    }

    public void showProgressViews(String title) {
        // Unlike the other status methods, this one is not posted, so it must be called on the UI
        // thread.
        progressTv.setVisibility(VISIBLE);
        hintTv.setVisibility(VISIBLE);
    }

    /**
     * 隐藏进度条和对应的文本View
     */
    public void hideProgressViews() {
        // GONE rather than INVISIBLE, so the hidden views take up no space in the layout.
        progressTv.setVisibility(GONE);
        hintTv.setVisibility(GONE);
    }
}
