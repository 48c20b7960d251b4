/*
 * Stand-in for the board server, the app's backend, which can't be had here. A small working
 * replacement on OkHttp's MockWebServer: HTTPS and WebSocket upgrades on one port.
 *   POST /QueQEvent/Staff/Login   checks the account in stubs/account.properties and issues a token
 *   GET  /QueQEvent_WS/WSHandler.ashx?staff_token=T   a board's WebSocket, for issued tokens only
 * Each line typed on standard input goes to every connected board as it is.
 * Start: mvn -q test-compile exec:java (as root, for port 443)
 */
package boardserver;

import com.alvalix.service.APPConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.security.KeyStore;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class BoardServer extends Dispatcher {

    private static final String[] ACCOUNT_FIELDS = {"login_name", "password", "board_token", "event_token"};

    public final MockWebServer server = new MockWebServer();
    /** What the boards sent, in order. */
    public final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final Properties account = new Properties();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Set<WebSocket> boards = ConcurrentHashMap.newKeySet();

    private BoardServer(File accountFile) throws Exception {
        try (InputStream in = new FileInputStream(accountFile)) {
            account.load(in);
        }
        server.setDispatcher(this);
        server.useHttps(tls(), false);
    }

    /** The certificate made by the build (target/tls/board.p12), with its key, under the alias board. */
    public static KeyStore keyStore() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("board.keystore", "target/tls/board.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        return keyStore;
    }

    /** The server side of that certificate. */
    public static SSLSocketFactory tls() throws Exception {
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore(), "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context.getSocketFactory();
    }

    /** A board server for the account in stubs/account.properties, on this machine's port. */
    public static BoardServer start(int port) throws Exception {
        BoardServer board = new BoardServer(new File("stubs/account.properties"));
        board.server.start(InetAddress.getByName("127.0.0.1"), port);
        return board;
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if ("POST".equals(request.getMethod()) && path.equals("/QueQEvent/Staff/Login")) {
            return login(request.getBody().clone().readUtf8());
        }
        if (path.equals("/QueQEvent_WS/WSHandler.ashx")
                && tokens.contains(String.valueOf(request.getRequestUrl().queryParameter("staff_token")))) {
            return new MockResponse().withWebSocketUpgrade(new Board());
        }
        return new MockResponse().setResponseCode(path.startsWith("/QueQEvent_WS/") ? 401 : 404);
    }

    private MockResponse login(String body) {
        JsonObject answer = new JsonObject();
        try {
            JsonObject form = JsonParser.parseString(body).getAsJsonObject();
            boolean match = true;
            for (String field : ACCOUNT_FIELDS) {
                match &= form.has(field) && !form.get(field).isJsonNull()
                        && form.get(field).getAsString().equals(account.getProperty(field));
            }
            if (match) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                answer.addProperty("return_code", APPConfig.REUSLT_SUCCESS);
                answer.addProperty("token", token);
            } else {
                answer.addProperty("return_code", -1);
            }
        } catch (RuntimeException e) {
            answer.addProperty("return_code", -1);
        }
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.toString());
    }

    /** Sends the text to every connected board. */
    public void push(String text) {
        for (WebSocket board : boards) {
            board.send(text);
        }
    }

    public int boardCount() {
        return boards.size();
    }

    private class Board extends WebSocketListener {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            boards.add(webSocket);
            System.out.println("board connected");
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            received.add(text);
            System.out.println("board: " + text);
            if (text.equals("PING")) {
                webSocket.send("PONG " + System.currentTimeMillis());
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            boards.remove(webSocket);
            webSocket.close(code, reason);
            System.out.println("board closed");
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            boards.remove(webSocket);
        }
    }

    public static void main(String[] args) throws Exception {
        BoardServer board = start(443);
        System.out.println("Board server on port 443 of this machine; type a line to push it to the boards");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            board.push(line);
        }
        Thread.sleep(Long.MAX_VALUE); // without input it goes on serving until stopped

    }
}
