/*
 * Drives UpdateService's version check against a local server, then the NewVersionUI screen it
 * opens. The check helper queues a version reply, starts the service with checkversion=1 and waits
 * until the service stops itself. It then verifies the posted request and returns the activity the
 * application was asked to start, or null. The tests go on to press update, follow the progress
 * dialog and the install intent, and cover the failure and cancel paths.
 */
package com.telletec.xfgj.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.telletec.xfgj.*;
import com.telletec.xfgj.ui.NewVersionUI;
import com.telletec.xfgj.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.mockwebserver.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    /**
     * code is the version code the server claims. The request always sends versioncode=112, so 113
     * counts as newer and 112 as the same version.
     */
    static Intent check(MockWebServer server, int code) throws Exception {
        server.enqueue(new MockResponse().setBody("{\"type\":\"1\",\"data\":{\"versioncode\":" + code
                + ",\"versionname\":\"2.0\",\"versionremark\":\"修复\",\"downloadurl\":\"http://h/x.apk\"}}"));
        UpdateService s = Robolectric.buildService(UpdateService.class, new Intent().putExtra("checkversion", "1"))
                .create().startCommand(0, 1).get();
        // The service works off the main thread. Waiting for stopSelf makes sure the reply was
        // handled before the started activity is read.
        TestSupport.waitFor(() -> shadowOf(s).isStoppedBySelf());
        RecordedRequest req = server.takeRequest();
        assertEquals("/app/checkVersion.do", req.getPath());
        assertEquals("os=1&versioncode=112", req.getBody().readUtf8());
        return shadowOf(WsApplication.getInstance()).getNextStartedActivity();
    }

    // Job 9: a newer version shows remark and name; update downloads the APK with progress, asks to install.
    @Test
    public void newerVersionDownloadsAndInstalls() throws Exception {
        MockWebServer server = TestSupport.routeServer();
        NewVersionUI ui = Robolectric.buildActivity(NewVersionUI.class, check(server, 113)).setup().get();
        assertEquals("修复", ((TextView) ui.findViewById(R.id.version_tv)).getText().toString());
        assertEquals("版本号2.0", ((TextView) ui.findViewById(R.id.versionname_tv)).getText().toString());
        // 9000 bytes give the download several progress steps and a full-content comparison.
        String apk = "APK".repeat(3000);
        server.enqueue(new MockResponse().setBody(apk));
        ui.findViewById(R.id.update_btn).performClick();
        ProgressDialog bar = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        TestSupport.waitFor(() -> bar.getProgress() == 100);
        // The install request is only seen after the main looper advances 500 ms past completion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        File file = new File(FileUtils.getPath(ui, FileUtils.FolderType.DOWNLOAD), "x.apk");
        assertEquals(apk, new String(Files.readAllBytes(file.toPath())));
        Intent install = shadowOf(ui).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install data is a FileProvider content URI under this authority, not a plain file
        // URI.
        assertEquals(FileProvider.getUriForFile(ui, "com.telletec.xfgj.fileProvider", file), install.getData());
        server.shutdown();
    }

    // Rule: same version opens nothing; a failed download shows its dialog; cancel closes.
    @Test
    public void sameVersionFailedDownloadCancel() throws Exception {
        MockWebServer server = TestSupport.routeServer();
        assertNull(check(server, 112));
        // A Version holding only a download URL opens the screen directly, without a version
        // check.
        Version v = new Version();
        v.setDownloadurl("http://h/x.apk");
        NewVersionUI ui = Robolectric.buildActivity(NewVersionUI.class, new Intent().putExtra("version", v)).setup().get();
        // The server goes down before the click, so the download has to fail.
        server.shutdown();
        ui.findViewById(R.id.update_btn).performClick();
        AlertDialog bar = ShadowAlertDialog.getLatestAlertDialog();
        // Polls until a dialog other than the progress one becomes the latest: the failure dialog.
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != bar);
        assertEquals("下载失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertFalse(bar.isShowing());
        ui.findViewById(R.id.cancel_btn).performClick();
        assertTrue(ui.isFinishing());
    }
}
