/*
 * Turns the native update message queue into GResUpdateListener callbacks on the thread that owns
 * the Handler. A background thread wakes every 500 ms and posts LOOP_UPDATE_MESSAGE; the handler
 * then drains the native queue, reads each message's type and data through GResUpdateInterface's
 * getters and calls the listener. The thread stops when interrupted by stopListener or once an end
 * or reboot message has set a completion flag. The static running flag, completion flags and
 * thread reference are shared between startListener, stopListener, the poll thread and the
 * handler.
 */
package com.ralbelio.gupdate;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

//GResUpdate消息处理, GResUpdateListener的事件由这个类抛出
public class GResUpdateMessageHandler
{
	//GEngine update 相关msg定义
	private static final int ON_STAGE_CHANGE = 0;
	private static final int ON_PROGRESS_CHANGE = 1;
	private static final int ON_ERROR = 2;
	private static final int ON_START = 3;
	private static final int ON_END = 4;
	private static final int ON_APP_NEED_REBOOT = 5;
	private static final int ON_RECEIVED_SERVER_VERSION = 6;
	/**
	 * Types 7 to 10 and 15 to 18 have no case in loopUpdateMessage and are dropped by its default
	 * branch.
	 */
	private static final int ON_PATCH_DOWNLOAD_PROGRESS  = 7;
	private static final int ON_PATCH_DOWNLOAD_SUCCESS = 8;
	private static final int ON_PATCH_DOWNLOAD_FAILED = 9;
	private static final int ON_PATCH_MERGE_FILE = 10;
	private static final int ON_PATCH_DIR_FILE_DELETED = 11;
	private static final int ON_PATCH_DIR_FILE_ADDED = 12;
	private static final int ON_PATCH_DIR_FILE_MODIFIED = 13;
	private static final int ON_CHECK_FOR_UPDATES_COMPLETED = 14;
	private static final int ON_RECEIVE_APK_SERVER_VERSION = 15;
	private static final int ON_APK_UPDATE_DOWNLOAD_PROCESS = 16;
	private static final int ON_APK_UPDATE_DOWNLOAD_SUCCEED = 17;
	private static final int ON_APK_UPDATE_DOWNLOAD_FAILED = 18;

	/**
	 * The only message the Handler acts on; it triggers one drain of the native queue.
	 */
	private static final int LOOP_UPDATE_MESSAGE = 1000;
	
	/**
	 * Set before the poll thread starts and cleared by that thread on exit; while true,
	 * startupMessageLoop starts no second thread.
	 */
	private static volatile boolean sm_bIsMessageLoopRunning = false;
	private static GResUpdateListener sm_listener = null;
	private static boolean sm_bIsUpdateCompleted = false;
	/**
	 * These are set by ON_END and ON_APP_NEED_REBOOT and cleared when the next check or update
	 * starts the listener. Once either is set, the poll thread exits.
	 */
	private static volatile boolean bUpdateEnd = false;
	private static volatile boolean bUpdateNeedReboot = false;
	/**
	 * Holds the last thread started and is never cleared, so stopListener may join a thread that
	 * has already ended, and that join returns at once.
	 */
	private static Thread msgLoopThread;
	

	/**
	 * True once an ON_END or ON_APP_NEED_REBOOT message has been dispatched since the last
	 * startListener.
	 */
	private static boolean isCompleted() {
		return bUpdateEnd || bUpdateNeedReboot;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that initializes this class, so
	 * that thread must have one; all callbacks then run there.
	 */
	private final static Handler sm_updateMessagehandler = new Handler() {
		//所有事件逻辑在这里执行
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == LOOP_UPDATE_MESSAGE){
				loopUpdateMessage();
			}
		}        
	};


	protected static void setListener(GResUpdateListener listener) {
		sm_listener = listener;

	}
	
	/**
	 * Queued messages are discarded first, and so is the end of an earlier check or update, so
	 * that this one is polled. An end that comes in before the check below is replayed instead
	 * (onEnd wins over onAppNeedReboot) and no thread starts. Without a listener nothing happens.
	 */
	public static void startListener() {
		//清空消息队列
		GResUpdateInterface.PopAllUpdateMsgsInQueue();
		bUpdateEnd = false;
		bUpdateNeedReboot = false;
		if (sm_listener != null) {
			if( isCompleted() ) {
				// 更新状态为已经完成， 说明已经在后台运行完毕
				if (bUpdateEnd) {
					sm_listener.onEnd();
				} else if ( bUpdateNeedReboot ) {
					sm_listener.onAppNeedReboot();
				}
				return;
			} else {
				//开启消息循环
				startupMessageLoop();
			}

		} else {
			return;
		}
	}
	/**
	 * The interrupt ends the thread at its next check or during its sleep; waiting for it lets the
	 * next startListener start a new one. Removing pending posts stops any further dispatch.
	 */
	public static void stopListener() {
		
		if (msgLoopThread != null) {
			msgLoopThread.interrupt();
			try {
				msgLoopThread.join();
			} catch (InterruptedException e) {
				// Restores the caller's interrupt status, which join clears when it throws.
				Thread.currentThread().interrupt();
			}
		}
		sm_updateMessagehandler.removeMessages(LOOP_UPDATE_MESSAGE);
	}
	// 启动更新消息循环，0.5s从更新消息队列读取一次，然后派发
	private static void startupMessageLoop() {
		
		Log.d("1231", sm_bIsMessageLoopRunning + ", " + sm_bIsUpdateCompleted);
		// A thread that is still running is reused; after startListener clears the completion
		// flags it simply keeps polling.
		if (sm_bIsMessageLoopRunning) {
			return;
		}
		msgLoopThread = new Thread(new Runnable(){
		@Override
		public void run()
          {
            while (true)
            {
              // Checked before each sleep: for example, ON_END dispatched on the handler thread
              // sets bUpdateEnd, the thread wakes, posts one more drain, then breaks here.
              if (msgLoopThread.isInterrupted() || isCompleted() ) {
              	break;
              }
              
              
              try {
  			  			// An interrupt during the sleep throws InterruptedException, which ends
  			  			// the loop.
  			  			Thread.sleep(500);
                } catch (Exception e) {
                  break;
                }
              
              // Draining happens on the Handler's thread, not on this polling thread.
              sm_updateMessagehandler.sendEmptyMessage(LOOP_UPDATE_MESSAGE);
            }

            // Cleared so the next startupMessageLoop can create a new thread.
            sm_bIsMessageLoopRunning = false;
          }});
        // Set before the thread starts, so a thread that ends at once leaves it cleared.
        sm_bIsMessageLoopRunning = true;
        msgLoopThread.start();
	}
	
	/**
	 * For a count of 3, three rounds each select one message, read its type, read that type's data
	 * through the getters and call the listener.
	 */
	private static void loopUpdateMessage() {

		int uiMsgCount = GResUpdateInterface.PopAllUpdateMsgsInQueue();
		
		for (int n = 0; n < uiMsgCount; ++n) {
			GResUpdateInterface.GetOnePopedUpdateMsg();
			int msgType = GResUpdateInterface.GetUpdateMsgType();
			
			switch (msgType) {
			
			case ON_STAGE_CHANGE:
	            {
	                int stage = GResUpdateInterface.GetUpdateStage();
	                // The listener is read once into a local, so the null check and the call use
	                // the same reference even if setListener runs in between.
	                GResUpdateListener listener = sm_listener;
	                if(listener != null)
	                    listener.onStageChange(stage);
	            }
	            break;
	        case ON_PROGRESS_CHANGE:
	            {
	                long curProgress = GResUpdateInterface.GetUpdateCurProgress();
	                long max = GResUpdateInterface.GetUpdateTotal();
	                GResUpdateListener listener = sm_listener;
	                if(listener != null)
	                    listener.onProgressChange(curProgress, max);
	            }
	            break;
	        case ON_ERROR:
	            {
	                int errNo = GResUpdateInterface.GetUpdateErrNo();
	                String errorContents = GResUpdateInterface.GetUpdateErrContents();
	                GResUpdateListener listener = sm_listener;
	                if(listener != null)
	                    listener.onError(errNo, errorContents);
	            }
	            break;
	        case ON_START:
	            {	               
	                GResUpdateListener listener = sm_listener;
	                if(listener != null)
	                    listener.onStart();
	            }
	            break;
	        case ON_END:
	            {
	                // Set before the callback; the rest of this batch is still dispatched, and the
	                // poll thread exits at its next check.
	                bUpdateEnd = true;
	                GResUpdateListener listener = sm_listener;
	                if(listener != null)
	                    listener.onEnd();
	            }
	            break;
	        case ON_APP_NEED_REBOOT:
	            {
	                // Ends polling like ON_END; startListener replays onEnd in preference to this
	                // when both flags are set.
	                bUpdateNeedReboot = true;
	                GResUpdateListener listener = sm_listener;
	                if(listener != null)
	                    listener.onAppNeedReboot();
	            }
	            break;
	        case ON_RECEIVED_SERVER_VERSION:
	            {
	                String serverVersion = GResUpdateInterface.GetUpdateServerVersion();
	                GResUpdateListener listener = sm_listener;
	                if(listener != null)
	                    listener.onReceivedServerVersion(serverVersion);
	            }
	            break;
	        case ON_PATCH_DIR_FILE_DELETED:
	        	{
	        		String deleteFileName = GResUpdateInterface.GetPatchDirFileDeletedPath();
	        		GResUpdateListener listener = sm_listener;
	                if(listener != null)
	                    listener.onPatchDirFileDeleted(deleteFileName);
	        	}	
	        	break;
	        case ON_PATCH_DIR_FILE_ADDED:
	        	{
	        		String addFileName = GResUpdateInterface.GetPatchDirFileAddedPath();
	        		GResUpdateListener listener = sm_listener;
	                if(listener != null)
	                    listener.onPatchDirFileAdded(addFileName);
	        	}
	        	break;
	        case ON_PATCH_DIR_FILE_MODIFIED:
	        	{
	        		String modifyFileName = GResUpdateInterface.GetPatchDirFileModifiedPath();
	        		GResUpdateListener listener = sm_listener;
	                if(listener != null)
	                    listener.onPatchDirFileModifiled(modifyFileName);
	        	}
	        	break;
	        case ON_CHECK_FOR_UPDATES_COMPLETED:
	        {
	        	// Result code, number of files to update and their total size, read for this one
	        	// message.
	        	int ret = GResUpdateInterface.GetCheckForUpdatesRet();
	        	int count = GResUpdateInterface.GetCheckForUpdatesUpdateFilesCout();
	        	long size = GResUpdateInterface.GetCheckForUpdatesUpdateFilesSize();
	        	
	        	GResUpdateListener listener = sm_listener;
	        	if (listener != null) {
	        		listener.onCheckForUpdatesCompleted(ret, count, size);
	        	}
	        }
	        break;
	        default:
	            break;
			}
		}	

	}
}
