package com.ralbelio.soupdate;

import android.content.Context;

import java.util.List;

public class GUpdateSoInterface {
    public static void setPatchVerPath(String path) {}
    public static void setAPKVersionBuf(String buf) {}
    public static void loadPatchDirSo(Context context, String dir, List<String> soNames) {}
}
