/*
 * Shows one shop or product listing page; the "type" argument chooses it, with 1 giving a user
 * list and any other value a trend list, and each has a paged brand strip above it and a banner.
 * initView reads the arguments, wires the adapters and starts the first loadData(false) and banner
 * request. Each request is built with a tag string, such as brandListKey or bannerKey, and every
 * reply comes back through onSuccess or onFailure, which branch on that tag. The fields
 * isLoadMore, pageIndex, users, trends and brands carry state between a request and its reply.
 * Pull-to-refresh reloads page 1, and scrolling to the bottom requests the next page.
 */
package com.gallebex.xmamt.ui.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chat.activity.ChatActivity;
import com.chat.model.TrendChat;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.FollowUserLoader;
import com.gallebex.xmamt.api.BrandGoodsListRequest;
import com.gallebex.xmamt.api.BrandGoodsPageRequest;
import com.gallebex.xmamt.api.BrandListRequest;
import com.gallebex.xmamt.api.GoodsCarouselRequest;
import com.gallebex.xmamt.api.SubmitApplicationLoader;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.BannerBean;
import com.gallebex.xmamt.bean.Brand;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.adapter.BrandTabAdapter;
import com.gallebex.xmamt.ui.adapter.ShopAttentionAdapter;
import com.gallebex.xmamt.ui.adapter.TrendCollectAdapter;
import com.gallebex.xmamt.ui.activity.BrandTrendListActivity;
import com.gallebex.xmamt.ui.activity.EntryActivity;
import com.gallebex.xmamt.ui.activity.TrendDetailActivity;
import com.gallebex.xmamt.ui.activity.UserDetailActivity;
import com.gallebex.xmamt.ui.base.BaseFragment;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.widget.Banner;
import com.gallebex.xmamt.ui.widget.BannerClickListener;
import com.gallebex.xmamt.ui.widget.MySwipeRefresh;
import com.gallebex.xmamt.ui.widget.ViewPagerLoad;
import com.gallebex.xmamt.ui.widget.recyclerviewpager.HorizontalPageLayoutManager;
import com.gallebex.xmamt.ui.widget.recyclerviewpager.RecyclerPagerHelper;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShopProductFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerPagerHelper.OnPageChangeListener {
  @Override
  protected int provideContentViewId() {
    return R.layout.fragment_shop_product;
  }

  /**
   * Created on the first bus event 68 and reused after that.
   */
  SubmitApplicationLoader shopInLoader;

  /**
   * Reloads page 1 of the list and the strip, then builds a new banner request under bannerKey
   * each time.
   */
  @Override
  public void onRefresh() {
    loadData(false);
    bannerRequest = new GoodsCarouselRequest(bannerKey, this);
    bannerRequest.queryCarousel(true, goodId, "",listType);
  }

  GoodsCarouselRequest bannerRequest;
  GoodsCarouselRequest banner2Request;

  @Override
  protected void initData() {
  }

  /**
   * Holds 1 if the tapped user was already followed and 0 if not; the favKey reply flips both this
   * value and the row's flag.
   */
  int attentionState;

  FollowUserLoader attentionApi;

  private RecyclerView typeRecyclerView;
  private Banner shopBanner;
  private MySwipeRefresh swipeRefresh;
  /**
   * Splits typeRecyclerView into pages; its page count decides how many indicator dots are drawn.
   */
  private RecyclerPagerHelper pagerHelper = new RecyclerPagerHelper();
  private HorizontalPageLayoutManager pageLayoutManager = null;


  LinearLayout dotContainer;

  AppBarLayout appBarLayout;


  BrandListRequest brandApi;
  BrandGoodsListRequest dynamicBrandApi;
  BrandGoodsPageRequest brandListApi;
  /**
   * Read from the arguments and passed to every list, brand and banner request.
   */
  String goodId;
  List<UserInfo> users;
  ShopAttentionAdapter userAdapter;
  List<Trend> trends;
  TrendCollectAdapter trendAdapter;
  RecyclerView userRecycler;
  NestedScrollView emptyScroll, contentScroll;
  TextView emptyText;
  RelativeLayout emptyLayout;

  /**
   * The brandKey reply replaces this list, while the banner2Key reply clears and refills it.
   */
  private List<Brand> brands = new ArrayList<>();

  String brandKey = "brand";
  /**
   * Set in initView to "2" for type 1 and "3" otherwise, and sent with the carousel requests.
   */
  String listType;
  BrandTabAdapter brandAdapter;
  /**
   * The arguments overwrite this default of 1; 1 selects the user list and any other value the
   * trend list.
   */
  int type = 1;
  String dynamicBrandKey = "GetDynamicBrandBusiness";
  String brandListKey = "GetBrandBusiness";

  /**
   * Bus event 68 arrives on the main thread and its argument is not used. The reply comes back
   * under shopInKey: onSuccess has no branch for that tag, and onFailure shows its message as a
   * toast.
   */
  @RxSubscribe(code = 68, observeOnThread = EventThread.MAIN)
  public void shopCopyQQ(String cateTabId) {
    if (shopInLoader == null) {
      shopInLoader = new SubmitApplicationLoader(shopInKey, this);
    }
    shopInLoader.load("1");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Removes the registration made in initView so the bus stops calling this fragment.
    RxBus.getDefault().unregister(this);
  }

  @Override
  protected void initView(View contentView, Bundle savedInstanceState) {
    RxBus.getDefault().register(this);
    // getArguments must not be null here; a missing "type" reads as 0, which takes the trend-list
    // path.
    Bundle bundle = getArguments();
    type = bundle.getInt("type");
    goodId = bundle.getString("goodId");
    typeRecyclerView = contentView.findViewById(R.id.rv_fragment_home_type);
    shopBanner = contentView.findViewById(R.id.vp_shop_banner);
    dotContainer = contentView.findViewById(R.id.ll_point);
    appBarLayout = contentView.findViewById(R.id.app_bar_layout);
    userRecycler = contentView.findViewById(R.id.rv);
    // Nested scrolling is turned off so contentScroll does the scrolling, because its scroll
    // listener below is what triggers load-more.
    userRecycler.setNestedScrollingEnabled(false);
    emptyScroll = contentView.findViewById(R.id.nestedscrollview);
    contentScroll = contentView.findViewById(R.id.nestedscrollview2);
    emptyText = contentView.findViewById(R.id.public_empty_view);
    emptyLayout = contentView.findViewById(R.id.public_empty_view_rl);
    swipeRefresh = contentView.findViewById(R.id.swipeRefreshLayout);
    swipeRefresh.setColorSchemeResources(android.R.color.holo_purple, android.R.color.holo_blue_bright,
        android.R.color.holo_orange_light, android.R.color.holo_red_light
    );
    swipeRefresh.setOnRefreshListener(this);
    userAdapter = new ShopAttentionAdapter(getActivity(), new OnItemClickListener() {
      @Override
      public void onClick(View v, Object object) {
        switch (v.getId()) {
          case R.id.rl:
            // For a row click, the adapter passes the row's position as the object.
            int position = (int) object;
            // Tapping your own row does nothing, and so does tapping a type 1 row when the current
            // user is also type 1.
            if (TextUtils.equals(users.get(position).getUserId(), AMTApplication.getCurrentUser().getUserId())) {
              return;
            }
            if (AMTApplication.getCurrentUser().getType() == 1 && users.get(position).getType() == 1) {
              return;
            }
            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
            intent.putExtra("user_id", users.get(position).getUserId());
            intent.putExtra("type", users.get(position).getType() + "");
            startActivity(intent);
            break;
          case R.id.attention_tv:
            {
              UserInfo dataValue2 = AMTApplication.getCurrentUser();
              // Counts as logged in only if a current user exists, has a user id and a mobile
              // number, and the stored KEY_IS_LOGIN flag is true.
              isLoggedIn = (dataValue2 != null) && (TextUtils.isEmpty(dataValue2.getUserId()) == false &&
                  TextUtils.isEmpty(dataValue2.getMobile()) == false &&
                  (boolean) SpUtils.get("KEY_IS_LOGIN", false));
              if (isLoggedIn) {
                // The position and the prior follow state are kept in fields because the favKey
                // reply in onSuccess needs them to update the right row.
                attentionPosition = (int) object;
                if (attentionApi == null) {
                  attentionApi = new FollowUserLoader(favKey, ShopProductFragment.this);
                }
                if (users.get(attentionPosition).getIsAttention() == 1) {
                  attentionState = 1;
                } else {
                  attentionState = 0;
                }
                // Sends the target user's id and type as a string; the same request is sent
                // whether the user is being followed or unfollowed.
                attentionApi.load(users.get(attentionPosition).getUserId(), users.get(attentionPosition).getType() + "");
              } else {
                // 跳转到登录页面
                Intent intent2 = new Intent(getActivity(), EntryActivity.class);
                intent2.putExtra("isLogin", true);
                startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN", false);
              }
            }
            break;
        }
      }
    }, false);
    trendAdapter = new TrendCollectAdapter(getActivity(), new OnItemClickListener() {
      @Override
      public void onClick(View v, Object object) {
        switch (v.getId()) {
          case R.id.rl:
            Intent intent = new Intent(getActivity(), TrendDetailActivity.class);
            // Here the object is the trend id String, while for the btn case the same adapter
            // passes an int position.
            intent.putExtra("trendId", ((String) object));
            startActivity(intent);
            break;
          case R.id.btn:
            UserInfo dataValue2 = AMTApplication.getCurrentUser();
            boolean isLoggedIn = (dataValue2 != null) && (TextUtils.isEmpty(dataValue2.getUserId()) == false &&
                TextUtils.isEmpty(dataValue2.getMobile()) == false &&
                (boolean) SpUtils.get("KEY_IS_LOGIN", false));
            if (isLoggedIn) {
              TrendChat chatBean = new TrendChat();
              chatBean.setContent(trends.get(((int) object)).getTitle());
              chatBean.setTrendId(trends.get(((int) object)).getDynamic_id());
              // Uses only the first path of the "|"-separated photo list; for example,
              // "a.jpg|b.jpg" gives "a.jpg".
              chatBean.setImgUrl(trends.get(((int) object)).getPhoto().split("\\|")[0]);
              Bundle bundle = new Bundle();
              bundle.putParcelable("trendChat", chatBean);
              // Opens a chat with the trend's number, name and type, and passes the TrendChat in
              // the bundle under "trendChat".
              ChatActivity.showChatActivity(getActivity(), trends.get((int) object).getNumber(),
                  trends.get((int) object).getName(), trends.get(((int) object)).getType() + "", bundle);
            } else {
              // 跳转到登录页面
              Intent intent2 = new Intent(getActivity(), EntryActivity.class);
              intent2.putExtra("isLogin", true);
              startActivity(intent2);
              getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
              SpUtils.put("KEY_IS_LOGIN", false);
            }
            break;
        }
      }
    }, 2, true);
    brandAdapter = new BrandTabAdapter(getActivity(), new OnItemClickListener() {
      @Override
      public void onClick(View v, Object object) {
        Brand brand = (Brand) object;
        // For type 1, the brand opens as a user detail with type "2"; otherwise it opens the
        // brand's trend list and carries goodId along.
        if (type == 1) {
          Intent intent = new Intent(getActivity(), UserDetailActivity.class);
          intent.putExtra("user_id", brand.getId());
          intent.putExtra("type", "2");
          startActivity(intent);
        } else {
          Intent intent = new Intent(getActivity(), BrandTrendListActivity.class);
          intent.putExtra("brandId", brand.getId());
          intent.putExtra("brandName", brand.getName());
          intent.putExtra("goodId", goodId);
          startActivity(intent);
        }

      }
    });
    typeRecyclerView.setAdapter(brandAdapter);
    // The helper is attached before any layout manager is set; setupBrandLayout later installs one
    // and calls updateLayoutManager.
    pagerHelper.attachToRecyclerView(typeRecyclerView);
    pagerHelper.setOnPageChangeListener(this);

    typeRecyclerView.setHorizontalScrollBarEnabled(true);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    userRecycler.setHasFixedSize(false);
    userRecycler.setLayoutManager(layoutManager);
    if (type == 1) {
      userRecycler.setAdapter(userAdapter);
    } else {
      userRecycler.setAdapter(trendAdapter);
    }
    contentScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
      @Override
      public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // 滚动到底部时加载更多
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
          if (!swipeRefresh.isRefreshing()) {
            loadData(true);
          }
        }
      }
    });
    // First load, page 1 of the list and the strip.
    loadData(false);
    if (type == 1) {
      listType = "2";
    } else {
      listType = "3";
    }
    bannerRequest = new GoodsCarouselRequest(bannerKey, this);
    bannerRequest.queryCarousel(true, goodId, "",listType);
  }

  /**
   * Shows a HintDialog2 that carries result; needResult decides whether that result is also
   * returned when the dialog is cancelled.
   */
  public void showDialog(int iconRes, String title, String popupWinText, String leftBtnText, Object result, boolean needResult, boolean needPlaceholder) {
    HintDialog2 hintDialog2 = new HintDialog2(getActivity(), iconRes, 0, title, popupWinText, leftBtnText, needPlaceholder);
    hintDialog2.setResultOnCancel(needResult);
    hintDialog2.setResult(result);
    hintDialog2.show();
  }

  /**
   * 根据品牌数量设置分页的行数和列表高度
   */
  private void setupBrandLayout(List<Brand> data) {
    int columns = 5;

    int imgColumns = data.size();
    if (imgColumns > columns) {
      pageLayoutManager = new HorizontalPageLayoutManager(2, 5);
      RelativeLayout.LayoutParams multiLayoutParams = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT, SystemUtils.dp2px(180.0F));
      multiLayoutParams.addRule(RelativeLayout.BELOW, R.id.vp_shop_banner);
      typeRecyclerView.setLayoutParams(multiLayoutParams);
    } else {
      pageLayoutManager = new HorizontalPageLayoutManager(1, 5);
      RelativeLayout.LayoutParams multiLayoutParams = new RelativeLayout.LayoutParams(
          RelativeLayout.LayoutParams.MATCH_PARENT, SystemUtils.dp2px(90.0F));
      multiLayoutParams.addRule(RelativeLayout.BELOW, R.id.vp_shop_banner);
      typeRecyclerView.setLayoutParams(multiLayoutParams);
    }
    typeRecyclerView.setLayoutManager(pageLayoutManager);
    // Makes the helper reread the new layout manager so its page count matches the new rows.
    pagerHelper.updateLayoutManager();
  }

  @Override
  protected void initListener() {
    appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
      @Override
      public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is on only while the app bar is fully expanded at offset 0; any negative
        // offset turns it off.
        if (verticalOffset >= 0) {
          swipeRefresh.setEnabled(true);
        } else {
          swipeRefresh.setEnabled(false);
        }
      }
    });
  }

  @Override
  public void onClick(View v, Object object) {
    // A tap on the empty view reloads both the list and the banner.
    if (v.getId() == R.id.public_empty_view) {
      onRefresh();
    }
  }

  @Override
  public void showLoading(String tag) {
    swipeRefresh.setRefreshing(true);
  }

  @Override
  public void hideLoading(String tag) {
    swipeRefresh.setRefreshing(false);
  }

  boolean isLoadMore = false;
  String favKey = "fav";
  int pageIndex = 1;


  @Override
  public void onFailure(String tag, String code, String msg) {
    // Replies that arrive after the fragment is detached are dropped, since the handlers touch
    // views and resources.
    if (!isAdded()) {
      return;
    }
    // A failed first page shows the empty view. A failed load-more undoes the pageIndex increment
    // so the next scroll asks for the same page again.
    if (TextUtils.equals(brandListKey, tag) || TextUtils.equals(dynamicBrandKey, tag)) {
      if (!isLoadMore) {
        showEmpty(tag);
      } else {
        pageIndex--;
        showToast(msg);
      }
    } else {
      // A banner failure hides the banner; a failure for any other tag is shown as a toast.
      if (TextUtils.equals(bannerKey,tag)){
        shopBanner.setVisibility(View.GONE);
      }else{
        showToast(msg);
      }

    }
  }

  private boolean isLoggedIn;


  private int attentionPosition;
  boolean loadMoreEnabled;
  boolean hasMore;
  @Override
  public void onSuccess(String tag, Object object) {
    if (!isAdded()) {
      return;
    }
    // Follow reply: flips the follow flag on the row at attentionPosition, refreshes the list and
    // posts bus event 72 with an empty payload.
    if (TextUtils.equals(tag, favKey)) {
      if (attentionState == 0) {
        users.get(attentionPosition).setIsAttention(1);
        attentionState = 1;
      } else if (attentionState == 1) {
        attentionState = 0;
        users.get(attentionPosition).setIsAttention(0);
      }
      userAdapter.notifyDataSetChanged();
      RxBus.getDefault().post(72, "");
    } else if (TextUtils.equals(brandListKey, tag)) {
      List<UserInfo> infoList = (List<UserInfo>) object;
      // An empty first page shows the empty view and stops. An empty later page rolls pageIndex
      // back but still goes on to update the list.
      if (infoList == null || infoList.isEmpty()) {
        if (!isLoadMore) {
          showEmpty(tag);
          return;
        } else {
          pageIndex--;
        }
      }
      // 只有假定如果返回数据行数小于请求的行数，就认为到了最后一页
      // 请求数据数为10
      hasMore = infoList != null && infoList.size() < 10 && isLoadMore;
      if (isLoadMore) {
        // Load-more appends to the current users list; a first page replaces it with the reply's
        // list.
        if (infoList != null) users.addAll(infoList);
      } else{
        users = infoList;
      }
      // Passes the flags in the field values current at the time of this reply.
      showUsers(users, isLoadMore, loadMoreEnabled, hasMore);
    } else if (TextUtils.equals(dynamicBrandKey, tag)) {
      List<Trend> trendList = (List<Trend>) object;
      if (trendList == null || trendList.isEmpty()) {
        if (!isLoadMore) {
          showEmpty(tag);
          return;
        } else {
          pageIndex--;
        }
      }
      // 只有假定如果返回数据行数小于请求的行数，就认为到了最后一页
      // 请求数据数为10
      hasMore = trendList != null && trendList.size() < 10 && isLoadMore;
      if (isLoadMore) {
        if (trendList != null) trends.addAll(trendList);
      } else {
        trends = trendList;
      }
      showTrends(trends, isLoadMore, loadMoreEnabled, hasMore);
    } else if (TextUtils.equals(bannerKey, tag)) {
        List<BannerBean> banners = (List<BannerBean>) object;
        // The banners are shuffled on every reply, so the display order changes between loads.
        Collections.shuffle(banners);
        if (banners.size() > 0) {
          shopBanner.setVisibility(View.VISIBLE);
          List<String> list = new ArrayList<>();
          for (int i = 0; i < banners.size(); i++) {
            list.add(banners.get(i).getUrl());
            if (!TextUtils.isEmpty(banners.get(i).getBusiness_id())) {
              // A listener is installed when at least one banner has a business id. It looks up
              // the clicked position in the shuffled list, so the data it reads matches the image
              // shown.
              shopBanner.setOnBannerClickListener(new BannerClickListener() {
                @Override
                public void onBannerClick(View v, int position) {
                  if (TextUtils.equals(banners.get(position).getBusiness_id(), AMTApplication.getCurrentUser().getUserId())) {
                    return;
                  }
                  Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                  intent.putExtra("user_id", banners.get(position).getBusiness_id());
                  intent.putExtra("type", "2");
                  startActivity(intent);
                }
              });
            }
          }
          shopBanner.setBannerStyle(Banner.CIRCLE_INDICATOR);
          shopBanner.setImageLoader(new ViewPagerLoad());
          shopBanner.setImages(list);
          shopBanner.setAutoPlay(true);
          // Auto-plays, with 3000 ms between pages.
          shopBanner.setDelayTime(3000);
          shopBanner.setIndicatorGravity(Banner.CENTER);
          shopBanner.start();
        } else {
          shopBanner.setVisibility(View.GONE);
        }

    } else if (TextUtils.equals(brandKey, tag)) {// 品牌列表
      // Type 1 ignores this reply because it fills the strip from the banner2Key reply instead.
      if (type == 1) {
        return;
      } else {
        brands = (List<Brand>) object;
        brandAdapter.setBrands(brands);
        // Posted so the dots are drawn on a later main-thread pass, after setupBrandLayout below
        // has set the page layout manager. Dots appear only for more than one page, with the first
        // one selected.
        typeRecyclerView.post(new Runnable() {
          @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
          @Override
          public void run() {
            dotContainer.removeAllViews();
            if (pagerHelper.getPageCount() > 1) {
              for (int i = 0; i < pagerHelper.getPageCount(); i++) {
                View dotView = LayoutInflater.from(getActivity()).inflate(R.layout.item_dot, null);
                View view = dotView.findViewById(R.id.view_dot);
                if (i == 0) {
                  view.setBackground(getResources().getDrawable(R.drawable.shape_dot_select));
                } else {
                  view.setBackground(getResources().getDrawable(R.drawable.shape_dot_unselect));
                }
                dotContainer.addView(dotView);
              }
            }
          }
        });
        setupBrandLayout(brands);
      }
    } else if (TextUtils.equals(banner2Key, tag)) {// 品牌列表
      // Used only by type 1; each banner becomes a Brand made from its business id, an empty name,
      // its url and its goods class id.
      if (type == 2) {
        return;
      } else {
        List<BannerBean> bannerBeans = (List<BannerBean>) object;
        List<Brand> brands2=new ArrayList<>();
        for (BannerBean bannerBean:bannerBeans){
          brands2.add(new Brand(bannerBean.getBusiness_id(),"",bannerBean.getUrl(),bannerBean.getGoods_class_id()));
        }
        // Refills the existing list rather than replacing it, so the list given to the adapter
        // stays the same object.
        brands.clear();
        brands.addAll(brands2);
        brandAdapter.setBrands(brands);
        typeRecyclerView.post(new Runnable() {
          @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
          @Override
          public void run() {
            dotContainer.removeAllViews();
            if (pagerHelper.getPageCount() > 1) {
              for (int i = 0; i < pagerHelper.getPageCount(); i++) {
                View dotView = LayoutInflater.from(getActivity()).inflate(R.layout.item_dot, null);
                View view = dotView.findViewById(R.id.view_dot);
                if (i == 0) {
                  view.setBackground(getResources().getDrawable(R.drawable.shape_dot_select));
                } else {
                  view.setBackground(getResources().getDrawable(R.drawable.shape_dot_unselect));
                }
                dotContainer.addView(dotView);
              }
            }
          }
        });
        setupBrandLayout(brands);
        // Hides both the strip and the dots when no brands came back.
        if (brands.size() == 0) {
          typeRecyclerView.setVisibility(View.GONE);
          dotContainer.setVisibility(View.GONE);
        } else {
          typeRecyclerView.setVisibility(View.VISIBLE);
          dotContainer.setVisibility(View.VISIBLE);
        }
      }
  }
}

  /**
   * Stores isLoadMore for the reply handlers, then sets page 1 for a refresh or the next page for
   * load-more, always with 10 rows per page. The strip request is sent again on every call,
   * load-more included: the default carousel for type 1 and the brand list otherwise.
   */
  private void loadData(boolean isLoadMore) {
    this.isLoadMore = isLoadMore;
    if (isLoadMore) {
      pageIndex++;
    } else {
      pageIndex = 1;
    }
    if (type == 1) {
      if (banner2Request == null) {
        banner2Request = new GoodsCarouselRequest(banner2Key, this);
      }
      banner2Request.queryCarouselDefault(true, goodId, "",listType);
      if (brandListApi == null) {
        brandListApi = new BrandGoodsPageRequest(brandListKey, this);
      }
      brandListApi.queryBrandGoods(true, pageIndex, 10, goodId, ""); // 需要goodId
    } else {
      if (dynamicBrandApi == null) {
        dynamicBrandApi = new BrandGoodsListRequest(dynamicBrandKey, this);
      }
      dynamicBrandApi.queryBrandGoodsList(true, pageIndex, 10, goodId, ""); // 需要goodId
      if (brandApi == null) {
        brandApi = new BrandListRequest(brandKey, this);
      }
      brandApi.loadBrands(goodId);
    }
  }

  /**
   * Each request reports back under its key, and the handlers branch on these strings, so every
   * key must be distinct.
   */
  String shopInKey = "ShopIn";

  String bannerKey = "GetBanner";
  String banner2Key="GetBanner2";

  /**
   * Swaps the empty view out for the content, then passes the list and the paging flags to the
   * adapter.
   */
  private void showUsers(List<UserInfo> data, boolean isLoadMore, boolean loadMoreEnabled, boolean hasMor) {
    emptyScroll.setVisibility(View.GONE);
    contentScroll.setVisibility(View.VISIBLE);
    userAdapter.setShops(data, isLoadMore, loadMoreEnabled, hasMor);

  }

  private void showTrends(List<Trend> data, boolean isLoadMore, boolean loadMoreEnabled, boolean hasMor) {
    emptyScroll.setVisibility(View.GONE);
    contentScroll.setVisibility(View.VISIBLE);
    trendAdapter.setTrends(data, isLoadMore, loadMoreEnabled, hasMor);
  }

  /**
   * Shows the no-data icon and text. Tapping the empty layout reloads only page 1 of the list and
   * the strip, without the banner.
   */
  public void showEmpty(String tag) {
    contentScroll.setVisibility(View.GONE);
    emptyScroll.setVisibility(View.VISIBLE);
    emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.wudingdan, 0, 0);
    emptyText.setText(getString(R.string.no_data));
    emptyLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        loadData(false);
      }
    });
  }


  /**
   * Rebuilds every dot and highlights the one at index; with one page or fewer, the existing dots
   * are left untouched.
   */
  @Override
  public void onPageSelected(int index) {
    if (pagerHelper.getPageCount() > 1) {
      dotContainer.removeAllViews();
      for (int i = 0; i < pagerHelper.getPageCount(); i++) {
        View dotView = LayoutInflater.from(getActivity()).inflate(R.layout.item_dot, null);
        View view = dotView.findViewById(R.id.view_dot);
        if (i == index) {
          view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dot_select));
        } else {
          view.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_dot_unselect));
        }
        dotContainer.addView(dotView);
      }
    }
  }
}
