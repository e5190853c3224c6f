// Stand-in for the sign-in SDK's resource lookup (com.ghomesdk.gameplus.utils.ResourceFinder): finds
// a resource id by name in the app's own resources.
package com.ghomesdk.gameplus.utils;

import android.content.Context;

public class ResourceFinder {
    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }
}
