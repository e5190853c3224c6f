/*
 * At startup, decides whether to load patched native libraries instead of the ones inside the APK.
 * It copies the version file bundled in the assets into the cache and reads it. It then reads the
 * version files saved under internal files and under the app's external storage folder, and picks
 * the newer of the two. Only when that version is above the APK's does it pass that root's libs
 * folder to the so-update and il2cpp hot-update interfaces. A missing version file, or a patch no
 * newer than the APK, leaves the built-in libraries in use.
 */
package com.cyriria.wod;

import android.content.Context;
import android.os.Environment;

import com.ralbelio.il2cpphotupdate.GIL2CppHotUpdateInterface;
import com.ralbelio.soupdate.GUpdateSoInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CheckLoadCode {

    public static void DoCheck(Context context) {
        Debug.Log("MainActivity", "->before CheckLoadCode.DoCheck");

        try {
            // Only an IOException from reading the version files is caught here, so startup goes
            // on without the patch.
            CheckLoadSoFiles(context);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Debug.Log("MainActivity", "->after CheckLoadCode.DoCheck");
    }

    public static void CheckLoadSoFiles( Context context ) throws IOException {

        /////////////////////////////////////////////////////////////////////////////////////////////
        // 读取apk内的版本文件
        String sCacheDir = String.format("%s", context.getCacheDir());
        // The asset is copied to a real file first so the same file helpers used for the on-disk
        // copies can read it.
        String sVersionFileCache = sCacheDir + "/" + "local_version.dat";
        UtilTool.CopyFiles( context, "local_version.dat", sVersionFileCache );
        if( !UtilTool.IsFileExist(sVersionFileCache) ) {
            Debug.Log("MainActivity", "version file in apk read fail "+sVersionFileCache);
            return;
        }
        // The raw first line is kept because setAPKVersionBuf is given it unparsed later on, while
        // versionApk holds only the part after '='.
        String sVersionDataInFileInApk = UtilTool.GetContentInFile( sVersionFileCache );
        String versionApk = UtilTool.GetVersionDataInString( sVersionDataInFileInApk );
        Debug.Log("MainActivity", "versionApk="+versionApk);

        // 检查sdcard和data目录下的版本文件，选出需要加载so的目录
        String sExternalStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();

        // There are two candidate roots, each expected to hold res/local_version.dat and a libs
        // folder.
        String sSoRootDirInSDCard = String.format( "%s/Android/data/%s/files/assetbundles/android", sExternalStorageDirectory, context.getPackageName() );
        String sSoRootDirInData = String.format("%s/assetbundles/android", context.getFilesDir());

        String sVersionFileInData = "";
        String sVersionFileInSdCard = "";
        boolean verInData = false;
        boolean verInSdCard = false;
        String sResDir = "";

        sVersionFileInData = sSoRootDirInData+"/res/"+"local_version.dat";
        if( UtilTool.IsFileExist(sVersionFileInData) ) {
            // The path variable is reused to hold the version string once the file has been found.
            sVersionFileInData = UtilTool.GetVersionDataInFile( sVersionFileInData );
            Debug.Log("MainActivity", "versionFileInData="+sVersionFileInData);
            verInData = true;
        }

        sVersionFileInSdCard = sSoRootDirInSDCard+"/res/"+"local_version.dat";
        if( UtilTool.IsFileExist(sVersionFileInSdCard) ) {
            sVersionFileInSdCard = UtilTool.GetVersionDataInFile( sVersionFileInSdCard );
            Debug.Log("MainActivity", "versionFileInSdCard="+sVersionFileInSdCard);
            verInSdCard = true;
        }

        // When both files exist the newer one wins and a tie goes to internal storage. For
        // example, data 1.2 and sdcard 1.3 selects sdcard, but only if the APK version is below
        // 1.3.
        if( verInData && verInSdCard ) {
            if( UtilTool.compareVersion(sVersionFileInData, sVersionFileInSdCard) < 0 ) {
                int compareResult = UtilTool.compareVersion(versionApk, sVersionFileInSdCard);
                if (compareResult >= 0) {
                    Debug.Log("MainActivity", "apk version >= sdcard version "+versionApk+"-"+sVersionFileInSdCard+"-"+sVersionFileInData);
                    return;
                }
                sResDir = sSoRootDirInSDCard;
            }
            else {
                int compareResult = UtilTool.compareVersion(versionApk, sVersionFileInData);
                if (compareResult >= 0) {
                    Debug.Log("MainActivity", "apk version >= data version "+versionApk+"-"+sVersionFileInData+"-"+sVersionFileInSdCard);
                    return;
                }
                sResDir = sSoRootDirInData;
            }
        }
        else if( !verInData ) {
            // Having neither file means no patch is present on the device.
            if( !verInSdCard ) {
                Debug.Log("MainActivity", "no version file, return");
                return;
            }
            int compareResult = UtilTool.compareVersion(versionApk, sVersionFileInSdCard);
            if (compareResult >= 0 ) {
                Debug.Log("MainActivity", "apk version >= sdcard version " + versionApk + "-" + sVersionFileInSdCard);
                return;
            }

            sResDir = sSoRootDirInSDCard;
        }
        else {
            int compareResult = UtilTool.compareVersion(versionApk, sVersionFileInData);
            if (compareResult >= 0) {
                Debug.Log("MainActivity", "apk version >= data version " + versionApk + "-" + sVersionFileInData);
                return;
            }
            sResDir = sSoRootDirInData;
        }

        Debug.Log("MainActivity", "begin so update, sResDir=" + sResDir);

        // Every branch that chooses no folder has already returned, so this test only guards
        // against an empty path.
        if (!sResDir.equals("")) {
            File rootDir = new File(sResDir);
            File[] subStoreDirList = rootDir.listFiles();
            // listFiles returns null when the directory is missing, so a missing or empty root
            // skips the patch.
            if (subStoreDirList != null && subStoreDirList.length != 0) {
                GUpdateSoInterface.setPatchVerPath(sResDir + "/res/" + "local_version.dat");
                GUpdateSoInterface.setAPKVersionBuf(sVersionDataInFileInApk);

                // The extra list passes libil2cpp.so along with the libs folder, and the metadata
                // patch is looked for in libs/other.
                String subStoreDir = sResDir + "/libs";
                List<String> vSoOtherPath = new ArrayList<>();
                vSoOtherPath.add("libil2cpp.so");
                GUpdateSoInterface.loadPatchDirSo(context, subStoreDir, vSoOtherPath);
                GIL2CppHotUpdateInterface.SetGlobalMetaDataPatchDirEx( subStoreDir + "/other" );
            }
        }

        Debug.Log("MainActivity", "end so update");

        /////////////////////////////////////////////////////////////////////////////////////////////

        Debug.Log("MainActivity", "CheckLoadSoFiles End");
    }

}
