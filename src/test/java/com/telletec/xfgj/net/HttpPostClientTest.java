/*
 * Exercises HttpPostClient's form, multipart, JSON-body, GET and download calls against a local
 * MockWebServer. Before each test, TestSupport.routeServer replaces the static
 * HttpPostClient.client, so requests built on Net.getHost() reach the local server with their path
 * and query kept. After each test, tearDown shuts the server down. Every call has its reply queued
 * just before it and its request read back right after with takeRequest, so each queued response
 * pairs with one request in order.
 */
package com.telletec.xfgj.net;

import static org.junit.Assert.*;

import com.telletec.xfgj.TestSupport;
import com.telletec.xfgj.WsApplication;
import com.telletec.xfgj.util.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpPostClientTest {
    /**
     * The URL is built on the real host. The routing interceptor rewrites only scheme, host and
     * port, so recorded paths still read /app/x.do.
     */
    private static final String URL = Net.getHost() + "/app/x.do";
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // The client field is static, so replacing it here sends every HttpPostClient call in this
        // class to this test's fresh server.
        server = TestSupport.routeServer();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Queues a 200 response with the given body; MockWebServer hands out queued responses first
     * in, first out.
     */
    private void reply(String body) {
        server.enqueue(new MockResponse().setBody(body));
    }

    // form post: fields sent, reply parsed; mismatched arrays post an empty form; non-JSON gives null
    @Test
    public void formPost() throws Exception {
        reply("{\"type\":\"1\"}");
        // Keys and values pair up by position, giving a=1 and b="x y". The space in the second
        // value is sent percent-encoded as %20.
        assertEquals("1", HttpPostClient.sendReqJson(URL, new String[]{"a", "b"}, "1", "x y").getString("type"));
        RecordedRequest r = server.takeRequest();
        assertEquals("POST /app/x.do", r.getMethod() + " " + r.getPath());
        assertEquals("a=1&b=x%20y", r.getBody().readUtf8());
        reply("not json");
        // One key against two values: the request still goes out, but with a zero-length body. The
        // non-JSON reply makes the result null.
        assertNull(HttpPostClient.sendReqJson(URL, new String[]{"a"}, "1", "2"));
        assertEquals(0, server.takeRequest().getBodySize());
    }

    // multipart upload from a File and from bytes: file part, blank fields left out, mismatched fields skipped
    @Test
    public void upload() throws Exception {
        // The temp file gets a generated name, yet the multipart part is expected to carry
        // filename "ddd.png", so that name comes from the client, not from the file.
        File f = File.createTempFile("upl", ".png");
        Files.write(f.toPath(), "PICDATA".getBytes());
        reply("ok");
        // The value " " is blank, so field b is left out and only field a is sent as a part.
        assertEquals("ok", HttpPostClient.sendReqFileV2(URL, "file", f, new String[]{"a", "b"}, new String[]{"1", " "}));
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("name=\"file\"; filename=\"ddd.png\"") && body.contains("PICDATA"));
        // "\r\n\r\na=1\r\n" is the blank line that ends a part's headers, followed by the part's
        // value line.
        assertTrue(body.contains("\r\n\r\na=1\r\n") && !body.contains("b="));
        reply("ok2");
        // Here one key meets two values, so no field parts are sent; only the "img" part with the
        // raw bytes remains.
        assertEquals("ok2", HttpPostClient.sendReqFileV2(URL, "img", "BYTES".getBytes(), new String[]{"a"}, new String[]{"1", "2"}));
        body = server.takeRequest().getBody().readUtf8();
        assertTrue(body.contains("name=\"img\"") && body.contains("BYTES") && !body.contains("a=1"));
    }

    // JSON body posts and GET (body returned whatever the status)
    @Test
    public void jsonBodyAndGet() throws Exception {
        reply("r1");
        assertEquals("r1", HttpPostClient.sendReqBodyDepct(URL, "{\"k\":2}"));
        RecordedRequest r = server.takeRequest();
        assertEquals("application/json; charset=utf-8", r.getHeader("Content-Type"));
        assertEquals("{\"k\":2}", r.getBody().readUtf8());
        reply("r2");
        assertEquals("r2", HttpPostClient.sendBody(URL, Collections.singletonMap("k", "v")));
        assertTrue(server.takeRequest().getBody().readUtf8().contains("{\"k\":\"v\"}"));
        // A 404 status still returns its body, so callers can't tell an error page from a normal
        // reply by the return value.
        server.enqueue(new MockResponse().setResponseCode(404).setBody("nf"));
        assertEquals("nf", HttpPostClient.sendReqGet(URL + "?q=1"));
        r = server.takeRequest();
        assertEquals("GET /app/x.do?q=1", r.getMethod() + " " + r.getPath());
    }

    // download into the download folder with progress to 100; an error status or no server: onDownloadFailed
    @Test
    public void download() throws Exception {
        // 5000 identical bytes let the length check below confirm that the whole body reached the
        // file.
        char[] data = new char[5000];
        Arrays.fill(data, 'z');
        reply(new String(data));
        // The listener is called off the test thread, hence the synchronized list, the
        // AtomicReference and the polling waits.
        List<Integer> progress = Collections.synchronizedList(new ArrayList<>());
        AtomicReference<Object> end = new AtomicReference<>();
        HttpPostClient.OnDownloadListener l = new HttpPostClient.OnDownloadListener() {
            // end holds either the saved File or the exception; each waitFor polls until it is
            // set.
            public void onDownloadSuccess(File saveFile) { end.set(saveFile); }
            public void onDownloading(int p) { progress.add(p); }
            public void onDownloadFailed(Exception e) { end.set(e); }
        };
        // The saved file takes the URL's last path segment, app.apk, and goes into the app's
        // download folder.
        HttpPostClient.download(Net.getHost() + "/files/app.apk", l);
        TestSupport.waitFor(() -> end.get() != null);
        File want = new File(FileUtils.getPath(WsApplication.getInstance(), FileUtils.FolderType.DOWNLOAD), "app.apk");
        assertEquals(want, end.get());
        assertEquals(5000, want.length());
        assertEquals(100, (int) progress.get(progress.size() - 1));
        server.enqueue(new MockResponse().setResponseCode(404).setBody("nf"));
        // end is cleared before each download so the wait sees the new outcome, not the last one.
        end.set(null);
        HttpPostClient.download(Net.getHost() + "/files/c.apk", l);
        TestSupport.waitFor(() -> end.get() != null);
        assertTrue(end.get() instanceof Exception);
        // With no server listening, the next download fails to connect, and sendReqGet returns
        // null rather than throwing.
        server.shutdown();
        end.set(null);
        HttpPostClient.download(Net.getHost() + "/files/b.apk", l);
        TestSupport.waitFor(() -> end.get() != null);
        assertTrue(end.get() instanceof Exception);
        assertNull(HttpPostClient.sendReqGet(URL));
    }
}
