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
    public static boolean CopyFiles(Context context, String storePath, String dbPath) {
        AssetManager assetManager = context.getAssets();
        String[] fileNames = new String[0];
        try {
            fileNames = assetManager.list(storePath);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (fileNames.length > 0) {
            File file = new File(dbPath);
            file.mkdirs();
            boolean copied = true;
            for (String fileName : fileNames) {
                if ("".equals(storePath)) {
                    copied &= CopyFiles(context, fileName, dbPath + "/" + fileName);
                } else {
                    copied &= CopyFiles(context, storePath + "/" + fileName, dbPath + "/" + fileName);
                }

            }
            return copied;
        }
        InputStream is = null;
        try {
            is = assetManager.open(storePath);
        } catch (IOException e2) {
            e2.printStackTrace();
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dbPath));
        } catch (FileNotFoundException e3) {
            e3.printStackTrace();
            try {
                is.close();
            } catch (IOException e6) {
                e6.printStackTrace();
            }
            return false;
        }
        boolean copied = true;
        byte[] bArr = new byte[1024];
        try {
            for (int i = is.read(bArr); i != -1; i = is.read(bArr)) {
                out.write(bArr, 0, i);
            }
        } catch (IOException e4) {
            e4.printStackTrace();
            copied = false;
        }
        try {
            out.flush();
        } catch (IOException e5) {
            e5.printStackTrace();
            copied = false;
        }
        try {
            is.close();
        } catch (IOException e6) {
            e6.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e7) {
            e7.printStackTrace();
            copied = false;
        }
        if (!copied) {
            new File(dbPath).delete();
        }
        return copied;
    }

    protected static boolean IsFileExist(String versionFile) {
        File file = new File(versionFile);
        return file.exists() && file.isFile() && file.length() > 0;
    }

    public static String GetVersionDataInFile(String versionFile) throws IOException {
        BufferedReader buf = new BufferedReader(new FileReader(versionFile));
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

    public static String GetVersionDataInString(String versionInfo) throws IOException {
        String[] inf = versionInfo.split("=");
        if (inf.length >= 2) {
            return inf[1];
        }
        return "";
    }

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
