// Stand-in for the Honor push SDK's token client, a device service: this machine has no Honor push service, so there is no token.
package com.hihonor.push.sdk;

import android.content.Context;

public class HonorInstanceId {

    public static HonorInstanceId getInstance(Context context) {
        return new HonorInstanceId();
    }

    /**
     * Null: no Honor push service hands out a token here.
     */
    public String getPushToken() {
        return null;
    }
}
