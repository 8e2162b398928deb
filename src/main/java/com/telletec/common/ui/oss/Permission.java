/*
 * Checks and, when needed, requests camera and external-storage read and write permissions for an
 * activity as one group.
 */
package com.telletec.common.ui.oss;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class Permission {

    private final static String[] permission = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final int REQUEST_CODE = 5;

    public static boolean isPermissionGranted(Activity activity) {
        // Below Android 6.0 permissions are granted at install, so the loop is skipped and the
        // result is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            for (int i = 0; i < permission.length; i++) {
                int permissionResult = ContextCompat.checkSelfPermission(activity, permission[i]);
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {//未授权
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean checkPermission(Activity activity) {
        if (isPermissionGranted(activity)) {
            return true;
        } else {
            // The request is asynchronous, so false only means not yet granted. The answer arrives
            // in the activity's onRequestPermissionsResult with code 5.
            ActivityCompat.requestPermissions(activity, permission, REQUEST_CODE);//申请授权
            return false;
        }
    }
}
