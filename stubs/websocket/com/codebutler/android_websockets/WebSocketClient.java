/*
 * Stand-in for com.codebutler.android_websockets.WebSocketClient, which no registry serves.
 * It holds only the members CallWebSocketService calls and hands the work on to OkHttp's WebSocket.
 */
package com.codebutler.android_websockets;

import java.net.URI;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.apache.http.message.BasicNameValuePair;

public class WebSocketClient {

    public interface Listener {
        void onConnect();

        void onMessage(String message);

        void onMessage(byte[] data);

        void onDisconnect(int code, String reason);

        void onError(Exception error);
    }

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final URI uri;
    private final Listener listener;
    private final List<BasicNameValuePair> extraHeaders;
    /** The socket being opened or open; null when there is none. */
    private WebSocket socket;
    private boolean connected;

    public WebSocketClient(URI uri, Listener listener, List<BasicNameValuePair> extraHeaders) {
        this.uri = uri;
        this.listener = listener;
        this.extraHeaders = extraHeaders;
    }

    /** Opens the URI, unless a socket is already open or opening. */
    public synchronized void connect() {
        if (socket != null) {
            return;
        }
        Request.Builder request = new Request.Builder().url(uri.toString());
        if (extraHeaders != null) {
            for (BasicNameValuePair header : extraHeaders) {
                request.addHeader(header.getName(), header.getValue());
            }
        }
        socket = HTTP.newWebSocket(request.build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (WebSocketClient.this) {
                    if (webSocket != socket) {
                        return;
                    }
                    connected = true;
                }
                listener.onConnect();
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                listener.onMessage(text);
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                listener.onMessage(bytes.toByteArray());
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                if (ended(webSocket)) {
                    listener.onDisconnect(code, reason);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                if (ended(webSocket)) {
                    listener.onError(t instanceof Exception ? (Exception) t : new Exception(t));
                }
            }
        });
    }

    /** Forgets a socket that has ended; false when a newer socket has taken its place. */
    private synchronized boolean ended(WebSocket webSocket) {
        if (webSocket == socket) {
            socket = null;
            connected = false;
        }
        return socket == null;
    }

    /** Closes the socket, or cancels one still opening; the listener hears when it has ended. */
    public synchronized void disconnect() {
        if (socket != null) {
            if (connected) {
                socket.close(1000, null);
            } else {
                socket.cancel();
            }
            connected = false;
        }
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void send(String text) {
        if (socket != null) {
            socket.send(text);
        }
    }
}
