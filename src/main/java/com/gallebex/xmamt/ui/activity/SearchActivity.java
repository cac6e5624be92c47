/*
 * Runs the search screen, where a keyword typed in the field, picked from a recommended tag or
 * picked from a history tag starts a search. Recommended tags come from the space-separated
 * "KEY_SEARCH" preference, and history tags come from SearchDao. performSearch swaps the tag
 * panels for a two-tab pager, saves the keyword to history and posts it on RxBus code 48 so
 * subscribers can run the query. The keyword field is the shared state: the text watcher and the
 * tag clicks write it, and performSearch reads it. initData uses views that initView looks up, so
 * initView has to run first.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.flyco.tablayout.SlidingTabLayout;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.bean.SearchBean;
import com.gallebex.xmamt.data.dao.SearchDao;
import com.gallebex.xmamt.ui.base.BaseLoadingActivity;
import com.gallebex.xmamt.ui.fragment.MyTrendFragment;
import com.gallebex.xmamt.ui.fragment.SearchShopFragment;
import com.gallebex.xmamt.ui.pager.ActivityTabAdapter;
import com.gallebex.xmamt.util.KeyboardUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.rxbus.RxBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：搜索页
 */
public class SearchActivity extends BaseLoadingActivity {

    ViewPager viewPager;

    SlidingTabLayout tabLayout;

    ActivityTabAdapter pagerAdapter;

    LinearLayout searchLayout;

    LinearLayout backLayout;

    private ImageView clearIcon;

    private EditText searchInput;

    private TextView searchButton;

    /**
     * Kept in step with the input by afterTextChanged and set directly by tag clicks;
     * performSearch reads this field rather than the EditText.
     */
    private String keyword;

    private LinearLayout historyLayout;

    TagContainerLayout historyTags;

    ImageView trashIcon;

    private LinearLayout recommendLayout;

    private TagContainerLayout recommendTags;

    /**
     * Index 0 holds the circle title and index 1 the shop title, so the tab order below does not
     * follow the array order.
     */
    String[] categoryNames = new String[2];
    /**
     * Page index the pager opens on; 0 is the first tab added, the shop tab.
     */
    int currentItem = 0;

    @Override
    public void initView(Bundle savedInstanceState) {
        viewPager = findViewById(R.id.vp);
        tabLayout = findViewById(R.id.activity_tab_layout);
        searchLayout = findViewById(R.id.ll_search);
        backLayout = findViewById(R.id.ll_back);
        clearIcon = findViewById(R.id.iv_search_clear);
        searchInput = findViewById(R.id.tv_shop__search);
        searchButton = findViewById(R.id.tv_search);
        historyLayout = findViewById(R.id.ll_search_history);
        historyTags = findViewById(R.id.activity_mylabel_tag);
        trashIcon = findViewById(R.id.iv_search_trash);
        recommendLayout = findViewById(R.id.ll_search_recommend);
        recommendTags = findViewById(R.id.recommend_tag);
        ShapeDrawableUtils.setStrokedRoundBackground(searchLayout,
                0.0F,
                0,
                30,
                R.color.color_f0f0f0);
        categoryNames[0] = getString(R.string.amt_circle);
        categoryNames[1] = getString(R.string.shop_title);
        pagerAdapter = new ActivityTabAdapter(this, viewPager);

        // The shop fragment is added first, so it is page 0. Each tab gets its own title under
        // "catename".
        Bundle bundle1 = new Bundle();
        bundle1.putString("catename", categoryNames[1]);
        pagerAdapter.addTab(SearchShopFragment.class, bundle1);

        Bundle bundle = new Bundle();
        bundle.putString("catename", categoryNames[0]);
        pagerAdapter.addTab(MyTrendFragment.class, bundle);

        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(currentItem);
        // There are only two pages, so a limit of 2 keeps both fragments retained while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(2);

        // If the preference is empty, recommendLayout keeps whatever visibility the layout gives
        // it.
        String hintStr = (String) SpUtils.get("KEY_SEARCH", "");
        if (!TextUtils.isEmpty(hintStr)) {
            // Consecutive spaces leave empty entries, which the loop below drops: "a  b" splits to
            // ["a", "", "b"] and gives tags ["a", "b"]. A string of only spaces gives no tags and
            // hides the panel.
            String[] hintArray = hintStr.split(" ");
            if (hintArray != null) {
                List<String> tags = new ArrayList<>();
                for (String str : hintArray) {
                    if (!TextUtils.isEmpty(str)) {
                        tags.add(str);
                    }
                }
                if (tags.size() > 0) {
                    recommendLayout.setVisibility(View.VISIBLE);
                    recommendTags.setTags(tags);
                    recommendTags.setOnTagClickListener(new TagView.OnTagClickListener() {
                        @Override
                        public void onTagCrossClick(int position) {

                        }

                        @Override
                        public void onTagClick(int position, String text) {
                            // keyword is set before setText; the watcher then writes the same
                            // value again, so performSearch sees the tag text.
                            keyword = text;
                            searchInput.setText(keyword);
                            performSearch();
                        }

                        @Override
                        public void onTagLongClick(int position, String text) {

                        }
                    });
                } else {
                    recommendLayout.setVisibility(View.GONE);
                }
            } else {
                recommendLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindClick(backLayout, this);
        ViewClickUtils.bindClick(searchButton, this);
        ViewClickUtils.bindClick(clearIcon, this);
        ViewClickUtils.bindClick(trashIcon, this);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A true return consumes the action. A false return leaves other IME actions to
                // the default handling.
                boolean handled = false;
                // Search on send/search/unspecified IME actions or a hardware Enter key
                if (actionId != EditorInfo.IME_ACTION_UNSPECIFIED
                        && actionId != EditorInfo.IME_ACTION_SEARCH
                        && actionId != EditorInfo.IME_ACTION_SEND) {
                    // Soft-keyboard actions outside the three checked ones often arrive with a
                    // null event, and those are not handled here.
                    if (event != null) {
                        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            handled = true;
                        }
                    }
                } else {
                    handled = true;
                }
                if (handled) {
                    // An empty field gets a toast and no search, but the action is still reported
                    // as handled.
                    if (TextUtils.isEmpty(searchInput.getText().toString())) {
                        ToastUtils.show(SearchActivity.this.getResources().getString(R.string.input_keywords));
                    } else {
                        KeyboardUtils.hideSoftInput(searchInput);
                        performSearch();
                    }
                }

                return handled;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including setText from tag clicks and the clear button, passes
                // through here. The clear icon shows only while there is text.
                keyword = s.toString();
                if (TextUtils.isEmpty(keyword)) {
                    clearIcon.setVisibility(View.GONE);
                } else {
                    clearIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Hides both tag panels for good and shows the result pager. The history saved here is not
     * shown again until initData runs on a new screen.
     */
    private void performSearch() {
        recommendLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);

        SearchBean searchBean = new SearchBean();
        searchBean.setKeywords(keyword);
        // The timestamp lets SearchDao order entries by recency for findRecent.
        searchBean.setTime(System.currentTimeMillis());
        SearchDao.getInstance().save(searchBean);

        // Subscribers to code 48, such as the pager's fragments, get the raw keyword and run their
        // own queries.
        RxBus.getDefault().post(48, keyword);
    }

    @Override
    public void onClick(View view, Object o) {
        // ViewClickUtils.bindClick in initListener sends clicks on the four bound views here.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_search_clear:
                // Clearing the text also fires afterTextChanged, which empties keyword.
                searchInput.setText("");
                clearIcon.setVisibility(View.GONE);
                break;
            case R.id.tv_search:
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    ToastUtils.show(SearchActivity.this.getResources().getString(R.string.input_keywords));
                } else {
                    KeyboardUtils.hideSoftInput(searchInput);
                    performSearch();
                }
                break;
            case R.id.iv_search_trash:
                // Deletes every stored search. The tags already in historyTags are only hidden,
                // not removed.
                SearchDao.getInstance().clear();
                historyLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_search;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initData() {
        // Tags keep the order findRecent returns them in. Clicking one reruns that keyword exactly
        // like a recommended tag.
        List<SearchBean> list = SearchDao.getInstance().findRecent();
        if (list.size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            List<String> tags = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                tags.add(list.get(i).getKeywords());
            }
            historyTags.setTags(tags);
            historyTags.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagCrossClick(int position) {

                }

                @Override
                public void onTagClick(int position, String text) {
                    keyword = text;
                    searchInput.setText(keyword);
                    performSearch();
                }

                @Override
                public void onTagLongClick(int position, String text) {

                }
            });
        } else {
            historyLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading(String msg) {

    }

    @Override
    public void onSuccess(String key, Object response) {

    }

    @Override
    public void onFailure(String key, String msg, String code) {

    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // Passes the reentry result data from the returning activity on RxBus code 52 to any
        // subscriber.
        RxBus.getDefault().post(52, data);
    }
}
