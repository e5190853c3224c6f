package com.ralbelio.il2cpphotupdate;

public class GIL2CppHotUpdateInterface {
    public static void SetGlobalMetaDataPatchDirEx(String dir) {}
}
