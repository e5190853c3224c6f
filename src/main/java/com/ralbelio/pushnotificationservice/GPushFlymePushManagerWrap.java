package com.ralbelio.pushnotificationservice;

import android.content.Context;

import com.meizu.cloud.pushsdk.PushManager;

import java.util.Set;

public class GPushFlymePushManagerWrap {

	/**
	 * push id given by the flyme register answer
	 */
	private static String m_strPushID = "";

	/**
	 * flyme push callback
	 */
	private static PushManager.RegisterCallback mPushCallback = new PushManager.RegisterCallback() {
		@Override
		public void onRegisterStatus(int code, String pushId) {
			GPushBaseUtility.doPushServiceLogger("flyme register code=" + code + ", pushId=" + pushId);
			if (code == 0) {
				m_strPushID = pushId;
				GPushInterface.recievedFlymePushRegisterResult(pushId);
			}
		}
	};

	protected static void init(Context context, String appId, String appKey) {
		if(context == null){
			return;
		}

		GPushBaseUtility.doPushServiceLogger("flyme push client register.");
		PushManager.register(context, appId, appKey, mPushCallback);
	}

	/**
	 * A null alias or tag set leaves that part as it was; an empty one clears it.
	 */
	protected static void setAliasAndTags(Context context, String strAlias, Set<String> tagsSet) {
		if(strAlias != null){
			PushManager.subscribeAlias(context, m_strPushID, strAlias);
		}
		if(tagsSet != null){
			PushManager.subscribeTags(context, m_strPushID, GPushInterface.filterValidTags(tagsSet));
		}
	}

	protected static void startPush(Context context) {
		PushManager.switchPush(context, m_strPushID, true);
	}
}
