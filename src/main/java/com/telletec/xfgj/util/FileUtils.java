package com.telletec.xfgj.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's folders.
 */
public class FileUtils {

    public enum FolderType {
        /** downloads: HttpPostClient.download saves here, the splash picture is read from here */
        DOWNLOAD
    }

    /**
     * DOWNLOAD is the app's external Download folder, or files/download when there is no
     * external storage.
     */
    public static String getPath(Context context, FolderType type) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        return dir.getAbsolutePath();
    }

    /**
     * Makes the folder and its parents if missing. Returns whether the folder exists afterwards.
     */
    public static boolean createDirFile(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.isDirectory();
    }
}
