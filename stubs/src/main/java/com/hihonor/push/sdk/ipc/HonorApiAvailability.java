// Stand-in for the Honor push SDK's availability check: asks PackageManager whether Honor's push service app is installed.
package com.hihonor.push.sdk.ipc;

import android.content.Context;
import android.content.pm.PackageManager;

public class HonorApiAvailability {
    private static final String HONOR_SERVICE_PACKAGE = "com.hihonor.id";
    private static final int SUCCESS = 0;
    private static final int SERVICE_MISSING = 1;

    /**
     * 0 when Honor's push service app is installed, otherwise SERVICE_MISSING (1).
     */
    public static int isHonorMobileServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(HONOR_SERVICE_PACKAGE, 0);
            return SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return SERVICE_MISSING;
        }
    }
}
