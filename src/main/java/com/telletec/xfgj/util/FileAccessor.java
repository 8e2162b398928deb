package com.telletec.xfgj.util;

import android.os.Environment;

import com.telletec.xfgj.WsApplication;

import java.io.File;

/**
 * Files for camera pictures.
 */
public class FileAccessor {

    public static boolean isExistExternalStore() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A new file for a camera picture, IMG_&lt;time&gt;.jpg in the app's external Pictures folder
     * (the folder is made). Null when the folder can't be made.
     */
    public static File getTackPicFilePath() {
        File dir = WsApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            return null;
        }
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
