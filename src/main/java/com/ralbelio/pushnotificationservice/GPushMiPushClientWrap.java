/*
 * Wraps the Xiaomi MiPush client. init registers with a callback that passes a successful reg id
 * on to GPushInterface. setAliasAndTags compares each request with the alias and tags it last set,
 * which are held in static fields for the life of the process. The stop, resume, clear and time
 * calls go straight to MiPushClient.
 */
package com.ralbelio.pushnotificationservice;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashSet;
import java.util.Set;

public class GPushMiPushClientWrap {

	/**
	 * mi push log tag
	 */
	private static final String MI_PUSH_LOG_TAG = "GPushMiPushClientWrap";

	/**
	 * last tags and alias set
	 */
	private static Set<String> m_setLastTags = new HashSet<String>();
	/**
	 * These last-set values live only in memory, so after a process restart nothing set in an
	 * earlier run is unset.
	 */
	private static String m_strLastAlias = null;

	/**
	 * mi push callback
	 */
	private static MiPushClient.RegisterCallback mPushCallback = new MiPushClient.RegisterCallback() {
		@Override
		public void onReceiveRegisterResult(int code, String regId) {
			if (code == 0) {
				Log.i(MI_PUSH_LOG_TAG,"注册成功 regId:" + regId);
				GPushInterface.recievedMiPushRegisterResult(regId);
			} else {
				Log.i(MI_PUSH_LOG_TAG,"注册失败 code=" + code);
			}
		}
	};

	protected static void init(Context context, String appId, String appKey) {
		if(context == null){
			return;
		}

		GPushBaseUtility.doPushServiceLogger("mi push client registerPush.");
		MiPushClient.registerPush(context, appId, appKey, mPushCallback);
	}

	protected static void stopPush(Context context) {
		MiPushClient.pausePush(context);
	}

	protected static void resumePush(Context context) {
		MiPushClient.resumePush(context);
	}

	protected static boolean isPushStopped(Context context) {
		return MiPushClient.isPushPaused(context);
	}

	/**
	 * A null alias or tag set leaves that part as it was; an empty one clears it.
	 */
	protected static void setAliasAndTags(Context context, String strAlias, Set<String> tagsSet) {
		if(strAlias != null){
			// A different alias first unsets the old one, and an empty alias then sets none, so ""
			// clears it. E.g. last "a", new "b": unset a, then set b.
			if(m_strLastAlias != null && !m_strLastAlias.equals(strAlias)){
				MiPushClient.unsetAlias(context, m_strLastAlias);
				m_strLastAlias = null;
			}
			if(!strAlias.isEmpty()){
				MiPushClient.setAlias(context, strAlias);
				m_strLastAlias = strAlias;
			}
		}

		if(tagsSet != null){
			// Tags missing from the new set are unsubscribed. Then every valid non-empty new tag
			// is subscribed, including ones already held.
			for(String tmp : m_setLastTags){
				if(!tagsSet.contains(tmp)){
					MiPushClient.unsubscribe(context, tmp);
				}
			}
			m_setLastTags.clear();

			for(String tmp : GPushInterface.filterValidTags(tagsSet)){
				if(!tmp.isEmpty()){
					MiPushClient.subscribe(context, tmp);
					m_setLastTags.add(tmp);
				}
			}
		}
	}

	protected static void clearAllNotifications(Context context) {
		MiPushClient.clearNotification(context);
	}

	protected static void clearNotificationById(Context context, int nNotificationID) {
		MiPushClient.clearNotification(context, nNotificationID);
	}

	/**
	 * mi push accepts hours only; the days are not passed on
	 */
	protected static void setPushTime(Context context, Set<Integer> setPushDays, int nPushStartHour, int nPushEndHour) {
		// Minutes are fixed at 0, e.g. hours 8 and 22 give 08:00 to 22:00.
		MiPushClient.setAcceptTime(context, nPushStartHour, 0, nPushEndHour, 0);
	}
}
