/*
 * Gives an app one static entry point to a push service that runs as an Android Service,
 * optionally routed through a vendor push client chosen by ROM type. init stores the application
 * context and ROM type and builds the service Intent. It then either starts and binds the service
 * at once, or starts the matching vendor client and waits on a background thread for its
 * registration ID, which it folds into the Intent extras. Each setter sends its value through the
 * bound IGPushService binder, hands it to a vendor wrapper, or, while no binder exists, stores it
 * in m_pushInfo under a pending flag. When the binder connects, effectivePushSettings replays the
 * stopped state and every pending setting, so setters may be called before init finishes.
 */
package com.ralbelio.pushnotificationservice;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so a process holds one connection, one service Intent and one set of
 * pending settings, shared by every caller.
 */
public class GPushInterface {
	
	public static final String TAG = "GPushInterface";
	/**
	 * Compared with the versionCode meta-data of another running copy of GPushService; a copy at
	 * this value or above can be reused instead of the local service.
	 */
	public static final int GPUSH_SDK_VERSION_CODE = 330;
	public static final String GPUSH_SDK_VERSION_NAME = "3.3.0.7";
	/**
	 * Extra keys and broadcast action strings declared for use outside this class; no method here
	 * reads them.
	 */
	public static final String CUSTOM_MSG_ID = "custom_msg_id";
	public static final String CUSTOM_MSG_APP_PACKAGE_NAME = "package_name";
	public static final String GPUSH_SERVICE_ACTION_NAME = "com.ralbelio.pushnotificationservice.IGPushService";
	/**
	 * A constant true; it only enables the five-second rebind check in startPushService, not the
	 * choice between startService and startForegroundService.
	 */
	public static final boolean USE_FOREGROUND_SERVICE = true;
	
	public static final String CUSTOM_MSG_EXTRA = "custom_msg_extra";
	public static final String CUSTOM_MSG_RECEIVED_RECEIVER_NAME = "gbase.gpush.android.intent.CUSTOM_MSG_RECEIVED";
	public static final String USER_CLICKED_NOTIFICATION_RECEIVER_NAME = "gbase.gpush.android.intent.USER_CLICKED_NOTIFICATION";
	public static final String NOTIFICATION_RECEIVED_RECEIVER_NAME = "gbase.gpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String NOTIFICATION_CONTENT_TITLE = "notification_content_title";
	public static final String NOTIFICATION_CONTENT_TEXT = "notification_content_text";
	public static final String NOTIFICATION_EXTRA = "notification_extra";
	public static final String NOTIFICATION_ID = "notification_id";	
	public static final String NOTIFICATION_MSG_ID = "notification_msg_id";
	public static final String NOTIFICATION_RECEIVER_ACTION_NAME = "android.intent.action.GPushNotificationReceiver";
	public static final String NOTIFICATION_MONITOR_RECEIVER_ACTION_NAME = "android.intent.action.GPushNotificationMonitorReceiver";
	
	/**
	 * Keys into the vendor parameter map that init and initWithCloudConfig fill; the protected
	 * registration, push ID and device token keys are added only by the wait methods, after a
	 * vendor registration result arrives.
	 */
	public static String MI_PUSH_APP_ID_PARAM = "mi_push_app_id";
	public static String MI_PUSH_APP_KEY_PARAM = "mi_push_app_key";
	public static String MI_PUSH_APP_SECRET_PARAM = "mi_push_app_secret";
	protected static String MI_PUSH_REG_ID_PARAM = "mi_push_reg_id";
	
	public static String FLYME_PUSH_APP_ID_PARAM = "flyme_push_app_id";
	public static String FLYME_PUSH_APP_KEY_PARAM = "flyme_push_app_key";
	public static String FLYME_PUSH_APP_SECRET_PARAM = "flyme_push_app_secret";
	protected static String FLYME_PUSH_APP_PUSH_ID_PARAM = "flyme_push_id";
	
	public static String HUAWEI_PUSH_APP_ID_PARAM = "huawei_push_app_id";
	public static String HUAWEI_PUSH_APP_SECRET_PARAM = "huawei_push_app_secret";
	protected static String HUAWEI_PUSH_DEVICE_TOKEN_PARAM = "huawei_push_device_token";
	
	/**
	 * Not read by any method in this class.
	 */
	protected static String GPUSH_MSG_ID_PARAM = "gpush_msg_id";
	protected static String GPUSH_USER_DATA_PARAM = "gpush_user_data";
	
	public static String OPPO_PUSH_APP_ID_PARAM = "oppo_push_app_id";
	public static String OPPO_PUSH_APP_KEY_PARAM = "oppo_push_app_key";
	public static String OPPO_PUSH_APP_SECRET_PARAM = "oppo_push_app_secret";
	public static String OPPO_PUSH_APP_SERVER_SECRET_PARAM = "oppo_push_app_server_secret";
	protected static String OPPO_PUSH_REG_ID_PARAM = "oppo_push_reg_id";
	
	public static String VIVO_PUSH_APP_ID_PARAM = "vivo_push_app_id";
	public static String VIVO_PUSH_APP_KEY_PARAM = "vivo_push_app_key";
	public static String VIVO_PUSH_APP_SECRET_PARAM = "vivo_push_app_secret";
	protected static String VIVO_PUSH_REG_ID_PARAM = "vivo_push_reg_id";
	
    /**
     * Names of the hidden AppOpsManager method and field reached by reflection in
     * areNotificationsEnabled on API 19 to 23.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
	
	/**
	 * Application context stored by init; null until init runs with a non-null context, and read
	 * by startPushService, the wait methods and effectivePushSettings.
	 */
	private static Context m_context = null;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; while it is null the setters
	 * store their values in m_pushInfo instead of calling the service.
	 */
	private static IGPushService m_pushServiceBinder = null;
	/**
	 * Copied into every GPushContextInfo by generateGPushContextInfo, so calls made before init
	 * send a null app ID and version.
	 */
	private static String m_strAppID = null; //用于在push服务端区分每个注册该push服务的app
	private static String m_strAppVersion = null; //用于在push服务端区分每个注册该push服务的app
	
	//记录用户对于push的设置信息
	private static GPushContextPushInfo m_pushInfo = new GPushContextPushInfo();
	/**
	 * Each pending flag marks a value in m_pushInfo stored while unbound; effectivePushSettings
	 * replays that value and then clears the flag.
	 */
	private static boolean m_bIsPushTimePending = false;
	private static boolean m_bIsMaxReservedNotificationsPending = false;
	private static boolean m_bIsSlienceTimePending = false;
	private static boolean m_bIsAliasAndTagsPending = false;
	private static boolean m_bIsComplexTagsPending = false;
	private static boolean m_bIsBasicBuilderPending = false;
	private static boolean m_bIsCustomBuilderPending = false;
	
	//自动适配rom
	private static boolean m_bIsAdaptCurrentRom = true;
	/**
	 * Set from GPushDeviceInfoMgr.getROMType in init. Before that it stays GPUSH_ROM_COMMON, which
	 * differs from every vendor case label in the switch below, so no setter takes a vendor
	 * branch.
	 */
	private static int m_nRomType = GPUSH_ROM_TYPE.GPUSH_ROM_COMMON;
	
	//华为
	private static volatile boolean m_bIsReceivedHuaweiPushDeviceToken = false;
	private static String m_strHuaweiPushDeviceToken = "";
	
	//建立远程服务
	private static Intent m_intentPushService = null;
	
	//小米
	private static volatile boolean m_bIsReceivedMiPushRegisterResult = false;
	private static String m_strMiPushRegID = "";
	
    //flyme
    private static volatile boolean m_bIsReceivedFlymePushRegisterResult = false;
    private static String m_strFlymePushID = "";
    
    //OPPO
    private static volatile boolean m_bIsReceivedOppoPushRegisterResult = false;
    private static String m_strOppoPushRegID = "";
    
    //VIVO
    private static volatile boolean m_bIsReceivedVivoPushRegisterResult = false;
    private static String m_strVivoPushRegID = "";
    /**
     * True only after a bindService call succeeds, so unRegisterPushService unbinds just when a
     * binding was made.
     */
    private static boolean mShouldUnbind; 
    
    /**
     * Held for code outside this class to read through getForeGroundServiceBuilder; nothing here
     * builds a notification from it.
     */
    private static Notification.Builder m_foreGroundServiceBuilder = null;
	
	/**
	 * Identifies the calling app to the remote service by package, the context's class name, and
	 * the app ID and version saved by init; with a null context every field keeps its
	 * GPushContextInfo default.
	 */
	private static GPushContextInfo generateGPushContextInfo(Context context)
	{
		GPushContextInfo info = new GPushContextInfo();
		
		if(context != null)
		{
			info.m_strPackageName = context.getPackageName();
			info.m_strClassName = context.getClass().getName();
			info.m_strAppID = m_strAppID;
			info.m_strAppVersion = m_strAppVersion;
		}
		
		return info;
	}
	
	/**
	 * The stopped flag is recorded before any routing, so a later connect replays it through
	 * effectivePushSettings. With adaptation on, GPUSH_ROM_MI, GPUSH_ROM_OPPO and GPUSH_ROM_VIVO
	 * go only to their wrapper; any other ROM type reaches the binder, and with no binder the call
	 * does nothing beyond setting the flag.
	 */
	public static void stopPush(Context context) {
		m_pushInfo.m_bIsPushStoped = true;
		if(m_bIsAdaptCurrentRom) {
			if(GPUSH_ROM_TYPE.GPUSH_ROM_MI == m_nRomType) {
				GPushMiPushClientWrap.stopPush(context);
				return;
			}
			else if(GPUSH_ROM_TYPE.GPUSH_ROM_OPPO == m_nRomType) {
				GPushOppoPushClientWrap.stopPush();
				return;
			}
			else if(GPUSH_ROM_TYPE.GPUSH_ROM_VIVO == m_nRomType) {
				GPushVivoPushClientWrap.stopPush(context);
				return;
			}
		}
		
		if(m_pushServiceBinder != null && context != null)
		{
			try {
				m_pushServiceBinder.stopPush(generateGPushContextInfo(context));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Mirror of stopPush: clears the flag, then takes the same wrapper or binder route, so the
	 * replayed state follows the last of the two calls.
	 */
	public static void resumePush(Context context) {
		m_pushInfo.m_bIsPushStoped = false;
		if(m_bIsAdaptCurrentRom) {
			if(GPUSH_ROM_TYPE.GPUSH_ROM_MI == m_nRomType) {
				GPushMiPushClientWrap.resumePush(context);
				return;
			}
			else if(GPUSH_ROM_TYPE.GPUSH_ROM_OPPO == m_nRomType) {
				GPushOppoPushClientWrap.resumePush();
				return;
			}
			else if(GPUSH_ROM_TYPE.GPUSH_ROM_VIVO == m_nRomType) {
				GPushVivoPushClientWrap.resumePush(context);
				return;
			}
		}
		
		if(m_pushServiceBinder != null && context != null)
		{
			try {
				m_pushServiceBinder.resumePush(generateGPushContextInfo(context));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Asks the vendor wrapper or the remote service and never reads m_pushInfo, so before binding,
	 * or after a RemoteException, it returns false even if stopPush was called.
	 */
	public static boolean isPushStopped(Context context) {
		if(m_bIsAdaptCurrentRom) {
			if(GPUSH_ROM_TYPE.GPUSH_ROM_MI == m_nRomType) {
				return GPushMiPushClientWrap.isPushStopped(context);
			}
			else if(GPUSH_ROM_TYPE.GPUSH_ROM_OPPO == m_nRomType) {
				return GPushOppoPushClientWrap.isPushStopped();
			}
			else if(GPUSH_ROM_TYPE.GPUSH_ROM_VIVO == m_nRomType) {
				return GPushVivoPushClientWrap.isPushStopped();
			}
		}
		
		if(m_pushServiceBinder != null && context != null)
		{
			try {
				return m_pushServiceBinder.isPushStopped(generateGPushContextInfo(context));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Runs from onServiceConnected after m_pushServiceBinder is set, so each setter it calls now
	 * takes the binder branch instead of queueing again. Stop or resume is replayed on every
	 * connect, since m_bIsPushStoped has no pending flag; the other settings run only when their
	 * flag is set.
	 */
	private static void effectivePushSettings() {
		if(m_pushInfo.m_bIsPushStoped) {
			stopPush(m_context);
		}
		else {
			resumePush(m_context);
		}
		
		// Each flag is cleared after its setter runs, so a second connect does not replay the same
		// value; setters that return early on an adapted ROM still have their flag cleared here.
		if(m_bIsAliasAndTagsPending) {
			setAliasAndTags(m_context, m_pushInfo.m_strAlias, m_pushInfo.m_setTags);
			m_bIsAliasAndTagsPending = false;
		}
		
		if(m_bIsComplexTagsPending) {
			setComplexTags(m_context, m_pushInfo.m_complexTagsJsonArray);
			m_bIsComplexTagsPending = false;
		}
		
		if(m_bIsPushTimePending) {
			setPushTime(m_context, m_pushInfo.m_setPushDays, m_pushInfo.m_nPushStartHour, m_pushInfo.m_nPushEndHour);
			m_bIsPushTimePending = false;
		}
		
		// Only a positive stored count reaches the service: setLatestNotificationNumber queues
		// anything else again, and the next line clears that flag anyway.
		if(m_bIsMaxReservedNotificationsPending) {
			setLatestNotificationNumber(m_context, m_pushInfo.m_nMaxReservedNotifications);
			m_bIsMaxReservedNotificationsPending = false;
		}
		
		if(m_bIsSlienceTimePending) {
			setSilenceTime(m_context, m_pushInfo.m_nSlienceTimeStartHour, m_pushInfo.m_nSlienceTimeStartMinute, m_pushInfo.m_nSlienceTimeEndHour, 
					m_pushInfo.m_nSlienceTimeEndMinute);
			m_bIsSlienceTimePending = false;
		}
		
		if(m_bIsBasicBuilderPending) {
			setBasicNotificationBuilder(m_context, m_pushInfo.m_basicBuilder);
			m_bIsBasicBuilderPending = false;
		}
		
		// Every stored custom builder is resent, not only ones added since the last connect,
		// because the map is not emptied here.
		if(m_bIsCustomBuilderPending) {
			Iterator<Map.Entry<Integer, GPushCustomNotificationBuilder>> iter = m_pushInfo.m_mapCustomBuilder.entrySet().iterator();
			while(iter.hasNext()) {
				Map.Entry<Integer, GPushCustomNotificationBuilder> entry = iter.next();
				GPushCustomNotificationBuilder builder = entry.getValue();
				setCustomNotificationBuilder(m_context, entry.getKey(), builder);
			}
			
			m_bIsCustomBuilderPending = false;
		}
	}
	
	//获取push服务的版本号
	private static int getPushServiceVersionCode(Context context, ComponentName componentName)
	{
		// Reads the integer versionCode from the service's manifest meta-data. A null context, an
		// unknown component or a missing key yields 0, which is below GPUSH_SDK_VERSION_CODE and
		// so makes checkValidRunningPush reject that copy.
		if(context == null)
			return 0;
		
		PackageManager pkgManager = context.getPackageManager();
		
		if(pkgManager != null)
		{
			try {
				ServiceInfo info = pkgManager.getServiceInfo(componentName, PackageManager.GET_META_DATA);
				
				if(info != null && info.metaData != null) {
					return info.metaData.getInt("versionCode");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return 0;
	}
	
	//获取push服务的可导出属性
	private static boolean getServiceExportedAttri(Context context, ComponentName componentName)
	{
		// Reports the manifest exported attribute; a service that cannot be found counts as not
		// exported.
		if(context == null)
			return false;
		
		PackageManager pkgManager = context.getPackageManager();
		
		if(pkgManager != null)
		{
			try {
				ServiceInfo info = pkgManager.getServiceInfo(componentName, 0);
				
				if(info != null) {
					return info.exported;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Picks the package whose GPushService the Intent targets: a qualifying running copy found by
	 * checkValidRunningPush, otherwise this app's own package.
	 */
	protected static String getPushServicePackageName(Context context)
	{
		if(context == null)
			return null;
		
		String currentPackageName = context.getPackageName();
		String packageName = checkValidRunningPush(context);
		
		if(packageName == null || packageName.isEmpty())
			return currentPackageName;
		else
			return packageName;
	}
	
	//检查有没有更高版本的push服务在运行，如果有则返回更高版本push服务的包名
	private static String checkValidRunningPush(Context context)
	{
		// Scans running services for the GPushService class. A copy in this package is returned at
		// once. A copy in another package is skipped unless its signature matches; if it also has
		// versionCode of at least 330 and is exported, its package is returned. For example, a
		// matching copy at 340 is returned, while one at 320 is stopped and the scan ends with
		// null, so the caller falls back to its own package.
		if(context == null)
			return null;
		
		String packageName = null;
		
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Integer.MAX_VALUE asks for every running service rather than a capped list.
		List<ActivityManager.RunningServiceInfo> lstRunningService = manager.getRunningServices(Integer.MAX_VALUE);
		
		if(lstRunningService == null || lstRunningService.isEmpty())
			return packageName;
		
		for (ActivityManager.RunningServiceInfo info : lstRunningService) {
			if(info == null || info.service == null)
				continue;
			
			if(GPushService.class.getName().equals(info.service.getClassName()))
			{
				if(info.service.getPackageName().equalsIgnoreCase(context.getPackageName())) {
					packageName = context.getPackageName();
					GPushBaseUtility.doPushServiceLogger("the push service is running now, and it is the current package push service.");
					return packageName;
				}
				else
				{
					if(!isSameSignature(context, info.service.getPackageName()))
						continue;
					
					int ver = getPushServiceVersionCode(context, info.service);
					boolean exportAttri = getServiceExportedAttri(context, new ComponentName(info.service.getPackageName(), info.service.getClassName()));
					if(GPUSH_SDK_VERSION_CODE <= ver && exportAttri) {
						packageName = info.service.getPackageName();
						GPushBaseUtility.doPushServiceLogger("the push service is running now, its package name is: " + packageName + ", and its version code is higher than current package.");
						return packageName;
					}
					else {
						GPushBaseUtility.doPushServiceLogger("the push service is running now, its package name is: " + info.service.getPackageName() + ", but and its version code is lower than current package. it will be stopped.");
						//kill掉旧的push服务
						Intent intent = new Intent(GPUSH_SERVICE_ACTION_NAME);
						intent.setPackage(info.service.getPackageName());
						context.stopService(intent);
						// Ends the scan, so later entries are not checked and null is returned.
						break;
					}
				}
			}
		}
			
		return packageName;
	}
	
	//检查另一个包是否与当前包使用相同的签名
	private static boolean isSameSignature(Context context, String packageName)
	{
		// True only when the package manager reports SIGNATURE_MATCH between this package and the
		// other; a null package name gives false without asking.
		PackageManager pkgManager = context.getPackageManager();
		return pkgManager != null && packageName != null
				&& pkgManager.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH;
	}
	
	//当前init是否通过查询rom类型自动适配厂商push
	public static void setAdaptCurrentRom(boolean bIsAdaptCurrentRom) {
		// init reads this to decide whether to start a vendor client, and every setter reads it on
		// each call. Setting it after init switches routing without starting or stopping any
		// vendor client, so it should be set before init.
		m_bIsAdaptCurrentRom = bIsAdaptCurrentRom;
	}	
	
	//通过云端配置直接初始化
	public static void initWithCloudConfig(final Context context, final String strAppID, final String strRomPushCloudConfigUrl) {
	    //检查通知权限
	    checkNotificationEnable(context);
	    
		// Runs the notification check on the caller's thread, then downloads, parses and calls
		// init on a new thread, so this returns before init runs. init is called even when the
		// download or parse fails, with an empty map, which starts the service without vendor
		// adaptation.
		GPushBaseUtility.doPushServiceLogger("into initWithCloudConfig.the appid is:" + strAppID + ", the url is:" + strRomPushCloudConfigUrl);
		
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> vendorParams = new HashMap<String, String>();
				
				//下载云端配置
				String strRomPushConfigJsonStr = GPushBaseUtility.downloadTxtFile(strRomPushCloudConfigUrl);
				
				if(strRomPushConfigJsonStr == null || TextUtils.isEmpty(strRomPushConfigJsonStr))
				{
					GPushBaseUtility.doPushServiceLogger("request the rom push config file failed.");
				}
				else
				{
					Map<String, GPushChannelRomsPushInfo> mapCloudConfig = parseChannelsCloudConfig(strRomPushConfigJsonStr);
					
					if(mapCloudConfig != null)
					{
						String strPackageName = context.getPackageName();
						// Only the entry keyed by this app's package is used. Every ROM entry in
						// it is copied into the map, not only the one for the current ROM, and a
						// later entry for the same ROM overwrites an earlier one.
						if(strPackageName !=null && !TextUtils.isEmpty(strPackageName) && mapCloudConfig.containsKey(strPackageName))
						{
							GPushChannelRomsPushInfo channelRomPushInfo = mapCloudConfig.get(strPackageName);
							for (GPushChannelRomPushInfo gPushChannelRomPushInfo : channelRomPushInfo.m_lstRomsPushInfos) {
								
								switch (gPushChannelRomPushInfo.m_nRomID) {
								// A common ROM entry adds no vendor keys.
								case GPUSH_ROM_TYPE.GPUSH_ROM_COMMON:
									break;
									
								case GPUSH_ROM_TYPE.GPUSH_ROM_MI:
									{
										GPushBaseUtility.doPushServiceLogger("the mi rom push info is: appid:" + gPushChannelRomPushInfo.m_strAppID+", appkey is:"+gPushChannelRomPushInfo.m_strAppKey);
										vendorParams.put(MI_PUSH_APP_ID_PARAM, gPushChannelRomPushInfo.m_strAppID);
										vendorParams.put(MI_PUSH_APP_KEY_PARAM, gPushChannelRomPushInfo.m_strAppKey);
										vendorParams.put(MI_PUSH_APP_SECRET_PARAM, gPushChannelRomPushInfo.m_strAppSecret);
									}
									break;
									
								case GPUSH_ROM_TYPE.GPUSH_ROM_HUAWEI:
									{
										GPushBaseUtility.doPushServiceLogger("the huawei rom push info is: appid:" + gPushChannelRomPushInfo.m_strAppID);
										vendorParams.put(HUAWEI_PUSH_APP_ID_PARAM, gPushChannelRomPushInfo.m_strAppID);
										vendorParams.put(HUAWEI_PUSH_APP_SECRET_PARAM, gPushChannelRomPushInfo.m_strAppSecret);
									}
									break;
									
								case GPUSH_ROM_TYPE.GPUSH_ROM_MEIZU:
									{
										GPushBaseUtility.doPushServiceLogger("the meizu rom push info is: appid:" + gPushChannelRomPushInfo.m_strAppID+", appkey is:"+gPushChannelRomPushInfo.m_strAppKey);
										vendorParams.put(FLYME_PUSH_APP_ID_PARAM, gPushChannelRomPushInfo.m_strAppID);
										vendorParams.put(FLYME_PUSH_APP_KEY_PARAM, gPushChannelRomPushInfo.m_strAppKey);
										vendorParams.put(FLYME_PUSH_APP_SECRET_PARAM, gPushChannelRomPushInfo.m_strAppSecret);
									}
									break;
								
								case GPUSH_ROM_TYPE.GPUSH_ROM_OPPO:
									{
										GPushBaseUtility.doPushServiceLogger("the oppo rom push info is: appid:" + gPushChannelRomPushInfo.m_strAppID+", appkey is:"+gPushChannelRomPushInfo.m_strAppKey);
										vendorParams.put(OPPO_PUSH_APP_ID_PARAM, gPushChannelRomPushInfo.m_strAppID);
										vendorParams.put(OPPO_PUSH_APP_KEY_PARAM, gPushChannelRomPushInfo.m_strAppKey);
										vendorParams.put(OPPO_PUSH_APP_SECRET_PARAM, gPushChannelRomPushInfo.m_strAppSecret);
										// The GPUSH_ROM_OPPO entry is the only one that also
										// carries a server secret.
										vendorParams.put(OPPO_PUSH_APP_SERVER_SECRET_PARAM, gPushChannelRomPushInfo.m_strServerSecret);
									}
									break;
																	
								case GPUSH_ROM_TYPE.GPUSH_ROM_VIVO:
									{
										GPushBaseUtility.doPushServiceLogger("the vivo rom push info is: appid:" + gPushChannelRomPushInfo.m_strAppID+", appkey is:"+gPushChannelRomPushInfo.m_strAppKey);
										vendorParams.put(VIVO_PUSH_APP_ID_PARAM, gPushChannelRomPushInfo.m_strAppID);
										vendorParams.put(VIVO_PUSH_APP_KEY_PARAM, gPushChannelRomPushInfo.m_strAppKey);
										vendorParams.put(VIVO_PUSH_APP_SECRET_PARAM, gPushChannelRomPushInfo.m_strAppSecret);
									}
									break;
									
								default:
									break;
								}
							}
						}
					}
				}
				
				//调用init
				init(context, strAppID, vendorParams);
			}
		});
		thread.start();
	}
	
	/**
	 * One element of channels_gpush_infos: a channel's ID, package name and its per-ROM entries;
	 * the list starts empty.
	 */
	private static class GPushChannelRomsPushInfo
	{
		public String m_strChannelID;
		public String m_strPackageName;
		public List<GPushChannelRomPushInfo> m_lstRomsPushInfos;
		
		public GPushChannelRomsPushInfo() {
			m_lstRomsPushInfos = new ArrayList<GPushChannelRomPushInfo>();
		}
	}
	
	/**
	 * One element of gpush_infos; absent string fields stay null and an absent rom_id leaves 0.
	 */
	private static class GPushChannelRomPushInfo
	{
		public int m_nRomID;
		public String m_strAppID;
		public String m_strAppKey;
		public String m_strAppSecret;
		public String m_strServerSecret;
	}
	
	/**
	 * Expects a top-level channels_gpush_infos array of objects with channel_id, package_name and
	 * a gpush_infos array of rom_id, app_id, app_key, app_secret and server_secret. Results are
	 * keyed by package_name, so a repeated package keeps the last entry and a missing one is
	 * stored under a null key. It never returns null: a JSONException stops parsing and whatever
	 * was added so far is returned, so invalid JSON gives an empty map.
	 */
	private static Map<String, GPushChannelRomsPushInfo> parseChannelsCloudConfig(String strCloudConfig)
	{
		Map<String, GPushChannelRomsPushInfo> mapResultSet = new HashMap<String, GPushChannelRomsPushInfo>();
		
		try {
			JSONObject top = new JSONObject(strCloudConfig);
			if(!top.isNull("channels_gpush_infos"))
			{
				Object obj = top.get("channels_gpush_infos");
				if(obj instanceof JSONArray)
				{
					JSONArray channelsGpushInfos = (JSONArray)obj;
					for (int i = 0; i < channelsGpushInfos.length(); ++i)
					{
						GPushChannelRomsPushInfo info = new GPushChannelRomsPushInfo();
						JSONObject channelInfo = channelsGpushInfos.getJSONObject(i);
						if(!channelInfo.isNull("channel_id"))
						{
							info.m_strChannelID = channelInfo.getString("channel_id");
						}
						if(!channelInfo.isNull("package_name"))
						{
							info.m_strPackageName = channelInfo.getString("package_name");
						}
						if(!channelInfo.isNull("gpush_infos"))
						{
							Object gpushInfoObj = channelInfo.get("gpush_infos");
							if(gpushInfoObj instanceof JSONArray)
							{
								JSONArray gpushInfoArray = (JSONArray)gpushInfoObj;
								for(int j = 0; j < gpushInfoArray.length(); ++j)
								{
									JSONObject gpushInfoObject = gpushInfoArray.getJSONObject(j);
									GPushChannelRomPushInfo gpushInfo = new GPushChannelRomPushInfo();
									if(!gpushInfoObject.isNull("rom_id"))
									{
										gpushInfo.m_nRomID = gpushInfoObject.getInt("rom_id");
									}
									if(!gpushInfoObject.isNull("app_id"))
									{
										gpushInfo.m_strAppID = gpushInfoObject.getString("app_id");
									}
									if(!gpushInfoObject.isNull("app_key"))
									{
										gpushInfo.m_strAppKey = gpushInfoObject.getString("app_key");
									}
									if(!gpushInfoObject.isNull("app_secret"))
									{
										gpushInfo.m_strAppSecret = gpushInfoObject.getString("app_secret");
									}
									if(!gpushInfoObject.isNull("server_secret"))
									{
										gpushInfo.m_strServerSecret = gpushInfoObject.getString("server_secret");
									}
									info.m_lstRomsPushInfos.add(gpushInfo);
								}
							} 
						}
						mapResultSet.put(info.m_strPackageName, info);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return mapResultSet;
	}
	
	/**
	 * Only unbinds; the started service is not stopped and no stored setting is cleared.
	 */
	public static void unInit() {
	    unRegisterPushService();
	}
	
	/**
	 * Shared by both public entry points: the two-argument init passes a null map, and
	 * initWithCloudConfig calls this from its download thread.
	 */
	public static void init(Context context, String strAppID, Map<String, String> mapVendorPushsParams) {
		
		GPushBaseUtility.doPushServiceLogger("into init, current sdk version is:" + GPUSH_SDK_VERSION_NAME);
		
		// The application context, so that no Activity outlives its destroy here
		m_context = context == null ? null : context.getApplicationContext();
		// The ROM type is recorded before the context check, so the setters route by ROM even if
		// init then returns early.
		m_nRomType = GPushDeviceInfoMgr.getROMType(); //记录rom类型
		
		if(m_context == null)
		{
			GPushBaseUtility.doPushServiceLogger("context is not valid, init failed");
			return;
		}
		
		//判要不要做rom适配
		boolean bIsHasParams = false;
		// A null or empty map means no vendor adaptation, and control reaches startPushService at
		// the end.
		if(mapVendorPushsParams != null && mapVendorPushsParams.size() != 0)
			bIsHasParams = true;
		
		Intent intent = new Intent(GPUSH_SERVICE_ACTION_NAME);
		// Targets either a qualifying running copy in another package or this app's package, as
		// chosen by getPushServicePackageName.
		intent.setPackage(getPushServicePackageName(context));
		
		intent.putExtra("packagename", m_context.getPackageName());
		intent.putExtra("classname", context.getClass().getName());
		intent.putExtra("appid", strAppID);
		String strAppVersion = GPushBaseUtility.getAppVersion(m_context);
		intent.putExtra("appversion", strAppVersion);
		
		
		// Saved before any vendor branch so generateGPushContextInfo and the wait methods see
		// them. m_intentPushService is the same object as intent, so extras put on intent below
		// also appear on it.
		m_strAppID = strAppID;
		m_strAppVersion = strAppVersion;
		m_intentPushService = intent;
		
		//是否要进行自动适配
		if(m_bIsAdaptCurrentRom && bIsHasParams) {
			GPushBaseUtility.doPushServiceLogger("auto adapt current rom, params: " + bIsHasParams);
			//如果适配小米，则走单独的小米通道
			if(GPUSH_ROM_TYPE.GPUSH_ROM_MI == m_nRomType) {
				// The GPUSH_ROM_MI branch needs a non-empty app ID and key; the secret is
				// optional.
				String strAppID_mi = mapVendorPushsParams.get(MI_PUSH_APP_ID_PARAM);
				String strAppKey_mi = mapVendorPushsParams.get(MI_PUSH_APP_KEY_PARAM);
				
				if(strAppID_mi == null || TextUtils.isEmpty(strAppID_mi) || strAppKey_mi == null || TextUtils.isEmpty(strAppKey_mi))
				{
					bIsHasParams = false;
				}
				else
				{				
					//小米push初始化
					GPushMiPushClientWrap.init(context, strAppID_mi, strAppKey_mi);
					
					//参数写入intent
					intent.putExtra("vendor_pushs_params", (Serializable)mapVendorPushsParams);
					
					//循环等待小米push的注册结果
					handleVendorPushInit(intent);
					// handleVendorPushInit starts the service after the wait, so returning here
					// skips the direct startPushService call below.
					return;
				}
			}
			else if(GPUSH_ROM_TYPE.GPUSH_ROM_HUAWEI == m_nRomType) {
				// The GPUSH_ROM_HUAWEI branch needs a non-empty app ID and secret.
				String strAppID_huawei = mapVendorPushsParams.get(HUAWEI_PUSH_APP_ID_PARAM);
				String strAppSecret_huawei = mapVendorPushsParams.get(HUAWEI_PUSH_APP_SECRET_PARAM);
				
				if(TextUtils.isEmpty(strAppID_huawei) || TextUtils.isEmpty(strAppSecret_huawei))
				{
					bIsHasParams = false;
				}
				else
				{
				    //重新获取华为的appid，能获取到时用它替换传入的appid
                    String hmsAppId = GPushHuaweiPushManagerWrap.getHmsAppId(m_context);
                    // The caller's own map is changed, so the replaced app ID is also visible to
                    // the caller after init.
                    if (!TextUtils.isEmpty(hmsAppId))
                    {
                        mapVendorPushsParams.put(HUAWEI_PUSH_APP_ID_PARAM, hmsAppId);
                    }
                    
					//华为push初始化
					GPushHuaweiPushManagerWrap.init(m_context);
					
					//参数写入intent
					intent.putExtra("vendor_pushs_params", (Serializable)mapVendorPushsParams);
					
					//循环等待华为push的注册结果
					handleVendorPushInit(intent);
					return;
				}
			}
			else if(GPUSH_ROM_TYPE.GPUSH_ROM_MEIZU == m_nRomType) {
				String strAppID_flyme = mapVendorPushsParams.get(FLYME_PUSH_APP_ID_PARAM);
				String strAppKey_flyme = mapVendorPushsParams.get(FLYME_PUSH_APP_KEY_PARAM);
				
				if(strAppID_flyme == null || TextUtils.isEmpty(strAppID_flyme) || strAppKey_flyme == null || TextUtils.isEmpty(strAppKey_flyme))
				{
					bIsHasParams = false;
				}
				else
				{				
					//flyme push初始化
					GPushFlymePushManagerWrap.init(context, strAppID_flyme, strAppKey_flyme);
					
					//参数写入intent
					intent.putExtra("vendor_pushs_params", (Serializable)mapVendorPushsParams);
					
					//循环等待flyme push的注册结果
					handleVendorPushInit(intent);
					return;
				}
				
			}
			else if(GPUSH_ROM_TYPE.GPUSH_ROM_OPPO == m_nRomType) {
				// The GPUSH_ROM_OPPO branch needs a non-empty key and secret; the app ID is not
				// checked.
				String strAppKey_oppo = mapVendorPushsParams.get(OPPO_PUSH_APP_KEY_PARAM);
				String strAppSecret_oppo = mapVendorPushsParams.get(OPPO_PUSH_APP_SECRET_PARAM);
				
				if(TextUtils.isEmpty(strAppKey_oppo)|| TextUtils.isEmpty(strAppSecret_oppo))
				{
					bIsHasParams = false;
				}
				else
				{				
					//oppo push初始化
					GPushOppoPushClientWrap.init(context, strAppKey_oppo, strAppSecret_oppo);
					
					//参数写入intent
					intent.putExtra("vendor_pushs_params", (Serializable)mapVendorPushsParams);
					
					//循环等待oppo push的注册结果
					handleVendorPushInit(intent);
					return;
				}
			}
			else if(GPUSH_ROM_TYPE.GPUSH_ROM_VIVO == m_nRomType){
			    // The GPUSH_ROM_VIVO branch checks no keys; it only needs the named client class
			    // to load, and if it does not, control falls through to startPushService.
			    try {
			        // 检测是否集成了vivo push，未集成时抛出ClassNotFoundException
                    Class.forName("com.vivo.push.PushClient");
                    
                    GPushVivoPushClientWrap.init(context);
                    
                    //参数写入intent
                    intent.putExtra("vendor_pushs_params", (Serializable)mapVendorPushsParams);
                    
                    //循环等待vivo push的注册结果
                    handleVendorPushInit(intent);
                    return;
                    
                } catch (ClassNotFoundException e) {
                    // 未集成vivo push，直接启动push服务
                }		
			}
		}
		
		startPushService();
	}
	
	/**
     * 检测应用当前是否处于前台，以判断能否启动后台服务
     * 
     * @param context
     * 
     * @return true，则可以启动后台服务，否则不能
     */
    private static boolean isEnableBackgroundService(Context context)
    {
        // 判断版本是否大于等于8.0.0(26)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            return true;
        }
        // Returns true below API 26. From API 26 it returns true only when a process at foreground
        // importance lists this package; an exception during the check also counts as true.
        try
        {
            ActivityManager mActivityManager = (ActivityManager)context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses())
            {
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    for (String activeProcess : appProcess.pkgList)
                        if (activeProcess.equals(context.getPackageName()))
                        {
                            return true;
                        }
                }
            }
            GPushBaseUtility.doPushServiceLogger(" not enable backgroundService!");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return true;
        }
        return false;
    }
	
	//启动push服务
	private static void startPushService() {
		
		
		// When isEnableBackgroundService says no, nothing is started or bound, so the binder stays
		// null and all settings remain queued.
		if(!isEnableBackgroundService(m_context))
		{
		    return;
		}
        GPushBaseUtility.doPushServiceLogger("starting push service...");
        // On API 26 and later the platform requires a service started this way to call
        // startForeground shortly after starting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            m_context.startForegroundService(m_intentPushService);
        }
        else
        {
            m_context.startService(m_intentPushService);
        }
		// Binding delivers m_pushServiceBinder through m_pushServiceConnection; mShouldUnbind
		// records success for unRegisterPushService.
		if (m_context.bindService(m_intentPushService, m_pushServiceConnection, Context.BIND_AUTO_CREATE)) {
			mShouldUnbind = true;
		} else {
			GPushBaseUtility.doPushServiceLogger("Error: The requested service doesn't " + "exist, or this client isn't allowed access to it.");
		}
		
		// After five seconds with no binder, the retry stops the service, points the Intent at
		// this app's own package, then starts and binds once more. A foreign package chosen by
		// checkValidRunningPush is thereby replaced by the local one, and the package change stays
		// on m_intentPushService.
		if(USE_FOREGROUND_SERVICE)
		{
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						Thread.sleep(5000);
						//重新bind
						if(m_pushServiceBinder == null)
						{
							GPushBaseUtility.doPushServiceLogger("bind remote push service failed, stop the remote servie, and reboot it.");
							m_context.stopService(m_intentPushService);
							
							m_intentPushService.setPackage(m_context.getPackageName());
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	                            m_context.startForegroundService(m_intentPushService);
	                        }
	                        else
	                        {
	                            m_context.startService(m_intentPushService);
	                        }
							if (m_context.bindService(m_intentPushService, m_pushServiceConnection, Context.BIND_AUTO_CREATE)) {
								mShouldUnbind = true;
							} else {
								GPushBaseUtility.doPushServiceLogger("Error: The requested service doesn't " + "exist, or this client isn't allowed access to it.");
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			thread.start();
		}
	}
	
	/**
	 * Unbinds only after a successful bind. An exception from unbindService is logged, and the
	 * flag is cleared in either case, so a second call does nothing.
	 */
	private static void unRegisterPushService() {
	    if (m_context != null && mShouldUnbind) {
	        try
	        {
	            m_context.unbindService(m_pushServiceConnection);
	        }
	        catch(Exception e)
	        {
	            e.printStackTrace();
	        }           
	        mShouldUnbind = false;
	    }
	}
	
	//循环等待厂商push的注册结果
	private static void handleVendorPushInit(final Intent intent) {
		// Runs the vendor wait off the calling thread: a one-second pause, then the wait method
		// for m_nRomType, then startPushService, so the service starts with whatever registration
		// ID has arrived. The wait methods read and rewrite m_intentPushService, which is the same
		// object passed in by init.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				GPushBaseUtility.doPushServiceLogger("waiting rom push register, type: " + m_nRomType);
				
				//先暂停1秒
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				//如果是小米的，则检测小米push的注册回调
				if(GPUSH_ROM_TYPE.GPUSH_ROM_MI == m_nRomType) {
					waitMiPushRegister();
				}
				else if(GPUSH_ROM_TYPE.GPUSH_ROM_HUAWEI == m_nRomType) {
					waitHuaweiPushRequestToken();	
				}
				else if(GPUSH_ROM_TYPE.GPUSH_ROM_MEIZU == m_nRomType) {
					waitFlymePushRegister();
				}
				else if(GPUSH_ROM_TYPE.GPUSH_ROM_OPPO == m_nRomType) {
					waitOppoPushRegister();
				}
				else if(GPUSH_ROM_TYPE.GPUSH_ROM_VIVO == m_nRomType) {
					waitVivoPushRegister();
				}
				
				//建立服务
				startPushService();
			}
		});
		thread.start();
	}
	
	
	
	//检测小米的注册结果
	private static void waitMiPushRegister() {
		// Polls the volatile flag once a second and gives up on the tenth tick, so together with
		// the one-second pause before it the service start is delayed by about eleven seconds at
		// most. The counter is bumped before the sleep, so an interrupted sleep still counts
		// toward the limit.
		int nWaitCounter = 0;
		while(!m_bIsReceivedMiPushRegisterResult) {
			++nWaitCounter;
			try {
				Thread.sleep(1000);
				
				if(nWaitCounter == 10) {
					GPushBaseUtility.doPushServiceLogger("waitMiPushRegister failed!");
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		//向intentPushService写入小米push的注册结果
		if(m_intentPushService == null)
			return;
		
		Map<String, String> mapVendorPushsParams = new HashMap<String, String>();
		
		// With an ID, the extra is replaced by a new map holding only the non-empty app ID, key
		// and secret plus MI_PUSH_REG_ID_PARAM, dropping other vendors' keys. With no ID the extra
		// keeps the full map that init stored.
		if(!TextUtils.isEmpty(m_strMiPushRegID))
		{
			Map<String, String> oldVendorParams = (HashMap<String, String>)m_intentPushService.getSerializableExtra("vendor_pushs_params");
			
			String strAppID_mi = oldVendorParams.get(MI_PUSH_APP_ID_PARAM);
			if(strAppID_mi != null && !TextUtils.isEmpty(strAppID_mi))
			{
				mapVendorPushsParams.put(MI_PUSH_APP_ID_PARAM, strAppID_mi);
			}
			
			String strAppKey_mi = oldVendorParams.get(MI_PUSH_APP_KEY_PARAM);
			if(strAppKey_mi != null && !TextUtils.isEmpty(strAppKey_mi))
			{
				mapVendorPushsParams.put(MI_PUSH_APP_KEY_PARAM, strAppKey_mi);
			}
			
			String strAppSecret_mi = oldVendorParams.get(MI_PUSH_APP_SECRET_PARAM);
			if(strAppSecret_mi != null && !TextUtils.isEmpty(strAppSecret_mi))
			{
				mapVendorPushsParams.put(MI_PUSH_APP_SECRET_PARAM, strAppSecret_mi);
			}
			
			mapVendorPushsParams.put(MI_PUSH_REG_ID_PARAM, m_strMiPushRegID);
			m_intentPushService.putExtra("vendor_pushs_params", (Serializable)mapVendorPushsParams);
		}
	}
	
	//检测华为的注册结果
	private static void waitHuaweiPushRequestToken() {
		// Waits for the device token in two five-second rounds. The counter is bumped only after
		// each sleep; when it first reaches 5 the vendor client is initialised again and the
		// counter reset, and when it reaches 5 again the loop gives up, about ten seconds in all.
		int nWaitCounter = 0;
		int nRetryCounter = 0; //支持重试
		while(!m_bIsReceivedHuaweiPushDeviceToken) {
			try {	
				Thread.sleep(1000);
								
				if(++nWaitCounter != 5)
					continue;
				
				//超过5秒未收到，则尝试重新注册
				if(nRetryCounter < 1) {
					GPushHuaweiPushManagerWrap.init(m_context);
					++nRetryCounter;
					nWaitCounter = 0;
					continue;
				}	
				
				GPushBaseUtility.doPushServiceLogger("waitHuaweiPushRequestToken failed!");
				break;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		Map<String, String> mapVendorPushsParams = new HashMap<String, String>();
		
		//向intentPushService写入华为注册结果
		if(!TextUtils.isEmpty(m_strHuaweiPushDeviceToken))
		{
		    // The app ID is read again from getHmsAppId rather than copied from the old extra, so
		    // it is left out when that lookup returns empty.
		    String hmsAppId = GPushHuaweiPushManagerWrap.getHmsAppId(m_context);
		    if (!TextUtils.isEmpty(hmsAppId))
            {
		        mapVendorPushsParams.put(HUAWEI_PUSH_APP_ID_PARAM, hmsAppId);
		    }
		    
			Map<String, String> oldVendorParams = (HashMap<String, String>)m_intentPushService.getSerializableExtra("vendor_pushs_params");
			
			String strAppSecret_huawei = oldVendorParams.get(HUAWEI_PUSH_APP_SECRET_PARAM);
			if(!TextUtils.isEmpty(strAppSecret_huawei))
			{
				mapVendorPushsParams.put(HUAWEI_PUSH_APP_SECRET_PARAM, strAppSecret_huawei);
			}
			
			mapVendorPushsParams.put(HUAWEI_PUSH_DEVICE_TOKEN_PARAM, m_strHuaweiPushDeviceToken);
			
			m_intentPushService.putExtra("vendor_pushs_params", (Serializable)mapVendorPushsParams);
		}
	}
	
	//检测oppo的注册结果
	private static void waitOppoPushRegister() {
		// Same shape as waitMiPushRegister with a five-tick limit, about five seconds.
		int nWaitCounter = 0;
		while(!m_bIsReceivedOppoPushRegisterResult) {
			++nWaitCounter;
			try {
				Thread.sleep(1000);
				
				if(nWaitCounter == 5) {
					GPushBaseUtility.doPushServiceLogger("wait OppoPushRegister failed!");
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		//向intentPushService写入oppo push的注册结果
		if(m_intentPushService == null)
			return;
		
		Map<String, String> mapVendorPushsParams = new HashMap<String, String>();
		
		if(!TextUtils.isEmpty(m_strOppoPushRegID))
		{
			// The new map copies the app ID, key and server secret but not
			// OPPO_PUSH_APP_SECRET_PARAM, then adds the registration ID.
			Map<String, String> oldVendorParams = (HashMap<String, String>)m_intentPushService.getSerializableExtra("vendor_pushs_params");
			
			String strAppID = oldVendorParams.get(OPPO_PUSH_APP_ID_PARAM);
			if(!TextUtils.isEmpty(strAppID))
			{
				mapVendorPushsParams.put(OPPO_PUSH_APP_ID_PARAM, strAppID);
			}
			
			String strAppKey_oppo = oldVendorParams.get(OPPO_PUSH_APP_KEY_PARAM);
			if(!TextUtils.isEmpty(strAppKey_oppo))
			{
				mapVendorPushsParams.put(OPPO_PUSH_APP_KEY_PARAM, strAppKey_oppo);
			}
			
			String strServerSecret_oppo = oldVendorParams.get(OPPO_PUSH_APP_SERVER_SECRET_PARAM);
			if(!TextUtils.isEmpty(strServerSecret_oppo))
			{
				mapVendorPushsParams.put(OPPO_PUSH_APP_SERVER_SECRET_PARAM, strServerSecret_oppo);
			}
			
			mapVendorPushsParams.put(OPPO_PUSH_REG_ID_PARAM, m_strOppoPushRegID);
			m_intentPushService.putExtra("vendor_pushs_params", (Serializable)mapVendorPushsParams);
		}
	}
	
	//检测VIVO的注册结果
	private static void waitVivoPushRegister() {
		// Same shape as waitMiPushRegister with a five-tick limit; the new map copies the app ID,
		// key and secret and adds the registration ID.
		int nWaitCounter = 0;
		while(!m_bIsReceivedVivoPushRegisterResult) {
			++nWaitCounter;
			try {
				Thread.sleep(1000);
				
				if(nWaitCounter == 5) {
					GPushBaseUtility.doPushServiceLogger("wait VivoPushRegister failed!");
					break;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		//向intentPushService写入vivo push的注册结果
		if(m_intentPushService == null)
			return;
		
		Map<String, String> mapVendorPushsParams = new HashMap<String, String>();
		
		if(!TextUtils.isEmpty(m_strVivoPushRegID))
		{
			Map<String, String> oldVendorParams = (HashMap<String, String>)m_intentPushService.getSerializableExtra("vendor_pushs_params");
			
			String strAppID = oldVendorParams.get(VIVO_PUSH_APP_ID_PARAM);
			if(!TextUtils.isEmpty(strAppID))
			{
				mapVendorPushsParams.put(VIVO_PUSH_APP_ID_PARAM, strAppID);
			}
			
			String strAppKey_vivo = oldVendorParams.get(VIVO_PUSH_APP_KEY_PARAM);
			if(!TextUtils.isEmpty(strAppKey_vivo))
			{
				mapVendorPushsParams.put(VIVO_PUSH_APP_KEY_PARAM, strAppKey_vivo);
			}
			
			String strAppSecret_vivo = oldVendorParams.get(VIVO_PUSH_APP_SECRET_PARAM);
			if(!TextUtils.isEmpty(strAppSecret_vivo))
			{
				mapVendorPushsParams.put(VIVO_PUSH_APP_SECRET_PARAM, strAppSecret_vivo);
			}
			
			mapVendorPushsParams.put(VIVO_PUSH_REG_ID_PARAM, m_strVivoPushRegID);
			m_intentPushService.putExtra("vendor_pushs_params", (Serializable)mapVendorPushsParams);
		}
	}
	
	//检测flyme的注册结果
    private static void waitFlymePushRegister() {
        // Same five-tick wait and copy as the other vendors, plus the push ID under
        // FLYME_PUSH_APP_PUSH_ID_PARAM.
        int nWaitCounter = 0;
        while(!m_bIsReceivedFlymePushRegisterResult) {
            ++nWaitCounter;
            try {
                Thread.sleep(1000);
                
                if(nWaitCounter == 5) {
                    GPushBaseUtility.doPushServiceLogger("waitFlymePushRegister failed!");
                    break;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
        //向intentPushService写入flyme push的注册结果
        if(m_intentPushService == null)
            return;
        
        Map<String, String> mapVendorPushsParams = new HashMap<String, String>();
        
        if(!TextUtils.isEmpty(m_strFlymePushID))
        {
            Map<String, String> oldVendorParams = (HashMap<String, String>)m_intentPushService.getSerializableExtra("vendor_pushs_params");
            
            String strAppID_flyme = oldVendorParams.get(FLYME_PUSH_APP_ID_PARAM);
            if(strAppID_flyme != null && !TextUtils.isEmpty(strAppID_flyme))
            {
                mapVendorPushsParams.put(FLYME_PUSH_APP_ID_PARAM, strAppID_flyme);
            }
            
            String strAppKey_flyme = oldVendorParams.get(FLYME_PUSH_APP_KEY_PARAM);
            if(strAppKey_flyme != null && !TextUtils.isEmpty(strAppKey_flyme))
            {
                mapVendorPushsParams.put(FLYME_PUSH_APP_KEY_PARAM, strAppKey_flyme);
            }
            
            String strAppSecret_flyme = oldVendorParams.get(FLYME_PUSH_APP_SECRET_PARAM);
            if(strAppSecret_flyme != null && !TextUtils.isEmpty(strAppSecret_flyme))
            {
                mapVendorPushsParams.put(FLYME_PUSH_APP_SECRET_PARAM, strAppSecret_flyme);
            }
            
            mapVendorPushsParams.put(FLYME_PUSH_APP_PUSH_ID_PARAM, m_strFlymePushID);
            m_intentPushService.putExtra("vendor_pushs_params", (Serializable)mapVendorPushsParams);
            
            // The vendor push is started only when an ID arrived; on timeout this call is skipped.
            GPushFlymePushManagerWrap.startPush(m_context);
        }
    }
    
	/**
	 * These setters are called from the vendor callbacks. The flag, set after the ID, ends the
	 * matching wait loop on its next one-second tick, and that loop reads the ID once it exits.
	 */
	protected static void recievedMiPushRegisterResult(String strMiPushRegID) {
		m_strMiPushRegID = strMiPushRegID;
		m_bIsReceivedMiPushRegisterResult = true;
	}
	
	protected static void receivedHuaweiPushDeviceToken(String strHuaweiPushToken) {
		m_strHuaweiPushDeviceToken = strHuaweiPushToken;
		m_bIsReceivedHuaweiPushDeviceToken = true;
	}
	
	protected static void recievedOppoPushRegisterResult(String strOppoPushRegID) {
		m_strOppoPushRegID = strOppoPushRegID;
		m_bIsReceivedOppoPushRegisterResult = true;
	}
	
	protected static void recievedVivoPushRegisterResult(String strVivoPushRegID) {
		m_strVivoPushRegID = strVivoPushRegID;
		m_bIsReceivedVivoPushRegisterResult = true;
	}
	
	protected static void recievedFlymePushRegisterResult(String strFlymePushID) {
	    m_strFlymePushID = strFlymePushID;
        m_bIsReceivedFlymePushRegisterResult = true;
    }
	
	/**
	 * When notifications are off this shows a dialog, which needs a context able to host one, such
	 * as an Activity. It then initialises with a null map, so no vendor client is started.
	 */
	public static void init(Context context, String strAppID) {
	    //检查通知权限
	    checkNotificationEnable(context);
		init(context, strAppID, null);
	}
	
	/**
	 * Shows the request dialog only when areNotificationsEnabled reports false, and returns
	 * without waiting for the user's choice.
	 */
	public static void checkNotificationEnable(Context context)
	{
	    if(!areNotificationsEnabled(context))
	    {
	        requestNotifyPermission(context);
	    }
	}
	
	/**
	 * On confirm it opens the system settings for this app, choosing the Intent by API level: the
	 * app notification settings page with EXTRA_APP_PACKAGE from API 26, the same action with
	 * app_package and app_uid extras on API 21 to 25, and the app details page below that. Cancel
	 * only dismisses the dialog.
	 */
	private static void requestNotifyPermission(final Context context)
	{
	    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
	    dialog.setMessage("允许打开通知权限？"); 
	    dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
	        
	        @Override
	        public void onClick(DialogInterface pDialog, int which) {
	            pDialog.dismiss();
	            Intent intent = new Intent();
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	              //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
	              intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
	              intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
	            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	              //这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
	              intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
	              intent.putExtra("app_package", context.getPackageName());
	              intent.putExtra("app_uid", context.getApplicationInfo().uid);
	            } else {//5.0以下
	              intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
	              intent.setData(Uri.fromParts("package", context.getPackageName(), null));
	            }
	            // NEW_TASK lets startActivity run from a context that is not an Activity.
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            context.startActivity(intent);
	        }
	    });
	    dialog.setNegativeButton("取消", null);
	    dialog.create().show();
	}
	
	/**
     * 检测通知权限是否开启
     */
    public static boolean areNotificationsEnabled(Context context) {
        // API 24 and later ask NotificationManager directly. API 19 to 23 call checkOpNoThrow by
        // reflection with the OP_POST_NOTIFICATION code, this app's uid and package, and compare
        // the result with MODE_ALLOWED. Any reflection failure, and any API below 19, counts as
        // enabled, so no dialog is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            return notificationManager.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                Class<?> c= Class.forName(AppOpsManager.class.getName());
                Method check= c.getMethod(CHECK_OP_NO_THROW, int.class,int.class, String.class);
                Field opPost= c.getDeclaredField(OP_POST_NOTIFICATION);
                // The field is static, so the argument given to get is ignored.
                int value=(Integer)opPost.get(Integer.class);
                return ((Integer) check.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException
                    | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                return true;
            }
        } else {
            return true;
        }
    }
	
	/**
	 * 通知push服务注销该应用
	 * @param strAppID
	 */
	protected static void appUnregister(String strAppID) {
		// Has no effect and stores nothing while unbound; the app ID is passed as given, not taken
		// from m_strAppID.
		if(m_pushServiceBinder != null)
		{
			try {
				m_pushServiceBinder.unregisterApp(strAppID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	//给用户设置userid
	public static void setUserID(Context context, String userID) {
		// The user ID becomes the alias, and the tags are passed as null, which the service
		// receives as a null list rather than an empty one.
		setAliasAndTags(context, userID, null);
	}
	
	/**
	 * On GPUSH_ROM_MI and GPUSH_ROM_MEIZU with adaptation on, the wrapper is called and the binder
	 * step still runs, unlike the setters that return after their wrapper. A null set is sent as a
	 * null list and an empty set as an empty list; otherwise only tags passing filterValidTags and
	 * non-empty are sent. For example, news, a-b and an empty tag send just news: a-b fails on the
	 * hyphen, and the empty tag passes isTagValid but fails the isEmpty check. If every tag is
	 * dropped the list stays null.
	 */
	public static void setAliasAndTags(Context context, String strAlias, Set<String> setTags) {
		if(m_bIsAdaptCurrentRom) {
			if(GPUSH_ROM_TYPE.GPUSH_ROM_MI == m_nRomType) {
				GPushMiPushClientWrap.setAliasAndTags(context, strAlias, setTags);
			}
			else if(GPUSH_ROM_TYPE.GPUSH_ROM_MEIZU == m_nRomType) {
				GPushFlymePushManagerWrap.setAliasAndTags(context, strAlias, setTags);
			}
		}
		
		if(m_pushServiceBinder != null && context != null)
		{
			//标签过滤
			List<String> lstTags = null;
			if(setTags != null)
			{
				if(setTags.size() == 0)
				{
					lstTags = new ArrayList<String>();
				}
				else
				{
					Set<String> setFilterTags = filterValidTags(setTags);
					Iterator<String> iter = setFilterTags.iterator();
					while(iter.hasNext())
					{
						String strTag = iter.next();
						if(setTags != null && !strTag.isEmpty())
						{
							if(lstTags == null) {
								lstTags = new ArrayList<String>();
							}
							lstTags.add(strTag);
						}
					}
				}
			}
			
			try {
				m_pushServiceBinder.setAliasAndTags(generateGPushContextInfo(context), strAlias, lstTags);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else
		{
			// While unbound the unfiltered set is stored, so filtering happens on replay, and a
			// later call overwrites both alias and tags.
			m_pushInfo.m_strAlias = strAlias;
			m_pushInfo.m_setTags = setTags;
			m_bIsAliasAndTagsPending = true;
		}
	}
	
	//设置组合标签
	public static void setComplexTags(Context context, String strComplexTagsJsonArray) {
		
		// Passes the JSON array text through unchanged, with no ROM routing and no parsing; while
		// unbound only the last string is kept for replay.
		if(m_pushServiceBinder != null && context != null)
		{
			try {
				m_pushServiceBinder.setComplexTags(generateGPushContextInfo(context), strComplexTagsJsonArray);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else
		{
			m_pushInfo.m_complexTagsJsonArray = strComplexTagsJsonArray;
			m_bIsComplexTagsPending = true;
		}
	}
	
	//绑定别名及标签列表
	public static void setAliasAndTagArray(Context context, String strAlias, String[] aryTags) {
		// aryTags must not be null, since Arrays.asList would throw; duplicate tags collapse into
		// one entry in the set.
		Set<String> setTags = new HashSet<String>(Arrays.asList(aryTags));
		setAliasAndTags(context, strAlias, setTags);
	}
	
	//判定标签是否只由以下字符组成
	// "Alpha",   //字母
	// "Chinese", //汉字
	// "Digit",   //数字
	// "Symbol"   //符号 只支持_ // 其他的都不支持
	private static boolean isTagValid(String strTag) {
		// A tag is valid only when every character passes GPushBaseUtility.isAlpha, isChineseChar
		// or isDigit, or is an underscore. The empty string has no character to reject and so
		// counts as valid.
		int i=0;
		for(i=0; i < strTag.length(); ++i) {
			char ch = strTag.charAt(i);
			//是否为字母、汉字、数字或下划线
			if(GPushBaseUtility.isAlpha(ch) || GPushBaseUtility.isChineseChar(ch) || GPushBaseUtility.isDigit(ch) || '_' == ch) {
			}
			else {
				return false; //只要有一个字符不合法，那么就认为这个标签非法
			}
		}
		
		return true;
	}
	
	/**
	 * Returns a new HashSet, so the input's iteration order is not kept; a null input gives null,
	 * which setAliasAndTags never passes because it checks for null first.
	 */
	public static Set<String> filterValidTags(Set<String> setTags) {
		if(setTags == null)
		{
			return null;
		}
		else
		{
			Set<String> setResult = new HashSet<String>();
			Iterator<String> iter = setTags.iterator();
			while(iter.hasNext())
			{
				String strTag = iter.next();
				if(isTagValid(strTag))
				{
					setResult.add(strTag);
				}
			}
			
			return setResult;
		}
	}
	
	//清除所有通知栏
	public static void clearAllNotifications(Context context) {
	    // With adaptation on, GPUSH_ROM_MI and GPUSH_ROM_OPPO go to their wrappers, and
	    // GPUSH_ROM_HUAWEI, GPUSH_ROM_MEIZU and GPUSH_ROM_VIVO ignore the call. Otherwise it
	    // cancels all of this app's notifications locally and asks the service to clear its own;
	    // while unbound it empties the locally kept ID list instead of queueing anything.
	    if(context == null)
	        return;
	    
		if(m_bIsAdaptCurrentRom) {
			if(GPUSH_ROM_TYPE.GPUSH_ROM_MI == m_nRomType) {
				GPushMiPushClientWrap.clearAllNotifications(context);
				return;
			}
			else if(GPUSH_ROM_TYPE.GPUSH_ROM_HUAWEI == m_nRomType
					|| GPUSH_ROM_TYPE.GPUSH_ROM_MEIZU == m_nRomType
					|| GPUSH_ROM_TYPE.GPUSH_ROM_VIVO == m_nRomType) {
				return;
			}
			else if(GPUSH_ROM_TYPE.GPUSH_ROM_OPPO == m_nRomType) {
				GPushOppoPushClientWrap.clearNotifications();
				return;
			}
		}
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(notificationManager != null)
	 		notificationManager.cancelAll();
		
		if(m_pushServiceBinder != null && context != null)
		{
			try {
				m_pushServiceBinder.clearAllNotifications(generateGPushContextInfo(context));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else
		{
			m_pushInfo.m_listNotificationIDs.clear();
		}
	}
	

	//按照指定的notification id清除通知栏
	public static void clearNotificationById(Context context, int nNotificationID) {
	    // Only GPUSH_ROM_MI goes to a wrapper; GPUSH_ROM_HUAWEI and GPUSH_ROM_MEIZU ignore the
	    // call, and GPUSH_ROM_OPPO and GPUSH_ROM_VIVO fall through to the local cancel and the
	    // service call. Nothing is stored while unbound.
	    if(context == null)
            return;
	    
		if(m_bIsAdaptCurrentRom) {
			if(GPUSH_ROM_TYPE.GPUSH_ROM_MI == m_nRomType) {
				GPushMiPushClientWrap.clearNotificationById(context, nNotificationID);
				return;
			}
			else if(GPUSH_ROM_TYPE.GPUSH_ROM_HUAWEI == m_nRomType
					|| GPUSH_ROM_TYPE.GPUSH_ROM_MEIZU == m_nRomType) {
				return;
			}
		}
		
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if(notificationManager != null)
			notificationManager.cancel(nNotificationID);
		
		if(m_pushServiceBinder != null && context != null)
		{
			try {
				m_pushServiceBinder.clearNotificationById(generateGPushContextInfo(context), nNotificationID);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	//设置允许推送消息的时间
	public static void setPushTime(Context context, Set<Integer> setPushDays, int nPushStartHour, int nPushEndHour) {
		// GPUSH_ROM_MI goes to its wrapper; GPUSH_ROM_OPPO goes to its wrapper with the days
		// copied into an ArrayList; GPUSH_ROM_HUAWEI, GPUSH_ROM_MEIZU and GPUSH_ROM_VIVO ignore
		// the call. The service receives days as strings: the set 1 and 5 becomes the strings 1
		// and 5 in set iteration order, and a null or empty set becomes null. The hours are passed
		// without range checks.
		if(m_bIsAdaptCurrentRom) {
			if(GPUSH_ROM_TYPE.GPUSH_ROM_MI == m_nRomType) {
				GPushMiPushClientWrap.setPushTime(context, setPushDays, nPushStartHour, nPushEndHour);
				return;
			}
			else if(GPUSH_ROM_TYPE.GPUSH_ROM_HUAWEI == m_nRomType
					|| GPUSH_ROM_TYPE.GPUSH_ROM_MEIZU == m_nRomType
					|| GPUSH_ROM_TYPE.GPUSH_ROM_VIVO == m_nRomType) {
				return;
			}
			else if(GPUSH_ROM_TYPE.GPUSH_ROM_OPPO == m_nRomType) {
				ArrayList<Integer> pushDays = setPushDays == null ? null : new ArrayList<Integer>(setPushDays);
				GPushOppoPushClientWrap.setPushTime(pushDays, nPushStartHour, nPushEndHour);
				return;
			}
		}
		
		if(m_pushServiceBinder != null && context != null)
		{
			List<String> lstPushDays = null;
			if(setPushDays != null && !setPushDays.isEmpty()) {
				lstPushDays = new ArrayList<String>();
				Iterator<Integer> iter = setPushDays.iterator();
				while(iter.hasNext()) {
					int nValue = iter.next();
					lstPushDays.add(Integer.toString(nValue));
				}
			}
			
			try {
				m_pushServiceBinder.setPushTime(generateGPushContextInfo(context), lstPushDays, nPushStartHour, nPushEndHour);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else
		{
			// While unbound the Integer set itself is stored, and the conversion to strings
			// happens on replay.
			m_pushInfo.m_setPushDays = setPushDays;
			m_pushInfo.m_nPushStartHour = nPushStartHour;
			m_pushInfo.m_nPushEndHour = nPushEndHour;
			m_bIsPushTimePending = true;
		}
	}
	
	//设置免打扰时间
	public static void setSilenceTime(Context context, int nSlienceTimeStartHour, int nSlienceTimeStartMinute, int nSlienceTimeEndHour, int nSlienceTimeEndMinute) {
		// Ignored on GPUSH_ROM_MI, GPUSH_ROM_HUAWEI and GPUSH_ROM_MEIZU when adapting;
		// GPUSH_ROM_OPPO and GPUSH_ROM_VIVO, unlike in setPushTime, reach the service. Hours and
		// minutes pass through unchecked, and while unbound all four are stored together for one
		// replay.
		if(m_bIsAdaptCurrentRom) {
			if(GPUSH_ROM_TYPE.GPUSH_ROM_MI == m_nRomType
					|| GPUSH_ROM_TYPE.GPUSH_ROM_HUAWEI == m_nRomType
					|| GPUSH_ROM_TYPE.GPUSH_ROM_MEIZU == m_nRomType) {
				return;
			}
		}
		
		if(m_pushServiceBinder != null && context != null)
		{
			try {
				m_pushServiceBinder.setSilenceTime(generateGPushContextInfo(context), nSlienceTimeStartHour, nSlienceTimeStartMinute, nSlienceTimeEndHour, nSlienceTimeEndMinute);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else
		{
			m_pushInfo.m_nSlienceTimeStartHour = nSlienceTimeStartHour;
			m_pushInfo.m_nSlienceTimeEndHour = nSlienceTimeEndHour;
			m_pushInfo.m_nSlienceTimeStartMinute = nSlienceTimeStartMinute;
			m_pushInfo.m_nSlienceTimeEndMinute = nSlienceTimeEndMinute;
			m_bIsSlienceTimePending = true;
		}
	}

	//设置最新保留的通知栏消息个数
	public static void setLatestNotificationNumber(Context context, int nMaxReservedNotifications) {
		// Ignored on the same three ROM types. A count is sent only when it is positive and a
		// binder exists; zero, a negative count or no binder stores it as pending instead.
		if(m_bIsAdaptCurrentRom) {
			if(GPUSH_ROM_TYPE.GPUSH_ROM_MI == m_nRomType
					|| GPUSH_ROM_TYPE.GPUSH_ROM_HUAWEI == m_nRomType
					|| GPUSH_ROM_TYPE.GPUSH_ROM_MEIZU == m_nRomType) {
				return;
			}
		}
		
		if(m_pushServiceBinder != null && context != null && nMaxReservedNotifications>0)
		{
			try {
				m_pushServiceBinder.setLatestNotificationNumber(generateGPushContextInfo(context), nMaxReservedNotifications);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else
		{
			m_pushInfo.m_nMaxReservedNotifications = nMaxReservedNotifications;
			m_bIsMaxReservedNotificationsPending = true;
		}
	}
	
	//设置默认通知栏样式
	public static void setBasicNotificationBuilder(Context context, GPushBasicNotificationBuilder basicBuilder) {
		
		// Applies only when adaptation is off or the ROM is GPUSH_ROM_COMMON; on any vendor ROM
		// with adaptation on, the builder is dropped, not stored.
		if(m_bIsAdaptCurrentRom && m_nRomType != GPUSH_ROM_TYPE.GPUSH_ROM_COMMON) {
			return;
		}
		
		if(m_pushServiceBinder != null && context != null)
		{
			try {
				m_pushServiceBinder.setBasicNotificationBuilder(generateGPushContextInfo(context), basicBuilder);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else
		{
			m_pushInfo.m_basicBuilder = basicBuilder;
			m_bIsBasicBuilderPending = true;
		}
	}
	
	//为了方便使用，将numNotificationDefaults、nNotificationFlags和ressIcon重新集合成一个接口
	public static void setBasicNotificationBuilder(Context context, int numNotificationDefaults, int nNotificationFlags, String strStatusbarIconID) {
		
		// Looks up the icon by drawable name in this app's resources. getIdentifier gives 0 for an
		// unknown name and an exception also leaves 0, so the icon is set only for a positive ID
		// and otherwise the builder keeps its default.
		int nIconResID = 0;
		
		try {
			nIconResID = context.getResources().getIdentifier(strStatusbarIconID, "drawable",context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		GPushBasicNotificationBuilder basicBuilder = new GPushBasicNotificationBuilder();
		basicBuilder.setNotificationDefaults(numNotificationDefaults);
		basicBuilder.setNotificationFlags(nNotificationFlags);
		if(nIconResID > 0)
		{
			basicBuilder.setStatusbarIcon(nIconResID);
		}
		
		setBasicNotificationBuilder(context, basicBuilder);
	}
	
	//设置自定义通知栏样式
	public static void setCustomNotificationBuilder(Context context, int nCustomID, GPushCustomNotificationBuilder customBuilder)	{
		
		// Same ROM rule as setBasicNotificationBuilder. While unbound, builders are kept per
		// custom ID, so a second builder for the same ID replaces the first, and every kept ID is
		// sent on each connect.
		if(m_bIsAdaptCurrentRom && m_nRomType != GPUSH_ROM_TYPE.GPUSH_ROM_COMMON) {
			return;
		}
		
		if(m_pushServiceBinder != null && context != null)
		{
			try {
				m_pushServiceBinder.setCustomNotificationBuilder(generateGPushContextInfo(context), nCustomID, customBuilder);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		else
		{
			m_pushInfo.m_mapCustomBuilder.put(nCustomID, customBuilder);
			m_bIsCustomBuilderPending = true;
		}
	}
	
	/**
	 * Used by both bindService calls and by unbindService; the platform requires the same
	 * connection object for unbind as for bind.
	 */
	private static final ServiceConnection m_pushServiceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			// With the binder cleared, setters store their values again until the next connect,
			// which replays the stopped state and whatever is pending then.
			m_pushServiceBinder = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			// asInterface gives a proxy for the remote binder; settings are replayed only when it
			// is non-null.
			m_pushServiceBinder = IGPushService.Stub.asInterface(service);
			if(m_pushServiceBinder != null)
			{
				GPushBaseUtility.doPushServiceLogger("bind remote push service succeed.");
				
				//将之前的设置参数发给远程服务
				effectivePushSettings();
			}
		}
	};
	
	/**
	 * Direct pass-throughs to GPushDeviceInfoMgr; none of them needs init to have run.
	 */
	public static String getImei(Context context)
	{
		return GPushDeviceInfoMgr.getImei(context);
	}
	
	public static String getAndroidID(Context context)
	{
		return GPushDeviceInfoMgr.getAndroidID(context);
	}
	
	public static String getDeviceID(Context context)
	{
		return GPushDeviceInfoMgr.getDeviceID(context);
	}
	
	public static void setForeGroundServiceBuilder(Notification.Builder builder)
	{
		m_foreGroundServiceBuilder = builder;
	}
	
	public static Notification.Builder getForeGroundServiceBuilder()
	{
		return m_foreGroundServiceBuilder;
	}
	
	/**
	 * Returns the application context stored by init, or null before an init with a non-null
	 * context.
	 */
	public static Context getContext()
	{
		return m_context;
	}
}
