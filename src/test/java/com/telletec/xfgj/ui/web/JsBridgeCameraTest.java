/*
 * Tests bridge calls that open the scanner, the camera screen, the gallery or the camera, upload
 * the result and report back to the page. Each test calls a bridge method through jsCall, takes
 * the activity started for a result by its request code, answers it with receiveResult, and checks
 * the javascript: URL the page receives. Uploads go to the MockWebServer from routeServer, whose
 * queued replies are used in order; the data field of each reply becomes the callback argument.
 */
package com.telletec.xfgj.ui.web;

import static com.telletec.xfgj.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.Manifest.permission.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import com.telletec.common.ui.web.WsWebView;
import com.telletec.xfgj.R;
import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.net.Net;
import com.telletec.xfgj.ui.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.lang.reflect.Field;
import java.util.*;

import okhttp3.mockwebserver.*;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeCameraTest {

    /**
     * FileProvider keeps a static cache of path roots. Clearing it before each test stops a root
     * cached in an earlier test from being reused in this one.
     */
    @Before
    public void freshFileRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Idles the main looper so that starts posted to it have run, then pops the next activity
     * started for a result. It checks the request code and that the intent's text contains the
     * given fragment, and returns the intent so the test can answer it.
     */
    private static Intent started(Activity ui, int requestCode, String what) {
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult next = shadowOf(ui).getNextStartedActivityForResult();
        assertEquals(requestCode, next.requestCode);
        assertTrue(next.intent.toString().contains(what));
        return next.intent;
    }

    /**
     * Finds the sheet's button by its text in the window and clicks the first match; it throws if
     * there is none. Request code 0 is expected to start a PICK intent and any other code an
     * IMAGE_CAPTURE intent.
     */
    private static Intent pick(Activity ui, String button, int requestCode) {
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<View> found = new ArrayList<>();
        ui.getWindow().getDecorView().findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        return started(ui, requestCode, requestCode == 0 ? "PICK" : "IMAGE_CAPTURE");
    }

    /** Writes a photo where the camera was told to (EXTRA_OUTPUT); its result then carries no extras. */
    private static void snap(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Opens ChildUI on the host, passed as the "url" extra.
     */
    private static ChildUI child() {
        return Robolectric.buildActivity(ChildUI.class, new Intent().putExtra("url", Net.getHost())).setup().get();
    }

    // Job 17: scan (IndexUI, once the camera is granted) and scanStr (ChildUI, tab) give the page the scanned text
    @Test
    public void scanReachesPage() {
        IndexUI index = Robolectric.buildActivity(IndexUI.class).setup().get();
        // With "F", the number 2 is passed as a numeric id, and it comes back as the first
        // argument of demo.callback.
        jsCall(index.webview, "scan", "F", 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The camera permission is not granted yet, so no scanner has been started with 1003.
        assertNotEquals(1003, shadowOf(index).peekNextStartedActivityForResult().requestCode);
        shadowOf(WsApplication.getInstance()).grantPermissions(CAMERA);
        // The permission result is delivered by hand with request code 100. A grant value of 0
        // means PERMISSION_GRANTED, after which the scanner starts.
        index.onRequestPermissionsResult(100, new String[]{CAMERA}, new int[]{0});
        Intent scanner = started(index, 1003, "CaptureActivity");
        shadowOf(index).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", "QR-1"));
        // IndexUI answers through demo.callback with the id and the text in double quotes. scanStr
        // below calls the named function with the text in single quotes.
        assertEquals("javascript:demo.callback(2, \"QR-1\")", shadowOf(index.webview).getLastLoadedUrl());

        ChildUI ui = child();
        jsCall(ui.webView, "scanStr", "S", "onScan");
        scanner = started(ui, 1004, "CaptureActivity");
        shadowOf(ui).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", "QR-2"));
        assertEquals("javascript:onScan('QR-2')", shadowOf(ui.webView).getLastLoadedUrl());

        // On MainUI the page sits in the shown tab and is found by its ws_webview id. MainUI gets
        // the scanner result and passes it on to that tab's page.
        MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WsWebView page = main.findViewById(R.id.ws_webview);
        jsCall(page, "scanStr", "S", "onTabScan");
        scanner = started(main, 1004, "CaptureActivity");
        shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", "QR-3"));
        assertEquals("javascript:onTabScan('QR-3')", shadowOf(page).getLastLoadedUrl());
    }

    // Job 18: diagnosis opens CameraXActivity (type=back); the photo path reaches the page
    @Test
    public void diagnosisReachesPage() {
        IndexUI index = Robolectric.buildActivity(IndexUI.class).setup().get();
        jsCall(index.webview, "diagnosisCamera", "S", "onFront");
        // The front-camera call sets no "type" extra, while the back-camera call sets it to
        // "back".
        assertFalse(started(index, 1005, "CameraXActivity").hasExtra("type"));
        jsCall(index.webview, "diagnosisBackCamera", "S", "onDiag");
        Intent diag = started(index, 1005, "CameraXActivity");
        assertEquals("back", diag.getStringExtra("type"));

        // The path in the "result" extra is passed to the page unchanged.
        shadowOf(index).receiveResult(diag, Activity.RESULT_OK, new Intent().putExtra("result", "/p/1.jpg"));
        assertEquals("javascript:onDiag('/p/1.jpg')", shadowOf(index.webview).getLastLoadedUrl());
    }

    // Job 19: sheet -> gallery (0) or camera (1) -> upload -> page gets URL; blank URL -> upload server
    @Test
    public void photosUploaded() throws Exception {
        MockWebServer server = routeServer();
        // Three replies are queued and each upload takes the next one, so the three uploads that
        // finish get 1.jpg, 2.jpg and 4.jpg in that order.
        server.enqueue(new MockResponse().setBody("{\"type\":\"1\",\"data\":\"https://img/1.jpg\"}"));
        server.enqueue(new MockResponse().setBody("{\"type\":\"1\",\"data\":\"https://img/2.jpg\"}"));
        server.enqueue(new MockResponse().setBody("{\"type\":\"1\",\"data\":\"https://img/4.jpg\"}"));
        ChildUI ui = child();
        // Arguments are the host-relative upload path, JSON parameters whose values end up in the
        // request body, and the callback name.
        jsCall(ui.webView, "pickPhoto", "SSS", "app/up.do", "{\"kind\":\"avatar\"}", "onUp");
        Intent gallery = pick(ui, "从相册选择", 0);
        Uri picked = Uri.parse("content://media/5");
        // Bytes are registered for the content URI so the upload can read them, and they must
        // appear in the body.
        shadowOf(ui.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("JPEGDATA".getBytes()));
        shadowOf(ui).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload finishes off the main thread, so the test polls for the callback URL.
        waitFor(() -> "javascript:onUp('https://img/1.jpg')".equals(shadowOf(ui.webView).getLastLoadedUrl()));
        RecordedRequest sent = server.takeRequest();
        // The relative path "app/up.do" is requested as "/app/up.do" on the host.
        assertEquals("/app/up.do", sent.getPath());
        String body = sent.getBody().readUtf8();
        assertTrue(body.contains("avatar") && body.contains("JPEGDATA"));
        jsCall(ui.webView, "pickCamera", "SSS", "app/cam.do", "", "onShot");
        Intent shot = pick(ui, "拍照上传", 1);
        // The camera result carries no data, so the photo is read from WsApplication.cameraPath.
        // The file must exist before the result arrives.
        snap(WsApplication.cameraPath);
        shadowOf(ui).receiveResult(shot, Activity.RESULT_OK, new Intent());
        waitFor(() -> "javascript:onShot('https://img/2.jpg')".equals(shadowOf(ui.webView).getLastLoadedUrl()));
        assertEquals("/app/cam.do", server.takeRequest().getPath());

        IndexUI index = Robolectric.buildActivity(IndexUI.class).setup().get();
        // This first camera request on IndexUI is never answered, so it sends no upload.
        jsCall(index.webview, "pickCamera", "SSS", "a.do", "", "onOld");
        pick(index, "拍照上传", 1);
        // The later pickAndCamera request replaces it: its callback onCam is the one called. Its
        // blank URL sends the upload to Net.getUploadServerUrl(), which is checked by joining the
        // host and the recorded path.
        jsCall(index.webview, "pickAndCamera", "SSS", "", "", "onCam");
        Intent camera = pick(index, "拍照上传", 1);
        snap(WsApplication.cameraPath);
        shadowOf(index).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitFor(() -> "javascript:onCam('https://img/4.jpg')".equals(shadowOf(index.webview).getLastLoadedUrl()));
        assertEquals(Net.getUploadServerUrl(), Net.getHost() + server.takeRequest().getPath());
        server.shutdown();
    }

    // Job 19 on the tabbed home: MainUI hands the camera result to the shown tab, which uploads the file
    @Test
    public void photoUploadedFromTab() throws Exception {
        MockWebServer server = routeServer();
        server.enqueue(new MockResponse().setBody("{\"type\":\"1\",\"data\":\"https://img/3.jpg\"}"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, RECORD_AUDIO,
                READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        MainUI main = Robolectric.buildActivity(MainUI.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WsWebView page = main.findViewById(R.id.ws_webview);
        jsCall(page, "pickCamera", "SSS", "b.do", "", "onTab");
        Intent camera = pick(main, "拍照上传", 1);
        // Raw bytes are written instead of a PNG, and they must reach the request body as they
        // are.
        Files.write(Paths.get(WsApplication.cameraPath), "CAMDATA".getBytes());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent());
        waitFor(() -> "javascript:onTab('https://img/3.jpg')".equals(shadowOf(page).getLastLoadedUrl()));
        assertTrue(server.takeRequest().getBody().readUtf8().contains("CAMDATA"));
        server.shutdown();
    }
}
