/*
 * Acts as a pass-through activity: it launches the device's camera app at once and finishes as
 * soon as that app returns. It returns either RESULT_OK with the path of the photo file it asked
 * the camera to write, or RESULT_CANCELED.
 */
package com.telletec.xfgj.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.telletec.xfgj.util.FileAccessor;

import java.io.File;

/**
 * 摄像头诊断拍照: takes one photo with the device's camera app, the back camera when the "type"
 * extra is "back", else the front one. RESULT_OK carries "result" = the photo's path.
 */
public class CameraXActivity extends Activity {

    private static final int REQUEST_TAKE_PHOTO = 1;

    /**
     * Stays "" when no output file could be made, so a successful result then carries an empty
     * path.
     */
    String mFilePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The grants let the camera app read and write the FileProvider uri passed in
        // EXTRA_OUTPUT.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if ("back".equals(getIntent().getStringExtra("type"))) {
            // These facing extras are not part of MediaStore, so a camera app that doesn't read
            // them opens with its own default lens.
            intent.putExtra("android.intent.extras.CAMERA_FACING", 0);
            intent.putExtra("android.intent.extras.LENS_FACING_BACK", 1);
        } else {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        }
        // A null file means no EXTRA_OUTPUT is set, and the camera app keeps the picture wherever
        // it chooses.
        File file = FileAccessor.getTackPicFilePath();
        if (file != null) {
            // The authority must match a FileProvider declared for this package, otherwise
            // getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            mFilePath = file.getAbsolutePath();
        }
        startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("result", mFilePath));
        } else {
            setResult(RESULT_CANCELED);
        }
        // Finishes on every outcome, so callers only ever see this activity's result, never its
        // screen.
        finish();
    }
}
