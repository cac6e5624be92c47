/*
 * Process-wide holder for logging out. AMTApplication.onCreate creates it through init, and
 * getInstance returns null before that. logout clears login flags, stored tokens and the cached
 * user, logs out of the IM client, then opens EntryActivity in a fresh task.
 */
package com.gallebex.xmamt.session;

import android.content.Context;
import android.content.Intent;

import cn.jpush.im.android.api.JMessageClient;

import com.gallebex.xmamt.app.AMTApplication;
import com.gallebex.xmamt.data.dao.UserInfoDao;
import com.gallebex.xmamt.ui.activity.EntryActivity;
import com.gallebex.xmamt.util.SpUtils;

public class SessionManager {

	private static SessionManager instance;

	private Context context;

	public SessionManager(Context context) {
		this.context = context;
	}


	/**
	 * Only the first call stores its context, and later calls are ignored.
	 */
	public static void init(Context context) {
		if (instance == null) {
			synchronized (SessionManager.class) {
				if (instance == null) {
					instance = new SessionManager(context);
				}
			}
		}
	}


	public void logout() {
		//退出登录  清除保存的数据
		SpUtils.put("KEY_IS_LOGIN", false);
		// AMTApplication.getCurrentUser reloads from UserInfoDao when its cache is null, so both
		// the cache and the stored record are cleared here.
		AMTApplication.setCurrentUser(null);
		UserInfoDao.getInstance().clearUserInfo();
		SpUtils.put("KEY_RONGYUN_TOKEN", "");
		SpUtils.put("KEY_RONGYUN_USER_ID", "");
		//退出极光登陆
		JMessageClient.logout();
		SpUtils.put("JG_IM_LOGIN", false);
		Intent intent = new Intent();
		intent.setClass(context, EntryActivity.class);
		// NEW_TASK lets a non-Activity context such as the Application start the screen.
		// CLEAR_TASK removes the existing activities, so Back cannot return to screens from the
		// ended session.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}


	public static SessionManager getInstance() {
		return instance;
	}

}
