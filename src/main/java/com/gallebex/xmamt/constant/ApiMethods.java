/*
 * Central string table for the network and preference code: values named METHOD_ are API method
 * names, values named PREF_ are keys for stored settings, and a few page paths and flag names sit
 * alongside them. Interface fields are implicitly public static final, and each literal here is a
 * compile-time constant that the compiler copies into every class that uses it, so a changed value
 * reaches callers only when they are recompiled. The image-code URL is the one exception: it is
 * built from the xmamt.api.url system property, or a fallback base when the property is unset, at
 * the moment the interface is first initialized, and later changes to that property do not alter
 * it.
 */
package com.gallebex.xmamt.constant;

/**
 * Constants-only interface with no methods, so classes can read these as ApiMethods.NAME without
 * implementing it; implementing it only brings the names into scope.
 */
public interface ApiMethods {

    /**
     * 获取用户个人动态
     */
    String METHOD_GET_USER_DYNAMIC_LIST = "getUserDynamicList";
    /**
     * 个人动态点赞
     */
    String METHOD_DYNAMIC_LIKE = "dynamicLike";
    /**
     * 添加收藏
     */
    String METHOD_COLLECTION = "collection";
    /**
     * 发布评论
     */
    String METHOD_INSERT_COMMENT = "InsertComment";
    /**
     * 回复评论
     */
    String METHOD_INSERT_COMMENT_REPLY = "InsertCommentReply";
    /**
     * 获取动态详情
     */
    String METHOD_GET_DYNAMIC_DETAILS = "getDynamicDetails";
    /**
     * 获取动态列表
     */
    String METHOD_GET_DYNAMIC = "getDynamic";
    /**
     * 获取我的定时动态
     */
    String METHOD_GET_MY_TIMING_DYNAMIC = "getMyTimingDynamic";
    /**
     * 点赞评论
     */
    String METHOD_COMMENT_LIKE = "commentLike";
    /**
     * 获取动态评论
     */
    String METHOD_DYNAMIC_COMMENT = "dynamicComment";
    /**
     * 删除动态
     */
    String METHOD_MY_DEL_RELEASE = "myDelRelease";
    /**
     * 删除定时动态
     */
    String METHOD_DEL_MY_TIMING_DYNAMIC = "delMyTimingDynamic";
    /**
     * 我的点赞
     */
    String METHOD_MY_LIKE = "myLike";
    /**
     * 我的评论
     */
    String METHOD_MY_COMMENT = "myComment";
    /**
     * 我的关注
     */
    String METHOD_MY_ATTENTION = "myAttention";
    /**
     * 浏览记录
     */
    String METHOD_BROWSE_RECORD = "browseRecord";
    /**
     * 我的收藏
     */
    String METHOD_MY_COLLECTION = "myCollection";
    /**
     * 我的动态
     */
    String METHOD_MY_RELEASE = "myRelease";
    /**
     * 获取轮播图
     */
    String METHOD_GET_CAROUSEL_MAP = "getCarouselMap";
    /**
     * 搜索
     */
    String METHOD_SEARCH = "search";
    /**
     * Holds the same string as METHOD_SEARCH, so both names send an identical method value and
     * equals() cannot tell them apart.
     */
    String METHOD_SEARCH_ALT = "search";
    /**
     * 商家动态
     */
    String METHOD_GET_BUSINESS_DYNAMIC = "getBusinessDynamic";
    /**
     * 获取品牌商家
     */
    String METHOD_GET_BRAND_BUSINESS = "getBrandBusiness";
    /**
     * 获取动态品牌商家
     */
    String METHOD_GET_DYNAMIC_BRAND_BUSINESS = "getDynamicBrandBusiness";
    /**
     * 赞过我的消息
     */
    String METHOD_MY_LIKE_DETAILS = "myLikeDetails";
    /**
     * 评论我的消息
     */
    String METHOD_MY_COMMENT_DETAILS = "myCommentDetails";
    /**
     * 修改用户资料
     */
    String METHOD_MODIFY_INFO_ONE = "modifInfoOne";
    /**
     * 获取视频列表
     */
    String METHOD_GET_VIDEO_LIST = "getVideoList";
    /**
     * 获取视频付费列表
     */
    String METHOD_GET_VIDEO_PAY_LIST = "getVideoPayList";
    /**
     * 上传相册图片
     */
    String METHOD_UPLOAD_IMAGE_PHOTO = "uploadImagePhoto";
    /**
     * 详情页面路径
     */
    String PAGE_DETAIL_122 = "index/index/detail?id=122";
    /**
     * The detail page paths share one path and parameter name and differ only in the id query
     * value, so each page needs its own constant.
     */
    String PAGE_DETAIL_124 = "index/index/detail?id=124";
    String PAGE_DETAIL_123 = "index/index/detail?id=123";
    /*存储参数*/
    String PREF_JPUSH_ID = "KEY_JPUSH_ID";//极光推送
    String PREF_DOWNLOAD = "KEY_DOWNLOAD";//下载
    String PREF_ALIAS = "KEY_ALIAS";//别名
    String PREF_VERSION = "KEY_VERSION";//版本号
    String PREF_TOKEN = "KEY_TOKEN";//token
    String PREF_RONGYUN_TOKEN = "KEY_RONGYUN_TOKEN";//融云token
    String PREF_RONGYUN_USER_ID = "KEY_RONGYUN_USER_ID";//融云用户id
    String PREF_DEVICE_ID = "KEY_DEVICE_ID";//设备id
    String PREF_MSG_NUM = "KEY_MSG_NUM";//消息数
    /**
     * The selected-location keys use the SEL_KEY_ prefix while the release-location keys below use
     * KEY_RELEASE_TREND_ADDRESS_, so the two coordinate pairs are kept as separate entries.
     */
    String PREF_SEL_LAT = "SEL_KEY_LAT";//定位纬度
    String PREF_SEL_LON = "SEL_KEY_LON";//定位经度
    String PREF_IS_CITY = "KEY_IS_CITY";//是否同城
    String PREF_RELEASE_TREND_LAT = "KEY_RELEASE_TREND_ADDRESS_LAT";//发布定位纬度
    String PREF_RELEASE_TREND_LON = "KEY_RELEASE_TREND_ADDRESS_LON";//发布定位经度
    String PREF_MOBILE = "KEY_MOBILE";//电话号
    String PREF_CITY_NAME = "KEY_CITY_NAME";//城市名
    String PREF_IS_FROM_USERDETAIL_CHAT = "KEY_IS_FROM_USERDETAIL_CHAT";//是否从用户详情进入聊天
    String PREF_IS_LOGIN = "KEY_IS_LOGIN";//是否登录
    String PREF_COMMENT_NUM = "KEY_COMMENT_NUM";//评论数
    String PREF_HOME_PAGER_NUM = "KEY_HOME_PAGER_NUM";
    /**
     * 获取新消息数
     */
    String METHOD_NEW_MESSAGE_COUNT = "newMessageCount";
    /**
     * 获取统计数据
     */
    String METHOD_GET_COUNT_DATA = "getCountData";
    String APPLICATION_NAME = "application";
    /**
     * Same value as APPLICATION_NAME, so comparisons against either name match the same input.
     */
    String APPLICATION_NAME_ALT = "application";
    /**
     * 获取推荐用户
     */
    String METHOD_GET_RECOMMEND_USER = "getRecommendUser";
    /**
     * 添加微信或QQ
     */
    String METHOD_ADD_TO_WX_OR_QQ = "addToWxOrQq";
    /**
     * 系统推荐
     */
    String METHOD_SYS_RECOMMEND = "sysRecommend";
    /**
     * 点击推荐
     */
    String METHOD_CLICK_RECOMMEND = "clickRecommend";
    /**
     * 获取图形验证码
     * From the API's own server: the "xmamt.api.url" setting that RetrofitManager reads moves both.
     */
    String IMG_CODE_URL =  System.getProperty("xmamt.api.url", "https://api.app.example/api/method/") + "imgcode?phone=";
    /**
     * 手机号绑定微信
     */
    String METHOD_PHONE_BIND_WX = "phoneBindWx";
    /**
     * 绑定手机号
     */
    String METHOD_BIND_PHONE = "bindPhone";
    /**
     * 注册
     */
    String METHOD_REGISTER = "register";
    /**
     * 获取商家详情统计数据
     */
    String METHOD_BUSINESS_DETAILS_DATA_COUNT = "businessDetailsDataCount";
    /**
     * 获取个人详情统计数据
     */
    String METHOD_USER_DETAILS_DATA_COUNT = "userDetailsDataCount";
    /**
     * 商家入驻
     */
    String METHOD_BUSINESS_ENTERING = "businessEntering";
    /**
     * 我的粉丝
     */
    String METHOD_MY_FAN = "myFan";
    /**
     * 获取用户的评论列表
     */
    String METHOD_USER_COMMENT = "userComment";
    /**
     * [我的-我的收藏]
     */
    String METHOD_USER_COLLECTION = "userCollection";
    /**
     * 获取用户的关注列表
     */
    String METHOD_USER_BUSINESS_ATTENTION_LIST = "userBusinessAttentionList";
    /**
     * 获取用户的粉丝列表
     */
    String METHOD_USER_BUSINESS_FAN_LIST = "userBusinessFanList";
    /**
     * 解绑手机号
     */
    String METHOD_UNTIED_PHONE = "untiedPhone";
    /**
     * 获取商家相册
     */
    String METHOD_GET_IMAGE_PHOTO = "getImagePhoto";
    /**
     * 移动相册图片
     */
    String METHOD_MOVE_IMAGE_PHOTO = "moveImagePhoto";
    /**
     * 分享动态
     */
    String METHOD_SHARE_DYNAMIC = "shareDynamic";
    /**
     * 创建视频上传
     */
    String METHOD_CREATE_UPLOAD_VIDEO = "createUploadVideo";
    /**
     * 上传视频
     */
    String METHOD_UPLOAD_VIDEO = "uploadVideo";
    /**
     * 获取弹窗广告
     */
    String METHOD_OPEN_POP_UPS = "openPopUps";
    String PREF_ZONE_PAGER_NUM = "KEY_ZONE_PAGER_NUM";
    String PREF_CURRENT_GOOD_ID = "KEY_CURRENT_GOOD_ID";//当前商品id
    String PREF_FILTER_BRAND_ID = "KEY_FILTER_BRAND_ID";//筛选品牌id
    String PREF_GET_GOOD_SUCCESS = "KEY_GET_GOOD_SUCCESS";//商品获取成功
    String PREF_FILTER_GOOD_ID = "KEY_FILTER_GOOD_ID";
    /**
     * 是否播放视频
     */
    String PREF_OPEN_VIDEO = "KEY_OPEN_VIDEO";
    /**
     * These three values carry no KEY_ prefix; each one is simply its own field name.
     */
    String SKIP_LEFT = "SKIP_LEFT";
    String SKIP_RIGHT = "SKIP_RIGHT";
    String SHARE_NUM = "SHARE_NUM";
    String PREF_LIKE = "KEY_LIKE";
    String PREF_LACTION = "KEY_LACTION";
    String PREF_ICON_URL = "KEY_ICON_URL";
    /**
     * 首次进入
     */
    String PREF_FIRST_INTER = "KEY_FIRST_INTER";
    String PREF_DOWNLOAD_ITEM = "KEY_DOWNLOAD_ITEM";
    /**
     * The delete method name is the short literal del rather than a camel-case name like its
     * neighbours.
     */
    String METHOD_DELETE = "del";//删除
    /**
     * 获取极光用户
     */
    String METHOD_GET_JIGUANG_USER = "getJiGuangUser";
    /**
     * 极光IM登录
     */
    String JG_IM_LOGIN = "JG_IM_LOGIN";
    String PREF_MIN_IMAGE = "KEY_MIN_IMAGE";
    String PREF_MIN_ID = "KEY_MIN_ID";//最小id
    String PREF_WECHAT = "KEY_WECHAT";//微信
    String PREF_QQ = "KEY_QQ";//qq
    String PREF_SHOW_QQ = "KEY_SHOW_QQ";//是否显示qq
    String PREF_SEARCH = "KEY_SEARCH";//搜索关键字
    String PREF_HUANG_GUAN = "KEY_HUANG_GUAN";//皇冠
    String PREF_ZUAN_SHI = "KEY_ZUAN_SHI";//钻石
    /**
     * 获取融云token
     */
    String METHOD_GET_RONGYUN_TOKEN = "getRongYunToken";
    /**
     * 获取系统配置信息
     */
    String METHOD_GET_SYSTEM_CONFIG = "getSystemConfig";
    /**
     * 获取验证码
     */
    String METHOD_GET_CODE = "getCode";
    /**
     * 手动刷新
     */
    String METHOD_MANUAL_REFRESH = "manualRefresh";
    /**
     * 登录
     */
    String METHOD_LOGIN = "login";
    /**
     * 用户资料详情
     */
    String METHOD_GET_USER_DETAILS = "getUserDetails";
    /**
     * 上传极光推送用户registrationId
     */
    String METHOD_BIND_USER_REGISTRATION_ID = "bindUserRegistrationId";
    /**
     * 错误日志
     */
    String METHOD_ERROR_LOGS = "errorLogs";
    /**
     * 获取版本更新
     */
    String METHOD_VERSION_UPDATE = "versionUpdate";
    /**
     * 退出登录
     */
    String METHOD_LOGOUT = "logout";
    /**
     * 注册
     */
    String METHOD_REGISTER_CAPITAL = "Register";
    /**
     * 获取商品分类
     */
    String METHOD_GET_GOODS_CLASS = "getGoodsClass";
    /**
     * 获取分类区域
     */
    String METHOD_GET_CLASS_ZONE = "getClassZone";
    String METHOD_GET_BRAND = "getBrand";
    /**
     * 修改资料
     */
    String METHOD_MODIFY_DATA = "modifyData";
    /**
     * [修改头像]
     */
    String METHOD_MODIFY_HEAD_IMG = "modifyHeadImg";
    /**
     * [修改背景图片]
     */
    String METHOD_MODIFY_BACKGROUND = "modifyBackground";
    /**
     * [我的-更改登录密码]
     */
    String METHOD_CHANGE_PASSWORD = "changePassword";
    /**
     * 校验验证码
     */
    String METHOD_CHECK_CODE = "checkCode";
    String METHOD_POST_TIP = "postTip";
    /**
     * 消息列表
     */
    String METHOD_MESSAGE_LIST = "messageList";
    String METHOD_GET_MESSAGE_LIST_BY_TYPE = "getMessageListByType";
    /**
     * 提交关注
     */
    String METHOD_ATTENTION = "attention";
    /**
     * Capitalised like METHOD_REGISTER_CAPITAL and the InsertComment names; Java string comparison
     * is case-sensitive, so Register and register are distinct values, and the server sees
     * whichever constant the caller picked.
     */
    String METHOD_RELEASE = "Release";
}
