/*
 * Shows the step where a verification code is entered: it resolves its child views after inflation
 * and shows the stored mobile number. It also styles the resend button. The mobile number is read
 * from preferences under KEY_MOBILE and formatted into the R.string.mobile resource; if nothing is
 * stored, an empty string is formatted in its place. The resend view is given white text on a blue
 * rounded background with radius 50. The next button's click case does nothing yet.
 */
package com.gallebex.xmamt.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.widget.IdentifyingCodeView;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;

public class ForgotPasswordOne1 extends LinearLayout implements OnItemClickListener {
    TextView hintView, hint2View, mobileView, regetView, nextView;

    int tickCount = 0;
    IdentifyingCodeView codeView;

    public ForgotPasswordOne1(Context context) {
        super(context);
    }

    public ForgotPasswordOne1(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ForgotPasswordOne1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        hintView = (TextView) findViewById(R.id.view_forgot_password_one_hint);
        hint2View = (TextView) findViewById(R.id.hint2_tv);
        mobileView = (TextView) findViewById(R.id.mobile_tv);
        regetView = (TextView) findViewById(R.id.reget_tv);
        nextView = (TextView) findViewById(R.id.next_tv);

        codeView = (IdentifyingCodeView) findViewById(R.id.icv);

        // Read once at inflation, so a number saved after this view is built is not shown until it
        // is inflated again.
        Object mobile = SpUtils.get("KEY_MOBILE", "");
        mobileView.setText(ResourceUtils.getString(R.string.mobile, mobile));

        regetView.setTextColor(getResources().getColor(R.color.color_ffffff));
        ShapeDrawableUtils.setStrokedRoundBackground(regetView, 0, 0, 50, R.color.color_428eff);
    }

    @Override
    public void onClick(View v, Object extra) {
        switch (v.getId()) {
            case R.id.next_tv:
                break;
        }
    }
}
