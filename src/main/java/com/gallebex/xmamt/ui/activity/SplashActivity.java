/*
 * Launch screen that first closes itself if the app's task already exists and it was started again
 * from the launcher. It then resets several stored preferences and starts the config, goods and
 * crash-log requests. When KEY_FIRST_INTER is true or unset, an agreement dialog comes first:
 * declining closes all activities and accepting sends the config request. Any config response,
 * success or failure, starts a countdown from 5 to 0. When it ends, or when the user skips, the
 * screen opens the guide if guide images exist and the FristDao tag is 0; otherwise navigateNext
 * logs a stored user in again or opens EntryActivity. Login success saves the user and opens
 * MainActivity. Certain error codes send the user to NoLoginActivity or MainActivity.
 */
package com.gallebex.xmamt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.trello.rxlifecycle2.android.ActivityEvent;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.api.UploadErrorLogRequest;
import com.gallebex.xmamt.api.GoodsPresenter;
import com.gallebex.xmamt.api.SystemConfigRequest;
import com.gallebex.xmamt.api.LoginPresenter;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.IndexImg;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.data.dao.FristDao;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.listener.OnItemClickListener;
import com.gallebex.xmamt.util.ActivityStack;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.LogUtil;
import com.gallebex.xmamt.util.NetworkUtil;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.StatusBarUtils;
import com.gallebex.xmamt.util.SystemUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.ui.base.RequestView;
import com.gallebex.xmamt.ui.dialog.TopupAgreementDialog;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends RxAppCompatActivity implements OnItemClickListener, RequestView {
    ImageView splashIcon;
    LinearLayout skipLayout;
    TextView countdownText;
    Disposable countdownDisposable;
    SystemConfigRequest indexImgPresenter;
    String indexImgTag = "indexImg";
    /**
     * Config result, null until the config request succeeds; splash taps, skip and countdown end
     * all check it.
     */
    IndexImg indexImg;
    UploadErrorLogRequest errorLogPresenter;
    String errorTag = "error";
    LoginPresenter loginPresenter;
    String loginTag = "login";
    GoodsPresenter goodsPresenter;
    String goodsTag = "goods";

    String openUrl;
    String sendId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A non-root instance started by a launcher MAIN intent means the app's task already
        // exists, so the splash closes instead of restarting the startup flow.
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        StatusBarUtils.setTranslucent(this);
        StatusBarUtils.setDarkMode(this);
        setContentView(R.layout.activity_splash);

        splashIcon = (ImageView) findViewById(R.id.activity_splash_icon);
        countdownText = (TextView) findViewById(R.id.time);
        skipLayout = (LinearLayout) findViewById(R.id.skip_ll);

        ShapeDrawableUtils.setCornerBackground(skipLayout, 50, 50, R.color.color_30000000);

        ViewClickUtils.bindClick(splashIcon, this);
        ViewClickUtils.bindClick(skipLayout, this);
        // Pushed on the stack so finishAll from the agreement dialog also closes the splash.
        ActivityStack.getInstance().pushActivity(this);

        initSettings();
    }

    private void loadGoods() {
        // The presenter is created once and reused for later calls.
        if (goodsPresenter == null) {
            goodsPresenter = new GoodsPresenter(goodsTag, this);
        }
        goodsPresenter.requestGoods();
    }

    public void initSettings() {
        // These keys are reset on every launch: tokens emptied, message count 0, current version
        // name stored, both filters set to "0".
        SpUtils.put("KEY_RONGYUN_TOKEN", "");
        SpUtils.put("KEY_RONGYUN_USER_ID", "");
        SpUtils.put("KEY_MSG_NUM", 0);
        SpUtils.put("KEY_VERSION", SystemUtils.getVersionName(this));
        SpUtils.put("KEY_FILTER_BRAND_ID", "0");
        SpUtils.put("KEY_FILTER_GOOD_ID", "0");
        //第一次打开APP显示
        boolean b_first = (boolean) SpUtils.get("KEY_FIRST_INTER", true);
        if (b_first) {
            TopupAgreementDialog topupAgreementDialog = new TopupAgreementDialog(this);
            topupAgreementDialog.setListener(new OnItemClickListener() {
                @Override
                public void onClick(View view, Object data) {
                    // tv2 closes every activity on the stack; tv sends the config request; other
                    // views do nothing.
                    if (view.getId() == R.id.dialog_topup_agreement_tv2) {
                        ActivityStack.getInstance().finishAll();
                    } else if (view.getId() == R.id.dialog_topup_agreement_tv) {
                        indexImgPresenter = new SystemConfigRequest(indexImgTag, SplashActivity.this);
                        indexImgPresenter.queryDefaultNoArg();
                    }
                }
            });
            topupAgreementDialog.show();
        } else {
            indexImgPresenter = new SystemConfigRequest(indexImgTag, this);
            indexImgPresenter.queryDefaultNoArg();
        }
        // Both run right away, whatever the user picks in the dialog.
        loadGoods();
        uploadErrorLog();
    }

    private void startCountdown() {
        // interval starts at 0 and ticks every second; take(6) passes 0..5, which map to 5..0 on
        // screen. After the sixth value (about 5 s) onComplete runs the navigation. bindUntilEvent
        // stops the ticks on DESTROY.
        countdownDisposable =
                Observable.interval(0, 1, TimeUnit.SECONDS)
                        .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                        .take(6)
                        .map(new Function<Long, Long>() {
                            @Override
                            public Long apply(@NonNull Long aLong) throws Exception {
                                return 5 - aLong;
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                countdownText.setText("" + aLong);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // The error path navigates the same way as completion, so a failed
                                // timer still leaves the splash.
                                if (indexImg != null && !TextUtils.isEmpty(indexImg.getIndexImgs()) && FristDao.getInstance().findTag().getTag() == 0) {
                                    FristDao.getInstance().markFirst();
                                    Intent intent2Guide = new Intent(SplashActivity.this, GuideActivity.class);
                                    intent2Guide.putExtra("indexImgs", indexImg.getIndexImgs());
                                    startActivity(intent2Guide);
                                    SplashActivity.this.finish();
                                } else {
                                    navigateNext();
                                }
                            }
                        }, new Action() {
                            @Override
                            public void run() throws Exception {
                                // Guide condition: config loaded, index-image string non-empty and
                                // FristDao tag 0. markFirst is called before GuideActivity opens
                                // with that string.
                                if (indexImg != null && !TextUtils.isEmpty(indexImg.getIndexImgs()) && FristDao.getInstance().findTag().getTag() == 0) {
                                    FristDao.getInstance().markFirst();
                                    Intent intent2Guide = new Intent(SplashActivity.this, GuideActivity.class);
                                    intent2Guide.putExtra("indexImgs", indexImg.getIndexImgs());
                                    startActivity(intent2Guide);
                                    SplashActivity.this.finish();
                                } else {
                                    navigateNext();
                                }
                            }
                        });
    }

    private void cancelCountdown() {
        // Does nothing when no countdown exists or it is already disposed.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
    }

    private void navigateNext() {
        UserInfo userInfo = UserInfoDao.getInstance().getUserInfo();
        // Login is tried again only for a stored user with both user id and mobile while
        // KEY_IS_LOGIN is true.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()) && !TextUtils.isEmpty(userInfo.getMobile()) && (boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
            if (NetworkUtil.isNetworkAvailable(this)) {
                loginPresenter = new LoginPresenter(loginTag, this);
                HashMap<String, String> map = new HashMap<>();
                // Sends an empty parameter map; the result returns under loginTag.
                loginPresenter.login(map);
            } else {
                // Without a network the login is skipped and EntryActivity opens.
                ResourceUtils.openActivity(this, EntryActivity.class, true);
            }
        } else {
            // Any incomplete or logged-out state clears the stored and current user and resets
            // KEY_IS_LOGIN to false.
            UserInfoDao.getInstance().clearUserInfo();
            AMTApplication.setCurrentUser(null);
            ResourceUtils.openActivity(this, EntryActivity.class, true);
            SpUtils.put("KEY_IS_LOGIN", false);
        }
    }

    private void uploadErrorLog() {
        // Skips the upload when the network type is 0 or no log file exists; otherwise the whole
        // file is read as one string and sent.
        if (NetworkUtil.getNetworkType() == 0) return;
        File file = com.gallebex.xmamt.crash.LogFile.getInstance(AMTApplication.getInstance()).getFile();
        if (file == null) return;
        if (errorLogPresenter == null)
            errorLogPresenter = new UploadErrorLogRequest(errorTag, this);
        String error = com.gallebex.xmamt.crash.LogFile.getInstance(AMTApplication.getInstance()).readFile(file);

        LogUtil.debug("errorlog==============" + error);

        errorLogPresenter.uploadErrorLog(error);
    }

    /**
     * No loading UI on this screen; both hooks are empty.
     */
    @Override
    public void showLoading(String str) {


    }

    @Override
    public void hideLoading(String str) {

    }

    @Override
    public void onFailure(String tag, String errorCode, String pmsg) {
        // Callbacks arriving while the activity is finishing are ignored.
        if (!isFinishing()) {
            // The error codes are checked before the tag, so "10000" and "-2" from any request win
            // over the per-request handling below.
            if (TextUtils.equals("10000", errorCode)) {
                startActivity(new Intent(this, NoLoginActivity.class));
                finish();
            } else if (TextUtils.equals("-2", errorCode)) {
                SpUtils.put("KEY_IS_LOGIN", false);
                UserInfoDao.getInstance().clearUserInfo();
                AMTApplication.setCurrentUser(null);
                ResourceUtils.openActivity(this, MainActivity.class, true);
            } else {
                if (TextUtils.equals(loginTag, tag)) {
                    SpUtils.put("KEY_IS_LOGIN", false);
                    UserInfoDao.getInstance().clearUserInfo();
                    AMTApplication.setCurrentUser(null);
                    ResourceUtils.openActivity(this, MainActivity.class, true);
                } else if (TextUtils.equals(indexImgTag, tag)) {
                    // A failed config request still starts the countdown and shows the default
                    // splash image (empty URL with placeholder), so startup goes on.
                    startCountdown();
                    ImageLoader.getInstance().loadWithPlaceholder(splashIcon, "", R.mipmap.splash_bg);
                }
            }
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        if (!isFinishing()) {
            if (TextUtils.equals(indexImgTag, tag)) {
                // The countdown starts before indexImg is set, but the ticks are delivered on the
                // main thread after this method returns, so the field is set before the first
                // tick.
                startCountdown();
                indexImg = (IndexImg) result;
                SpUtils.put("KEY_OPEN_VIDEO", indexImg.getOpen_video());
                ImageLoader.getInstance().loadWithPlaceholder(splashIcon, indexImg.getSplashImg(), R.mipmap.splash_bg);
                SpUtils.put("KEY_MIN_IMAGE", indexImg.getMycenter_ad_img());
                SpUtils.put("KEY_MIN_ID", indexImg.getMycenter_ad_business_id());
                SpUtils.put("KEY_WECHAT", indexImg.getKefu_weixin());
                SpUtils.put("KEY_QQ", indexImg.getKefu_qq());
                SpUtils.put("KEY_SHOW_QQ", indexImg.getKefu_qq_open());
                SpUtils.put("KEY_SEARCH", indexImg.getSearch_keyword());
                SpUtils.put("KEY_HUANG_GUAN", indexImg.getRelease_num_hg());
                SpUtils.put("KEY_ZUAN_SHI", indexImg.getRelease_num_zs());
            } else if (TextUtils.equals(loginTag, tag)) {
                UserInfo user = (UserInfo) result;
                AMTApplication.setCurrentUser(user);
                UserInfoDao.getInstance().saveUserInfo(user);
                // The push alias is set only when KEY_ALIAS is empty; storing the user id there
                // stops it being set on later logins.
                if (TextUtils.isEmpty((String) SpUtils.get("KEY_ALIAS", ""))) {
                    SpUtils.put("KEY_ALIAS", user.getUserId());

                    JPushInterface.setAlias(this, 1, user.getUserId());
                }
                SpUtils.put("KEY_IS_LOGIN", true);
                ResourceUtils.openActivity(this, MainActivity.class, true);
            }
        }
    }

    @Override
    public void onClick(View v, Object result) {
        switch (v.getId()) {
            case R.id.activity_splash_icon:
                // Taps are ignored until the config arrives.
                if (indexImg == null)
                    return;
                Intent intent = new Intent(this, UserDetailActivity.class);
                intent.putExtra("user_id", indexImg.getBusiness_id());
                intent.putExtra("type", "2");
                intent.putExtra("isSplash", true);
                startActivity(intent);
                // Finishing the splash leads to onDestroy, which disposes the countdown.
                SplashActivity.this.finish();
                break;
            case R.id.skip_ll:
                // Cancelled first so the countdown's completion cannot navigate a second time.
                cancelCountdown();
                if (indexImg != null && !TextUtils.isEmpty(indexImg.getIndexImgs()) && FristDao.getInstance().findTag().getTag() == 0) {
                    FristDao.getInstance().markFirst();
                    Intent intent2Guide = new Intent(this, GuideActivity.class);
                    intent2Guide.putExtra("indexImgs", indexImg.getIndexImgs());
                    startActivity(intent2Guide);
                    SplashActivity.this.finish();
                } else {
                    navigateNext();
                }
        }
    }

    @Override
    protected void onDestroy() {

        // Same disposal as cancelCountdown, run before the base class handles destroy.
        if (countdownDisposable != null && !countdownDisposable.isDisposed()) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }

        super.onDestroy();

    }
}
