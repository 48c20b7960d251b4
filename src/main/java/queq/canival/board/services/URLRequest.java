/*
 * Picks the REST and WebSocket base addresses from the stored server choice, demo or production.
 */
package queq.canival.board.services;

import android.content.Context;

public class URLRequest {

    private static final String TAG = URLRequest.class.getSimpleName();

    public static final String ENDPOINT_DEMO = "https://api2.board.example/QueQEvent/";
    public static final String ENDPOINT_PRODUCTION = "https://api1.board.example/QueQEvent/";
    public static final String ENDPOINT_WSS_DEMO = "wss://api2.board.example/QueQEvent_WS/WSHandler.ashx?staff_token=";
    public static final String ENDPOINT_WSS_PRODUCTION = "wss://api1.board.example/QueQEvent_WS/WSHandler.ashx?staff_token=";

    public static final String REQUEST_LOGIN = "Staff/Login";

    public static String getEndPoint(Context context) {

        // Creates the GlobalVar singleton if needed before its static getters are read.
        GlobalVar.getInstance(context);
        if (GlobalVar.getServer() == Constant.SERVER_DEMO) {
            return ENDPOINT_DEMO;
        } else {
            return ENDPOINT_PRODUCTION;
        }
    }

    public static String getEndPointWSS(Context context) {
        GlobalVar.getInstance(context);
        if (GlobalVar.getServer() == Constant.SERVER_DEMO) {
            // The saved token is appended as the staff_token query value; with no token saved,
            // that value is empty.
            return ENDPOINT_WSS_DEMO + GlobalVar.getToken();
        } else {
            return ENDPOINT_WSS_PRODUCTION + GlobalVar.getToken();
        }
    }
}
