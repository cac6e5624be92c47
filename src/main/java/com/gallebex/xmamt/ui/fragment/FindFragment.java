/*
 * Builds a two-tab pager whose pages are both ShopProductFragment2, one for shops and one for
 * products, but only when the lazy-loading base class calls onLazyLoad. initView first finds the
 * tab strip and the pager, and tryLazyLoad later uses them to create the adapter, add the tabs and
 * link the strip to the pager. Each tab is given its own arguments: "catename" holds the tab title
 * and "type" is 1 or 2. The visibility callbacks only update isVisibleToUser, and the request
 * callbacks do nothing.
 */
package com.gallebex.xmamt.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.flyco.tablayout.SlidingTabLayout;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.ui.base.LazyFragment;
import com.gallebex.xmamt.ui.pager.FragmentTabAdapter;
import com.gallebex.xmamt.ui.widget.NoScrollViewPager;

public class FindFragment extends LazyFragment {

  @Override
  protected int provideContentViewId() {
    return R.layout.fragment_find;
  }

  SlidingTabLayout tabLayout;
  NoScrollViewPager viewPager; // 禁止滑动ViewPager
  FragmentTabAdapter pagerAdapter; // Tab的ViewPager适配器

  @Override
  protected void initView(View contentView, Bundle savedInstanceState) {
    tabLayout = contentView.findViewById(R.id.activity_tab_layout); // TabLayout
    viewPager = contentView.findViewById(R.id.vp); // ViewPager
  }

  String[] titles = new String[2]; // 设置TabLayout的标题

  int currentIndex = 0; // 默认显示第一页

  /**
   * Must run after initView because it uses tabLayout and viewPager; each call creates a new
   * FragmentTabAdapter.
   */
  private void tryLazyLoad() {
    titles[0] = getString(R.string.shop_title); // 店铺
    titles[1] = getString(R.string.product_title); // 商品
    pagerAdapter = new FragmentTabAdapter(this, viewPager); // 初始化适配器
    // 为ViewPager添加所有Fragment
    Bundle bundle = new Bundle();
    bundle.putString("catename", titles[0]);
    bundle.putInt("type", 1);
    pagerAdapter.addTab(ShopProductFragment2.class, bundle);
    // A new Bundle is made here so each tab holds its own arguments object rather than sharing the
    // first tab's one.
    bundle = new Bundle();
    bundle.putString("catename", titles[1]);
    bundle.putInt("type", 2);
    pagerAdapter.addTab(ShopProductFragment2.class, bundle);
    // Linked only after both tabs are added, so the strip is built from both pages.
    tabLayout.setViewPager(viewPager); // 设置ViewPager
    viewPager.setCurrentItem(currentIndex); // 设置初始显示页面，TabLayout会自动切换到对应的选项卡
    viewPager.setOffscreenPageLimit(2); // 当前页面相邻N个页面都不会被销毁
  }

  @Override
  protected void initData() {

  }

  @Override
  protected void initListener() {

  }

  @Override
  public void showLoading(String tag) {

  }

  @Override
  public void hideLoading(String tag) {

  }

  @Override
  public void onFailure(String tag, String code, String message) {

  }

  @Override
  public void onSuccess(String tag, Object object) {

  }

  @Override
  public void onClick(View v, Object object) {

  }

  @Override
  protected void onLazyLoad() {
    // Marked visible before the tabs are built, since onLazyLoad is the first point at which the
    // page is shown.
    isVisibleToUser = true;
    tryLazyLoad();
  }

  @Override
  protected void onVisible() {
    isVisibleToUser = true;
  }

  @Override
  protected void onInvisible() {
    isVisibleToUser = false;
  }


}
