/*
 * Declares the backend HTTP endpoints as a Retrofit interface, which ApiClient turns into a single
 * proxy reached through ApiClient.getApiService(). Each method maps to one relative path and
 * returns an RxJava Observable of HttpResponse. That response is typed with the bean the payload
 * decodes into, or left raw where no type is given. Arguments travel as @Query or @QueryMap in GET
 * query strings, as @Field or @FieldMap in @FormUrlEncoded POST bodies, or as a @Body the caller
 * builds whole. With Retrofit's RxJava call adapter, a request runs when the Observable is
 * subscribed, not when the method is called.
 */
package com.gallebex.xmamt.api2;

import com.gallebex.xmamt.bean.ActivityBean;
import com.gallebex.xmamt.bean.BannerBean;
import com.gallebex.xmamt.bean.Brand;
import com.gallebex.xmamt.bean.BusinessDetailsDataCount;
import com.gallebex.xmamt.bean.ChatBean;
import com.gallebex.xmamt.bean.Goods;
import com.gallebex.xmamt.bean.HeadBean;
import com.gallebex.xmamt.bean.HomeMessage;
import com.gallebex.xmamt.bean.HttpResponse;
import com.gallebex.xmamt.bean.IndexImg;
import com.gallebex.xmamt.bean.JGImBean;
import com.gallebex.xmamt.bean.Message;
import com.gallebex.xmamt.bean.MessageList;
import com.gallebex.xmamt.bean.MineMessage;
import com.gallebex.xmamt.bean.Trend;
import com.gallebex.xmamt.bean.TrendComment;
import com.gallebex.xmamt.bean.UserDetailsDataCount;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.bean.VersionInfo;
import com.gallebex.xmamt.bean.VideoBean;
import com.gallebex.xmamt.bean.Zone;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    // ========== 用户认证相关 ==========

    /**
     * 用户注册
     *
     * @param params 注册参数
     */
    @FormUrlEncoded
    @POST("Register")
    Observable<HttpResponse<UserInfo>> registerUser(@FieldMap Map<String, String> params);

    /**
     * 用户注册（请求体提交）
     */
    @POST("register")
    Observable<HttpResponse<UserInfo>> register(@Body RequestBody body);

    /**
     * 用户登录
     *
     * @param params 登录参数
     */
    @FormUrlEncoded
    @POST("login")
    Observable<HttpResponse<UserInfo>> login(@FieldMap Map<String, String> params);

    /**
     * 用户登出
     */
    @POST("logout")
    Observable<HttpResponse> logout();

    /**
     * 检查版本更新
     */
    @GET("versionUpdate")
    Observable<HttpResponse<VersionInfo>> checkVersionUpdate(@Query("cur_version") String curVersion,
                                                              @Query("platform") String platform);

    // ========== 验证码相关 ==========

    /**
     * 获取验证码
     */
    @GET("getCode")
    Observable<HttpResponse> getVerificationCode(@QueryMap Map<String, String> params);

    /**
     * 校验验证码
     */
    @FormUrlEncoded
    @POST("checkCode")
    Observable<HttpResponse> checkCode(@FieldMap Map<String, String> params);

    // ========== 用户信息相关 ==========

    /**
     * 修改用户基本信息
     */
    @POST("modifyData")
    Observable<HttpResponse> modifyData(@Body RequestBody body);

    /**
     * 第一步信息修改
     */
    @POST("modifInfoOne")
    Observable<HttpResponse<UserInfo>> modifyInfoOne(@Body RequestBody body);

    /**
     * 修改头像
     */
    @POST("modifyHeadImg")
    Observable<HttpResponse<HeadBean>> modifyHeadImg(@Body RequestBody body);

    /**
     * 修改背景图
     */
    @POST("modifyBackground")
    Observable<HttpResponse<HeadBean>> modifyBackground(@Body RequestBody body);

    /**
     * 获取用户详情
     */
    @GET("getUserDetails")
    Observable<HttpResponse<UserInfo>> getUserDetails(@QueryMap Map<String, String> params);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("changePassword")
    Observable<HttpResponse> changePassword(@FieldMap Map<String, String> params);

    /**
     * 绑定手机号
     */
    @FormUrlEncoded
    @POST("bindPhone")
    Observable<HttpResponse<UserInfo>> bindPhone(@FieldMap Map<String, String> params);

    /**
     * 解绑手机号
     */
    @GET("untiedPhone")
    Observable<HttpResponse> unbindPhone();

    // ========== 用户统计相关 ==========

    /**
     * 获取我的数据统计
     */
    @GET("getCountData")
    Observable<HttpResponse<MineMessage>> getCountData();

    /**
     * 获取用户数据统计
     */
    @GET("userDetailsDataCount")
    Observable<HttpResponse<UserDetailsDataCount>> getUserDataCount(@Query("user_id") String userId);

    /**
     * 获取商家数据统计
     */
    @GET("businessDetailsDataCount")
    Observable<HttpResponse<BusinessDetailsDataCount>> getBusinessDataCount(@Query("business_id") String businessId);

    /**
     * 获取新消息数量
     */
    @GET("newMessageCount")
    Observable<HttpResponse<HomeMessage>> getNewMessageCount();

    /**
     * 获取消息列表
     */
    @GET("messageList")
    Observable<HttpResponse<MessageList>> listMessages();

    /**
     * Every map entry becomes one URL-encoded query parameter, in the map's iteration order. For
     * example, a map holding a=1 and b=2 yields getMessageListByType?a=1&b=2 after the base URL.
     * Retrofit throws IllegalArgumentException while building the request for a null map, a null
     * key or a null value, while an empty map sends just the path. Unlike listMessages, which
     * yields one MessageList object, this payload is decoded straight into a List of Message.
     */
    @GET("getMessageListByType")
    Observable<HttpResponse<List<Message>>> getMessageListByType(@QueryMap Map<String, String> params);

    // ========== 用户关系相关 ==========

    /**
     * 关注用户
     */
    @FormUrlEncoded
    @POST("attention")
    Observable<HttpResponse> followUser(@Field("user_id_from_id") String targetUserId,
                                        @Field("user_id_from_type") String targetUserType);

    /**
     * 获取系统推荐用户
     */
    @GET("sysRecommend")
    Observable<HttpResponse<List<UserInfo>>> listSysRecommend();

    /**
     * 获取我的关注列表
     */
    @GET("myAttention")
    Observable<HttpResponse<List<UserInfo>>> listMyAttentions(@QueryMap Map<String, String> params);

    /**
     * 获取我的粉丝列表
     */
    @GET("myFan")
    Observable<HttpResponse<List<UserInfo>>> listMyFans(@QueryMap Map<String, String> params);

    /**
     * 获取用户/商家的关注列表
     */
    @GET("userBusinessAttentionList")
    Observable<HttpResponse<List<UserInfo>>> listUserBusinessAttentions(@QueryMap Map<String, String> params);

    /**
     * 获取用户/商家的粉丝列表
     */
    @GET("userBusinessFanList")
    Observable<HttpResponse<List<UserInfo>>> listUserBusinessFans(@QueryMap Map<String, String> params);

    /**
     * 获取点击推荐
     */
    @GET("clickRecommend")
    Observable<HttpResponse<UserInfo>> getClickRecommend();

    /**
     * 获取推荐用户列表
     */
    @GET("getRecommendUser")
    Observable<HttpResponse<List<UserInfo>>> listRecommendedUsers(@QueryMap Map<String, String> params);

    // ========== 动态相关 ==========

    /**
     * 获取动态列表
     */
    @GET("getDynamic")
    Observable<HttpResponse<List<Trend>>> getDynamics(@QueryMap Map<String, String> params);

    /**
     * 获取动态详情
     */
    @GET("getDynamicDetails")
    Observable<HttpResponse<Trend>> getDynamicDetails(@Query("dynamic_id") String dynamicId);

    /**
     * 点赞动态
     */
    @FormUrlEncoded
    @POST("dynamicLike")
    Observable<HttpResponse> likeDynamic(@Field("dynamic_id") String dynamicId);

    /**
     * 收藏动态
     */
    @FormUrlEncoded
    @POST("collection")
    Observable<HttpResponse> collectDynamic(@Field("dynamic_id") String dynamicId);

    /**
     * 分享动态
     */
    @FormUrlEncoded
    @POST("shareDynamic")
    Observable<HttpResponse> shareDynamic(@Field("dynamic_id") String dynamicId,
                                          @Field("user_id") String userId);

    /**
     * 获取用户动态列表
     */
    @GET("getUserDynamicList")
    Observable<HttpResponse<List<Trend>>> listUserDynamics(@QueryMap Map<String, String> params);

    /**
     * 获取用户收藏列表
     */
    @GET("userCollection")
    Observable<HttpResponse<List<Trend>>> listUserCollections(@QueryMap Map<String, String> params);

    /**
     * 获取用户评论列表
     */
    @GET("userComment")
    Observable<HttpResponse<List<Trend>>> listUserComments(@QueryMap Map<String, String> params);

    /**
     * 获取我的动态
     */
    @GET("myRelease")
    Observable<HttpResponse<List<Trend>>> listMyReleases(@QueryMap Map<String, String> params);

    /**
     * 删除我的动态
     */
    @FormUrlEncoded
    @POST("myDelRelease")
    Observable<HttpResponse> deleteMyRelease(@Field("id") String dynamicId);

    // ========== 动态评论相关 ==========

    /**
     * 获取动态评论列表
     */
    @GET("dynamicComment")
    Observable<HttpResponse<List<TrendComment>>> listDynamicComments(@QueryMap Map<String, String> params);

    /**
     * 插入动态评论
     */
    @FormUrlEncoded
    @POST("InsertComment")
    Observable<HttpResponse> insertComment(@Field("dynamic_id") String dynamicId,
                                           @Field("content") String content);

    /**
     * 评论点赞
     */
    @FormUrlEncoded
    @POST("commentLike")
    Observable<HttpResponse> likeComment(@Field("comment_id") String commentId);

    /**
     * 回复评论
     */
    @FormUrlEncoded
    @POST("InsertCommentReply")
    Observable<HttpResponse> insertCommentReply(@FieldMap Map<String, String> params);

    // ========== 动态我的相关 ==========

    /**
     * 获取我的评论列表
     */
    @GET("myComment")
    Observable<HttpResponse<List<Trend>>> listMyComments(@QueryMap Map<String, String> params);

    /**
     * 获取我的赞列表
     */
    @GET("myLike")
    Observable<HttpResponse<List<Trend>>> listMyLikes(@QueryMap Map<String, String> params);

    /**
     * 获取我的收藏列表
     */
    @GET("myCollection")
    Observable<HttpResponse<List<Trend>>> listMyCollections(@QueryMap Map<String, String> params);

    /**
     * 获取浏览记录
     */
    @GET("browseRecord")
    Observable<HttpResponse<List<Trend>>> listBrowseRecords(@QueryMap Map<String, String> params);

    /**
     * 获取我的评论详情
     */
    @GET("myCommentDetails")
    Observable<HttpResponse<List<TrendComment>>> listMyCommentDetails(@QueryMap Map<String, String> params);

    /**
     * 获取我的点赞详情
     */
    @GET("myLikeDetails")
    Observable<HttpResponse<List<TrendComment>>> listMyLikeDetails(@QueryMap Map<String, String> params);

    // ========== 定时动态相关 ==========

    /**
     * 获取定时动态列表
     */
    @GET("getMyTimingDynamic")
    Observable<HttpResponse<List<Trend>>> getMyTimingDynamics(@QueryMap Map<String, String> params);

    /**
     * 删除定时动态
     */
    @FormUrlEncoded
    @POST("delMyTimingDynamic")
    Observable<HttpResponse> deleteTimingDynamic(@Field("id") String id);

    // ========== 发布相关 ==========

    /**
     * 发布动态
     */
    @POST("Release")
    Observable<HttpResponse> publishRelease(@Body RequestBody body);

    /**
     * 手动刷新动态
     */
    @POST("manualRefresh")
    Observable<HttpResponse> refreshDynamic(@Query("dynamic_id") String dynamicId);

    @POST("uploadImagePhoto")
    Observable<HttpResponse> uploadImagePhoto(@Body RequestBody body);

    // ========== 推送消息相关 ==========

    /**
     * 绑定用户注册ID
     */
    @FormUrlEncoded
    @POST("bindUserRegistrationId")
    Observable<HttpResponse> bindUserRegistrationId(@FieldMap Map<String, String> params);

    // ========== 其他功能 ==========

    /**
     * 商家入驻
     */
    @FormUrlEncoded
    @POST("businessEntering")
    Observable<HttpResponse<UserInfo>> enterBusiness(@Field("name") String businessName,
                                                     @Field("goods_class_id") String goodsClassId);

    /**
     * 提交申请
     */
    @FormUrlEncoded
    @POST("application")
    Observable<HttpResponse> submitApplication(@Field("type") String type);

    /**
     * 提交申请（与 submitApplication 请求相同）
     */
    @FormUrlEncoded
    @POST("application")
    Observable<HttpResponse> sendApplication(@Field("type") String type);

    /**
     * Each map entry is written as one name=value pair in an application/x-www-form-urlencoded
     * body, joined with &. For example, a map of a=1 and b=2 posts a=1&b=2. Retrofit encodes names
     * and values, and throws IllegalArgumentException while building the request if the map, a key
     * or a value is null. The field names come entirely from the caller's map, so nothing here
     * fixes them, and the result is the raw HttpResponse.
     */
    @FormUrlEncoded
    @POST("postTip")
    Observable<HttpResponse> postTip(@FieldMap Map<String, String> params);

    /**
     * 上传错误日志
     */
    @FormUrlEncoded
    @POST("errorLogs")
    Observable<HttpResponse> uploadErrorLog(@Field("errorlog") String errorLog,
                                            @Field("platform") String platform);

    /**
     * 获取融云Token
     */
    @GET("getRongYunToken")
    Observable<HttpResponse<ChatBean>> getRongYunToken();

    /**
     * 获取极光用户信息
     */
    @GET("getJiGuangUser")
    Observable<HttpResponse<JGImBean>> getJiGuangUser();

    // ========== 企业/品牌相关 ==========

    /**
     * 搜索动态
     */
    @GET("search")
    Observable<HttpResponse<List<Trend>>> searchTrends(@QueryMap Map<String, String> params);

    /**
     * 搜索用户
     */
    @GET("search")
    Observable<HttpResponse<List<UserInfo>>> searchUsers(@QueryMap Map<String, String> params);

    /**
     * 获取品牌商家列表
     */
    @GET("getBrandBusiness")
    Observable<HttpResponse<List<UserInfo>>> listBrandBusiness(@QueryMap Map<String, String> params);

    /**
     * 获取企业/品牌动态
     */
    @GET("getDynamicBrandBusiness")
    Observable<HttpResponse<List<Trend>>> listBrandDynamics(@QueryMap Map<String, String> params);

    /**
     * 获取商家动态
     */
    @GET("getBusinessDynamic")
    Observable<HttpResponse<List<Trend>>> listBusinessDynamics(@QueryMap Map<String, String> params);

    /**
     * 获取品牌列表
     */
    @GET("getBrand")
    Observable<HttpResponse<List<Brand>>> getBrands(@Query("goods_class_id") String goodsClassId);

    /**
     * 绑定微信/QQ
     */
    @FormUrlEncoded
    @POST("addToWxOrQq")
    Observable<HttpResponse> bindWxOrQq(@FieldMap Map<String, String> params);

    /**
     * 微信手机号绑定
     */
    @FormUrlEncoded
    @POST("phoneBindWx")
    Observable<HttpResponse> bindPhoneToWx(@FieldMap Map<String, String> params);

    /**
     * 获取弹窗活动列表
     */
    @GET("openPopUps")
    Observable<HttpResponse<List<ActivityBean>>> openPopUps();

    // ========== 删除相关 ==========

    /**
     * 删除
     */
    @GET("del")
    Observable<HttpResponse> deleteItem();

    // ========== 图库相关 ==========

    /**
     * 上传视频
     */
    @FormUrlEncoded
    @POST("uploadVideo")
    Observable<HttpResponse> uploadVideo(@Field("video_id") String videoId,
                                         @Field("title") String title);

    /**
     * 获取视频列表
     */
    @GET("getVideoList")
    Observable<HttpResponse<List<VideoBean>>> listVideos(@QueryMap Map<String, String> params);

    /**
     * 获取付费视频列表
     */
    @GET("getVideoPayList")
    Observable<HttpResponse<List<VideoBean>>> listPayVideos(@QueryMap Map<String, String> params);

    /**
     * 移动图片
     */
    @FormUrlEncoded
    @POST("moveImagePhoto")
    Observable<HttpResponse> moveImagePhoto(@Field("key") String key);

    /**
     * HttpResponse is parameterised with String here, so the payload is typed as one plain string
     * instead of a bean class. With no arguments, the GET carries neither a query string nor a
     * body, and its URL is only getImagePhoto resolved against the base URL.
     */
    @GET("getImagePhoto")
    Observable<HttpResponse<String>> getImagePhoto();

    // ================== 基础公共 API ==================

    /**
     * 获取轮播图列表
     */
    @GET("getCarouselMap")
    Observable<HttpResponse<List<BannerBean>>> getCarouselBanners(@QueryMap Map<String, String> params);

    /**
     * 获取分类区域
     */
    @GET("getClassZone")
    Observable<HttpResponse<List<Zone>>> getClassZones(@Query("goods_class_id") String classId);

    /**
     * 获取商品分类
     */
    @GET("getGoodsClass")
    Observable<HttpResponse<List<Goods>>> getGoodsClass();

    /**
     * 获取系统配置
     */
    @GET("getSystemConfig")
    Observable<HttpResponse<IndexImg>> getSystemConfig();

}
