package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.amap.api.location.AMapLocation;
import com.chat.database.UserEntry;
import com.chat.fragment.ConversationListNewFragment;
import com.chat.utils.SharePreferenceManager;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.HomeMessage;
import com.gallebex.xmamt.bean.JGImBean;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.bean.VersionInfo;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.listener.ActivityResultListener;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.api.PopUpsLoader;
import com.gallebex.xmamt.api.NewMessageCountLoader;
import com.gallebex.xmamt.api.SubmitApplicationLoader;
import com.gallebex.xmamt.api.VersionRequest;
import com.gallebex.xmamt.api.JiGuangUserRequest;
import com.gallebex.xmamt.api.PushRegistrationRequest;
import com.gallebex.xmamt.update.UpdateHelper;
import com.gallebex.xmamt.util.ActivityStack;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.util.LocationHelper;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.PermissionUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.base.BaseActivity;
import com.gallebex.xmamt.ui.base.RequestView;
import com.gallebex.xmamt.ui.dialog.ActivityDialog;
import com.gallebex.xmamt.ui.dialog.HintDialog;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.dialog.UpdateDialog;
import com.gallebex.xmamt.ui.fragment.FindFragment;
import com.gallebex.xmamt.ui.fragment.VideoGroundFragment;
import com.gallebex.xmamt.ui.fragment.HomeFragment;
import com.gallebex.xmamt.ui.fragment.MineFragment;
import com.gallebex.xmamt.ui.widget.NoScrollViewPager;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @describe 主界面
 */
public class MainActivity extends BaseActivity implements ActivityResultListener, RequestView {
    int initialItem = 0;
    RelativeLayout tab1Layout;
    RelativeLayout tab2Layout;
    RelativeLayout tab3Layout;
    RelativeLayout tab4Layout;
    RelativeLayout tab5Layout;
    TextView tab1Text;
    TextView tab2Text;
    TextView tab3Text;
    TextView tab4Text;
    TextView tab5Text;
    NoScrollViewPager viewPager;
    LinearLayout bottomLayout;

    private long lastBackTime = 0;
    private TextView orderRedDot;
    private boolean loggedIn;
    private Disposable disposable;


    private UpdateDialog updateDialog;
    VersionRequest versionRequest;
    PushRegistrationRequest jpushBindRequest;
    JiGuangUserRequest jgImRequest;
    PopUpsLoader activityListRequest;


    VersionInfo versionInfo;
    String activityListTag = "activityListTag";
    String bindJpushTag = "bindJpush";
    String jgImTag = "getJGIm";
    String versionUpdateTag = "versionUpdate";

    private List<Fragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;
    String[] tabTitles = new String[5];
    NewMessageCountLoader messageCountRequest;
    String newMessageCountTag = "NewMessageCount";
    String shopInTag = "ShopIn";
    SubmitApplicationLoader shopRequest;
    LocationHelper locationHelper;
    double longitude;
    double latitude;
    String city;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected int provideStyle() {
        return 0;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        tabTitles[0] = getString(R.string.main_tab1);
        tabTitles[1] = getString(R.string.main_tab2);
        tabTitles[2] = getString(R.string.main_tab3);
        tabTitles[3] = getString(R.string.main_tab4);
        tabTitles[4] = getString(R.string.main_tab5);
        tab1Text = findViewById(R.id.tab1_tv);
        tab2Text = findViewById(R.id.tab2_tv);
        tab3Text = findViewById(R.id.tab3_tv);
        tab4Text = findViewById(R.id.tab4_tv);
        tab5Text = findViewById(R.id.tab5_tv);

        tab1Layout = findViewById(R.id.tab1_rl);
        tab2Layout = findViewById(R.id.tab2_rl);
        tab3Layout = findViewById(R.id.tab3_rl);
        tab4Layout = findViewById(R.id.tab4_rl);
        tab5Layout = findViewById(R.id.tab5_rl);

        viewPager = findViewById(R.id.activity_main_vp);
        bottomLayout = findViewById(R.id.activity_main_bottom_ll);
        orderRedDot = findViewById(R.id.activity_main_order_red);
    }

    @Override
    public void initData() {
        // Cleared on each start so a city found in an earlier session isn't taken as current.
        SpUtils.put("KEY_LACTION", false);

        versionRequest = new VersionRequest(versionUpdateTag, this);
        versionRequest.checkVersion();

        activityListRequest = new PopUpsLoader(activityListTag, this);

        // Request code 43 is matched in onPermissionResult, where result 1 starts location.
        PermissionUtils.request(this, this, 43, new String[]{"android.permission.ACCESS_COARSE_LOCATION"});
        //判断是否已登录
        UserInfo info = AMTApplication.getCurrentUser();
        // loggedIn is assigned only here. Tab 4 gating in onClick uses the login state from when
        // this screen was created, while onResume checks the login state again on its own.
        loggedIn = info != null
                && !TextUtils.isEmpty(info.getUserId())
                && !TextUtils.isEmpty(info.getMobile())
                && (boolean) SpUtils.get("KEY_IS_LOGIN", false);
        if (loggedIn) {
            //绑定极光
            jpushBindRequest = new PushRegistrationRequest(bindJpushTag, this);
            jpushBindRequest.registerPush();
        }
        RxBus.getDefault().register(this);
        initialItem = getIntent().getIntExtra("item", 0);// 主页默认显示第一页

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The adapter reads from the live list. Adding or removing entries after
                // setAdapter needs notifyDataSetChanged.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                // Titles are indexed by page position and must stay the same length as fragments.
                return tabTitles[position];
            }
        };
        // Only restyles the tab bar, so it can run before the pages exist. Values outside 0..4
        // leave every tab unchanged.
        selectTab(initialItem);
        // Page order must match tabTitles and the tab ids in onClick: 0 home, 1 find, 2 video, 3
        // conversations, 4 mine.
        fragments.add(new HomeFragment());
        fragments.add(new FindFragment());
        fragments.add(new VideoGroundFragment());
        //判断是否显示视频页
        if ((int) SpUtils.get("KEY_OPEN_VIDEO", 0) == 1) {
            tab3Layout.setVisibility(View.VISIBLE);
        } else {
            tab3Layout.setVisibility(View.GONE);
        }

        fragments.add(new ConversationListNewFragment());
        fragments.add(new MineFragment());
        // All five pages are added before the adapter is attached, so getCount is 5 on first
        // layout.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTitle(tabTitles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // No animation on the first jump. initialItem comes from the "item" extra and defaults to
        // 0.
        viewPager.setCurrentItem(initialItem, false);
        // Keeps all five pages alive, so switching tabs never recreates a page.
        viewPager.setOffscreenPageLimit(5);
        jgImRequest = new JiGuangUserRequest(jgImTag, this);
        jgImRequest.queryDefault();

    }


    @Override
    protected void onResume() {
        // The push SDK is notified before super, and the same order is used in onPause.
        JCoreInterface.onResume(this);
        super.onResume();
        UserInfo info = AMTApplication.getCurrentUser();
        if (info != null
                && !TextUtils.isEmpty(info.getUserId())
                && !TextUtils.isEmpty(info.getMobile())
                && (boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
            // One request object is reused across resumes.
            if (messageCountRequest == null) {
                messageCountRequest = new NewMessageCountLoader(newMessageCountTag, this);
            }
            messageCountRequest.load();
        }
    }

    private void selectTab(int position) {
        if (position == 0) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_ff3658));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_pressed, 0, 0);

            tab2Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);

            tab3Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_normal, 0, 0);

            tab4Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab4Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab4_normal, 0, 0);

            tab5Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab5Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab5_normal, 0, 0);
        } else if (position == 1) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);

            tab2Text.setTextColor(getResources().getColor(R.color.color_ff3658));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_pressed, 0, 0);


            tab3Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_normal, 0, 0);

            tab4Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab4Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab4_normal, 0, 0);

            tab5Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab5Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab5_normal, 0, 0);
        } else if (position == 2) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);

            tab2Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);

            tab3Text.setTextColor(getResources().getColor(R.color.color_ff3658));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_pressed, 0, 0);

            tab4Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab4Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab4_normal, 0, 0);

            tab5Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab5Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab5_normal, 0, 0);
        } else if (position == 3) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);

            tab2Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);

            tab3Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_normal, 0, 0);

            tab4Text.setTextColor(getResources().getColor(R.color.color_ff3658));
            tab4Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab4_pressed, 0, 0);

            tab5Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab5Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab5_normal, 0, 0);
        } else if (position == 4) {
            tab1Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab1Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab1_normal, 0, 0);

            tab2Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab2Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab2_normal, 0, 0);

            tab3Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab3Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab3_normal, 0, 0);

            tab4Text.setTextColor(getResources().getColor(R.color.color_c6c6c6));
            tab4Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab4_normal, 0, 0);

            tab5Text.setTextColor(getResources().getColor(R.color.color_ff3658));
            tab5Text.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.tab5_pressed, 0, 0);
        }
    }


    //退出应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first ACTION_DOWN of a press counts, so holding the back key can't count as the
        // second press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==
                KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            // A second press within 2000 ms exits. For example, presses at t=0 and t=1500 exit,
            // but presses at t=0 and t=2500 only show the hint again.
            if (System.currentTimeMillis() - lastBackTime > 2000) {
                ToastUtils.show(R.string.double_click_exit_hint);
                lastBackTime = System.currentTimeMillis();
                return true;
            } else {
                //两次返回时清空经纬度并退出
                SpUtils.put("SEL_KEY_LAT", "");
                SpUtils.put("SEL_KEY_LON", "");
                // Falls through to super after finishing everything.
                ActivityStack.getInstance().finishAll();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initListener() {
        ViewClickUtils.bindFastClick(tab1Layout, this);
        ViewClickUtils.bindFastClick(tab2Layout, this);
        ViewClickUtils.bindFastClick(tab3Layout, this);
        ViewClickUtils.bindFastClick(tab4Layout, this);
        ViewClickUtils.bindFastClick(tab5Layout, this);
    }

    @Override
    public void onClick(View v, Object tag) {
        if (R.id.tab1_rl == v.getId()) {
            selectTab(0);
            viewPager.setCurrentItem(0, false);
        } else if (R.id.tab2_rl == v.getId()) {
            selectTab(1);
            viewPager.setCurrentItem(1, false);
        } else if (R.id.tab4_rl == v.getId()) {
            // Tab 4 needs a login. Without one, the entry screen opens and the selected tab does
            // not change.
            if (loggedIn) {
                selectTab(3);
                viewPager.setCurrentItem(3, false);
            } else {
                Intent intent = new Intent(this, EntryActivity.class);
                intent.putExtra("isLogin", true);
                startActivity(intent);
                overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                // The login flag is cleared so the next check in onResume treats the user as
                // logged out.
                SpUtils.put("KEY_IS_LOGIN", false);
            }
        } else if (R.id.tab5_rl == v.getId()) {
            selectTab(4);
            viewPager.setCurrentItem(4, false);
        } else if (R.id.tab3_rl == v.getId()) {
            selectTab(2);
            viewPager.setCurrentItem(2, false);
        }
    }


    @RxSubscribe(code = 73, observeOnThread = EventThread.MAIN)
    public void shopCopyQQ(String event) {
        if (shopRequest == null) {
            shopRequest = new SubmitApplicationLoader(shopInTag, this);
        }
        // Each event sends the argument "1" through the same reused request.
        shopRequest.load("1");
    }

    @RxSubscribe(code = 5, observeOnThread = EventThread.MAIN)
    public void tokenFaile(String event) {
        // Login state is cleared before the entry screen starts. The remaining activities are
        // finished after that.
        if (!isFinishing()) {
            JMessageClient.logout();
            SpUtils.put("JG_IM_LOGIN", false);
            SpUtils.put("KEY_IS_LOGIN", false);
            showToast(R.string.token_fiale);
            AMTApplication.setCurrentUser((UserInfo) null);
            UserInfoDao.getInstance().clearUserInfo();
            ResourceUtils.startActivity(this, EntryActivity.class, true);
            ActivityStack.getInstance().finishAll();
        }
    }

    @RxSubscribe(code = 3, observeOnThread = EventThread.MAIN)
    public void downLine(String message) {
        if (!isFinishing()) {
            JMessageClient.logout();
            SpUtils.put("JG_IM_LOGIN", false);
            SpUtils.put("KEY_IS_LOGIN", false);
            AMTApplication.setCurrentUser((UserInfo) null);
            UserInfoDao.getInstance().clearUserInfo();
            // MainActivity is kept so it can host the dialog that follows.
            ActivityStack.getInstance().finishOthers(MainActivity.class);
            // Code 7 is answered by dialogSure, where "2" finishes the logout and opens the entry
            // screen.
            HintDialog hintDialog = new HintDialog(this, 7, message, null, "");
            // The user can't dismiss the dialog without choosing.
            hintDialog.disableCancel();
            hintDialog.showDialog();
        }
    }

    @RxSubscribe(code = 7, observeOnThread = EventThread.MAIN)
    public void dialogSure(String event) {
        // Events other than "2" are ignored here.
        if (TextUtils.equals("2", event)) {
            JMessageClient.logout();
            SpUtils.put("JG_IM_LOGIN", false);
            AMTApplication.setCurrentUser((UserInfo) null);
            UserInfoDao.getInstance().clearUserInfo();
            ResourceUtils.startActivity(this, EntryActivity.class, true);
        }
    }

    @RxSubscribe(code = 118, observeOnThread = EventThread.MAIN)
    public void loginIm(String msg) {
        if (!isFinishing()) {
            // Created lazily in case this event arrives before initData has run.
            if (jgImRequest == null) {
                jgImRequest = new JiGuangUserRequest(jgImTag, this);
            }
            jgImRequest.queryDefault();
        }
    }

    @Override
    protected void onPause() {
        JCoreInterface.onPause(this);
        super.onPause();
    }

    @Override
    public void hideLoading(String tag) {

    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentManager manager = getSupportFragmentManager();
        // Every result goes to every fragment, including nested children. Each fragment must
        // ignore request codes it did not start.
        for (int i = 0; i < manager.getFragments().size(); i++) {
            Fragment fragment = manager.getFragments().get(i);
            if (fragment != null) {
                dispatchActivityResult(fragment, requestCode, resultCode, data);
            }
        }
    }

    private void dispatchActivityResult(Fragment fragment, int requestCode, int resultCode, Intent data) {
        fragment.onActivityResult(requestCode, resultCode, data);
        List<Fragment> fragments = fragment.getChildFragmentManager().getFragments();
        // Fragments without children may return null here, so the loop is skipped.
        if (fragments != null) {
            for (Fragment f : fragments) {
                if (f != null) {
                    dispatchActivityResult(f, requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go only to top-level fragments, unlike activity results, which also
        // reach child fragments.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList == null) {
            return;
        }
        for (Fragment fragment : fragmentList) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }


    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        // The returning transition's data is passed on to subscribers of event 6.
        RxBus.getDefault().post(6, data);
    }

    @Override
    public void onPermissionResult(int requestCode, int resultCode) {
        if (requestCode == 43) {
            if (resultCode == 1) {
                if (locationHelper == null) {
                    // 44 is the event code locationResult subscribes to.
                    locationHelper = new LocationHelper(44);
                }
                locationHelper.startLocation();
            }
        }
    }

    @RxSubscribe(code = 44, observeOnThread = EventThread.MAIN)
    public void locationResult(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // Only an error info of "success" is used. Any other result leaves location running
            // until onDestroy.
            if ("success".equals(aMapLocation.getErrorInfo())) {
                longitude = aMapLocation.getLongitude();
                latitude = aMapLocation.getLatitude();
                String lat = Double.toString(aMapLocation.getLatitude());
                String lon = Double.toString(aMapLocation.getLongitude());
                SpUtils.put("SEL_KEY_LAT", lat);
                SpUtils.put("SEL_KEY_LON", lon);
                // KEY_LACTION and event 16 are set only when a city name is present. initData
                // resets the flag to false on every start.
                if (!TextUtils.isEmpty(aMapLocation.getCity())) {
                    SpUtils.put("KEY_CITY_NAME", aMapLocation.getCity());
                    SpUtils.put("KEY_LACTION", true);
                    RxBus.getDefault().post(16, "");
                }
                city = aMapLocation.getCity();
                // Location stops after the first successful fix.
                if (locationHelper != null) {
                    locationHelper.destroyLocation();
                }
            }
        }

    }


    @Override
    public void onDestroy() {
        if (locationHelper != null) {
            locationHelper.destroyLocation();
        }
        // Unregistered before super so no bus event reaches a destroyed screen.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onFailure(String tag, String message, String errCode) {
        // If the unread count request fails, the badge is hidden rather than left showing an old
        // number.
        if (TextUtils.equals(newMessageCountTag, tag)) {
            orderRedDot.setVisibility(View.GONE);
        }
    }

    @RxSubscribe(code = 49, observeOnThread = EventThread.MAIN)
    public void writeExternalStorage(String hint) {
        if ("1".equals(hint)) {
            startUpdate(versionInfo);
            // For a forced update (type "2") the dialog stays open and the activity list is never
            // loaded. Any other type closes the dialog and continues to the activity list.
            if (!TextUtils.equals("2", versionInfo.getUpdtype())) {
                updateDialog.dismiss();
                loadActivityList();
            }
        } else {
            // Code 50 with data "2" reaches locationFaile, which opens the app settings page.
            showCommonDialog(50, getString(R.string.main_write_fail), getString(R.string.dialog_cancel), getString(R.string.admin_setting), "2");
        }
    }

    private void loadActivityList() {
        activityListRequest.load();
    }

    @RxSubscribe(code = 50, observeOnThread = EventThread.MAIN)
    public void locationFaile(String event) {
        if (TextUtils.equals("2", event)) {
            ResourceUtils.openAppSettings(this);
        }
    }

    public void showCommonDialog(int code, String content, String cancelContent,
                                 String confirmContent, Object data) {
        HintDialog2 dialog2 = new HintDialog2(this, code, 0, content, cancelContent, confirmContent, false);
        dialog2.setResultOnCancel(true);
        dialog2.setResult(data);
        dialog2.show();
    }

    private void startUpdate(VersionInfo updataInfo) {
        if (TextUtils.equals("2", updataInfo.getUpdtype())) {
            UpdateHelper.downloadForced(this, updataInfo.getUpdurl());
        } else {
            UpdateHelper.download(this, updataInfo.getUpdurl());
        }

    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? versionPart(x[i]) : 0;
            long q = i < y.length ? versionPart(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long versionPart(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }


    @Override
    public void onSuccess(String tag, Object data) {
        if (TextUtils.equals(versionUpdateTag, tag)) {
            versionInfo = (VersionInfo) data;
            // Version names are compared number by number, split at the dots. For example,
            // "1.10.0" is newer than "1.9", and "1.2.3" is older than "2.0.1", so an update is
            // offered.
            String localVersion = SystemUtils.getVersionNameOrEmpty(this);
            String serviceVersion = versionInfo.getNewversion().replaceAll("\\.", "");
            // An empty server version skips the update check and goes straight to the activity
            // list.
            if (!TextUtils.isEmpty(serviceVersion)) {
                if (compareVersions(localVersion, versionInfo.getNewversion()) < 0) {
                    // Update type "0", or a download URL that does not end in ".apk", means no
                    // dialog is shown. Type "2" is treated as a forced update further down.
                    if (versionInfo == null || "0".equals(versionInfo.getUpdtype()) || !versionInfo.getUpdurl().endsWith(".apk")) {
                        loadActivityList();
                    } else {
                        updateDialog = new UpdateDialog(this, versionInfo.getNewversion(), versionInfo.getUpdinfo(), versionInfo.getUpdtype());
                        updateDialog.setListener(new OnItemClickListener() {
                            @Override
                            public void onClick(View view, Object tag) {
                                int id = view.getId();
                                if (id == R.id.dialog_update_now) {
                                    // Request code 49 is the same number writeExternalStorage
                                    // subscribes to, and "1" there starts the download.
                                    PermissionUtils.request(MainActivity.this, 49, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
                                } else if (id == R.id.dialog_update_no) {
                                    loadActivityList();
                                }

                            }
                        });
                        // The dialog can't be cancelled, so the user must pick update now or not
                        // now. Each choice leads either to the permission request or to
                        // loadActivityList.
                        updateDialog.disableCancel();
                        updateDialog.show();
                    }
                } else {
                    loadActivityList();
                }
            } else {
                loadActivityList();
            }
        } else if (TextUtils.equals(newMessageCountTag, tag)) {
            HomeMessage message = (HomeMessage) data;
            // The badge adds the server unread count to the IM unread count. For example, 95 + 10
            // = 105 is over 99, so the capped text is shown instead of the number.
            int mCount = Integer.parseInt(message.getIs_read_count());
            // The count is stored before event 9 is posted, so subscribers read the new value.
            SpUtils.put("KEY_MSG_NUM", mCount);
            RxBus.getDefault().post(9, "");
            if (JMessageClient.getAllUnReadMsgCount() + mCount > 0) {
                orderRedDot.setVisibility(View.VISIBLE);
                if (JMessageClient.getAllUnReadMsgCount() + mCount > 99) {
                    orderRedDot.setText(R.string.max_num_plus);
                } else {
                    orderRedDot.setText(Integer.toString(mCount + JMessageClient.getAllUnReadMsgCount()));
                }

            } else {
                orderRedDot.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals(activityListTag, tag)) {
            List list = (List) data;
            // The activity dialog appears only when the list has entries.
            if (list.size() > 0) {
                ActivityDialog dialog = new ActivityDialog(this, list);
                dialog.showDialog();
            }
        } else if (TextUtils.equals(shopInTag, tag)) {
            ToastUtils.show(R.string.shop_in_hint);
        } else if (TextUtils.equals(jgImTag, tag)) {
            JGImBean bean = (JGImBean) data;
            JMessageClient.login(bean.getUser(), bean.getPwd(), new BasicCallback() {
                @Override
                public void gotResult(int state, String disc) {
                    // The callback treats only state 0 as success. Any other value shows the login
                    // error toast.
                    if (state == 0) {
                        SpUtils.put("JG_IM_LOGIN", true);
                        // The password is cached only after a successful IM login.
                        SharePreferenceManager.setCachedPsw(bean.getPwd());
                        File file = new File(AMTApplication.getCurrentUser().getHeadImg());
                        JMessageClient.updateUserAvatar(file, new BasicCallback() {
                            @Override
                            public void gotResult(int i, String s) {
                                Log.i("devtag", "更新头像" + s);

                            }
                        });
                        cn.jpush.im.android.api.model.UserInfo myInfo = JMessageClient.getMyInfo();
                        File avatarFile = myInfo.getAvatarFile();
                        if (avatarFile != null) {
                            SharePreferenceManager.setCachedAvatarPath(avatarFile.getAbsolutePath());
                        } else {
                            SharePreferenceManager.setCachedAvatarPath(null);
                        }
                        String username = myInfo.getUserName();
                        String appKey = myInfo.getAppKey();
                        // A local user entry is created once per username and app key, and later
                        // logins reuse it.
                        UserEntry user = UserEntry.getUser(username, appKey);
                        if (null == user) {
                            user = new UserEntry(username, appKey);
                            user.save();
                        }

                        Log.d("jiguang", "登陆成功");
                    } else {
                        Log.d("jiguang", "登陆失败--》" + state + "====" + disc);
                        ToastUtils.show(R.string.login_error_hint);

                    }
                }
            });
        }
    }


}
