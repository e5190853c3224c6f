package com.ralbelio.il2cpphotupdate;

/**
 * Stand-in for the game engine's il2cpp hot update hook: keeps the directory the patched
 * global-metadata is read from.
 */
public class GIL2CppHotUpdateInterface {
    private static String sm_metaDataPatchDir = null;

    public static void SetGlobalMetaDataPatchDirEx(String dir) {
        sm_metaDataPatchDir = dir;
    }
}
