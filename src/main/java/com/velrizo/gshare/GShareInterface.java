package com.velrizo.gshare;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.velrizo.gshare.listener.GShareListener;
import com.velrizo.gshare.share_media.GShareBaseMedia;
import com.velrizo.gshare.system_primal.GShareSystemPrimalEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the share SDK. A concrete platform goes straight to the system-primal engine;
 * SDK_CHOOSE_PLATFORM first lets the user pick one of the platforms in a dialog.
 */
public class GShareInterface
{
    private Context m_context = null;
    private GShareInterface(Context context)
    {
        // The engine keeps this context for good, so it must not be an activity.
        m_context = context.getApplicationContext();
    }

    private static GShareInterface sm_shareInterface = null;
    public static GShareInterface getInstance(Context context)
    {
        if(sm_shareInterface == null)
            sm_shareInterface = new GShareInterface(context);
        return sm_shareInterface;
    }

    /**
     * With SDK_CHOOSE_PLATFORM the listener hears onOpen when the chooser shows, then the
     * engine's answer for the platform picked, or onCancel if the chooser closes without a pick.
     */
    public void doShareWithSystemPrimal(final Activity activity, GSharePlatformType sharePlatformType, final GShareBaseMedia shareBaseMedia, final GShareListener listener)
    {
        final GShareSystemPrimalEngine systemPrimalEngine = GShareSystemPrimalEngine.getInstance(m_context);
        if(sharePlatformType != GSharePlatformType.SDK_CHOOSE_PLATFORM)
        {
            systemPrimalEngine.share(activity, sharePlatformType, shareBaseMedia, listener);
            return;
        }

        final List<GSharePlatformType> listPlatformType = new ArrayList<GSharePlatformType>();
        List<String> listPlatformName = new ArrayList<String>();
        for(GSharePlatformType platformType : GSharePlatformType.values())
        {
            GSharePlatformConfig.GSharePlatform sharePlatform = GSharePlatformConfig.getPlatform(platformType);
            if(sharePlatform != null)
            {
                listPlatformType.add(platformType);
                listPlatformName.add(sharePlatform.getPlatformName());
            }
        }

        final boolean[] picked = {false};
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(listPlatformName.toArray(new String[0]), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        picked[0] = true;
                        systemPrimalEngine.share(activity, listPlatformType.get(which), shareBaseMedia, listener);
                    }
                })
                .setNegativeButton("取消", null)
                .setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        if(!picked[0] && listener != null)
                            listener.onCancel(GSharePlatformType.SDK_CHOOSE_PLATFORM);
                    }
                })
                .show();
        if(listener != null)
            listener.onOpen(GSharePlatformType.SDK_CHOOSE_PLATFORM);
    }

    /**
     * GShare starts no activity for a result and asks for no permission, so none of the results
     * MainActivity forwards are its own and all are ignored.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
    }

    public static void free()
    {
        sm_shareInterface = null;
    }
}
