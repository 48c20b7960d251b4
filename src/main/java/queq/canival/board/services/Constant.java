/*
 * Shared constants: the two server selector values stored under PREF_SERVER, the
 * shared-preferences file name PREF_CHECK with its keys, and WebSocket status codes.
 */
package queq.canival.board.services;

public class Constant {

    public static final int SERVER_DEMO = 0;
    public static final int SERVER_PRODUCTION = 1;

    public static final String PREF_CHECK = "PREF_CHECK";
    public static final String PREF_TOKEN = "PREF_TOKEN";
    public static final String PREF_SERVER = "PREF_SERVER";
    public static final String PREF_LAST_TIME = "PREF_LAST_TIME";

    public static final int STATUS_WSS_ERROR = -1;
    public static final int STATUS_WSS_SUCCESS = 1;

}
