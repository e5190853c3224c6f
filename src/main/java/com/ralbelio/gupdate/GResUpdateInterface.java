/*
 * Java front end for the native library loaded as "autopatch", used to set up, check for and apply
 * incremental resource patches. initUpdateEnv runs once: it calls Init, registers the listener,
 * passes only the non-empty settings to native code, then sets the static init flag. Version
 * checks, updates, stopping and local-version reads return -1 or null until that flag is set.
 * Checks and updates start GResUpdateMessageHandler's polling before the native call, and
 * stopUpdate stops the native work before polling. The protected native getters are read by that
 * handler in the same package to fill listener callbacks.
 */
package com.ralbelio.gupdate;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

// GResUpdate接口类，主要用来初始化增量热更新
public class GResUpdateInterface
{   
	/**
	 * Used here only to log the version on each initUpdateEnv call.
	 */
	private final static String TAG = "GBase-GResUpdate";
	private final static String version = "3.1.1";
	
	/**
	 * Set true only as the last step of initUpdateEnv and cleared by releaseUpdateEnv; when false,
	 * checkForUpdates, startUpdate and stopUpdate return -1 and getLocalVersion returns null.
	 */
	private static boolean sm_bIsInitEnv = false;
	private static GResUpdateListener sm_listener = null;
		
	/**
	 * The version is logged even on a repeat call, but a repeat call returns before anything else,
	 * so a listener passed to it is not applied; use setUpdateListener to replace one.
	 */
	public static void initUpdateEnv(String patchPackDir,
									String updateServerAddressConfig,
									String firstPatchPaksList,
									String storageResVersion,
									String verifyServerAddressConfig,
									GResUpdateListener listerner) {
		
		Log.i(TAG, "GResUpdate version:" + version);
		
		if (sm_bIsInitEnv) {
			return;
		}
		// Init runs before any of the setters below, which configure the state it prepares.
		Init();
		setUpdateListener(listerner);
		
		// Each optional setting reaches native code only when it is non-null and non-empty; for
		// example, patchPackDir "" means SetPatchFileRootDir is never called.
		if (patchPackDir != null && !TextUtils.isEmpty(patchPackDir)) {
			SetPatchFileRootDir(patchPackDir);
		}
		
		if (updateServerAddressConfig != null && !TextUtils.isEmpty(updateServerAddressConfig)) {
			InitUpdateConfig(updateServerAddressConfig);	
		}
		
		if (firstPatchPaksList != null && !TextUtils.isEmpty(firstPatchPaksList)) {
			InitFirstPackFileList(firstPatchPaksList);
		}
		
		if (storageResVersion != null && !TextUtils.isEmpty(storageResVersion)) {
			InitLocalVersion(storageResVersion);
		}
		
		if (verifyServerAddressConfig != null && !TextUtils.isEmpty(verifyServerAddressConfig)) {
			InitUpdateSubmitDataConfig(verifyServerAddressConfig);
		}
		
		// Set only after every step above, so the gated methods stay blocked until setup has
		// finished.
		sm_bIsInitEnv = true;
    }
	/**
	 * Polling stops before the native state is cleaned up. Clearing the flag lets a later
	 * initUpdateEnv run again. The registered listener is kept.
	 */
	public static void releaseUpdateEnv() {
		stopUpdateListener();
		CleanUp();
		sm_bIsInitEnv = false;
	}
	/**
	 * Usable before init; it also replaces the listener that the message handler dispatches to.
	 */
	public static void setUpdateListener(GResUpdateListener listener) {
		sm_listener = listener;
		GResUpdateMessageHandler.setListener(listener);
	}
	private static void startUpdateListener() {
		GResUpdateMessageHandler.startListener();
	}
	private static void stopUpdateListener() {
		GResUpdateMessageHandler.stopListener();
	}
	/**
	 * Polling starts before the native check so its messages get dispatched; 0 is returned
	 * whatever the native check returns.
	 */
	public static int checkForUpdates(String configUrl)   {
		if (sm_bIsInitEnv) {
			startUpdateListener();
			CheckForUpdates(configUrl);
			return 0;
		} else {
			return -1;
		}
    }
	/**
	 * This overload does not start polling and returns the native result directly; checkFileInfo
	 * false picks the version-only check.
	 */
	public static int checkForUpdates(String configUrl, boolean checkFileInfo)   {
		if (sm_bIsInitEnv) {
			if (checkFileInfo) {
				return CheckForUpdates(configUrl);
			} else {
				return CheckForUpdatesOnlyVersion(configUrl);
			}
		} else {
			return -1;
		}
    }
	/**
	 * Not gated by the init flag.
	 */
	public static void setUpdateCheckMD5(boolean bCheck) {
		SetUpdateCheckMD5(bCheck);
	}
    public static String getLocalVersion() {
        if(sm_bIsInitEnv) {
        	return GetLocalVersion();
        } else {
        	return null;
        }
    }
    public static int startUpdate(String url) {
    	if (sm_bIsInitEnv) {
    		startUpdateListener();
    		StartUpdate(url);
    		return 0;
    	} else {
    		return -1;
    	}
    }
    /**
     * Native work stops first, then stopListener joins the poll thread, so this call blocks until
     * that thread exits; pending dispatch posts are dropped.
     */
    public static int stopUpdate() {
    	if (sm_bIsInitEnv) {
    		StopUpdate();
    		stopUpdateListener();
    		
    		return 0;
    	} else {
    		return -1;
    	}
    }
    public static void mergeLittlePackCopyFilesListToPatch(String unzipDir, String updateResDir, String info) {
    	//@param unzipDir 小包解压缩跟路径，updateResDir 需要移动的文件跟路径，info-文件列表，每行为"file|source|dest" | 是分隔符，source以/为开头,相对于updateResDir,dest 以 /为开头，相对于 unzipDir
    	MergeLittlePackCopyFilesListToPatch(unzipDir, updateResDir, info);
    }
    

    /**
     * Not gated by the init flag; the native result is returned as is.
     */
    public static int startBlocksUpdate(String url) {
    	return StartBlocksUpdate(url);
    }
    public static void setBlockFileRootDir(String rootDir){
    	SetBlockFileRootDir(rootDir);
    }

    
    public static void setHashType(String type){
    	SetHashType(type);
    }
    
    
    
    public static void enableDeskService(boolean service){
    	EnableDeskService(service);
    }
    public static void startDeskService(Context ctx, String strTags, int updateType){
    	GResUpdateDeskUtility.StartDeskService(ctx, strTags, updateType);
    }
    public static void stopDeskService(){
    	GResUpdateDeskUtility.StopDeskService();
    }
    public static void setDeskServiceIcon(String iconName){
    	GResUpdateDeskUtility.SetDeskIconName(iconName);
    }

    
	/**
	 * Runs once when the class is initialized, so the library is loaded before any native method
	 * here can be called.
	 */
	static
	{
		System.loadLibrary("autopatch");
	}
	
	protected static native  void   Init();
	protected static native  void   SetPatchFileRootDir(String rootDir);
	protected static native  void   InitUpdateConfig(String configPath);
	protected static native  void   InitFirstPackFileList(String filePath);
	protected static native  void   InitLocalVersion(String version);
	protected static native  int    InitUpdateSubmitDataConfig(String configPath);
	protected static native  void   CleanUp();
	protected static native  int    CheckForUpdates(String url);
	protected static native  int    CheckForUpdatesOnlyVersion(String url);
	protected static native  int    SetUpdateCheckMD5(boolean bCheck);
	protected static native  String GetLocalVersion();
	protected static native  void   StartUpdate(String url);
	protected static native  void   StopUpdate();
	
	protected static native  void   SetIsNeedUpdateMsgQueue(int bIsNeedUpdateMsgQueue);
	
	/**
	 * Returns how many messages were popped; GetOnePopedUpdateMsg then selects the next one and
	 * GetUpdateMsgType reads its type, in that order.
	 */
	protected static native  int    PopAllUpdateMsgsInQueue();
	protected static native  void   GetOnePopedUpdateMsg();
	protected static native  int    GetUpdateMsgType();
	protected static native  void   MergeLittlePackCopyFilesListToPatch(String unzipDir, String updateResDir, String info);

	
	/**
	 * These getters read the data of the message last selected by GetOnePopedUpdateMsg.
	 */
	protected static native  int    GetCheckForUpdatesRet();
	protected static native  int    GetUpdateStage();
	protected static native  int    GetUpdateErrNo();	
	protected static native  String GetUpdateErrContents();
	public static native  String GetUpdateServerVersion();
	public static native  long GetUpdateTotal();
	public static native  long GetUpdateCurProgress();
	protected static native  String GetPatchDirFileDeletedPath();
	protected static native  String GetPatchDirFileAddedPath();
	protected static native  String GetPatchDirFileModifiedPath();
	protected static native  int    GetCheckForUpdatesUpdateFilesCout();
	protected static native  long   GetCheckForUpdatesUpdateFilesSize();
	protected static native  int    StartUpdateUserDeliverFileList(String url, String userDefPacksList, String platfrom);
	
	protected static native int StartBlocksUpdate(String url);
    protected static native void SetBlockFileRootDir(String rootDir);

	
	protected static native void SetHashType(String type);
	
	
	protected static native void   EnableDeskService(boolean service);
	protected static native  long   GetGlobalTotal();
	protected static native  long   GetGlobalProgress();



}
