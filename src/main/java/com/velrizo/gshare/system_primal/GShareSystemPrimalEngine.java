/*
 * Shares text or media files to chosen social apps with ACTION_SEND or ACTION_SEND_MULTIPLE
 * intents aimed at each app's share activity. One instance per process holds the Context from the
 * first getInstance call and caches a ComponentName per platform. share checks, in order, the
 * platform config, the component, whether the app is installed and whether it accepts the media,
 * and reports the first failure through the listener's onError. When all checks pass, it fills the
 * intent with text or file URIs plus a description, wraps it in a chooser and starts it, then
 * calls onComplete.
 */
package com.velrizo.gshare.system_primal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;

import androidx.core.content.FileProvider;

import com.velrizo.gshare.GSharePlatformConfig;
import com.velrizo.gshare.GSharePlatformType;
import com.velrizo.gshare.listener.GShareListener;
import com.velrizo.gshare.share_media.GShareBaseMedia;
import com.velrizo.gshare.share_media.GShareSystemPrimalImageMedia;
import com.velrizo.gshare.share_media.GShareSystemPrimalMedia;
import com.velrizo.gshare.share_media.GShareSystemPrimalMusicMedia;
import com.velrizo.gshare.share_media.GShareSystemPrimalVideoMedia;
import com.velrizo.gshare.share_media.GShareTextMedia;
import com.velrizo.gshare.util.GShareBaseUtility;
import com.velrizo.gshare.util.GShareLogUtils;
import com.velrizo.gshare.util.GShareUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GShareSystemPrimalEngine
{
    /**
     * Filled lazily by getPlatformComponentName. Only the five platforms with a hard-coded share
     * activity are ever stored, and unknown platforms are not cached.
     */
    private final Map<GSharePlatformType, ComponentName> m_mapComponentName = new HashMap<GSharePlatformType, ComponentName>();
    private Context m_context = null;
    private IWXAPI api;
    private GShareSystemPrimalEngine(Context context)
    {
        m_context = context;
    }

    private static GShareSystemPrimalEngine sm_systemPrimalEngine = null;
    /**
     * The first Context passed is kept for the life of the process; the context argument of later
     * calls is ignored.
     */
    public static GShareSystemPrimalEngine getInstance(Context context)
    {
        if(sm_systemPrimalEngine == null)
            sm_systemPrimalEngine = new GShareSystemPrimalEngine(context);
        return sm_systemPrimalEngine;
    }

    /**
     * Returns the cached entry, or builds and caches it on first request. Any platform outside the
     * five cases yields null, which share reports as an unsupported platform.
     */
    private ComponentName getPlatformComponentName(GSharePlatformType sharePlatformType)
    {
        ComponentName componentName = m_mapComponentName.get(sharePlatformType);
        if(componentName == null)
        {
            switch(sharePlatformType)
            {
            case WEIXIN_PLATFORM:
            {
                componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
                m_mapComponentName.put(sharePlatformType, componentName);
                break;
            }
            case WEIXIN_CIRCLE_PLATFORM:
            {
                componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
                m_mapComponentName.put(sharePlatformType, componentName);
                break;
            }
            case QQ_PLATFORM:
            {
                componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                m_mapComponentName.put(sharePlatformType, componentName);
                break;
            }
            case QZONE_PLATFORM:
            {
                componentName = new ComponentName("com.qzone","com.qzonex.module.operation.ui.QZonePublishMoodActivity");
	            m_mapComponentName.put(sharePlatformType, componentName);
                break;
            }
            case SINA_WB_PLATFORM:
            {
                componentName = new ComponentName("com.sina.weibo", "com.sina.weibo.composerinde.ComposerDispatchActivity");
                m_mapComponentName.put(sharePlatformType, componentName);
                break;
            }
            default:
                componentName = null;
            }
        }
        return componentName;
    }

    /**
     * Support table: WEIXIN takes text, image or video; SINA_WB and QZONE take text or image;
     * WEIXIN_CIRCLE takes image only; QQ takes text, video, image or music. Any other platform
     * supports nothing. For example, music to WEIXIN returns false, and share reports it through
     * onError.
     */
    private boolean isPlatformSupportTheMedia(GSharePlatformType sharePlatformType, GShareBaseMedia shareBaseMedia)
    {
    	boolean isSupported = false;
        switch (sharePlatformType)
        {
        case WEIXIN_PLATFORM:
        {
            if(shareBaseMedia instanceof GShareTextMedia
                    || shareBaseMedia instanceof GShareSystemPrimalImageMedia
                    || shareBaseMedia instanceof GShareSystemPrimalVideoMedia)
                isSupported = true;
            break;
        }
        case SINA_WB_PLATFORM:
        case QZONE_PLATFORM:
        {
            if(shareBaseMedia instanceof GShareTextMedia
                    || shareBaseMedia instanceof GShareSystemPrimalImageMedia)
                isSupported = true;
            break;
        }
        case WEIXIN_CIRCLE_PLATFORM:
        {
        	if(shareBaseMedia instanceof GShareSystemPrimalImageMedia)
                isSupported = true;
        	break;
        }
        case QQ_PLATFORM:
        {
            if(shareBaseMedia instanceof GShareTextMedia
                    || shareBaseMedia instanceof GShareSystemPrimalVideoMedia
                    || shareBaseMedia instanceof GShareSystemPrimalImageMedia
                    || shareBaseMedia instanceof GShareSystemPrimalMusicMedia)
                isSupported = true;
            break;
        }
        default:
            break;
        }
        return isSupported;
    }

    public void share(Activity activity, GSharePlatformType sharePlatformType, GShareBaseMedia shareBaseMedia, GShareListener listener)
    {
        // A null context or null media returns without calling the listener at all.
        if(m_context == null)
            return ;
        else if(shareBaseMedia == null)
            return ;

        GSharePlatformConfig.GSharePlatform sharePlatform = GSharePlatformConfig.getPlatform(sharePlatformType);
        ComponentName componentName = getPlatformComponentName(sharePlatformType);
        // A platform needs both a config entry and a target component; missing either one is
        // reported as unsupported.
        if(sharePlatform == null || componentName == null)
        {
            String errorStr = new StringBuilder("暂不支持当前选择的分享平台。")
                    .append("平台类型：").append(sharePlatformType)
                    .toString();
            GShareLogUtils.e(errorStr);
            if(listener != null)
                listener.onError(sharePlatformType, errorStr);
            GShareBaseUtility.doLogger(errorStr);
            return;
        }
        else if(!GShareUtils.isInstalled(m_context, componentName))
        {
            String errorStr = new StringBuilder().append(sharePlatform.getRelatedAppName()).append("未安装。").toString();
            GShareLogUtils.e(errorStr);
            if(listener != null)
                listener.onError(sharePlatformType, errorStr);
            GShareBaseUtility.doLogger(errorStr);
            return;
        }
        else if(!isPlatformSupportTheMedia(sharePlatformType, shareBaseMedia))
        {
            String errorStr = new StringBuilder(sharePlatform.getPlatformName())
                    .append("不支持分享").append(shareBaseMedia.getMediaName()).toString();
            GShareLogUtils.e(errorStr);
            if(listener != null)
                listener.onError(sharePlatformType, errorStr);
            GShareBaseUtility.doLogger(errorStr);
            return;
        }

        // Text goes out as text/plain in EXTRA_TEXT. Every other media type is cast to
        // GShareSystemPrimalMedia in the else branch, so any non-text media that passes the
        // support check must be of that type.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        if(shareBaseMedia instanceof GShareTextMedia)
        {
            intent.setType("text/plain");
            GShareTextMedia shareTextMedia = (GShareTextMedia)shareBaseMedia;
            intent.putExtra(android.content.Intent.EXTRA_TEXT, shareTextMedia.getText());
        }
        else
        {
            GShareSystemPrimalMedia shareSystemPrimalMedia = (GShareSystemPrimalMedia)shareBaseMedia;
            List<String> listMediaPath = shareSystemPrimalMedia.getMediaPaths();
            // An empty path list is reported through onError and nothing is started.
            if(listMediaPath.isEmpty())
            {
                String errorStr = "未传入媒体资源。";
                if(listener != null)
                    listener.onError(sharePlatformType, errorStr);
                GShareBaseUtility.doLogger("通过系统分享失败，未传入所需分享媒体的路径。");
                return;
            }
            else if(1 == listMediaPath.size())
            {
                intent.setAction(Intent.ACTION_SEND);
                File mediaFile = new File(listMediaPath.get(0));
                if(GShareUtils.compareVersion(Build.VERSION.RELEASE, "11.0")!=-1){
                // 传递文件
                String authority = m_context.getPackageName() + ".gshare.fileprovider";
                Uri contentUri = FileProvider.getUriForFile(m_context, authority, mediaFile);
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                }else{
	                if(!mediaFile.exists() || !mediaFile.isFile()){
	                }
	                else if(shareBaseMedia instanceof GShareSystemPrimalVideoMedia 
	                		|| shareBaseMedia instanceof GShareSystemPrimalMusicMedia){
	        			Uri uri = Uri.fromFile(mediaFile);
	        			intent.putExtra(Intent.EXTRA_STREAM, uri);
	                }else{
		                try{
		                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(listMediaPath.get(0))));
		                    intent.setType("image/*");
		                }catch(Exception e){
	                		try {
	                			e.printStackTrace();
	                		} catch (Exception e1) {
	                			e1.printStackTrace();
	                		}
		                }
	                }
                }
            }
            else
            {
                // With two or more paths, each path goes through the same content-or-file URI rule
                // as a single path, and all the URIs are sent together as one EXTRA_STREAM list.
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                ArrayList<Uri> streamUris = new ArrayList<Uri>();
                for (String path : listMediaPath)
                {
                    File mediaFile = new File(path);
                    if(GShareUtils.compareVersion(Build.VERSION.RELEASE, "11.0")!=-1){
                    // 传递文件
                    String authority = m_context.getPackageName() + ".gshare.fileprovider";
                    Uri contentUri = FileProvider.getUriForFile(m_context, authority, mediaFile);
                    streamUris.add(contentUri);
                    }else{
		                if(!mediaFile.exists() || !mediaFile.isFile()){ 
		                }
                		else if(shareBaseMedia instanceof GShareSystemPrimalVideoMedia
                				|| shareBaseMedia instanceof GShareSystemPrimalMusicMedia){
		        			Uri uri = Uri.fromFile(mediaFile);
		            		streamUris.add(uri);
        				}else{

		                	try{
			                    streamUris.add(Uri.fromFile(new File(path)));
		                	}catch(Exception e){
		                	}
                		} 
                    }
                }
                intent.setType("image/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streamUris);
                
            }
            // Set after both branches, so this media type replaces whatever type was set inside
            // them.
            intent.setType(shareSystemPrimalMedia.getMediaType());
            // For four platforms the description travels in EXTRA_TEXT. WEIXIN_CIRCLE gets it
            // under the "Kdescription" key instead.
            switch(sharePlatformType)
            {
                case WEIXIN_PLATFORM:
                case SINA_WB_PLATFORM:
                case QZONE_PLATFORM:
                case QQ_PLATFORM:
                {
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, shareSystemPrimalMedia.getDescription());
                    break;
                }
                case WEIXIN_CIRCLE_PLATFORM:
                {
                    intent.putExtra("Kdescription", shareSystemPrimalMedia.getDescription());
                    break;
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(vmPolicyBuilder.build());
            vmPolicyBuilder.detectFileUriExposure();
        }

        // Weibo is addressed by package only, which lets the system resolve the activity inside
        // that app. Every other platform is sent to its exact component.
        if(componentName.getPackageName().equals("com.sina.weibo"))
            intent.setPackage(componentName.getPackageName());
        else
            intent.setComponent(componentName);

        try
        {
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from m_context,
            // which may not be an Activity. onComplete fires once startActivity returns, not when
            // the user finishes sharing.
            Intent intentCreatorChooser = Intent.createChooser(intent, "Share");
            intentCreatorChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            m_context.startActivity(intentCreatorChooser);
            if(listener != null)
                listener.onComplete(sharePlatformType);
            GShareBaseUtility.doLogger("通过系统分享成功。");
        }
        catch(Exception e)
        {
            String strError = "通过系统分享失败，启动对应的APP失败，"
                    + "平台类型：" + sharePlatformType + "，错误信息为："
                    + e.getMessage();
            GShareBaseUtility.doLogger(strError);
            if(listener != null)
                listener.onError(sharePlatformType, strError);
        }
    }

}
