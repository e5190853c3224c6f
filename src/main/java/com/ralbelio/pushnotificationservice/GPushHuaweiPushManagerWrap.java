package com.ralbelio.pushnotificationservice;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;

public class GPushHuaweiPushManagerWrap {

	private static final String HUAWEI_PUSH_TOKEN_SCOPE = "HCM";

	/**
	 * the hms app id the app is configured with, "" when none
	 */
	protected static String getHmsAppId(Context context) {
		if(context == null){
			return "";
		}
		return HmsInstanceId.getInstance(context).getAppId();
	}

	/**
	 * requests the token off the calling thread; a token goes to GPushInterface
	 */
	protected static void init(final Context context) {
		if(context == null){
			return;
		}

		GPushBaseUtility.doPushServiceLogger("huawei push request token.");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					String strToken = HmsInstanceId.getInstance(context).getToken(getHmsAppId(context), HUAWEI_PUSH_TOKEN_SCOPE);
					if(!TextUtils.isEmpty(strToken)) {
						GPushInterface.receivedHuaweiPushDeviceToken(strToken);
					}
				} catch (Exception e) {
					GPushBaseUtility.doPushServiceLogger("huawei push get token failed: " + e.getMessage());
				}
			}
		}).start();
	}
}
