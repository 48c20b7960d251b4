/*
 * Keeps one WebSocket open to the timing server and turns its text frames into Model_Time updates
 * for a listener. connectServiceSocket builds the client from the stored server choice and token.
 * Once connected, rSendMessage sends PING every 30 s. After a disconnect, an error or a
 * "disconnect" frame, rReconnect retries every second until the socket is up or the client is
 * cleared. Both runnables go through one Handler and read the shared client field, so disconnect()
 * nulling it stops both at their next run.
 */
package queq.canival.board.services;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.codebutler.android_websockets.WebSocketClient;
import com.google.gson.Gson;

import java.net.URI;

import queq.canival.board.datamodel.Model_Time;

public class CallWebSocketService {

    private Activity activity;
    private static String TAG = CallWebSocketService.class.getSimpleName();
    private WebSocketClient client;
    private String INIT = "INIT ";
    private String EVENT = "EVENT ";
    private String PONG = "PONG ";
    private String OK = "OK";
    private String DISCONNECT = "disconnect";
    Handler handler;
    private final int delaySendMSG = 1000 * 30;

    public interface CallBackWebSocketListener {
        void onConnectWebSocket();

        void onDisConnectWebSocket();

        void onResponse(Model_Time model);
    }

    public CallWebSocketService(Activity activity) {
        this.activity = activity;
        // new Handler() binds to the constructing thread's Looper, so this object must be built on
        // a thread that has one, such as the main thread.
        this.handler = new Handler();
    }

    public void disconnect() {
        if (client != null) {
            client.disconnect();
            client = null;
        }
    }

    public void connectServiceSocket(final CallBackWebSocketListener listener) {
        client = new WebSocketClient(URI.create(URLRequest.getEndPointWSS(activity)), new WebSocketClient.Listener() {
            @Override
            public void onConnect() {
                Log.e(TAG, "Connected!");
                listener.onConnectWebSocket();
                // Starts the PING cycle; rSendMessage reposts itself only while connected.
                handler.postDelayed(rSendMessage, delaySendMSG);
            }

            @Override
            public void onMessage(String message) {
                Log.e(TAG, "onMessage: " + message);
                try {
                    // A frame that arrives while the client reports not connected triggers a
                    // reconnect and is not processed.
                    if (!client.isConnected()) {
                        client.connect();
                        return;
                    }
                    // Frames containing "PONG " answer our PING and are only logged.
                    if (!message.equals("") && message.contains(PONG)) {
                        Log.e(TAG, message);
                        return;
                    }
                    if (message.equals(DISCONNECT)) {
                        client.disconnect();
                        handler.postDelayed(rReconnect, 1000);
                        return;
                    }
                    // Every other non-empty frame is parsed as a Model_Time. Text that isn't a
                    // JSON object makes fromJson throw, and the catch below logs it instead of
                    // passing it to the listener.
                    if (!message.equals("")) {
                        Gson gson = new Gson();
                        Model_Time model_time = gson.fromJson(message, Model_Time.class);
                        listener.onResponse(model_time);
                        return;
                    }
                    if (!message.equals("") && message.equals(OK)) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMessage(byte[] data) {
                Log.e(TAG, data.toString());
            }

            @Override
            public void onDisconnect(int code, String reason) {
                if (client != null) {
                    client.disconnect();
                    listener.onDisConnectWebSocket();
                    Log.e(TAG, String.format("Disconnected! Code: %d Reason: %s", code, reason));
                }
                // Reconnection is scheduled even when client is null, but rReconnect then does
                // nothing.
                handler.removeCallbacks(rReconnect);
                handler.postDelayed(rReconnect, 1000);
            }

            @Override
            public void onError(Exception error) {
                if (client != null) {
                    client.disconnect();
                    listener.onDisConnectWebSocket();
                }
                Log.e(TAG, "Error!", error);
                // Removing any pending retry before posting keeps a single retry chain even when
                // an error and a disconnect both arrive.
                handler.removeCallbacks(rReconnect);
                handler.postDelayed(rReconnect, 1000);
            }
        }, null);
        client.connect();
    }

    // Reconnects every second until the client is connected again
    final Runnable rReconnect = new Runnable() {
        public void run() {
            // client is null only after disconnect(), so that call also ends the retry loop.
            if (client != null && !client.isConnected()) {
                client.connect();
                handler.postDelayed(this, 1000);
            } else {
                handler.removeCallbacks(rReconnect);
            }
            Log.e("remove", "remove");
        }
    };

    // Keeps the connection alive with a periodic PING
    private final Runnable rSendMessage = new Runnable() {
        public void run() {
            // Once the socket drops, the cycle stops and is not rescheduled until onConnect posts
            // it again.
            if (client != null && client.isConnected()) {
                sendMessage();
                handler.postDelayed(this, delaySendMSG);
            }
        }
    };

    /**
     * Connects a new instance, not this one, and returns it: its own disconnect() closes that
     * socket.
     */
    public CallWebSocketService callWebSocket(Activity activity, final CallBackWebSocketListener listener) {
        CallWebSocketService wsService = new CallWebSocketService(activity);
        wsService.connectServiceSocket(listener);
        return wsService;
    }

    private void sendMessage() {
        try {
            // Send failures are printed and swallowed, so a failed PING does not stop the cycle.
            client.send("PING");
            Log.e("TAG", "PING");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
