/*
 * Starts the app's process-wide services and holds its global state. attachBaseContext installs
 * MultiDex, and then onCreate does the rest of the setup. It initializes ActiveAndroid, loads four
 * native libraries and registers the video SDK. It then opens the SqlBrite database and sets up
 * JPush, a silenced Logger, RxBus and SessionManager. It ends with initServices, which sets up IM,
 * preferences, storage, Fresco and the image picker. Static getters hand out the database wrapper,
 * the current user and the chat background record, and the last two are loaded lazily from their
 * DAOs and cached in volatile fields.
 */
package com.gallebex.xmamt.app;

import android.app.ActivityManager;
import android.app.Application;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.GroupInfo;
import cn.jpush.im.android.api.model.Message;

import com.activeandroid.ActiveAndroid;
import com.aliyun.sys.AlivcSdkCore;
import com.aliyun.vod.common.httpfinal.QupaiHttpFinal;
import com.bumptech.glide.module.AppGlideModule;
import com.chat.database.UserEntry;
import com.chat.entity.NotificationClickEventReceiver;
import com.chat.pickerimage.utils.StorageUtil;
import com.chat.utils.SharePreferenceManager;
import com.chat.utils.imagepicker.GlideImageLoader;
import com.chat.utils.imagepicker.ImagePicker;
import com.chat.utils.imagepicker.view.CropImageView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.mob.MobSDK;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.squareup.sqlbrite3.BriteDatabase;
import com.squareup.sqlbrite3.SqlBrite;
import com.gallebex.xmamt.bean.ChatDbBean;
import com.gallebex.xmamt.bean.SystemConfig;
import com.gallebex.xmamt.bean.UserInfo;
import com.gallebex.xmamt.crash.CrashHandler;
import com.gallebex.xmamt.data.DbHelper;
import com.gallebex.xmamt.data.dao.ChatBgDao;
import com.gallebex.xmamt.data.dao.SystemConfigDao;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.rxbus.RxBus;
import com.gallebex.xmamt.session.SessionManager;
import com.gallebex.xmamt.util.LogUtil;
import com.gallebex.xmamt.util.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AMTApplication extends Application {
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_VOICE = 2;
	public static final int TYPE_FILE = 3;
	public static final int TYPE_LOCATION = 4;
	public static final int TYPE_VIDEO = 5;
	public static final int TYPE_CUSTOM = 6;
	public static final int TYPE_EVENT = 7;
	/**
	 * Request codes are spread through the class, and values between 10 and 33 are already taken,
	 * with 17 used by both REQUEST_CODE_SETTING and REQUEST_CODE_NAME. Compare a new code with all
	 * of them before adding it.
	 */
	public static final int REQUEST_CODE_MEMBER = 26;
	public static final int REQUEST_CODE_REMARK = 22;
	public static final int REQUEST_CODE_ALBUM = 18;
	public static final int REQUEST_CODE_SCAN = 14;
	public static final int REQUEST_CODE_SETTING = 17;
	public static final int REQUEST_CODE_PREVIEW = 21;
	public static final int REQUEST_CODE_EDIT = 29;
	public static final String KEY_NOTE_NAME = "notename";
	public static final int REQUEST_CODE_DETAIL = 30;
	public static final int REQUEST_CODE_SEARCH = 31;
	public static final int REQUEST_CODE_SELECT = 32;
	public static final int REQUEST_CODE_CHOOSE = 33;
	public static String appKey;
	public static long msgSeq = 1;
	/**
	 * Read once by initImagePicker during onCreate. A value assigned later does not reach the
	 * picker unless it is passed to ImagePicker again.
	 */
	public static int selectLimit;
	// 聊天相关
	public static final String KEY_NAME = "name";
	public static final String KEY_AT_ALL = "atall";
	public static final String KEY_AT_MEMBER_NAME = "search_at_member_name";
	public static final String KEY_AT_MEMBER_USERNAME = "search_at_member_username";
	public static final String KEY_AT_APP_KEY = "search_at_appkey";
	// 文件存储路径
	public static String picturesDir = "sdcard/JChatDemo/pictures/";
	public static String recvFilesDir = "sdcard/JChatDemo/recvFiles/";
	public static String sendFilesDir = "sdcard/JChatDemo/sendFiles/";
	/**
	 * Set in initServices to the app's internal files directory plus /JChatDemo, and null until
	 * onCreate reaches that point.
	 */
	public static String projectDir;
	public static final String EMPTY = "";
	/* Result Code */
	public static final int RESULT_CODE_MEMBER = 4;

	public static final String KEY_TARGET_APP_KEY = "targetAppKey";
	public static final String KEY_GROUP_NAME = "groupName";
	public static final String KEY_DELETE_MODE = "deleteMode";
	public static final String KEY_DRAFT = "draft";
	public static final String KEY_CONVERSATION_TYPE = "conversationType";
	public static final String KEY_ROOM_ID = "roomId";
	public static final String KEY_GROUP_ID = "groupId";
	public static final String KEY_POSITION = "position";
	public static Conversation currentConversation;


	public static final String KEY_MEMBERS_COUNT = "membersCount";

	public static ArrayList<String> selectedAtList;
	public static final String KEY_AT_USER = "atuser";

	/* Global Variables */
	public static Map<Long, Boolean> msgSelectionMap = new HashMap<>();
	// 会话成员中选出的@成员
	public static Map<Long, Boolean> atMap = new HashMap<Long, Boolean>();
	// 消息列表
	public static List<Message> messageList = new ArrayList<Message>();
	/**
	 * These shared lists, like the maps above, are plain unsynchronized collections that live as
	 * long as the process. Nothing in this class clears them, so the code that fills them must
	 * also reset them.
	 */
	public static List<GroupInfo> groupInfoList = new ArrayList<GroupInfo>();
	public static List<cn.jpush.im.android.api.model.UserInfo> friendList = new ArrayList<cn.jpush.im.android.api.model.UserInfo>();
	public static List<cn.jpush.im.android.api.model.UserInfo> memberList = new ArrayList<cn.jpush.im.android.api.model.UserInfo>();
	public static List<cn.jpush.im.android.api.model.UserInfo> blackList = new ArrayList<cn.jpush.im.android.api.model.UserInfo>();


	// 暂存消息列表
	public static List<Message> messageCache = new ArrayList<Message>();
	public static List<cn.jpush.im.android.api.model.UserInfo> addList = new ArrayList<cn.jpush.im.android.api.model.UserInfo>();
	// 群成员加群请求 Member
	public static List<cn.jpush.im.android.api.model.UserInfo> requestList = new ArrayList<cn.jpush.im.android.api.model.UserInfo>();
	// @成员列表 && 用于编辑框
	public static List<String> atNameList = new ArrayList<String>();
	// @成员列表 && 用于发送信息所用
	public static List<String> atUsernameList = new ArrayList<String>();
	/* Request Code */
	public static final int REQUEST_CODE_OTHER = 20;
	public static final String KEY_MSG_IDS = "msgIDs";
	public static final String KEY_MSG_JSON = "msg_json";
	public static final String KEY_MSG_LIST_JSON = "msg_list_json";
	public static final String CONV_TITLE = "conv_title";
	private static final String PREFS_NAME = "JChat_configs";
	/* Type Constants */
	public final static int TYPE_SINGLE = 2;
	// min year for wheelview
	public final static int MIN_YEAR = 1900;
	// max year for wheelview
	public final static int MAX_YEAR = 2050;
	public static final int REQUEST_CODE_CROP = 23;
	public static final int REQUEST_CODE_CAMERA = 10;
	public static final int REQUEST_CODE_PICK = 11;
	public static final int MSG_TYPE_IMAGE = 8;
	public static final int REQUEST_CODE_VIDEO = 12;
	public static final int REQUEST_CODE_LOCATION = 13;
	public static final int RESULT_CODE_DELETE = 25;
	public static final int RESULT_CODE_SEND = 27;
	public static final int REQUEST_CODE_FORWARD = 24;
	public static final int REQUEST_CODE_CONTACT = 16;
	public static final int REQUEST_CODE_GROUP = 15;  //群聊
	public static final int REQUEST_CODE_NAME = 17;
	public static final int RESULT_CODE_DETAIL = 3004;
	public static final int RESULT_CODE_REMARK = 6;  //聊天备注名
	/**
	 * Assigned in initServices, so it is null for anything that reads it earlier in startup.
	 */
	public static Context appContext;
	/**
	 * Preferences file name that initServices passes to SharePreferenceManager.init.
	 */
	private static final String SP_NAME = "JChat_configs";
	/**
	 * Assigned in onCreate before the JPush calls that take it as their context. getInstance
	 * returns null if it is called before that.
	 */
	private static volatile AMTApplication instance;

	/**
	 * Volatile so that a user set or loaded on one thread is seen by the others. Null means the
	 * next getCurrentUser call reloads the user from UserInfoDao.
	 */
	private static volatile UserInfo currentUser;
	private static volatile ChatDbBean chatDb;
	/**
	 * Built in onCreate, and setDbHelper swaps it for every later caller of getDbHelper.
	 */
	private static volatile BriteDatabase dbHelper;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex must be installed here, before onCreate, so that classes from secondary dex
		// files can load during startup.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ActiveAndroid.initialize(this);
		// System.loadLibrary throws UnsatisfiedLinkError when a library is missing for the
		// device's ABI. That would abort onCreate before the database and push services are set
		// up.
		System.loadLibrary("fdk_aac");
		System.loadLibrary("live_openh264");
		System.loadLibrary("svideo_alivcffmpeg");
		System.loadLibrary("QuCore");
		QupaiHttpFinal.getInstance().initOkHttpFinal();
		AlivcSdkCore.register(getApplicationContext());

		// Set before the JPush calls below, which pass instance as their context.
		instance = this;

		// 初始化MobSDK
		MobSDK.init(this);
		//注册数据库
		SqlBrite sqlBrite = new SqlBrite.Builder().logger(new SqlBrite.Logger() {
			@Override
			public void log(String message) {
				// Prefixes each SqlBrite log line. Logging is switched off right after the
				// database is wrapped, so this only runs if it is turned back on.
				LogUtil.log("data===============" + message);
			}
		}).build();
		// Database file yuxia.db, with DbHelper as the open-helper callback that creates or
		// upgrades its schema.
		SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(this)
				.name("yuxia.db")
				.callback(new DbHelper())
				.build();
		FrameworkSQLiteOpenHelperFactory factory = new FrameworkSQLiteOpenHelperFactory();
		// Query observables from this BriteDatabase emit on the io scheduler, so subscribers must
		// move to the main thread themselves before touching views.
		dbHelper = sqlBrite.wrapDatabaseHelper(factory.create(configuration), Schedulers.io());
		dbHelper.setLoggingEnabled(false);
		CrashHandler.getInstance();
		JPushInterface.setDebugMode(false);
		JPushInterface.init(instance);
		//设置notificationNumber
		JPushInterface.setLatestNotificationNumber(instance, 1);
		//设置日志级别
		PrettyFormatStrategy logSettings = PrettyFormatStrategy.newBuilder()
				.tag("ExpInquiry")
				.build();
		// isLoggable always returns false, so this adapter drops every Logger message and the tag
		// set above never shows up in output.
		Logger.addLogAdapter(new AndroidLogAdapter(logSettings) {
			@Override
			public boolean isLoggable(int priority, String tag) {
				return false;
			}
		});
		//初始化异步监听事件
		RxBus.config(AndroidSchedulers.mainThread(), null);
		//初始化session monitor
		SessionManager.init(this);

		// Runs last, after the database, push services and SessionManager already exist.
		initServices();
	}

	/**
	 * Walks the running-process list and returns the name of the entry whose pid equals this
	 * process, or null if none matches. Application.onCreate runs in each process of the app, and
	 * this name lets a caller tell those processes apart.
	 */
	public static String getProcessName(Context context) {
		// 当前进程id
		int pid = android.os.Process.myPid();
		String processName = null;
		// ActivityManager
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// 进程列表
		List<ActivityManager.RunningAppProcessInfo> list = am
				.getRunningAppProcesses();
		// 遍历进程列表
		Iterator<ActivityManager.RunningAppProcessInfo> iterator = list.iterator();
		while (iterator.hasNext()) {
			ActivityManager.RunningAppProcessInfo processInfo = iterator
					.next();
			// id一致
			if (processInfo.pid == pid) {
				//返回进程名
				processName = processInfo.processName;
				return processName;
			}
		}
		return processName;
	}


	public static AMTApplication getInstance() {
		return instance;
	}

	/**
	 * Reloads from UserInfoDao when nothing is cached or when the cached user's id is null or
	 * empty, so a blank user is never kept. A cached user that has an id is returned without
	 * touching the DAO.
	 */
	public static UserInfo getCurrentUser() {
		if (currentUser == null || TextUtils.isEmpty(currentUser.getUserId())) {
			currentUser = UserInfoDao.getInstance().getUserInfo();
		}
		return currentUser;
	}

	/**
	 * Looked up for the current user only while the cache is null, so a null lookup result is
	 * retried on the next call. Once a record is cached it is returned as is even after a user
	 * switch, until setChatDb replaces or clears it.
	 */
	public static ChatDbBean getChatDb() {
		if (chatDb == null) {
			chatDb = ChatBgDao.getInstance().findByUser(getCurrentUser());
		}
		return chatDb;
	}

	public static void setChatDb(ChatDbBean chatDb) {
		AMTApplication.chatDb = chatDb;
	}

	/**
	 * Passing null makes the next getCurrentUser call read from UserInfoDao again.
	 */
	public static void setCurrentUser(UserInfo currentUser) {
		AMTApplication.currentUser = currentUser;
	}

	public static BriteDatabase getDbHelper() {
		return dbHelper;
	}

	public static void setDbHelper(BriteDatabase dbHelper) {
		AMTApplication.dbHelper = dbHelper;
	}

	/**
	 * Not cached: every call goes to SystemConfigDao.
	 */
	public static SystemConfig getSystemConfig() {
		return SystemConfigDao.getInstance().getConfig();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		// Releases what ActiveAndroid.initialize set up at the start of onCreate.
		ActiveAndroid.dispose();
	}

	private void initServices() {
		// Resets the IM login flag on every process start. SessionManager.logout writes the same
		// key.
		SpUtils.put("JG_IM_LOGIN", false);

		appContext = getApplicationContext();
		// Built from internal storage, unlike the sdcard-based directories declared above.
		projectDir = appContext.getFilesDir().getAbsolutePath() + "/JChatDemo";
		StorageUtil.init(appContext, null);
		Fresco.initialize(getApplicationContext());
		JMessageClient.init(this, true);
		JMessageClient.setDebugMode(false);
		SharePreferenceManager.init(getApplicationContext(), SP_NAME);
		// 通知带声音、震动和指示灯
		JMessageClient.setNotificationFlag(7);
		// Constructed only for what its constructor does, since no reference to it is kept.
		new NotificationClickEventReceiver(getApplicationContext());
		initImagePicker();
	}

	/**
	 * Looks up the UserEntry that matches the IM client's own user name and app key, calling
	 * JMessageClient.getMyInfo once for each value.
	 */
	public static UserEntry getCurrentUserEntry() {
		UserEntry myInfo = UserEntry.getUser(JMessageClient.getMyInfo().getUserName(), JMessageClient.getMyInfo().getAppKey());
		return myInfo;
	}

	private void initImagePicker() {
		ImagePicker imagePicker = ImagePicker.getInstance();
		imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
		imagePicker.setShowCamera(true);                      //显示拍照按钮
		imagePicker.setCrop(true);                           //裁剪
		imagePicker.setSaveRectangle(true);                  //是否按矩形区域保存
		// Uses selectLimit as it stands while onCreate runs.
		imagePicker.setSelectLimit(selectLimit);              //选中数量限制
		imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
		imagePicker.setFocusWidth(800);                       //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
		imagePicker.setFocusHeight(800);                      //裁剪框的高度。单位像素（圆形自动取宽高最小值）
		imagePicker.setOutPutX(1000);                        //保存文件的宽度。单位像素
		imagePicker.setOutPutY(1000);                        //保存文件的高度。单位像素

	}

	/**
	 * Empty, so it adds no options or components to Glide's defaults.
	 */
	public final class MyAppGlideModule extends AppGlideModule {}
}
