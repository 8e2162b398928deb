/*
 * Checks Permission on a Robolectric activity. With camera and read storage granted but not write,
 * checkPermission returns false and requests all three under REQUEST_CODE; once write is granted
 * it returns true and requests nothing new.
 */
package com.telletec.common.ui.oss;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    // camera and storage are checked; any missing one asks for all with REQUEST_CODE, all granted asks nothing
    @Test
    public void checksAndAsks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE);
        assertFalse(Permission.checkPermission(activity));
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Permission.REQUEST_CODE, asked.requestCode);
        assertArrayEquals(new String[]{CAMERA, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        assertTrue(Permission.isPermissionGranted(activity));
        assertTrue(Permission.checkPermission(activity));
        // assertSame proves no second request was made, since any new request would replace the
        // last one recorded.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }
}
