/*
 * Runs NetworkConnect against a local HTTPS MockWebServer through a one-method Retrofit interface.
 * Callbacks add their result to a shared list, and Launch.waitFor polls its size, so the asserts
 * wait for the background calls. It covers the progress dialog, a success, an HTTP 500 error and
 * trust taken from a stream of certificates.
 */
package service.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import queq.canival.board.Launch;
import retrofit2.Call;
import retrofit2.http.GET;
import service.library.connection.NetworkConnect;
import service.library.connection.listener.CallBack;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectTest {

    interface Api {
        /**
         * Resolved against the base URL given to NetworkConnect.
         */
        @GET("echo")
        Call<Map<String, String>> echo();
    }

    Activity activity;
    MockWebServer server;
    /**
     * Callbacks may add from other threads, so the list is copy-on-write.
     */
    List<Object> results = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = LocalServer.start(true, "localhost");
        // Only one response is queued; each test's first call uses it, and later calls need
        // another enqueue.
        server.enqueue(new MockResponse().setBody("{\"a\":\"1\"}"));
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    private void call(NetworkConnect<Api> connect) throws Exception {
        // One callback appends either the parsed map or the error, so results keeps the order in
        // which calls finish.
        connect.callService(connect.service().echo(), new CallBack<Map<String, String>>() {
            public void onSuccess(Call<Map<String, String>> call, Map<String, String> response) {
                results.add(response);
            }

            public void onError(Call<Map<String, String>> call, Throwable t) {
                results.add(t);
            }
        });
    }

    @Test
    public void noDialogWhenItIsTurnedOff() throws Exception {
        NetworkConnect<Api> connect = new NetworkConnect<>(activity, server.url("/").toString(), Api.class);
        connect.setShowProgressDialog(false);
        call(connect);
        // With the dialog turned off, none is created for the call.
        assertNull(ShadowDialog.getLatestDialog());
        Launch.waitFor(() -> results.size() == 1);
        // The body {"a":"1"} arrives as a map.
        assertEquals("1", ((Map<?, ?>) results.get(0)).get("a"));
        server.enqueue(new MockResponse().setResponseCode(500));
        call(connect);
        Launch.waitFor(() -> results.size() == 2);
        // An HTTP 500 reaches onError rather than onSuccess.
        assertTrue(results.get(1) instanceof Throwable);
    }

    @Test
    public void certificatesFromAStreamAreTheOnlyOnesTrusted() throws Exception {
        String url = server.url("/").toString();
        // The server's own certificate, given as its DER bytes, is enough for the handshake to
        // succeed.
        call(new NetworkConnect<>(activity, url, new ByteArrayInputStream(LocalServer.certificate().getEncoded()), Api.class));
        Launch.waitFor(() -> results.size() == 1);
        assertTrue(results.get(0) instanceof Map);

        // The public authorities of this machine do not vouch for the server's own certificate.
        call(new NetworkConnect<>(activity, url, new FileInputStream("/etc/ssl/certs/ca-certificates.crt"), Api.class));
        Launch.waitFor(() -> results.size() == 2);
        // Trusting only the system bundle, the handshake fails and the call ends in onError.
        assertTrue(results.get(1) instanceof Throwable);
        // The progress dialog from the calls is closed again after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
