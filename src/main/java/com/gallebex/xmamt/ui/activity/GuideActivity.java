/*
 * Guide screen that pages through images whose URLs arrive as one pipe-separated "indexImgs"
 * extra, with a row of dots marking the current page. initData builds one image page and one dot
 * per URL. The page listener from initListener recolours the dots and shows the next button only
 * on the last page. The button opens EntryActivity, and Back is ignored, so the button is the only
 * way out of the guide.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallebex.xmamt.R;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.ui.base.BaseActivity;
import com.gallebex.xmamt.ui.pager.SimpleViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页Activity
 */
public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;//viewPager
    private LinearLayout indicatorLayout;//底部导航点容器
    private TextView nextButton;//进入下一个界面的按钮

    /**
     * Set from the number of URLs; both the dot loop and the last-page test depend on it.
     */
    private int pageCount;//一共有多少页

    private List<View> pages;// viewPager页面

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_guide;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        viewPager = (ViewPager) findViewById(R.id.activity_guide_viewpager);
        indicatorLayout = (LinearLayout) findViewById(R.id.in_ll);
        nextButton = (TextView) findViewById(R.id.bt_next);
        ShapeDrawableUtils.setStrokedRoundBackground(nextButton, 0.0F, 0, 30, R.color.color_ff3658);
    }

    @Override
    public void initData() {
        Intent intent=getIntent();
        String urlStr=intent.getStringExtra("indexImgs");
        // The bar is escaped because split takes a regex. "a|b|c" gives three pages, a trailing
        // bar adds no empty page, and a missing extra throws here.
        String[] urlString=urlStr.split("\\|");

        //一共有多少页
        pageCount = urlString.length;

        //准备viewPager数据
        pages = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        inflater = LayoutInflater.from(this);
        for (int i = 0; i < pageCount; i++) {
            View v = inflater.inflate(R.layout.guide_image_item, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.guide_image_item_iv);

            ImageLoader.getInstance().loadWithPlaceholder(imageView,urlString[i],0);

            pages.add(imageView);
        }
        //设置viewPager的适配器
        SimpleViewPagerAdapter adapter = new SimpleViewPagerAdapter(pages);
        viewPager.setAdapter(adapter);
        // 添加定位点
        addIndicatorDots();
        // 设置当前选中的点为红色
        ShapeDrawableUtils.setOvalBackground(indicatorLayout.getChildAt(0), 10, 10, R.color.color_ff3658);


    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(nextButton, this);
        // 设置页面变化监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // 仅在最后一页显示按钮
                if (i == pageCount - 1)
                    nextButton.setVisibility(View.VISIBLE);
                // Hides the button again when the user swipes back from the last page, touching
                // visibility only while it is shown.
                if (i != pageCount - 1 && nextButton.getVisibility() == View.VISIBLE)
                    nextButton.setVisibility(View.INVISIBLE);
                // 重置点的样式
                for (int j = 0; j < pageCount; j++) {
                    // Every dot is reset before the selected one is coloured, so exactly one dot
                    // is highlighted after each change.
                    ShapeDrawableUtils.setOvalBackground(indicatorLayout.getChildAt(j), 10, 10, R.color.color_f2f2f2);
                }
                // 设置选中的点为红色
                ShapeDrawableUtils.setOvalBackground(indicatorLayout.getChildAt(i), 10, 10, R.color.color_ff3658);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public void onClick(View v, Object tag) {
        switch (v.getId()) {
            case R.id.bt_next:
                ResourceUtils.startActivity(this, EntryActivity.class, true);
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // 不做任何事
    }

    /**
     * 动态设置“导航点”的个数
     *
     */
    private void addIndicatorDots() {
        for (int i = 0; i < pageCount; i++) {
            ImageView imageView = new ImageView(this);
            // Each dot is a 10 by 10 oval in the unselected colour, spaced by a 10dp right margin.
            ShapeDrawableUtils.setOvalBackground(imageView, 10, 10, R.color.color_f2f2f2);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, SystemUtils.dp2px(10.0F), 0);
            indicatorLayout.addView(imageView, layoutParams);
        }
    }
}
