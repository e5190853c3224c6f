/*
 * Wraps the Heytap push SDK behind static methods that share static state. init starts the SDK,
 * registers with the app key and secret using one shared callback, and asks for notification
 * permission. On success the callback passes the register ID to GPushInterface, while the other
 * callbacks only log. Calls to pausePush and resumePush through this class are mirrored in a flag
 * that isPushStopped reports. setAliasAndTags only records the last alias and tags locally and
 * makes no SDK call.
 */
package com.ralbelio.pushnotificationservice;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GPushOppoPushClientWrap {

	/**
	 * oppo push log tag
	 */
	private static final String OPPO_PUSH_LOG_TAG = "GPushoppoPushClientWrap";

	/**
	 * last tags and alias set
	 */
	private static Set<String> m_setLastTags = new HashSet<String>();
	/**
	 * Stays null until a non-empty alias is stored.
	 */
	private static String m_strLastAlias = null;

	/**
	 * oppo push service is stopped
	 */
	private static boolean m_bIsPushPaused = false;

	/**
	 * oppo push callback
	 */
	private static ICallBackResultService mPushCallback = new ICallBackResultService() {
		@Override
		public void onRegister(int responseCode, String registerID) {
			// A response code of 0 means success; on failure the second argument is logged as the
			// message.
			if (responseCode == 0) {
				Log.i(OPPO_PUSH_LOG_TAG,"注册成功 registerId:" + registerID);
				GPushInterface.recievedOppoPushRegisterResult(registerID);
			} else {
				Log.i(OPPO_PUSH_LOG_TAG,"注册失败 code=" + responseCode + ",msg=" + registerID);
			}
		}

		@Override
		public void onUnRegister(int responseCode) {
			if (responseCode == 0) {
				Log.i(OPPO_PUSH_LOG_TAG,"注销成功 code=" + responseCode);
			} else {
				Log.i(OPPO_PUSH_LOG_TAG,"注销失败 code=" + responseCode);
			}
		}

		@Override
		public void onGetPushStatus(final int code, int status) {
			// The state counts as normal only when both code and status are 0.
			if (code == 0 && status == 0) {
				Log.i(OPPO_PUSH_LOG_TAG,"Push状态正常 code=" + code + ",status=" + status);
			} else {
				Log.i(OPPO_PUSH_LOG_TAG,"Push状态错误 code=" + code + ",status=" + status);
			}
		}

		@Override
		public void onGetNotificationStatus(final int code, final int status) {
			if (code == 0 && status == 0) {
				Log.i(OPPO_PUSH_LOG_TAG,"通知状态正常 code=" + code + ",status=" + status);
			} else {
				Log.i(OPPO_PUSH_LOG_TAG,"通知状态错误 code=" + code + ",status=" + status);
			}
		}

		@Override
		public void onSetPushTime( int code, final String result) {
			Log.i(OPPO_PUSH_LOG_TAG,"SetPushTime code=" + code + ",result:" + result);
		}
	};

	protected static void init(Context context,String appKey,String appSecret){
		if(context == null){
			return;
		}

		GPushBaseUtility.doPushServiceLogger("oppo push client registerPush.");
		//调用sdk注册方法
		HeytapPushManager.init(context,true);
		// Registration comes after HeytapPushManager.init, and results arrive through
		// mPushCallback.
		HeytapPushManager.register(context,appKey, appSecret, mPushCallback);

		//调用通知栏接口
		HeytapPushManager.requestNotificationPermission();
	}

	protected static void setAliasAndTags(Context context, String strAlias, Set<String> tagsSet){
		boolean isAliasChange = false;
		boolean isTagsChange = false;

		// A null or empty alias leaves the stored one unchanged; an alias counts as changed only
		// when a non-empty stored one differs, ignoring case.
		if(strAlias != null){
			if((m_strLastAlias != null)&&(TextUtils.isEmpty(m_strLastAlias) == false)) {
				if(m_strLastAlias.equalsIgnoreCase(strAlias) == false){
					isAliasChange = true;
				}
			}
			if((strAlias.isEmpty() == false)&&(TextUtils.isEmpty(strAlias) == false)){
				m_strLastAlias = strAlias;
			}
		}

		if(tagsSet != null){
			// Tags count as changed only when some stored tag is missing from the new set; e.g.
			// stored {a,b} and new {a,b,c} gives false, while new {a} gives true.
			if((m_setLastTags != null)&&(m_setLastTags.isEmpty() == false)){
				for(String tmp : m_setLastTags){
					if((tmp != null)&&(!tmp.isEmpty())){
						if(tagsSet.contains(tmp) == false){
							isTagsChange = true;
							break;
						}
					}
				}

				// The stored set is replaced by the non-empty tags of the new set; a null tagsSet
				// keeps the old tags.
				m_setLastTags.clear();
			}

			if(tagsSet.isEmpty() == false){
				for(String tmp : tagsSet){
					if((tmp != null)&&(!tmp.isEmpty())){
						m_setLastTags.add(tmp);
					}
				}
			}
		}
	}

	protected static void setPushTime( List<Integer> weekDays ,int startHour,int endHour){
		if(weekDays != null){
			// Minutes are fixed at 0, so startHour 8 and endHour 22 give a window of 8:00 to
			// 22:00; a null weekDays list makes no SDK call.
			HeytapPushManager.setPushTime(weekDays,startHour,0,endHour,0);
		}
	}

    /**
     * stop oppo push
     */
    protected static void stopPush(){
		HeytapPushManager.pausePush();
		// The flag follows only pauses and resumes made through this class.
		m_bIsPushPaused = true;
	}

    /**
     * resume oppo push
     */
    protected static void resumePush(){
		HeytapPushManager.resumePush();
		m_bIsPushPaused = false;
	}

    /**
     * return is oppo push service is stopped
     * @return true is stopped
     */
    protected static boolean isPushStopped(){
    	return m_bIsPushPaused;
	}

    /**
     * clear oppo notifications
     */
    protected static void clearNotifications(){
		HeytapPushManager.clearNotifications();
	}
}
