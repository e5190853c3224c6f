/*
 * Hosts a Unity player in an Android activity and bridges the game to the GHome account and
 * payment SDK, GShare sharing, GPush push messages and UpgradeUtility. onCreate builds the player
 * but does not show it. privacyAgreementBlock, then requestPermissionsBlock, then initializeBlock
 * attach the player view and initialize GHome; the activity finishes instead if the agreement
 * callback reports a non-zero code. Most public methods that take a game-object name forward a
 * call to an SDK and answer later with UnityPlayer.UnitySendMessage, usually sending JSON built
 * from the SDK's result map plus returnCode and returnMessage. Lifecycle, input, activity-result
 * and permission events are passed on to the player and the SDKs, and m_GameObjectName carries the
 * caller from a permission request to its system result.
 */
package com.cyriria.wod;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.ralbelio.gameplus.upgrade.UpgradeUtility;
import com.ralbelio.pushnotificationservice.GPushInterface;
import com.velrizo.gshare.GShareInterface;
import com.velrizo.gshare.GSharePlatformType;
import com.velrizo.gshare.listener.GShareListener;
import com.velrizo.gshare.share_media.GShareSystemPrimalImageMedia;
import com.velrizo.sdk.GHome;
import com.velrizo.sdk.common.IGHomeApi;
import com.ghomesdk.gameplus.dialog.AgreementDialog;
import com.ghomesdk.gameplus.utils.ResourceFinder;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	
	/**
	 * The player is created in onCreate but becomes the content view only in initializeBlock.
	 * Lifecycle, memory, configuration and input callbacks reach it from the start, whether or not
	 * it is on screen yet.
	 */
	protected UnityPlayer mUnityPlayer;
    /**
     * These request codes are handed to the system permission dialog. onRequestPermissionsResult
     * reads them back to decide whether a result resumes launch (LAUNCH_BLOCK), answers a batch
     * request from the game (LAUNCH) or answers a single in-game request (INGAME).
     */
    private static int REQUEST_PERMISSION_LAUNCH_BLOCK = 1;
    private static int REQUEST_PERMISSION_LAUNCH = 2;
    private static int REQUEST_PERMISSION_INGAME = 3;
    
    /**
     * Name of the game object that receives permission answers. requestPermissions and
     * requestPermission set it before the system dialog opens, and onRequestPermissionsResult
     * reads it when the answer arrives. If a second request is made before the first is answered,
     * both answers go to the later object.
     */
    private String m_GameObjectName;
    private static String PushArgsUrl = "https://wod.example/wod/channels_gpush_infos.json";
	/**
	 * Application id passed to the launch privacy agreement, the launch GHome initialization and
	 * GPush initialization; LogDeviceId also prints it.
	 */
	private static String GHomeAppId = "YOUR_GHOME_APP_ID";
	/**
	 * Permissions checked at launch and by requestPermissions. With no entries, as declared here,
	 * both loops add nothing. Launch then goes straight to initializeBlock, and requestPermissions
	 * answers at once with a JSON that holds only returnCode and returnMessage.
	 */
	private static String[] permissions = {
    };
    private Activity m_activity;
	private Context m_context;
    private long timeFirstClick;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before any content is set, which happens only
        // later, in initializeBlock through setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Debug.Log("MainActivity", "->onCreate begin");
        m_activity = this;
        super.onCreate(savedInstanceState);
        // Creating the player before the agreement flow starts lets the lifecycle overrides below
        // call mUnityPlayer without a null check, even while the launch chain is still waiting on
        // the user.
        mUnityPlayer = new UnityPlayer(this);

		m_context = getApplicationContext();

        Debug.Log("MainActivity", "->before UpgradeUtility.setMainActivity");
        // UpgradeUtility gets the activity here, and its onActivityResult hook is fed from
        // onActivityResult below.
        UpgradeUtility.setMainActivity(m_activity);
        Debug.Log("MainActivity", "->after UpgradeUtility.setMainActivity");

        CheckLoadCode.DoCheck(m_context);

        Debug.Log("MainActivity", "->before GHome onCreate");
        // GHome receives onCreate before privacyAgreementBlock calls doPrivacyAgreement on the
        // same singleton. Moving the agreement call above this line would reverse that order.
        GHome.getInstance().onCreate(this);
        Debug.Log("MainActivity", "->after GHome onCreate");

        Debug.Log("MainActivity", "->onCreate end");
        // Starts the launch chain: the agreement callback, then the permission check, then
        // initializeBlock, which puts the Unity view on screen. Until the chain completes, this
        // class has set no content view.
        privacyAgreementBlock();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to GHome, GShare and UpgradeUtility in that order, with no
        // filtering by request code here.
        GHome.getInstance().onActivityResult(this, requestCode, resultCode, data);
        GShareInterface.onActivityResult(requestCode, resultCode, data);
		UpgradeUtility.onActivityResult(m_activity,requestCode,resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // GHome is told only after the default handling in super.onBackPressed has run.
        GHome.getInstance().onBackPressed(this);
    }

    /**
     * 判断权限
     */
    public void requestPermissionsBlock(){
    	Debug.Log("MainActivity", "GHome.requestPermissionsBlock() called");
        // Collects only the permissions not yet granted. The system dialog opens only if at least
        // one remains, and its answer comes back through onRequestPermissionsResult under
        // REQUEST_PERMISSION_LAUNCH_BLOCK, which then calls initializeBlock.
        List<String> mPermissionList = new ArrayList<String>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        String[] mRequestPermission;
        if (mPermissionList.size()>0){
            mRequestPermission = new String[mPermissionList.size()];
            mPermissionList.toArray(mRequestPermission);
            requestPermissions(mRequestPermission, REQUEST_PERMISSION_LAUNCH_BLOCK);
        }else{
            // With nothing to ask, the player is shown and GHome is initialized right away, the
            // same step the permission result would lead to.
            initializeBlock();
        }
    }
    /**
     * 判断权限
     */
    public void requestPermissions(String mGHome_GameObjectName, String mPermissionStr) {
        // Game-facing overload. mPermissionStr is never read; the class-level permissions list is
        // checked instead. The object name is stored so that onRequestPermissionsResult can
        // address the answer for REQUEST_PERMISSION_LAUNCH.
        this.m_GameObjectName = mGHome_GameObjectName;
        List<String> mPermissionList = new ArrayList<String>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
            }
        }
        String[] mRequestPermission;
        if (mPermissionList.size()>0){
            mRequestPermission = new String[mPermissionList.size()];
            mPermissionList.toArray(mRequestPermission);
            // Only the missing permissions are requested, so the JSON later built from the system
            // result lists only those. Permissions that were already granted are absent from that
            // answer.
            requestPermissions(mRequestPermission, REQUEST_PERMISSION_LAUNCH);
        }else{
            // Everything is already granted, so no dialog is shown and each listed permission is
            // reported as "1" straight away.
            requestPermissionsCallback(mGHome_GameObjectName, permissions, null, true);
        }
    }

    private void requestPermissionsCallback(String mGHome_GameObjectName, String[] mPermissions, int[] grantResults, boolean mAllGranted) {
        // mAllGranted true means no system request was made: every permission is reported as "1"
        // and grantResults is not read. Otherwise grantResults must be parallel to mPermissions,
        // index for index. For {"a","b"} with {GRANTED, DENIED} the JSON holds a:"1", b:"0".
        // returnCode is "0" in both branches, so only the per-permission values show the outcome.
        if (mAllGranted){
            JSONObject jsonObject = new JSONObject();
            try {
                for ( String mPerms : mPermissions) {
                    jsonObject.put(mPerms, "1");
                }
                jsonObject.put("returnCode", "0");
                jsonObject.put("returnMessage", "操作成功");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage(mGHome_GameObjectName, "AGHomePermissionsCallback", jsonObject.toString());
        }else{
            JSONObject jsonObject = new JSONObject();
            // A JSONException stops the loop early, but the object built so far is still sent on
            // the line after the catch.
            try {
                for (int i = 0; i< mPermissions.length; i++){
                    String mPerms = mPermissions[i];
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        jsonObject.put(mPerms, "1");
                    }else{
                        jsonObject.put(mPerms, "0");
                    }
                }
                jsonObject.put("returnCode", "0");
                jsonObject.put("returnMessage", "操作成功");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            UnityPlayer.UnitySendMessage(mGHome_GameObjectName, "AGHomePermissionsCallback", jsonObject.toString());
        }

    }

    /**
     * 检测权限
     * @param mGHome_GameObjectName
     * @param mTransactionID
     * @param mChkPermissions
     */
    public void checkPermission(String mGHome_GameObjectName, String mTransactionID, String mChkPermissions){
        int mPermissionState;
        // mTransactionID is unused. The reply is built by string concatenation and carries no
        // returnCode. For example, a granted "android.permission.CAMERA" gives
        // {"android.permission.CAMERA":"1"}, and a denied one gives the same key with "0".
        mPermissionState = checkSelfPermission(mChkPermissions);
        UnityPlayer.UnitySendMessage(mGHome_GameObjectName, "AGHomeCheckPermissionCallback", "{\"" + mChkPermissions + "\":\""+(mPermissionState == PackageManager.PERMISSION_GRANTED ? "1" : "0")+"\"" + "}");
    }

    /**
     * 申请权限
     * @param mGHome_GameObjectName
     * @param mTransactionID
     * @param mChkPermissions
     */
    public void requestPermission(String mGHome_GameObjectName, String mTransactionID, String mChkPermissions){
    	// Works like requestPermissions, but only for the single permission the game names. If it
    	// is already granted, the answer is sent immediately as PERMISSION_GRANTED; otherwise the
    	// system dialog's answer arrives under REQUEST_PERMISSION_INGAME.
    	this.m_GameObjectName = mGHome_GameObjectName;
        List<String> mPermissionList = new ArrayList<String>();
        if (checkSelfPermission(mChkPermissions) != PackageManager.PERMISSION_GRANTED) {
            mPermissionList.add(mChkPermissions);
        }
        String[] mRequestPermission;
        if (mPermissionList.size()>0){
            mRequestPermission = new String[mPermissionList.size()];
            mPermissionList.toArray(mRequestPermission);
            requestPermissions(mRequestPermission, REQUEST_PERMISSION_INGAME);
        }else{
            requestPermissionCallback(mGHome_GameObjectName, mChkPermissions, PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Answer format for single-permission requests: one key, the permission name, with "1" when
     * mResult equals PERMISSION_GRANTED and "0" for any other value, such as PERMISSION_DENIED.
     */
    private void requestPermissionCallback(String mGHome_GameObjectName, String mChkPermissions, int mResult) {
        UnityPlayer.UnitySendMessage(mGHome_GameObjectName, "AGHomeSinglePermissionCallback","{\"" + mChkPermissions + "\":\""+(mResult == PackageManager.PERMISSION_GRANTED ? "1" : "0")+"\"}");
    }

    /**
     * 授权返回
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    	 super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    	 Debug.Log("MainActivity", "GHome.onRequestPermissionsResult() called");
    	 
         // GHome sees every permission result, including those from this class's own requests,
         // before this class acts on it. GShare receives it last, after any Unity message has been
         // sent.
         GHome.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
         
         if(requestCode == REQUEST_PERMISSION_LAUNCH){
             // permissions and grantResults here are the arrays the system returns, parallel by
             // index, so the batch answer covers only what was actually requested.
             requestPermissionsCallback(m_GameObjectName, permissions, grantResults, false);
         }else if (requestCode == REQUEST_PERMISSION_INGAME){
        	 // If the request is interrupted, the system returns empty arrays and this guard sends
        	 // nothing, so the game gets no answer. Otherwise only index 0 is reported, since
        	 // requestPermission asks for exactly one permission.
        	 if (permissions.length>0){
        		 requestPermissionCallback(m_GameObjectName, permissions[0], grantResults[0]); 
        	 }
         }
         else if (requestCode == REQUEST_PERMISSION_LAUNCH_BLOCK){
            Debug.Log("MainActivity", "GHome.onRequestPermissionsResult() called, REQUEST_PERMISSION_LAUNCH_BLOCK");
            // Launch continues whatever the grant results are, so a denied permission does not
            // stop the player from being shown.
            initializeBlock();
         }
         
         GShareInterface.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    @Override
    protected void onNewIntent(Intent intent){
        // setIntent makes later getIntent calls return this new intent rather than the one that
        // launched the activity; GHome receives the same intent.
        setIntent(intent); 
    	GHome.getInstance().onNewIntent(this, intent);
    }
    
    @Override protected void onDestroy ()
    {
      // GPush is shut down before super.onDestroy runs. The player quits before GHome is notified
      // and before GShare is freed.
      GPushInterface.unInit();
      super.onDestroy();
      mUnityPlayer.quit();
      GHome.getInstance().onDestroy(this);
      GShareInterface.free();
    }

    @Override protected void onPause()
    {
      super.onPause();
      mUnityPlayer.pause();
      // GHome is paused after the player, mirroring onResume, where it is resumed after the
      // player.
      GHome.getInstance().onPause(this);
    }

    @Override protected void onResume()
    {
      super.onResume();
      mUnityPlayer.resume();
      GHome.getInstance().onResume(this);
    }

    @Override protected void onStart()
    {
      super.onStart();
      mUnityPlayer.start();
      GHome.getInstance().onStart(this);
      // Right after start, the player is resumed and given focus through this class's own
      // onWindowFocusChanged. GHome therefore also receives a focus-true event on every onStart.
      mUnityPlayer.resume();
      onWindowFocusChanged(true);
    }

    @Override protected void onRestart()
    {
      super.onRestart();
      GHome.getInstance().onRestart(this);
    }
	  
    @Override protected void onStop()
    {
      super.onStop();
      mUnityPlayer.stop();
      GHome.getInstance().onStop(this);
    }

    @Override public void onLowMemory()
    {
      super.onLowMemory();
      mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
      super.onTrimMemory(level);
      // Only the TRIM_MEMORY_RUNNING_CRITICAL level is treated as low memory for the player; other
      // levels reach only the superclass.
      if(level == TRIM_MEMORY_RUNNING_CRITICAL)
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
      super.onConfigurationChanged(newConfig);
      mUnityPlayer.configurationChanged(newConfig);
    }

    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
      super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
        // Focus changes go to both the player and GHome. onStart also takes this path with true.
        GHome.getInstance().onWindowFocusChanged(this, hasFocus);
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override public boolean dispatchKeyEvent(KeyEvent event) { if(event.getAction()==KeyEvent.ACTION_MULTIPLE) return mUnityPlayer.injectEvent(event); return super.dispatchKeyEvent(event); }
    /**
     * Key up, key down, touch and generic motion events skip the superclass and return whatever
     * the player's injectEvent reports. Only ACTION_MULTIPLE key events are diverted in
     * dispatchKeyEvent; all other keys continue through normal dispatch and then reach these
     * methods.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)   { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }
    
    /**
     * Launch-time agreement that passes GHomeAppId as the id argument and, unlike
     * privacyAgreement, sends nothing to Unity. Code 0 continues with requestPermissionsBlock; any
     * other code finishes the activity before the player is attached.
     */
    public void privacyAgreementBlock(){
    	Debug.Log("MainActivity", "GHome.privacyAgreementBlock() called");
    	GHome.getInstance().doPrivacyAgreement(this, GHomeAppId, new IGHomeApi.Callback(){
			@Override
			public void callback(int code, String msg, Map<String, String> map) {
				Debug.Log("MainActivity", "GHome.privacyAgreementBlock() callback");
				if(code == 0){
					requestPermissionsBlock();
				}else{
					MainActivity.this.finish();
				}
			}
    	});
    	
    }
    
    /**
    * 用户隐私协议
    * @param mGHome_GameObjectName 用于回调本sdk的游戏内gameobject
    * @param mTransactionID 交易统一Id
    */
    public void privacyAgreement(String mGHome_GameObjectName, String mTransactionID){
        Debug.Log("MainActivity", "GHome.privacyAgreement() called");
        // The in-game variant passes the transaction id where the launch version passes the app
        // id. Its callback sends three messages in order: the super channel id, the sub-channel
        // code, then the agreement JSON.
        GHome.getInstance().doPrivacyAgreement(this, mTransactionID, new IGHomeApi.Callback() {
			@Override
			public void callback(int code, String msg, Map<String, String> data) {
                Debug.Log("MainActivity", "GHome.privacyAgreement() callback");
                JSONObject jsonObject = new JSONObject();
                // The SDK's map is changed in place. returnCode and returnMessage are added to it,
                // replacing any entries with those names, and then every entry is copied into the
                // JSON. A null map yields a JSON that holds only the agree key.
                if ( data!= null){
                    data.put("returnCode",""+code);
                    data.put("returnMessage",msg);
                    Set<Map.Entry<String,String>> entries = data.entrySet() ;//获得键值集
                    Iterator iter = entries.iterator(); //Iterator为一个用于遍历的集合接口
                    while(iter.hasNext()){
                        Map.Entry<String,String> ent = (Map.Entry<String,String>)iter.next(); //获得键值集合中的键值
                        String key = ent.getKey(); //键
                        String val = ent.getValue(); //键对应的值
                        try {
                            jsonObject.put(key,val);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Both channel values are fetched and sent on every callback, whatever the code,
                // and they reach the game before the agreement result.
                String channelId = GHome.getInstance().getApplicationSuperChannel(getApplicationContext());
                Debug.Log("GHome", "channel=" + channelId);
                UnityPlayer.UnitySendMessage(mGHome_GameObjectName, "AGHomeSuperChannelIDCallback", channelId);

                String sub_channel = GHome.getInstance().getCPSChannelCode(getApplicationContext());
                Debug.Log("GHome", "subChannel=" + sub_channel);
                UnityPlayer.UnitySendMessage(mGHome_GameObjectName, "AGHomeChannelIDCallback", sub_channel);

                // agree is written after the copied map entries, so it overrides any agree entry
                // the map carried. For example, code 0 with map {"k":"v"} and msg "m" gives
                // {"k":"v","returnCode":"0","returnMessage":"m","agree":"1"}, with key order not
                // guaranteed.
                if (code == 0){
                    try {
                        jsonObject.put("agree", "1");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    try {
                        jsonObject.put("agree", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                String mJson = jsonObject.toString() ;
                UnityPlayer.UnitySendMessage( mGHome_GameObjectName, "AGHomePrivacyAgreementCallback", mJson) ;
			}
    	});
    }
    
    
    /**
    * 请求用户隐私协议结果
    * @param mGHome_GameObjectName
    * @param mTransactionID 交易统一Id
    */
    public void requestPrivacyAgreement(String mGHome_GameObjectName, String mTransactionID){
    	Debug.Log("MainActivity", "GHome.requestPrivacyAgreement() called");
    	// Asks GHome for the stored agreement result through getAgreement. When the SDK passes a
    	// null map, nothing at all is sent to AGHomeRequestPrivacyCallback, whereas most other
    	// bridges send a null payload in that case.
    	GHome.getInstance().getAgreement(this, mTransactionID, new IGHomeApi.Callback() {
			@Override
			public void callback(int code, String msg, Map<String, String> data) {
				if ( data!= null){
					JSONObject jsonObject = new JSONObject();
                    if ( data!= null){
                        data.put("returnCode",""+code);
                        data.put("returnMessage",msg);
                        Set<Map.Entry<String,String>> entries = data.entrySet() ;//获得键值集
                        Iterator iter = entries.iterator(); //Iterator为一个用于遍历的集合接口
                        while(iter.hasNext()){
                            Map.Entry<String,String> ent = (Map.Entry<String,String>)iter.next(); //获得键值集合中的键值
                            String key = ent.getKey(); //键
                            String val = ent.getValue(); //键对应的值
                            try {
                                jsonObject.put(key,val);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    String mJson = jsonObject.toString() ;
                    UnityPlayer.UnitySendMessage( mGHome_GameObjectName, "AGHomeRequestPrivacyCallback", mJson) ;
				}
			}
    	});
    }
    
    /**
    * 显示Unity界面并初始化SDK
    */
   public void initializeBlock(){
	   Debug.Log("MainActivity", "begin new mUnityPlayer");
	    // Setup activity layout
	    setContentView(mUnityPlayer);
	    mUnityPlayer.requestFocus();

       Debug.Log("MainActivity", "GHome.initializeBlock() called");
       GHome.getInstance().initialize(this, GHomeAppId, new IGHomeApi.Callback() {
			@Override
			public void callback(int code, String msg, Map<String, String> map) {
				Debug.Log("MainActivity", "libGHome initializeBlock callback" + msg + "map: " + map);
                // The callback targets fixed object names rather than a caller-supplied one.
                // "SDKIniter" gets InitSDK first, then "ReceiverGameObj" gets both channel values
                // and finally the init JSON. InitSDK is sent even when the code is non-zero.
                UnityPlayer.UnitySendMessage("SDKIniter", "InitSDK", "");

                String channelId = GHome.getInstance().getApplicationSuperChannel(getApplicationContext());
                Debug.Log("MainActivity", "channel=" + channelId);
                UnityPlayer.UnitySendMessage("ReceiverGameObj", "AGHomeSuperChannelIDCallback", channelId);

                String sub_channel = GHome.getInstance().getCPSChannelCode(getApplicationContext());
                Debug.Log("MainActivity", "subChannel=" + sub_channel);
                UnityPlayer.UnitySendMessage("ReceiverGameObj", "AGHomeChannelIDCallback", sub_channel);

				if ( map != null){
					map.put("returnCode", ""+code);
					map.put("returnMessage", msg);
				}
                String mJson = null;
				// When the SDK passes no map, mJson stays null and that null is what
				// AGHomeInitCallback carries.
				if ( map != null){
					Set<Entry<String, String>> entries = map.entrySet() ;//获得键值集
		            Iterator iter = entries.iterator(); //Iterator为一个用于遍历的集合接口  
		            JSONObject jsonObject = new JSONObject();
		            while(iter.hasNext()){//遍历键值集  
		                Map.Entry<String,String> ent = (Map.Entry<String,String>)iter.next(); //获得键值集合中的键值  
		                String key = ent.getKey(); //键
		                String val = ent.getValue(); //键对应的值
                        try {
							jsonObject.put(key,val);
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		            mJson = jsonObject.toString() ;  
				}

                UnityPlayer.UnitySendMessage( "ReceiverGameObj", "AGHomeInitCallback", mJson) ;
			}
       });
   }
    
    /**
    * 初始化SDK
    * @param mGHome_GameObjectName
    * @param mTransactionID 交易统一Id
    */
   public void initialize(String mGHome_GameObjectName, String mTransactionID){
       Debug.Log("MainActivity", "GHome.initialize() called");
       // Game-triggered initialization. It uses the same map-to-JSON conversion as
       // initializeBlock, but answers only the named object through AGHomeInitCallback and sends
       // neither InitSDK nor channel values; the transaction id takes the place of the app id.
       GHome.getInstance().initialize(this, mTransactionID, new IGHomeApi.Callback() {
			@Override
			public void callback(int code, String msg, Map<String, String> map) {
				Debug.Log("MainActivity", "libGHome initialize callback" + msg + "map: " + map);
				// For example, code 0, msg "ok" and map {"k":"v"} become
				// {"k":"v","returnCode":"0","returnMessage":"ok"}. The code is turned into text by
				// concatenating it with an empty string.
				if ( map != null){
					map.put("returnCode", ""+code);
					map.put("returnMessage", msg);
				}
                String mJson = null;
				if ( map != null){
					Set<Entry<String, String>> entries = map.entrySet() ;//获得键值集
		            Iterator iter = entries.iterator(); //Iterator为一个用于遍历的集合接口  
		            JSONObject jsonObject = new JSONObject();
		            while(iter.hasNext()){//遍历键值集  
		                Map.Entry<String,String> ent = (Map.Entry<String,String>)iter.next(); //获得键值集合中的键值  
		                String key = ent.getKey(); //键
		                String val = ent.getValue(); //键对应的值
                        try {
							jsonObject.put(key,val);
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		            mJson = jsonObject.toString() ;  
				}

                UnityPlayer.UnitySendMessage( mGHome_GameObjectName, "AGHomeInitCallback", mJson) ;
			}
       });
   }
   
    /**
    * 获取ticket
    * @param mTransactionID 交易统一Id
    * @param mGHome_GameObjectName
    * @param mTicketOptions
    */
   public void getTicket(String mTransactionID, String mGHome_GameObjectName, String mTicketOptions){
       // Parameter order differs from most bridge methods: the transaction id comes first, then
       // the object name. mTicketOptions is passed to GHome unchanged.
       GHome.getInstance().getTicket(this, mTransactionID, mTicketOptions, new IGHomeApi.Callback() {
			@Override
			public void callback(int code, String msg, Map<String, String> map) {
				Debug.Log("MainActivity", "libGHome getTicket callback " + "msg: " + msg + "map: " + map);
				if ( map != null){
					map.put("returnCode", ""+code);
					map.put("returnMessage", msg);
				}
                String mJson = null;
				if ( map != null){
					Set<Entry<String, String>> entries = map.entrySet() ;//获得键值集
		            Iterator iter = entries.iterator(); //Iterator为一个用于遍历的集合接口  
		            JSONObject jsonObject = new JSONObject();
		            while(iter.hasNext()){//遍历键值集  
		                Map.Entry<String,String> ent = (Map.Entry<String,String>)iter.next(); //获得键值集合中的键值  
		                String key = ent.getKey(); //键
		                String val = ent.getValue(); //键对应的值
                        try {
							jsonObject.put(key,val);
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		            mJson = jsonObject.toString() ;  
				}

                UnityPlayer.UnitySendMessage( mGHome_GameObjectName, "AGHomeGetTicketCallback", mJson) ;
			}
       });
   }
   
    /**
    * 登录
    * @param mGHome_GameObjectName
    */
   public void login(String mGHome_GameObjectName){
       Debug.Log("MainActivity", "GHome.login() called");
       // Login takes no transaction id; the result map is converted and sent to
       // AGHomeLoginCallback in the same way as for initialize.
       GHome.getInstance().login(this, new IGHomeApi.Callback() {
			@Override
			public void callback(int code, String msg, Map<String, String> map) {
				Debug.Log("MainActivity", "libGHome login callback " + "msg: " + msg + "map: " + map);
				if ( map != null){
					map.put("returnCode", ""+code);
					map.put("returnMessage", msg);
				}
                String mJson = null;
				if ( map != null){
					Set<Entry<String, String>> entries = map.entrySet() ;//获得键值集
		            Iterator iter = entries.iterator(); //Iterator为一个用于遍历的集合接口  
		            JSONObject jsonObject = new JSONObject();
		            while(iter.hasNext()){//遍历键值集  
		                Map.Entry<String,String> ent = (Map.Entry<String,String>)iter.next(); //获得键值集合中的键值  
		                String key = ent.getKey(); //键
		                String val = ent.getValue(); //键对应的值
                        try {
							jsonObject.put(key,val);
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		            mJson = jsonObject.toString() ;  
				}

                UnityPlayer.UnitySendMessage( mGHome_GameObjectName, "AGHomeLoginCallback", mJson) ;
			}
       });

   }
   
   
    /**
    * 注销
    * @param mGHome_GameObjectName
    */
    public void logout(String mGHome_GameObjectName){
        // Logout's answer goes to AGHomeLogoutCallback. A null map again produces a null payload
        // rather than a JSON carrying only the code.
        GHome.getInstance().logout(this, new IGHomeApi.Callback() {
			@Override
			public void callback(int code, String msg, Map<String, String> map) {
				Debug.Log("MainActivity", "libGHome logout callback " + "msg: " + msg + "map: " + map);
				if ( map != null){
					map.put("returnCode", ""+code);
					map.put("returnMessage", msg);
				}
                String mJson = null;
				if ( map != null){
					Set<Entry<String, String>> entries = map.entrySet() ;//获得键值集
		            Iterator iter = entries.iterator(); //Iterator为一个用于遍历的集合接口  
		            JSONObject jsonObject = new JSONObject();
		            while(iter.hasNext()){//遍历键值集  
		                Map.Entry<String,String> ent = (Map.Entry<String,String>)iter.next(); //获得键值集合中的键值  
		                String key = ent.getKey(); //键
		                String val = ent.getValue(); //键对应的值
                        try {
							jsonObject.put(key,val);
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		            mJson = jsonObject.toString() ;  
				}

                UnityPlayer.UnitySendMessage( mGHome_GameObjectName, "AGHomeLogoutCallback", mJson) ;
			}
        });
    }
    
    
    public void exit(String mGHome_GameObjectName){
        // Sends extend code 1005 with no data through the non-UI doExtend and forwards the result
        // to AGHomeExitCallback. Unlike exitGame, this method never ends the process itself.
        GHome.getInstance().doExtend(this, 1005, null, new IGHomeApi.Callback() {
			@Override
			public void callback(int code, String msg, Map<String, String> map) {
				Debug.Log("MainActivity", "libGHome exit callback " + "msg: " + msg + "map: " + map);
				if ( map != null){
					map.put("returnCode", ""+code);
					map.put("returnMessage", msg);
				}

				String mJson = null;
				if ( map != null){
					Set<Entry<String, String>> entries = map.entrySet() ;//获得键值集
					Iterator iter = entries.iterator(); //Iterator为一个用于遍历的集合接口  
					JSONObject jsonObject = new JSONObject();
					while(iter.hasNext()){//遍历键值集  
						Map.Entry<String,String> ent = (Map.Entry<String,String>)iter.next(); //获得键值集合中的键值  
						String key = ent.getKey(); //键
						String val = ent.getValue(); //键对应的值
						try {
							jsonObject.put(key,val);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					mJson = jsonObject.toString() ;  
				}

                UnityPlayer.UnitySendMessage( mGHome_GameObjectName, "AGHomeExitCallback", mJson) ;
			}
        });
    }
    
    
    /**
    * 切换账号
    * @param mGHome_GameObjectName
    */
   public void switchAccount(String mGHome_GameObjectName){
       // The account-switch result is converted like the login result but is delivered to
       // AGHomeSwitchAccountCallback.
       GHome.getInstance().switchAccount(this, new IGHomeApi.Callback() {
			@Override
			public void callback(int code, String msg, Map<String, String> map) {
				Debug.Log("MainActivity", "libGHome switchAccount callback " + "msg: " + msg + "map: " + map);
				if ( map != null){
					map.put("returnCode", ""+code);
					map.put("returnMessage", msg);
				}
                String mJson = null;
				if ( map != null){
					Set<Entry<String, String>> entries = map.entrySet() ;//获得键值集
		            Iterator iter = entries.iterator(); //Iterator为一个用于遍历的集合接口  
		            JSONObject jsonObject = new JSONObject();
		            while(iter.hasNext()){//遍历键值集  
		                Map.Entry<String,String> ent = (Map.Entry<String,String>)iter.next(); //获得键值集合中的键值  
		                String key = ent.getKey(); //键
		                String val = ent.getValue(); //键对应的值
                        try {
							jsonObject.put(key,val);
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		            mJson = jsonObject.toString() ;  
				}

                UnityPlayer.UnitySendMessage( mGHome_GameObjectName, "AGHomeSwitchAccountCallback", mJson) ;
			}
       });
   }
   
   /**
    * 登录到分区
    * @param mGHome_GameObjectName
    * @param mTransactionID 交易统一Id
    */
   public void loginArea(String mGHome_GameObjectName, String mTransactionID, String mAreaId){
       Debug.Log("MainActivity", "loginArea called start");
       // Fire-and-forget: no callback is registered and nothing is sent back to the game, and
       // mGHome_GameObjectName is not used.
       GHome.getInstance().loginArea(this, mTransactionID, mAreaId);
   }
   
   
   
   /**
    * 获取地区配置信息
    * @param mGHome_GameObjectName
    */
   public void getAreaConfig(String mGHome_GameObjectName){
       Debug.Log("MainActivity", "getAreaConfig called start");
       // The area configuration result is sent to AGHomeGetAreaConfigCallback, with the map
       // entries flattened into one JSON object.
       GHome.getInstance().getAreaConfig(this, new IGHomeApi.Callback() {
			@Override
			public void callback(int code, String msg, Map<String, String> map) {
				Debug.Log("MainActivity", "libGHome getAreaConfig callback " + "msg: " + msg + "data: " + map);
				if ( map != null){
					map.put("returnCode", ""+code);
					map.put("returnMessage", msg);
				}
                String mJson = null;
				if ( map != null){
					Set<Entry<String, String>> entries = map.entrySet() ;//获得键值集
		            Iterator iter = entries.iterator(); //Iterator为一个用于遍历的集合接口  
		            JSONObject jsonObject = new JSONObject();
		            while(iter.hasNext()){//遍历键值集  
		                Map.Entry<String,String> ent = (Map.Entry<String,String>)iter.next(); //获得键值集合中的键值  
		                String key = ent.getKey(); //键
		                String val = ent.getValue(); //键对应的值
		                
                        try {
							jsonObject.put(key,val);
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		            mJson = jsonObject.toString() ;
				}

                UnityPlayer.UnitySendMessage(mGHome_GameObjectName, "AGHomeGetAreaConfigCallback", mJson);
			}
       });
   }
   
   /**
    * 扫描二维码
    * @param mGHome_GameObjectName
    */
   public void scanQRCode(String mGHome_GameObjectName){
       Debug.Log("MainActivity", "scanQRCode called start");
       // Passes the fixed string "extend" as the second argument. This callback writes no debug
       // log, unlike most others.
       GHome.getInstance().scanQRCode(this, "extend", new IGHomeApi.Callback() {
			@Override
			public void callback(int code, String msg, Map<String, String> map) {
				if ( map != null){
					map.put("returnCode", ""+code);
					map.put("returnMessage", msg);
				}
                String mJson = null;
				if ( map != null){
					Set<Entry<String, String>> entries = map.entrySet() ;//获得键值集
		            Iterator iter = entries.iterator(); //Iterator为一个用于遍历的集合接口  
		            JSONObject jsonObject = new JSONObject();
		            while(iter.hasNext()){//遍历键值集  
		                Map.Entry<String,String> ent = (Map.Entry<String,String>)iter.next(); //获得键值集合中的键值  
		                String key = ent.getKey(); //键
		                String val = ent.getValue(); //键对应的值
		                
                        try {
							jsonObject.put(key,val);
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		            mJson = jsonObject.toString() ;
				}

                UnityPlayer.UnitySendMessage(mGHome_GameObjectName, "AGHomeScanQRCodeCallback", mJson);
			}
       });
   }
   
   private void LogDeviceId(String prefix){
   	 	// Writes the app id and the GPush device id to standard error, each line tagged with
   	 	// prefix, and also logs the device id through Debug.
   	 	String did = GPushInterface.getDeviceID(this);
   	 	System.err.println(prefix + " GPushInterface:" + GHomeAppId);
   	 	System.err.println(prefix + " DeviceID:" + did);
   	 	Debug.Log("MainActivity", "DeviceID:" + did); 
   }
   
   /**
    * 游戏启动时，执行的初始化调用
    */
   public void onGameStartUp(){
       // Push setup waits until the game calls this, instead of running in onCreate, so it happens
       // only after the game has started.
       InitGPush();
   }
    
   // GPush SDK  Init
   private void InitGPush(){
	   // GPush is initialized with the app id and the PushArgsUrl configuration address; onDestroy
	   // undoes this with unInit.
	   GPushInterface.initWithCloudConfig(this, GHomeAppId, PushArgsUrl);
   }
   
   
    public void sharePhoto(String mGHome_GameObjectName, String mTransactionID, String mFilePath){
    	// The transaction id becomes the share description and the file path the single media
    	// item. SDK_CHOOSE_PLATFORM is passed as the platform type.
    	GShareSystemPrimalImageMedia media = new GShareSystemPrimalImageMedia();
    	media.setDescription(mTransactionID);
    	media.addMediaPath(mFilePath);
    	GShareInterface.getInstance(this).doShareWithSystemPrimal(this, GSharePlatformType.SDK_CHOOSE_PLATFORM, media, shareListener);
    }
    
    /**
     * A single listener instance is shared by every sharePhoto call. Its four methods are empty,
     * so no share outcome is reported to the game.
     */
    WodShareListener shareListener = new WodShareListener();
    class WodShareListener implements GShareListener {
        @Override 
        public void onCancel(GSharePlatformType platformType) {
        }
        
        @Override public void onComplete(GSharePlatformType platformType) {
        }
        
        @Override public void onError(GSharePlatformType platformType, String error) {
        }
        
        @Override public void onOpen(GSharePlatformType platformType) {
        }
    }
    
    public void pay(String mGHome_GameObjectName, String mTransactionID, String mTransactionCode,String mProductName,String mProductId,String mPriceMultiplier){
    	Debug.Log("MainActivity", "pay called start");
    	// The argument order to GHome.pay differs from this method's own: the product name goes
    	// before the transaction id and code. The price multiplier stays a string. The result goes
    	// to AGHomePayCallback.
    	GHome.getInstance().pay(this, mProductName, mTransactionID, mTransactionCode, mProductId, mPriceMultiplier, new IGHomeApi.Callback() {
			@Override
			public void callback(int code, String msg, Map<String, String> map) {
				Debug.Log("MainActivity", "libGHome pay callback " + "msg: " + msg + "map: " + map);
				if ( map != null){
					map.put("returnCode", ""+code);
					map.put("returnMessage", msg);
				}
                String mJson = null;
				if ( map != null){
					Set<Entry<String, String>> entries = map.entrySet() ;//获得键值集
		            Iterator iter = entries.iterator(); //Iterator为一个用于遍历的集合接口  
		            JSONObject jsonObject = new JSONObject();
		            while(iter.hasNext()){//遍历键值集  
		                Map.Entry<String,String> ent = (Map.Entry<String,String>)iter.next(); //获得键值集合中的键值  
		                String key = ent.getKey(); //键
		                String val = ent.getValue(); //键对应的值
                        try {
							jsonObject.put(key,val);
						} catch (JSONException e) {
							e.printStackTrace();
						}
		            }
		            mJson = jsonObject.toString() ;  
				}

                UnityPlayer.UnitySendMessage( mGHome_GameObjectName, "AGHomePayCallback", mJson) ;
			}
    	});
    }
    
    /**
    * 扩展接口
    * @param mGHome_GameObjectName
    * @param extendCode 功能编码
    * @param extendData json字符串，可含ucAction和data
    */
    public void doExtend(String mGHome_GameObjectName, int extendCode, String extendData){
        Debug.Log("MainActivity", "doExtend called start");
        JSONObject jsonObject = null;
        try {
            // If extendData is not valid JSON, the constructor throws and the catch at the end
            // only prints the trace; neither GHome nor the game hears anything.
            jsonObject = new JSONObject(extendData);
            Map<String, String> map = new HashMap<String , String>();
            // Only ucAction and data are copied, both read as strings; every other key is dropped.
            // For example, {"ucAction":"a","data":"d","x":1} becomes a map holding just ucAction
            // and data.
            if(jsonObject.has("ucAction")) {
                map.put("ucAction", jsonObject.getString("ucAction"));
            }
            if(jsonObject.has("data")) {
                map.put("data", jsonObject.getString("data"));
            }
            // The callback's map parameter shadows the request map, so returnCode and
            // returnMessage go into the SDK's result map. The answer is sent to ADoExtendCallback,
            // which has no AGHome prefix.
            GHome.getInstance().doExtend(this, extendCode, map, new IGHomeApi.Callback() {
                @Override
                public void callback(int code, String msg, Map<String, String> map) {
                    Debug.Log("MainActivity", "libGHome doExtend callback " + "msg: " + msg + "map: " + map);
                    if ( map != null){
                        map.put("returnCode", ""+code);
                        map.put("returnMessage", msg);
                    }
                    String mJson = null;
                    if ( map != null){
                        Set<Entry<String, String>> entries = map.entrySet() ;//获得键值集
                        Iterator iter = entries.iterator(); //Iterator为一个用于遍历的集合接口
                        JSONObject jsonObject = new JSONObject();
                        while(iter.hasNext()){//遍历键值集
                            Map.Entry<String,String> ent = (Map.Entry<String,String>)iter.next(); //获得键值集合中的键值
                            String key = ent.getKey(); //键
                            String val = ent.getValue(); //键对应的值

                            try {
                                jsonObject.put(key,val);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        mJson = jsonObject.toString() ;
                    }

                    UnityPlayer.UnitySendMessage(mGHome_GameObjectName, "ADoExtendCallback", mJson);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    
    /**
    * 显示/隐藏悬浮球
    * @param mTransactionID 交易id
    * @param mIsShow 为true则显示悬浮球，为false则隐藏
    */
    public void showFloatIcon(String mTransactionID, boolean mIsShow){
        Debug.Log("MainActivity", "showFloatIcon called start");
    	// mTransactionID is unused. mIsShow decides between showing and hiding, and the constant 0
    	// is passed through as the third argument.
    	GHome.getInstance().showFloatIcon(this, mIsShow, 0);
    }
    
    /**
    * 展示踢人界面
    */
    public void kickoff(){
        Debug.Log("MainActivity", "kickoff called start");
    	// The kick-off screen is shown by GHome; nothing is returned to the game.
    	GHome.getInstance().kickOff(this);
    }
    
    /**
    * 显示服务条款
    * @param mTransactionID 交易统一Id
    * @param mAgreementType
    */
    public void showService(String mTransactionID, String mAgreementType){
        Debug.Log("MainActivity", "showService");
    	// The result code is ignored. When a map arrives, only its "servicerAgreement" value is
    	// used as the dialog URL, and a null map shows nothing. The dialog theme is looked up by
    	// style name at run time.
    	GHome.getInstance().getAgreementContent(this, mAgreementType, new IGHomeApi.Callback() {
			@Override
			public void callback(int code, String msg, Map<String, String> map) {
				if(map != null){
					String urlPath = map.get("servicerAgreement");   
					AgreementDialog agreementDialog = new AgreementDialog(MainActivity.this, ResourceFinder.getStyleId(MainActivity.this, "gl_app_theme_light"));
					agreementDialog.setContentUrl(urlPath);
		            agreementDialog.show(); 
				}
				
			}
		});
    }
    
    /**
    * 显示隐私条款
    * @param mTransactionID 交易统一Id
    * @param mAgreementType
    */
    public void showPrivacy(String mTransactionID, String mAgreementType){
        Debug.Log("MainActivity", "showPrivacy");
    	GHome.getInstance().getAgreementContent(this, mAgreementType, new IGHomeApi.Callback() {
			@Override
			public void callback(int code, String msg, Map<String, String> map) {
				if(map != null){
					// Same flow as showService, but the dialog URL is read from the map's
					// "privacyPolicy" entry.
					String urlPath = map.get("privacyPolicy");   
					AgreementDialog agreementDialog = new AgreementDialog(MainActivity.this, ResourceFinder.getStyleId(MainActivity.this, "gl_app_theme_light"));
					agreementDialog.setContentUrl(urlPath);
		            agreementDialog.show(); 
				}
				
			}
		});
    }
    
    /**
     * 退出游戏
     * @param mTransactionID 交易统一Id
     */
    public void exitGame(String mTransactionID){
        Debug.Log("MainActivity", "exitGame");
        // Sends extend code 1005 through doExtendUI. Code 0 finishes the activity and then calls
        // System.exit(0), which ends the process at once. Any other code shows a local
        // confirmation dialog: cancel only dismisses it, and confirm kills the process. The game
        // is never sent a message either way.
        GHome.getInstance().doExtendUI(this, 1005, null, new IGHomeApi.Callback(){
            @Override
            public void callback(int code, String msg, Map<String, String> map) {
                if(code == 0){
                    MainActivity.this.finish();
                    System.exit(0);
                }else {
                    (new AlertDialog.Builder(MainActivity.this)).setTitle("确定退出游戏吗").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }).create().show();
                }
            }
        });
    }

    /**
    * 显示官方绑定手机弹窗
    *
    * @param mGHome_GameObjectName 用于回调本sdk的游戏内gameobject
    * @param extendData json参数字符串
     */
    public void BindPhone(String mGHome_GameObjectName, String extendData){
        // extendData is handed to changeThirdBindPhone as a raw string and is not parsed here,
        // unlike in doExtend. The result is sent to AGHomeBindPhoneCallback.
        GHome.getInstance().changeThirdBindPhone(this, extendData, new IGHomeApi.Callback() {
            @Override
            public void callback(int code, String msg, Map<String, String> map) {
                Debug.Log("MainActivity", "libGHome bindPhone callback " + "msg: " + msg + "map: " + map);
                if ( map != null){
                    map.put("returnCode", ""+code);
                    map.put("returnMessage", msg);
                }
                String mJson = null;
                if ( map != null){
                    Set<Entry<String, String>> entries = map.entrySet() ;//获得键值集
                    Iterator iter = entries.iterator(); //Iterator为一个用于遍历的集合接口
                    JSONObject jsonObject = new JSONObject();
                    while(iter.hasNext()){//遍历键值集
                        Map.Entry<String,String> ent = (Map.Entry<String,String>)iter.next(); //获得键值集合中的键值
                        String key = ent.getKey(); //键
                        String val = ent.getValue(); //键对应的值
                        try {
                            jsonObject.put(key,val);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    mJson = jsonObject.toString() ;
                }

                UnityPlayer.UnitySendMessage( mGHome_GameObjectName, "AGHomeBindPhoneCallback", mJson) ;
            }
        });
    }
    
    
    /**
	 * 重启APP
	 * @param delaytime 延迟时间
	 */
    public void RestartApp(int delaytime){
    	Debug.Log("MainActivity", "RestartApp begin");
    	// Restarting is delegated to AndroidSystemUtil with the application context and the
    	// caller's delay unchanged.
    	AndroidSystemUtil.RestartApp(m_context, delaytime);
    	Debug.Log("MainActivity", "RestartApp end");
    }
    
   
}
