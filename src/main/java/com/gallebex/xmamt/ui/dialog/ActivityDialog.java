/*
 * Shows a list of ActivityBean items as swipeable image pages in a dialog. The constructor builds
 * everything: one image per item loaded from its URL, a SimpleViewPagerAdapter over those images,
 * indicator dots when there are two or more pages, and a fixed pager size. showDialog only
 * attaches the built view and displays it. Tapping an image opens UserDetailActivity for that
 * item's business id and closes the dialog, and the close icon also closes it. The RequestView
 * callbacks are empty.
 */
package com.gallebex.xmamt.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.ActivityBean;
import com.gallebex.xmamt.crash.CrashHandler;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.ui.activity.UserDetailActivity;
import com.gallebex.xmamt.ui.base.RequestView;
import com.gallebex.xmamt.ui.pager.SimpleViewPagerAdapter;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;

import java.util.ArrayList;
import java.util.List;

public class ActivityDialog implements OnItemClickListener, RequestView {

    OnItemClickListener listener;

    private Context context;
    private Dialog dialog;
    private View contentView;
    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private ImageView closeButton;
    private List<ActivityBean> activities;
    private List<View> pageViews;
    /**
     * Number of items, fixed at construction. It is also the number of indicator dots.
     */
    private int pageCount;

    public ActivityDialog(Context context, List<ActivityBean> activities) {
        this.context = context;
        this.activities = activities;

        initView();
    }


    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_activity, null);

        viewPager = (ViewPager) contentView.findViewById(R.id.dialog_activity_viewpager);
        indicatorLayout = (LinearLayout) contentView.findViewById(R.id.in_ll);
        closeButton = (ImageView) contentView.findViewById(R.id.dialog_activity_close_iv);
        ViewClickUtils.bindClick(closeButton, this);

        // activities must not be null. An empty list gives a pager with no pages and no dots.
        pageCount = activities.size();

        pageViews = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        ImageView iv;
        for (int i = 0; i < pageCount; i++) {
            view = inflater.inflate(R.layout.guide_image_item, null);
            iv = (ImageView) view.findViewById(R.id.guide_image_item_iv);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            ImageLoader.getInstance().loadCenterCropRounded(iv, activities.get(i).getImg_url(), 0, 10);

            // Copied into a final local so each click listener opens the item for its own page,
            // not the loop's last index.
            final int position = i;
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 跳转用户详情
                    Intent intent = new Intent(context, UserDetailActivity.class);
                    // Passes the item's business id as "user_id" and the fixed value "2" as
                    // "type".
                    intent.putExtra("user_id", activities.get(position).getBusiness_id());
                    intent.putExtra("type", "2");
                    context.startActivity(intent);

                    dismissDialog();

                }
            });
            // The ImageView itself becomes the page, not the inflated item layout, so it still has
            // that layout as its parent. SimpleViewPagerAdapter detaches it from that parent
            // before adding it to the pager.
            pageViews.add(iv);
        }

        SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter(pageViews);
        viewPager.setAdapter(adapter);

        // Dots appear only for two or more pages. The first dot is highlighted to match page 0.
        if (pageViews.size() > 1) {
            addIndicators();
            ShapeDrawableUtils.setOvalBackground(indicatorLayout.getChildAt(0), 10, 10, R.color.color_fd8b7e);
            viewPager.setCurrentItem(0);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset to the plain color, then the selected dot is colored by
                // position modulo 4, so the highlight cycles every four pages. For example, page 5
                // gives 5 % 4 = 1 and the color_13c6eb dot.
                for (int i = 0; i < pageCount; i++) {
                    ShapeDrawableUtils.setOvalBackground(indicatorLayout.getChildAt(i), 10, 10, R.color.color_f2f2f2);
                }
                if (position % 4 == 0) {
                    ShapeDrawableUtils.setOvalBackground(indicatorLayout.getChildAt(position), 10, 10, R.color.color_fd8b7e);
                } else if (position % 4 == 1) {
                    ShapeDrawableUtils.setOvalBackground(indicatorLayout.getChildAt(position), 10, 10, R.color.color_13c6eb);
                } else if (position % 4 == 2) {
                    ShapeDrawableUtils.setOvalBackground(indicatorLayout.getChildAt(position), 10, 10, R.color.color_946ffa);
                } else if (position % 4 == 3) {
                    ShapeDrawableUtils.setOvalBackground(indicatorLayout.getChildAt(position), 10, 10, R.color.color_fdda07);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        //设置viewPager的宽高
        RelativeLayout.LayoutParams viewPagerParams = new RelativeLayout.LayoutParams(SystemUtils.getScreenWidth() - SystemUtils.dp2px(40.0F) * 2, (SystemUtils.getScreenWidth() - SystemUtils.dp2px(40.0F) * 2) / 3 * 4);
        // The pager is the screen width minus 40dp on each side. Its height is that width divided
        // by 3 then multiplied by 4 in integer math: a 1000px width gives 1000 / 3 = 333, then
        // 1332px. The pager sits below the close icon.
        viewPagerParams.addRule(RelativeLayout.BELOW, R.id.dialog_activity_close_iv);
        viewPager.setLayoutParams(viewPagerParams);

    }

    /**
     * 给引导页添加原点提示
     */
    private void addIndicators() {
        ImageView imageView;
        for (int i = 0; i < pageCount; i++) {
            imageView = new ImageView(context);
            ShapeDrawableUtils.setOvalBackground(imageView, 10, 10, R.color.color_f2f2f2);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Each dot gets a 10dp right margin. Dots are added in page order, so child i matches
            // page i.
            lp.setMargins(0, 0, SystemUtils.dp2px(10.0F), 0);
            indicatorLayout.addView(imageView, lp);
        }

    }


    /**
     * 关闭dialog
     */
    public void dismissDialog() {
        // Errors from dismiss are reported through CrashHandler instead of being thrown.
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable throwable) {
            CrashHandler.getInstance().report(throwable, "ActivityDialog->dismissDialog()", false);
        }
    }

    /**
     * 显示活动dialog
     */
    public void showDialog() {
        try {
            // The content view and window size are applied on every call. The window is the screen
            // width minus 40dp per side, centered, and a touch outside it does not close it.
            dialog.setContentView(contentView);
            dialog.setCanceledOnTouchOutside(false);
            final Window window = dialog.getWindow();
            window.setLayout(SystemUtils.getScreenWidth() - SystemUtils.dp2px(40.0F) * 2, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            dialog.show();
        } catch (Throwable throwable) {
            CrashHandler.getInstance().report(throwable, "ActivityDialog->showDialog()", false);
        }
    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void onSuccess(String tag, Object data) {

    }

    @Override
    public void onFailure(String tag, String code, String message) {

    }

    @Override
    public void onClick(View v, Object data) {

        // Only the close icon is bound to this listener, and other ids are ignored.
        switch (v.getId()) {
            case R.id.dialog_activity_close_iv:
                dismissDialog();
                break;
        }

    }

}
