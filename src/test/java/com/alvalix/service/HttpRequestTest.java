/*
 * Runs HttpRequest against a local MockWebServer over HTTP and HTTPS and checks what each request
 * sends: form posts, query-string gets, JSON posts with headers, and multipart uploads. Pinned
 * calls pass LocalServer's public key, and a null key means no pinning. A failure shows up in two
 * ways: Request returns null, while httpUpload throws IOException.
 */
package com.alvalix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import service.library.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    MockWebServer server;

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    /**
     * Shuts down the previous server first, so each call gets a fresh server with one queued
     * reply, and takeRequest sees only the request made after it.
     */
    private String url(boolean https, String reply) throws Exception {
        stop();
        server = LocalServer.start(https, "localhost");
        server.enqueue(new MockResponse().setBody(reply));
        return server.url("/api").toString();
    }

    private static HttpParameter form() {
        HttpParameter form = new HttpParameter();
        form.addParam("name", "a b");
        form.addParam("code", "7&8");
        return form;
    }

    @Test
    public void requestPostsTheFormOverHttpAndHttps() throws Exception {
        // The same form goes over http and then https, each time to a new server.
        for (boolean https : new boolean[]{false, true}) {
            assertEquals("done", HttpRequest.Request(url(https, "done"), form(), HttpRequest.POST, null));
            RecordedRequest request = server.takeRequest();
            assertEquals("POST", request.getMethod());
            // The fields "a b" and "7&8" arrive in the body URL-encoded, as name=a+b&code=7%268.
            assertEquals("name=a+b&code=7%268", request.getBody().readUtf8());
        }
    }

    @Test
    public void requestPinsTheServersPublicKey() throws Exception {
        // The key alone is not enough on a host the certificate does not name.
        server = LocalServer.start(true, "127.0.0.2");
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        String url = server.url("/").toString(), key = LocalServer.publicKey();
        assertNull(HttpRequest.Request(url, null, HttpRequest.POST, key));
        assertThrows(IOException.class, () -> HttpRequest.httpUpload(url, null, null, key));

        assertEquals("pinned", HttpRequest.Request(url(true, "pinned"), form(), HttpRequest.POST, key));
        assertEquals("name=a+b&code=7%268", server.takeRequest().getBody().readUtf8());
        // A key string other than the server's makes the call fail, so Request returns null.
        assertNull(HttpRequest.Request(server.url("/api").toString(), form(), HttpRequest.POST, "30820122300d"));
    }

    @Test
    public void requestGetsWithTheParametersAsQuery() throws Exception {
        assertEquals("got", HttpRequest.Request(url(false, "got"), form(), HttpRequest.GET, null));
        RecordedRequest request = server.takeRequest();
        // For GET, the same encoding goes into the URL's query string instead of a body.
        assertEquals("GET /api?name=a+b&code=7%268 HTTP/1.1", request.getRequestLine());
    }

    @Test
    public void jsonPostSendsTheBodyAndHeaders() throws Exception {
        HttpHeader headers = new HttpHeader();
        headers.addHeader("X-Token", "t1");
        String reply = HttpRequest.httpsQueryFormatJson(url(true, "{\"ok\":1}"), "{\"a\":1}", headers);
        assertEquals("{\"ok\":1}", reply);
        RecordedRequest request = server.takeRequest();
        assertEquals("{\"a\":1}", request.getBody().readUtf8());
        assertEquals("t1", request.getHeader("X-Token"));
        // The JSON body is sent as application/json, together with the caller's X-Token header.
        assertEquals("application/json", request.getHeader("Content-Type"));
    }

    @Test
    public void uploadSendsFieldsAndFilesPlainAndPinned() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        Files.write(file.toPath(), "file body".getBytes());
        // The first pass sends unpinned with a null key, the second pinned with the server's key;
        // both go over HTTPS.
        for (String key : new String[]{null, LocalServer.publicKey()}) {
            String reply = HttpRequest.httpUpload(url(true, "[1]"), form(), new String[]{file.getPath()}, key);
            assertTrue(HttpRequest.isJSONformatted(reply) && HttpRequest.isJSONformatted("{\"a\":1}"));
            String body = server.takeRequest().getBody().readUtf8();
            // Each form field gets a part under its own name, and each path's file gets a part
            // under the field name file with the file's name.
            assertTrue(body.contains("name=\"name\"\r\n\r\na b\r\n"));
            assertTrue(body.contains("name=\"file\"; filename=\"" + file.getName() + "\""));
            assertTrue(body.contains("file body"));
        }
        // A truncated object, plain text and null all count as not JSON, while "[1]" and a whole
        // object pass.
        assertFalse(HttpRequest.isJSONformatted("{\"a\":1") || HttpRequest.isJSONformatted("text") || HttpRequest.isJSONformatted(null));
    }
}
