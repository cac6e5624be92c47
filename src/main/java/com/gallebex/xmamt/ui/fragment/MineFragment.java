/*
 * Runs the signed-in user's own profile screen: a header with avatar, cover and name, five counter
 * tiles, menu rows for history and contact options, and merchant rows whose visibility depends on
 * account type and vip tier. Each onResume decides whether the user counts as logged in and, if
 * so, fires a counts request and a user-detail request; both answer through onSuccess or
 * onFailure, which branch on the tag string each request was built with. Changing a photo is a
 * chain of RxBus calls: the upload dialog is created with 10, the code takeResult subscribes on,
 * which configures photoPicker; getPhotoSuc, subscribed on 15 (also photoPicker's request code),
 * uploads the result; a successful avatar upload posts code 11 so refreshHead redraws it. The
 * photoTarget field, set by the click that opened the dialog, decides whether the image feeds the
 * avatar or the cover upload. Nearly every click repeats the login check first and otherwise sends
 * the user to EntryActivity.
 */
package com.gallebex.xmamt.ui.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.api.BasicCallback;

import com.chat.activity.ChatActivity;
import com.flyco.tablayout.widget.MsgView;
import com.gallebex.xmamt.R;
import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.bean.HeadBean;
import com.gallebex.xmamt.bean.MineMessage;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.api.SubmitApplicationLoader;
import com.gallebex.xmamt.api.BackgroundUploadApi;
import com.gallebex.xmamt.api.HeadUploadApi;
import com.gallebex.xmamt.api.CountDataRequest;
import com.gallebex.xmamt.api.SubmitApplicationLoader;
import com.gallebex.xmamt.api.UserDetailsRequest;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.emoji.EmojiUtils;
import com.gallebex.xmamt.ui.base.BaseFragment;
import com.gallebex.xmamt.ui.dialog.HintDialog2;
import com.gallebex.xmamt.ui.dialog.UploadPhotoDialog;
import com.gallebex.xmamt.ui.view.TakePhotoHelper;
import com.gallebex.xmamt.util.AppUtils;
import com.gallebex.xmamt.util.ClipboardUtils;
import com.gallebex.xmamt.util.ImageLoader;
import com.gallebex.xmamt.util.ResourceUtils;
import com.gallebex.xmamt.util.ShapeDrawableUtils;
import com.gallebex.xmamt.util.SpUtils;
import com.gallebex.xmamt.util.ToastUtils;
import com.gallebex.xmamt.util.ViewClickUtils;
import com.gallebex.xmamt.rxbus.EventThread;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.rxbus.RxSubscribe;
import com.gallebex.xmamt.ui.activity.EntryActivity;
import com.gallebex.xmamt.ui.activity.MyAttentionActivity;
import com.gallebex.xmamt.ui.activity.MyCollectActivity;
import com.gallebex.xmamt.ui.activity.MyCommentActivity;
import com.gallebex.xmamt.ui.activity.MyFansActivity;
import com.gallebex.xmamt.ui.activity.MyHistoryActivity;
import com.gallebex.xmamt.ui.activity.MyPraiseActivity;
import com.gallebex.xmamt.ui.activity.MyPublishActivity;
import com.gallebex.xmamt.ui.activity.MyVideoActivity;
import com.gallebex.xmamt.ui.activity.PerfectUserInfoActivity;
import com.gallebex.xmamt.ui.activity.SettingActivity;
import com.gallebex.xmamt.ui.activity.ShopInActivity;
import com.gallebex.xmamt.ui.activity.ShopPhotoActivity;
import com.gallebex.xmamt.ui.activity.TimeTrendActivity;
import com.gallebex.xmamt.ui.activity.UserDetailActivity;
import com.gallebex.xmamt.ui.widget.BaseInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.devio.takephoto.model.TResult;

/**
 * Implements BaseFragment's hooks (provideContentViewId, initView, initData, initListener) and its
 * request callbacks. Every request object in this class is constructed with this fragment as its
 * second argument and a tag string as its first, and onSuccess and onFailure tell the answers
 * apart only by that tag.
 */
public class MineFragment extends BaseFragment {

    /**
     * Tags handed to each request object; onSuccess and onFailure compare the incoming tag against
     * these fields to pick a branch, so every request needs its own distinct string or its answer
     * would land in another branch.
     */
    String headUploadTag = "modifHeadImg";
    String backgroundUploadTag = "modifBackground";
    String userInfoTag = "userInfoDetail";

    /**
     * Recomputed at the start of every onResume from the cached user and the KEY_IS_LOGIN
     * preference; before the first onResume it holds its default false.
     */
    boolean isLoggedIn;
    ImageView headIv;
    RelativeLayout headRl;
    FrameLayout flBackground;
    TextView editTv;
    TextView nicknameTv;
    TextView signTv;
    LinearLayout llContainer;
    RelativeLayout rlPublish;
    TextView publishTitleTv;
    MsgView publishMsgView;
    RelativeLayout rlVideo;
    TextView videoTitleTv;
    MsgView videoMsgView;
    RelativeLayout rlAttention;
    TextView attentionTitleTv;
    MsgView attentionMsgView;
    RelativeLayout rlFans;
    TextView fansTitleTv;
    MsgView fansMsgView;
    RelativeLayout rlCollect;
    TextView collectTitleTv;
    MsgView collectMsgView;
    TextView commentTv;
    TextView likeTv;
    TextView historyTv;
    RelativeLayout rlWx;
    RelativeLayout rlQq;
    TextView chatTv;
    TextView settingTv;
    TakePhotoHelper photoPicker;
    HeadUploadApi headUploadApi;
    BackgroundUploadApi backgroundUploadApi;
    /**
     * Custom widget for sex, age, shop tag or the auth tip; onResume hides it when logged out, and
     * onSuccess shows it for each user-detail answer and hides it again for authenticated
     * merchants.
     */
    BaseInfo baseInfo;
    TextView time1Tv;
    TextView time2Tv;
    RelativeLayout rlShop;
    TextView shopTv;
    TextView shopInTv;
    /**
     * Becomes true the first time a non-authenticated merchant's detail arrives, so later detail
     * responses during this fragment's life skip baseInfo.showAuthTip.
     */
    private boolean shopHintShown;
    ConstraintLayout constraintLayout;
    ImageView shopTypeIv;
    ImageView shopTagIv;
    TextView shopAuthTv;
    RelativeLayout rlAd;
    TextView adTv;
    RelativeLayout rlTrend;
    TextView trendTv;
    View lineZ;
    View lineAd;
    View lineIn;
    /**
     * A new request object is built on every logged-in onResume, unlike mineMessageApi, which is
     * created once and then reused.
     */
    UserDetailsRequest userInfoApi;
    /**
     * Both loaders share the class but not the tag: adPostApi sends "2" under adPostTag and
     * shopInApi sends "1" under shopInTag, which lets onSuccess show a different dialog for each.
     */
    SubmitApplicationLoader adPostApi;
    SubmitApplicationLoader shopInApi;
    RelativeLayout rlPhoto;
    View linePhoto;

    /**
     * Holds the user read in onResume and then replaced by each user-detail answer; onClick tests
     * it before opening any protected screen, and the shop-in success branch reads its vip value.
     */
    private UserInfo userInfo;
    /**
     * Both contact values are filled from preferences in initView and serve twice: as the visible
     * row text and as what the matching row copies to the clipboard on click.
     */
    private String qqNumber = "";
    private String wechatId = "";
    private String chatServiceId = "B0000000000000";//客服id
    ImageView adIv;

    CountDataRequest mineMessageApi;
    String mineMessageTag = "MineMessageCount";
    String adPostTag = "AdPost";
    String shopInTag = "ShopIn";

    /**
     * Chooses which upload a picked photo feeds: 0 sends it to the avatar upload, any other value
     * to the cover upload. A head_iv click sets 0; a head_rl click sets 1, but only for type 2
     * accounts with a nonzero vip.
     */
    private int photoTarget = 0;



    @Override
    protected int provideContentViewId() {
        return R.layout.activity_admin;
    }

    /**
     * Both loading callbacks are left empty, so none of the requests started here shows a progress
     * indicator.
     */
    @Override
    public void hideLoading(String s) {

    }

    @Override
    public void showLoading(String s) {

    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        headIv = (ImageView) view.findViewById(R.id.head_iv);
        headRl = (RelativeLayout) view.findViewById(R.id.head_rl);
        flBackground = (FrameLayout) view.findViewById(R.id.fl_c);
        constraintLayout = (ConstraintLayout) view.findViewById(R.id.constraintLayout);
        editTv = (TextView) view.findViewById(R.id.edit_tv);
        nicknameTv = (TextView) view.findViewById(R.id.nickname_tv);
        signTv = (TextView) view.findViewById(R.id.sign_tv);
        llContainer = (LinearLayout) view.findViewById(R.id.ll);
        rlPhoto = (RelativeLayout) view.findViewById(R.id.rl_photo);
        linePhoto = view.findViewById(R.id.line_photo);

        // The five tiles reuse the inner ids tv_tab_title and rtv_msg_tip, so each title and badge
        // is looked up through its own row; looking them up from the root view would return the
        // same first match for every tile.
        rlPublish = (RelativeLayout) view.findViewById(R.id.activity_admin_publish);
        publishTitleTv = (TextView) rlPublish.findViewById(R.id.tv_tab_title);
        publishMsgView = (MsgView) rlPublish.findViewById(R.id.rtv_msg_tip);
        rlVideo = (RelativeLayout) view.findViewById(R.id.activity_admin_video);
        videoTitleTv = (TextView) rlVideo.findViewById(R.id.tv_tab_title);
        videoMsgView = (MsgView) rlVideo.findViewById(R.id.rtv_msg_tip);
        rlAttention = (RelativeLayout) view.findViewById(R.id.activity_admin_attention);
        attentionTitleTv = (TextView) rlAttention.findViewById(R.id.tv_tab_title);
        attentionMsgView = (MsgView) rlAttention.findViewById(R.id.rtv_msg_tip);
        rlFans = (RelativeLayout) view.findViewById(R.id.activity_admin_fans);
        fansTitleTv = (TextView) rlFans.findViewById(R.id.tv_tab_title);
        fansMsgView = (MsgView) rlFans.findViewById(R.id.rtv_msg_tip);
        rlCollect = (RelativeLayout) view.findViewById(R.id.activity_admin_collect);
        collectTitleTv = (TextView) rlCollect.findViewById(R.id.tv_tab_title);
        collectMsgView = (MsgView) rlCollect.findViewById(R.id.rtv_msg_tip);
        commentTv = (TextView) view.findViewById(R.id.activity_admin_comment);
        likeTv = (TextView) view.findViewById(R.id.activity_admin_like);
        historyTv = (TextView) view.findViewById(R.id.activity_admin_history);
        rlWx = (RelativeLayout) view.findViewById(R.id.activity_admin_wx);
        rlQq = (RelativeLayout) view.findViewById(R.id.activity_admin_qq);
        settingTv = (TextView) view.findViewById(R.id.activity_admin_seeting);
        chatTv = (TextView) view.findViewById(R.id.activity_admin_chat);
        time1Tv = (TextView) view.findViewById(R.id.time1);
        time2Tv = (TextView) view.findViewById(R.id.time2);
        baseInfo = (BaseInfo) view.findViewById(R.id.public_base_info);

        lineZ = view.findViewById(R.id.activity_admin_line_z);
        lineAd = view.findViewById(R.id.activity_admin_line_ad);
        lineIn = view.findViewById(R.id.activity_admin_line_in);
        shopTagIv = (ImageView) view.findViewById(R.id.shop_tag);
        shopTypeIv = (ImageView) view.findViewById(R.id.shop_type);
        shopAuthTv = (TextView) view.findViewById(R.id.shop_auth);
        rlShop = (RelativeLayout) view.findViewById(R.id.rl_shop);
        shopTv = (TextView) view.findViewById(R.id.shop_tv);
        shopInTv = (TextView) view.findViewById(R.id.shop_in_tv);
        rlAd = (RelativeLayout) view.findViewById(R.id.rl_ad);
        adTv = (TextView) view.findViewById(R.id.ad_tv);
        rlTrend = (RelativeLayout) view.findViewById(R.id.rl_trend);
        trendTv = (TextView) view.findViewById(R.id.trend_tv);
        adIv = (ImageView) view.findViewById(R.id.ad_iv);


        // The helper is created and restored from savedInstanceState here, and
        // onSaveInstanceState, onActivityResult and onRequestPermissionsResult further down
        // forward to it, so its state and results pass through this fragment across the camera or
        // gallery round trip.
        photoPicker = new TakePhotoHelper(getActivity());
        photoPicker.onCreate(savedInstanceState);
        // 15 is the same number getPhotoSuc and getPhotoFaile use as their RxBus subscription
        // code.
        photoPicker.setRequestCode(15);
        ShapeDrawableUtils.setStrokedRoundBackground(editTv, 0, 0, 3, R.color.color_30000000);
        ShapeDrawableUtils.setStrokedRoundBackground(shopAuthTv, 0, 0, 15, R.color.color_ff3658);
        ShapeDrawableUtils.setRoundBackground(llContainer, 0, 0, 10, 10, 0, 0, R.color.color_ffffff);
        ShapeDrawableUtils.setRoundBackground(rlPublish, 0, 0, 10, 0, 0, 0, R.color.color_ffffff);
        ShapeDrawableUtils.setRoundBackground(rlAttention, 0, 0, 0, 10, 0, 0, R.color.color_ffffff);
        ShapeDrawableUtils.setRoundBackground(rlFans, 0, 0, 0, 10, 0, 0, R.color.color_ffffff);
        ShapeDrawableUtils.setRoundBackground(rlCollect, 0, 0, 0, 10, 0, 0, R.color.color_ffffff);

        LinearLayout adLl = view.findViewById(R.id.advertisingLl);
        TextView wx = view.findViewById(R.id.wx_tv);
        TextView qq = view.findViewById(R.id.qq_tv);
        // The header ad image URL comes from preferences; with nothing stored the whole ad block
        // is hidden and no image load is started.
        String url = (String) SpUtils.get("KEY_MIN_IMAGE", "");
        if (TextUtils.isEmpty(url)){
            adLl.setVisibility(View.GONE);
        }else {
            adLl.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadWithPlaceholder(adIv, url, R.mipmap.my_bg);
        }
        // Contact values are read only once, while the view is built, so a later change in
        // preferences shows only after the view is created again.
        wechatId = (String) SpUtils.get("KEY_WECHAT", "");
        qqNumber = (String) SpUtils.get("KEY_QQ", "");

        // The qq row and its divider line7 show only when KEY_SHOW_QQ holds a value other than
        // empty or "0"; for example "1" shows them, while "" and "0" hide both.
        String showQQ = (String) SpUtils.get("KEY_SHOW_QQ", "");
        if (TextUtils.isEmpty(showQQ) || TextUtils.equals(showQQ, "0")){
            rlQq.setVisibility(View.GONE);
            view.findViewById(R.id.activity_admin_line7).setVisibility(View.GONE);
        }else {
            rlQq.setVisibility(View.VISIBLE);
            view.findViewById(R.id.activity_admin_line7).setVisibility(View.VISIBLE);
        }
        wx.setText(wechatId);
        qq.setText(qqNumber);
    }

    @Override
    public void initData() {
        // Registers every @RxSubscribe method of this fragment; the matching unregister happens in
        // onDestroy, so events keep arriving for the whole fragment lifetime.
        RxBus.getDefault().register(this);
        // This local shadows the userInfo field, which stays unset until onResume. A non-null
        // current user is required here, because getAnnouncement is called on it directly.
        UserInfo userInfo = AMTApplication.getCurrentUser();
        signTv.setText(userInfo.getAnnouncement());
        // All five counters start at zero and keep that value until the count request answers in
        // onSuccess.
        setCounts(0, 0, 0, 0,0);

        // Each menu row gets its own left icon and the shared right arrow; the zero arguments
        // leave the top and bottom drawables empty.
        commentTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.admin_comment, 0, R.mipmap.right_arrow, 0);
        commentTv.setText(R.string.admin_comment);
        likeTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.trend_like_pressed, 0, R.mipmap.right_arrow, 0);
        likeTv.setText(R.string.admin_like);
        historyTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.admin_see, 0, R.mipmap.right_arrow, 0);
        historyTv.setText(R.string.admin_history);
        chatTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.admin_service, 0, R.mipmap.right_arrow, 0);
        chatTv.setText(R.string.admin_chat);
        settingTv.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.admin_setting, 0, R.mipmap.right_arrow, 0);
        settingTv.setText(R.string.admin_setting);
    }

    @Override
    public void onResume() {
        userInfo = AMTApplication.getCurrentUser();
        // The user counts as logged in only when a cached user exists with a non-empty id and
        // mobile number and the stored KEY_IS_LOGIN flag is true; any one of these missing selects
        // the logged-out branch.
        isLoggedIn = userInfo != null && !TextUtils.isEmpty(userInfo.getUserId()) && !TextUtils.isEmpty(userInfo.getMobile()) && (boolean)SpUtils.get("KEY_IS_LOGIN", false);
        if (isLoggedIn) {
            if (mineMessageApi == null)
                mineMessageApi = new CountDataRequest(mineMessageTag, this);
            // The count answer returns under mineMessageTag and the detail answer under
            // userInfoTag; both are handled in onSuccess.
            mineMessageApi.queryNoArgs();
            userInfoApi = new UserDetailsRequest(userInfoTag, this);
            userInfoApi.queryUserType(true, AMTApplication.getCurrentUser().getUserId(), AMTApplication.getCurrentUser().getType()+"");
        }else {
            // The logged-out state hides the merchant icons, baseInfo and both time lines and
            // rewrites the nickname and sign texts into a login prompt; taps on those two views
            // are handled in onClick.
            shopAuthTv.setVisibility(View.GONE);
            baseInfo.setVisibility(View.GONE);
            nicknameTv.setText("未登录");
            signTv.setText("点击立即登录");
            shopTypeIv.setVisibility(View.GONE);
            shopTagIv.setVisibility(View.GONE);
            time1Tv.setVisibility(View.GONE);
            time2Tv.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onFailure(String tag, String errorCode, String msg) {
        // Ad-post, shop-in, avatar and cover upload failures reach the user as a toast. A failed
        // avatar upload also redraws the avatar from the cached user. Failures of the other
        // requests are dropped silently.
        if (TextUtils.equals(adPostTag, tag)){
            showToast(msg);
        }else if (TextUtils.equals(shopInTag, tag)){
            showToast(msg);
        }else if (TextUtils.equals(headUploadTag, tag)){
            showToast(msg);
            ImageLoader.getInstance().loadCircle(headIv, (Object) AMTApplication.getCurrentUser().getHeadImg(),
                    R.mipmap.headimg);
        }else if (TextUtils.equals(backgroundUploadTag, tag)){
            showToast(msg);
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        // Answers can arrive after the fragment is detached, when getResources would throw, so
        // every branch is skipped unless the fragment is still added.
        if (isAdded()) {
            if (TextUtils.equals(headUploadTag, tag)) {
                // The response carries the new image URL; it is stored on the cached user, and
                // posting code 11 makes refreshHead redraw the avatar from that cached value.
                HeadBean headBean = (HeadBean) data;
                AMTApplication.getCurrentUser().setHeadImg(headBean.getUrl());
                RxBus.getDefault().post(11,"");
            } else if (TextUtils.equals(backgroundUploadTag, tag)) {
                HeadBean headBean = (HeadBean) data;
                AMTApplication.getCurrentUser().setBackground(headBean.getUrl());
                // The cover is redrawn here from the returned URL, with no event posted, unlike
                // the avatar.
                ImageLoader.getInstance().loadBackground(flBackground, headBean.getUrl(), R.mipmap.my_bg);
            } else if (TextUtils.equals(adPostTag, tag)) {
                showPromptDialog(0, getResources().getString(R.string.shop_ad_hint),
                        "", getResources().getString(R.string.withdrawal_result_know), "2", true, true);
            }else if (TextUtils.equals(shopInTag, tag)){
                // Picks the hint text by the vip value of userInfo as last set by onResume or a
                // detail answer.
                if (userInfo.getVip() == 1) {
                    showPromptDialog(0, getResources().getString(R.string.shop_in_hint2),
                            "", getResources().getString(R.string.withdrawal_result_know), "2", true, true);
                }else {
                    showPromptDialog(0, getResources().getString(R.string.shop_in_hint),
                            "", getResources().getString(R.string.withdrawal_result_know), "2", true, true);
                }
            } else if (TextUtils.equals(mineMessageTag, tag)){
                // Passes the five counts in the parameter order of setCounts: publish, video,
                // attention, fans, collect.
                MineMessage xiaoxi = (MineMessage) data;
                setCounts(xiaoxi.getRelease_count(), xiaoxi.getVideo_count(), xiaoxi.getAttention_count(),
                        xiaoxi.getFans_count(), xiaoxi.getCollection_count());
                if (xiaoxi.getServing()==0){
                    adTv.setText("");
                }else
                    adTv.setText("");
            }else if (TextUtils.equals(userInfoTag, tag)){
                // The fetched object replaces the field, so click handlers from here on see the
                // fresh type and vip values.
                userInfo = (UserInfo) data;
                baseInfo.setVisibility(View.VISIBLE);
                // Copies the password from the cached user onto the fetched object, so the object
                // that setCurrentUser and saveUserInfo store below keeps the cached password.
                userInfo.setPassword(AMTApplication.getCurrentUser().getPassword());
                ImageLoader.getInstance().loadBackground(flBackground, userInfo.getBackground(), R.mipmap.my_bg);
                // Type 1 accounts get the personal layout: nickname with emoji parsed, sex and age
                // in baseInfo, and all merchant rows, time lines, photo and video tiles hidden.
                // Every other type goes through the vip branches.
                if (userInfo.getType() == 1) {
                    shopInTv.setText("商家入驻");
                    nicknameTv.setText(EmojiUtils.parseEmoji(userInfo.getNickName()).toString());
                    signTv.setVisibility(View.GONE);
                    baseInfo.setSex(userInfo.getSex());
                    baseInfo.setAge(userInfo.getAge(), R.color.color_fefeff);
                    time1Tv.setVisibility(View.GONE);
                    time2Tv.setVisibility(View.GONE);
                    shopTypeIv.setVisibility(View.GONE);
                    shopTagIv.setVisibility(View.GONE);
                    rlAd.setVisibility(View.GONE);
                    rlTrend.setVisibility(View.GONE);
                    lineZ.setVisibility(View.GONE);
                    lineAd.setVisibility(View.GONE);
                    lineIn.setVisibility(View.VISIBLE);
                    linePhoto.setVisibility(View.GONE);
                    rlPhoto.setVisibility(View.GONE);
                    rlVideo.setVisibility(View.GONE);
                } else {
                    lineZ.setVisibility(View.VISIBLE);
                    rlTrend.setVisibility(View.VISIBLE);
                    // vip 0 shows the shop and ad rows but no tier icon and sets the shop text to
                    // a contact prompt; vip 1, 2 and 3 differ from each other in tier icon and
                    // tier label. A vip outside 0 to 3 changes none of these views.
                    if (userInfo.getVip() == 0) {
                        shopInTv.setText("商家认证");
                        lineAd.setVisibility(View.VISIBLE);
                        lineIn.setVisibility(View.VISIBLE);
                        rlShop.setVisibility(View.VISIBLE);
                        rlAd.setVisibility(View.VISIBLE);
                        shopAuthTv.setVisibility(View.GONE);
                        shopTypeIv.setVisibility(View.GONE);
                        shopTagIv.setVisibility(View.GONE);
                        shopTv.setText("入驻请联系客服");
                        linePhoto.setVisibility(View.GONE);
                        rlPhoto.setVisibility(View.GONE);
                        rlVideo.setVisibility(View.GONE);
                    } else if (userInfo.getVip() == 1){
                        shopInTv.setText("商家入驻");
                        lineAd.setVisibility(View.VISIBLE);
                        lineIn.setVisibility(View.VISIBLE);
                        rlShop.setVisibility(View.VISIBLE);
                        rlAd.setVisibility(View.VISIBLE);
                        shopAuthTv.setVisibility(View.GONE);
                        shopTypeIv.setVisibility(View.VISIBLE);
                        shopTagIv.setVisibility(View.VISIBLE);
                        shopTypeIv.setImageResource(R.mipmap.shop_gold);
                        // Parsing and reformatting with the same pattern keeps only the leading
                        // year-month-day part of end_time, since DateFormat.parse(String) may stop
                        // before the end of the text. On ParseException endTime stays empty, and
                        // the label becomes the tier name followed by two spaces.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String endTime = "";
                        try {
                            endTime = formatter.format(formatter.parse(userInfo.getEnd_time()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        shopTv.setText("金牌商家" + "  " + endTime);
                        linePhoto.setVisibility(View.GONE);
                        rlPhoto.setVisibility(View.GONE);
                        rlVideo.setVisibility(View.GONE);
                    }else if (userInfo.getVip() == 2){
                        lineAd.setVisibility(View.VISIBLE);
                        lineIn.setVisibility(View.VISIBLE);
                        rlShop.setVisibility(View.VISIBLE);
                        rlAd.setVisibility(View.VISIBLE);
                        shopAuthTv.setVisibility(View.GONE);
                        shopTypeIv.setVisibility(View.VISIBLE);
                        shopTagIv.setVisibility(View.VISIBLE);
                        shopTypeIv.setImageResource(R.mipmap.shop_diamond);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String endTime = "";
                        try {
                            endTime = formatter.format(formatter.parse(userInfo.getEnd_time()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        shopTv.setText("钻石商家" + "  " + endTime);
                        linePhoto.setVisibility(View.GONE);
                        rlPhoto.setVisibility(View.GONE);
                        rlVideo.setVisibility(View.GONE);
                    }else if (userInfo.getVip() == 3){
                        lineAd.setVisibility(View.VISIBLE);
                        lineIn.setVisibility(View.VISIBLE);
                        rlShop.setVisibility(View.VISIBLE);
                        rlAd.setVisibility(View.VISIBLE);
                        shopAuthTv.setVisibility(View.GONE);
                        shopTypeIv.setVisibility(View.VISIBLE);
                        shopTagIv.setVisibility(View.VISIBLE);
                        shopTypeIv.setImageResource(R.mipmap.shop_huangguan);
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                        String endTime = "";
                        try {
                            endTime = formatter.format(formatter.parse(userInfo.getEnd_time()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        shopTv.setText("皇冠商家" + "  " + endTime);
                        linePhoto.setVisibility(View.VISIBLE);
                        rlPhoto.setVisibility(View.VISIBLE);
                        // vip 3 alone shows the photo row, and the video tile appears only when
                        // the KEY_OPEN_VIDEO preference is also 1.
                        int openVideo = (int) SpUtils.get("KEY_OPEN_VIDEO", 0);
                        if (openVideo == 1){
                            rlVideo.setVisibility(View.VISIBLE);
                        }else {
                            rlVideo.setVisibility(View.GONE);
                        }
                    }
                    // For merchants the sign line carries the shop announcement and disappears
                    // when there is none; the header title becomes the shop name below.
                    if (!TextUtils.isEmpty(userInfo.getAnnouncement())) {
                        signTv.setVisibility(View.VISIBLE);
                        signTv.setText(userInfo.getAnnouncement());
                    } else {
                        signTv.setVisibility(View.GONE);
                    }
                    time1Tv.setVisibility(View.GONE);
                    time2Tv.setVisibility(View.GONE);
                    nicknameTv.setText(userInfo.getShopName());
                    // A merchant with isAuth 0 gets the auth tip once per fragment; any other
                    // isAuth value fills the time lines with the formatted auth and ad times and
                    // hands the shop tag to baseInfo.
                    if (userInfo.getIsAuth() == 0) {
                        if (!shopHintShown)
                            baseInfo.showAuthTip();
                        time1Tv.setText(R.string.shop_in);
                        time2Tv.setText(R.string.ad);
                        shopHintShown = true;
                    } else {
                        baseInfo.setVisibility(View.GONE);
                        time1Tv.setText(ResourceUtils.formatString(R.string.shop_certification, userInfo.getAuth_time()));
                        time2Tv.setText(ResourceUtils.formatString(R.string.ad2, userInfo.getAd_time()));
                        baseInfo.setTag(userInfo.getShopTag(), R.color.color_ffffff);
                    }
                }
                // The adjusted object becomes the cached current user and is persisted through
                // UserInfoDao, then code 11 makes refreshHead redraw the avatar from it.
                AMTApplication.setCurrentUser(userInfo);
                UserInfoDao.getInstance().saveUserInfo(userInfo);
                RxBus.getDefault().post(11, "");
            }
        }
    }


    /**
     * Builds each tile title by formatting R.string.invitation_intr with a count and a label,
     * drawn at 15dp overall with its last two characters at 12dp in grey. For a formatted text of
     * length 8, for example, the small grey spans cover positions 6 and 7. Each formatted text
     * must be at least two characters long, or the span start becomes negative and setSpan throws.
     */
    private void setCounts(int publishCount, int vdeiotCount, int attentionCount, int fansCount, int collectcount) {
        String info = ResourceUtils.formatString(R.string.invitation_intr, publishCount, getString(R.string.admin_publish));
        int fullLength = info.length();
        Spannable sp = new SpannableString(info);
        sp.setSpan(new AbsoluteSizeSpan(15, true), 0, fullLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(12, true), fullLength - 2, fullLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595)), fullLength - 2, fullLength, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        publishTitleTv.setText(sp);
        String info2 = ResourceUtils.formatString(R.string.invitation_intr, vdeiotCount, getString(R.string.admin_video));

        int fullLength2 = info2.length();
        Spannable sp2 = new SpannableString(info2);
        sp2.setSpan(new AbsoluteSizeSpan(15, true), 0, fullLength2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new AbsoluteSizeSpan(12, true), fullLength2 - 2, fullLength2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp2.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595)), fullLength2 - 2, fullLength2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        videoTitleTv.setText(sp2);

        String info3 = ResourceUtils.formatString(R.string.invitation_intr, attentionCount, getString(R.string.admin_attention));
        int fullLength3 = info3.length();
        Spannable sp3 = new SpannableString(info3);
        sp3.setSpan(new AbsoluteSizeSpan(15, true), 0, fullLength3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp3.setSpan(new AbsoluteSizeSpan(12, true), fullLength3 - 2, fullLength3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp3.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595)), fullLength3 - 2, fullLength3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        attentionTitleTv.setText(sp3);

        String info4 = ResourceUtils.formatString(R.string.invitation_intr, fansCount, getString(R.string.admin_fans));
        int fullLength4 = info4.length();
        Spannable sp4 = new SpannableString(info4);
        sp4.setSpan(new AbsoluteSizeSpan(15, true), 0, fullLength4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp4.setSpan(new AbsoluteSizeSpan(12, true), fullLength4 - 2, fullLength4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp4.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595)), fullLength4 - 2, fullLength4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        fansTitleTv.setText(sp4);

        String info5 = ResourceUtils.formatString(R.string.invitation_intr, collectcount, getString(R.string.admin_collect));
        int fullLength5 = info5.length();
        Spannable sp5 = new SpannableString(info5);
        sp5.setSpan(new AbsoluteSizeSpan(15, true), 0, fullLength5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp5.setSpan(new AbsoluteSizeSpan(12, true), fullLength5 - 2, fullLength5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp5.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.color_959595)), fullLength5 - 2, fullLength5, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        collectTitleTv.setText(sp5);
    }

    /**
     * Reads the compressed path of the result's image, so it relies on compression having been
     * enabled by takeResult or ChangeBg. The avatar preview is drawn from the local file at once,
     * before the upload answers; if the upload fails, onFailure redraws the cached avatar. The
     * cover gets no preview here and is drawn in onSuccess.
     */
    @RxSubscribe(code = 15, observeOnThread = EventThread.MAIN)
    public void getPhotoSuc(TResult result) {
        if (photoTarget == 0){
            if (headUploadApi == null)
                headUploadApi = new HeadUploadApi(headUploadTag, this);
            File file = new File(result.getImage().getCompressPath());
            headUploadApi.upload(false, file);
            ImageLoader.getInstance().loadCircle(headIv, file, R.mipmap.headimg);
        }else {
            if (backgroundUploadApi == null)
                backgroundUploadApi = new BackgroundUploadApi(backgroundUploadTag, this);
            File file = new File(result.getImage().getCompressPath());
            backgroundUploadApi.upload(false, file);
        }
    }

    @RxSubscribe(code = 15, observeOnThread = EventThread.MAIN)
    public void getPhotoFaile(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void initListener() {
        // Every bound view reports to onClick below, which branches on the view id.
        ViewClickUtils.bindClick(headIv, this);
        ViewClickUtils.bindClick(editTv, this);
        ViewClickUtils.bindClick(headRl, this);
        ViewClickUtils.bindClick(rlPublish, this);
        ViewClickUtils.bindClick(rlAttention, this);
        ViewClickUtils.bindClick(rlFans, this);
        ViewClickUtils.bindClick(rlCollect, this);
        ViewClickUtils.bindClick(settingTv, this);
        ViewClickUtils.bindClick(commentTv, this);
        ViewClickUtils.bindClick(likeTv, this);
        ViewClickUtils.bindClick(historyTv, this);
        ViewClickUtils.bindClick(rlWx, this);
        ViewClickUtils.bindClick(rlQq, this);
        ViewClickUtils.bindClick(chatTv, this);
        ViewClickUtils.bindClick(settingTv, this);
        ViewClickUtils.bindClick(rlShop, this);
        ViewClickUtils.bindClick(rlAd, this);
        ViewClickUtils.bindClick(rlTrend, this);
        ViewClickUtils.bindClick(adIv, this);
        ViewClickUtils.bindClick(rlPhoto, this);
        ViewClickUtils.bindClick(rlVideo, this);
        // Login taps on the sign and nickname lines are bound only if isLoggedIn is false at this
        // point; onClick also checks isLoggedIn again before acting on them.
        if (!isLoggedIn) {
            ViewClickUtils.bindClick(signTv, this);
            ViewClickUtils.bindClick(nicknameTv, this);
        }
    }

    @RxSubscribe(code = 10, observeOnThread = EventThread.MAIN)
    public void takeResult(int type) {
        //原图的Uri
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
        // The folder is created first so the camera has somewhere to write the image.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);

        //配置压缩参数
        photoPicker.enableCompress(200);
        photoPicker.configureOwnGallery();
        if (type == 0) {
            photoPicker.takePhotoWithCrop(imageUri);
        } else if (type == 1) {
            photoPicker.pickMultipleWithCrop(1);
        }
    }

    @Override
    public void onClick(View view, Object extra) {
        int id = view.getId();
        // This login condition is repeated in most branches below: a user with id and mobile and a
        // true KEY_IS_LOGIN. When it fails, EntryActivity opens with isLogin true and a slide-up
        // animation, and KEY_IS_LOGIN is reset to false. Here photoTarget is set to 0 first, so a
        // photo picked through the dialog goes to the avatar upload.
        if (id == R.id.head_iv) {//换头像
            photoTarget = 0;
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                new UploadPhotoDialog(getActivity(), 10, true, true, "").show();
            }
        } else if (id == R.id.sign_tv) {//登录
            // Acts only while isLoggedIn, as computed in the last onResume, is false; once logged
            // in, taps on the sign and nickname lines do nothing.
            if (!isLoggedIn) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            }
        } else if (id == R.id.nickname_tv) {
            if (!isLoggedIn) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            }
        } else if (id == R.id.edit_tv) {//编辑资料
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                startActivity(new Intent(getActivity(), PerfectUserInfoActivity.class));
            }
        } else if (id == R.id.activity_admin_comment) {//我的评论
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                ResourceUtils.startActivity(getActivity(), MyCommentActivity.class, false);
            }
        } else if (id == R.id.activity_admin_like) {//点赞
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                ResourceUtils.startActivity(getActivity(), MyPraiseActivity.class, false);
            }
        } else if (id == R.id.activity_admin_history) {
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                ResourceUtils.startActivity(getActivity(), MyHistoryActivity.class, false);
            }
        } else if (id == R.id.activity_admin_wx) {//微信按钮点击
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                // Copies wechatId to the clipboard with a hint toast, then, if
                // AppUtils.isWeChatInstalled reports the app present, starts its launcher activity
                // in a new task; the copied id is left for the user to paste.
                ClipboardUtils.copyToClipboard(getActivity(), wechatId);
                ToastUtils.showToast(R.string.wx_hint);
                if (AppUtils.isWeChatInstalled(getActivity())) {
                    Intent intent = new Intent();
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                }
            }
        } else if (id == R.id.activity_admin_qq) {//qq按钮
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                // Copies qqNumber first, so the number is on the clipboard even when the app check
                // fails and nothing is launched.
                ClipboardUtils.copyToClipboard(getActivity(), qqNumber);
                ToastUtils.showToast(R.string.qq_hint);
                if (AppUtils.isAppInstalled(getActivity(), "com.tencent.mobileqq")) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber;// uin是qq号
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        } else if (id == R.id.activity_admin_chat) {//聊天客服
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                // Opens a chat with chatServiceId as the target user id.
                ChatActivity.showChatActivity(getActivity(), chatServiceId, "星桥客服", "", 1);
            }
        } else if (view.getId() == R.id.activity_admin_seeting) {//设置
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                ResourceUtils.startActivity(getActivity(), SettingActivity.class, false);
            }
        }else if (view.getId() == R.id.head_rl){
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                // Logged-in users who are not type 2 with a nonzero vip get no response here. For
                // the others photoTarget is set to 1 before the dialog opens, so the picked photo
                // reaches the cover upload.
                if (userInfo.getType() == 2 && userInfo.getVip() != 0) {
                    photoTarget = 1;
                    showCoverDialog();
                }
            }
        } else if (view.getId() == R.id.activity_admin_publish){
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                ResourceUtils.startActivity(getActivity(), MyPublishActivity.class, false);
            }
        } else if (view.getId() == R.id.activity_admin_attention){
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                // Attention and fans screens get the type and userId as strings; the fans screen
                // additionally gets isMyFan set to true.
                Intent fans = new Intent(getActivity(), MyAttentionActivity.class);
                fans.putExtra("type", userInfo.getType()+"");
                fans.putExtra("userId", userInfo.getUserId()+"");
                startActivity(fans);
            }
        } else if (view.getId() == R.id.activity_admin_fans){
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                Intent fans = new Intent(getActivity(), MyFansActivity.class);
                fans.putExtra("type", userInfo.getType()+"");
                fans.putExtra("userId", userInfo.getUserId()+"");
                fans.putExtra("isMyFan",true);
                startActivity(fans);
            }
        } else if (view.getId() == R.id.activity_admin_collect){
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                ResourceUtils.startActivity(getActivity(), MyCollectActivity.class, false);
            }
        } else if (view.getId() == R.id.rl_shop){
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                // Type 2 users at vip 2 or 3 only see a hint dialog; other type 2 users submit
                // application "1", whose answer shows a vip-dependent dialog in onSuccess. Any
                // other type opens ShopInActivity.
                if (userInfo.getType() == 2) {
                    if (userInfo.getVip() == 2) {
                        showPromptDialog(0, getResources().getString(R.string.shop_in_hint3),
                                "", getResources().getString(R.string.withdrawal_result_know), "2", true, true);
                    }else if (userInfo.getVip() == 3) {
                        showPromptDialog(0, getResources().getString(R.string.shop_in_hint4),
                                "", getResources().getString(R.string.withdrawal_result_know), "2", true, true);
                    }else {
                        if (shopInApi == null)
                            shopInApi = new SubmitApplicationLoader(shopInTag, this);
                        shopInApi.load("1");
                    }
                }else {
                    ResourceUtils.startActivity(getActivity(), ShopInActivity.class, false);
                }
            }
        } else if (view.getId() == R.id.rl_ad){
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                if (adPostApi == null)
                    adPostApi = new SubmitApplicationLoader(adPostTag, this);
                // Submits application "2"; success shows the shop_ad_hint dialog and failure a
                // toast.
                adPostApi.load("2");
            }
        } else if (view.getId() == R.id.rl_trend){
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUserId()) || TextUtils.isEmpty(userInfo.getMobile()) || !(boolean) SpUtils.get("KEY_IS_LOGIN", false)) {
                Intent intentToWeChat = new Intent(getActivity(), EntryActivity.class);
                intentToWeChat.putExtra("isLogin", true);
                startActivity(intentToWeChat);
                getActivity().overridePendingTransition(R.anim.pickerview_slide_in_bottom, R.anim.pickerview_slide_out_bottom);
                SpUtils.put("KEY_IS_LOGIN",false);
            } else {
                ResourceUtils.startActivity(getActivity(), TimeTrendActivity.class, false);
            }
        } else if (view.getId() == R.id.ad_iv){//点击头图跳转
            // No login check: an empty KEY_MIN_ID, or one equal to the current user's own id, does
            // nothing; any other id opens that user's detail page with type "2".
            String minId = (String) SpUtils.get("KEY_MIN_ID", "");
            if (TextUtils.isEmpty(minId) || TextUtils.equals(minId, AMTApplication.getCurrentUser().getUserId()))
                return;
            Intent intent = new Intent(getActivity(), UserDetailActivity.class);
            intent.putExtra("user_id",minId);
            intent.putExtra("type","2");
            startActivity(intent);
        } else if (view.getId() == R.id.rl_photo){
            // The photo and video rows open without the login check; onSuccess makes them visible
            // only in the vip 3 branch.
            ResourceUtils.startActivity(getActivity(), ShopPhotoActivity.class, false);
        } else if (view.getId() == R.id.activity_admin_video){
            ResourceUtils.startActivity(getActivity(), MyVideoActivity.class, false);
        }
    }

    @RxSubscribe(code = 69, observeOnThread = EventThread.MAIN)
    public void shopCopyQQ(String msg) {
        ToastUtils.showToast(R.string.shop_in_hint);
    }

    @RxSubscribe(code = 72, observeOnThread = EventThread.MAIN)
    public void refreshDate(String msg) {
        if (mineMessageApi == null)
            mineMessageApi = new CountDataRequest(mineMessageTag, this);
        mineMessageApi.queryNoArgs();
    }

    /**
     * Wraps HintDialog2: isBackgroundClick goes to setResultOnCancel and object to setResult. All
     * callers in this class pass "2" and true for both flags.
     */
    public void showPromptDialog(int icon, String msg1, String msg2, String sure, Object object, boolean isBackgroundClick, boolean isSingle) {
        HintDialog2 promptDialog = new HintDialog2(getActivity(), icon, 0, msg1, msg2, sure, isSingle);
        promptDialog.setResultOnCancel(isBackgroundClick);
        promptDialog.setResult(object);
        promptDialog.show();
    }

    private void showCoverDialog() {
        // Uses the same code 10 as the avatar dialog, so takeResult handles the choice; the caller
        // has already set photoTarget to 1 so getPhotoSuc uploads a cover.
        new UploadPhotoDialog(getActivity(), 10, true, true, "更换封面").show();
    }

    @RxSubscribe(code = 42, observeOnThread = EventThread.MAIN)
    public void ChangeBg(int type) {
        //原图的Uri
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".png");
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        Uri imageUri = Uri.fromFile(file);

        //配置压缩参数
        photoPicker.enableCompress(200);
        photoPicker.configureOwnGallery();
        if (type == 1) {
            photoPicker.takePhotoWithCrop(imageUri);
        } else if (type == 2) {
            photoPicker.pickMultipleWithCrop(1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the camera or gallery result before the base class sees it.
        photoPicker.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the helper's state next to the fragment's; initView restores it through
        // photoPicker.onCreate.
        photoPicker.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission answers are forwarded so the helper can continue its pending capture or pick.
        photoPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        // Unregisters what initData registered, so no RxBus event reaches this fragment after it
        // is destroyed.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @RxSubscribe(code = 11, observeOnThread = EventThread.MAIN)
    public void refreshHead(String id) {
        ImageLoader.getInstance().loadCircle(headIv, (Object) AMTApplication.getCurrentUser().getHeadImg(),
                R.mipmap.headimg);
        AMTApplication.getCurrentUser();
        JMessageClient.updateUserAvatar(new File(AMTApplication.getCurrentUser().getHeadImg()), new BasicCallback() {
            @Override
            public void gotResult(int i, String msg) {
                Log.i("MineFragment", "更新头像" + msg);
            }
        });
    }

}
