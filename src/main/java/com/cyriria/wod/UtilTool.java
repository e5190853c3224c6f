/*
 * File helpers for the startup version check: copying assets out of the APK, testing for a
 * non-empty file, reading the value from a "key=value" first line, and comparing dotted version
 * strings numerically.
 */
package com.cyriria.wod;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public final class UtilTool {
    /**
     * Copies an asset to destPath. If the asset path lists children, it is treated as a folder and
     * copied recursively; otherwise it is copied as a single file. Returns false if any file in
     * the copy fails.
     */
    public static boolean CopyFiles(Context context, String assetPath, String destPath) {
        AssetManager assetManager = context.getAssets();
        String[] fileNames = new String[0];
        try {
            fileNames = assetManager.list(assetPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A file asset lists no children, so it falls through to the single-file copy below.
        if (fileNames.length > 0) {
            File file = new File(destPath);
            file.mkdirs();
            boolean copied = true;
            for (String fileName : fileNames) {
                // An empty asset path means the asset root, so child names are used without a
                // leading "/".
                if ("".equals(assetPath)) {
                    copied &= CopyFiles(context, fileName, destPath + "/" + fileName);
                } else {
                    copied &= CopyFiles(context, assetPath + "/" + fileName, destPath + "/" + fileName);
                }

            }
            return copied;
        }
        InputStream is = null;
        try {
            is = assetManager.open(assetPath);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(destPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            try {
                is.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            return false;
        }
        boolean copied = true;
        byte[] buffer = new byte[1024];
        try {
            for (int bytesRead = is.read(buffer); bytesRead != -1; bytesRead = is.read(buffer)) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            copied = false;
        }
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            copied = false;
        }
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            copied = false;
        }
        // A partial copy is deleted so a later IsFileExist check does not accept a truncated file.
        if (!copied) {
            new File(destPath).delete();
        }
        return copied;
    }

    protected static boolean IsFileExist(String versionFile) {
        File file = new File(versionFile);
        // Zero-byte files count as absent, so an empty version file is treated as missing.
        return file.exists() && file.isFile() && file.length() > 0;
    }

    public static String GetVersionDataInFile(String versionFile) throws IOException {
        BufferedReader buf = new BufferedReader(new FileReader(versionFile));
        // Returns the text after the first '=' on the first line, or "" when there is no '='; for
        // example "version=1.2.3" gives "1.2.3".
        String[] inf = buf.readLine().split("=");
        buf.close();
        if (inf.length >= 2) {
            return inf[1];
        }
        return "";
    }

    protected static String GetContentInFile(String versionFile) throws IOException {
        BufferedReader buf = new BufferedReader(new FileReader(versionFile));
        String str = buf.readLine();
        buf.close();
        return str;
    }

    /**
     * Same parse as GetVersionDataInFile, applied to a line that has already been read.
     */
    public static String GetVersionDataInString(String versionInfo) throws IOException {
        String[] inf = versionInfo.split("=");
        if (inf.length >= 2) {
            return inf[1];
        }
        return "";
    }

    /**
     * Returns 1, -1 or 0 by comparing dot-separated parts as integers, left to right. For example,
     * "1.10" against "1.9" gives 1 because 10 minus 9 is positive, and "1.2" against "1.2.0" gives
     * 0.
     */
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }

        //注意此处为正则匹配，不能用"."；
        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int minLen = Math.min(version1Array.length,version2Array.length);
        int diff = 0;

        //逐段比较公共部分
        int i = 0;
        for (; i < minLen;i++) {
            diff = Integer.parseInt(version1Array[i])-Integer.parseInt(version2Array[i]);

            if (diff != 0) {
                break;
            }
        }
        if (diff != 0)
        {
            return (diff > 0)?1: -1;
        }
        else {
            // The shared parts are equal here, so any non-zero extra part makes the longer version
            // greater; "1.2.1" against "1.2" returns 1.
            for (int j = i; j < version1Array.length; j++)
                if (Integer.parseInt(version1Array[j]) > 0)
                    return 1;
            for (int j = i; j < version2Array.length; j++)
                if (Integer.parseInt(version2Array[j]) > 0)
                    return -1;
            return 0;
        }
    }
}
