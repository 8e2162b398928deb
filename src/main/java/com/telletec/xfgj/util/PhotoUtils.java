package com.telletec.xfgj.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.telletec.common.ui.oss.Permission;

import java.io.File;

/**
 * 选图与拍照. Results come back to the activity's onActivityResult: 0 for a gallery pick, 1 for a
 * camera capture (the photo is in the file takePicture returned).
 */
public class PhotoUtils {

    public static final int REQUEST_SELECT_PHOTO = 0;
    public static final int REQUEST_TAKE_PICTURE = 1;

    public static boolean checkPermission(Activity activity) {
        return Permission.checkPermission(activity);
    }

    public static void selectPhoto(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
    }

    /**
     * Starts the camera writing into a new FileAccessor file and returns that file's path ("" when
     * no file could be made).
     */
    public static String takePicture(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        String path = "";
        File file = FileAccessor.getTackPicFilePath();
        if (file != null) {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            path = file.getAbsolutePath();
        }
        activity.startActivityForResult(intent, REQUEST_TAKE_PICTURE);
        return path;
    }
}
