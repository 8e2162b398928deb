// Stand-in for the UnionPay payment plug-in (com.unionpay UPPayAssistEx), a billing service: it sees
// whether the wallet app is installed, but starts no payment and answers unpaid.
package com.unionpay;

import android.content.Context;
import android.content.pm.PackageManager;

public class UPPayAssistEx {

    /** Package of the UnionPay wallet app. */
    private static final String WALLET_PACKAGE = "com.unionpay";

    /**
     * Whether the UnionPay wallet app is installed.
     */
    public static boolean checkWalletInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Starts nothing: there is no payment here, so it always answers -1 (not started, unpaid).
     */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return -1;
    }
}
