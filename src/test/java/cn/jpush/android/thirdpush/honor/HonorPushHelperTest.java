package cn.jpush.android.thirdpush.honor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.helper.JCoreHelper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HonorPushHelperTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The support check runs once a process: forget its answer. */
    private static void freshCheck() throws Exception {
        for (String name : new String[]{"isInit", "isSupport"}) {
            Field field = HonorPushHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, false);
        }
    }

    // a push SDK call that throws, or no Honor service app: not supported, token fetch reads the manifest app id, reports no token, sendToken keeps one; with it: supported
    @Test
    public void supportAndToken() throws Exception {
        freshCheck();
        assertFalse(HonorPushHelper.isSupport(new ContextWrapper(ctx) {
            public PackageManager getPackageManager() { throw new IllegalStateException("no push SDK"); }
        }));
        freshCheck();
        HonorPushHelper.register(ctx);
        assertFalse(HonorPushHelper.isSupport(ctx));
        assertNull(HonorPushHelper.getToken(ctx, true));
        JCoreHelper.futureExecutor(ctx, () -> { }).get();
        assertEquals("", Sp.get(ctx, Key.ThirdPush_Token()));
        assertEquals("YOUR_HONOR_APP_ID", HonorPushHelper.getAppID(ctx));
        HonorPushHelper.sendToken(ctx, "tok-1");
        assertEquals("tok-1", Sp.get(ctx, Key.ThirdPush_Token()));

        PackageInfo honor = new PackageInfo();
        honor.packageName = "com.hihonor.id";
        shadowOf(ctx.getPackageManager()).installPackage(honor);
        freshCheck();
        assertTrue(HonorPushHelper.isSupport(ctx));
    }

    // clear-token flag: first call records it, same key keeps it, a changed app key asks once; no app key never asks
    @Test
    public void clearTokenFlag() {
        assertFalse(HonorPushHelper.isNeedClearToken(ctx));
        assertNotEquals("", Sp.get(ctx, Key.ThirdPush_ClearFlag()));
        assertFalse(HonorPushHelper.isNeedClearToken(ctx));
        Bundle meta = shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).applicationInfo.metaData;
        meta.putString("JPUSH_APPKEY", "OTHER_KEY");
        assertTrue(HonorPushHelper.isNeedClearToken(ctx));
        assertFalse(HonorPushHelper.isNeedClearToken(ctx));
        meta.putString("JPUSH_APPKEY", "");
        assertFalse(HonorPushHelper.isNeedClearToken(ctx));
    }
}
