/*
 * Wraps the PREF_CHECK shared-preferences file in a process-wide singleton and exposes static
 * getters, setters and removers for the token, the server choice and a last-time string. Every
 * static accessor reads the instance field, so getInstance(context) must run first or the call
 * throws NullPointerException; URLRequest does this before each read. Writes use commit(), so they
 * reach disk before returning.
 */
package queq.canival.board.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class GlobalVar {

    public static GlobalVar instance = null;
    private Context context = null;

    public GlobalVar(Context context) {
        this.context = context;
    }

    public static GlobalVar getInstance(Context context) {

        // Only the first caller's application context is kept; later contexts are ignored.
        if (instance == null) {
            instance = new GlobalVar(context.getApplicationContext());
        }

        return instance;
    }

    private SharedPreferences getSharedPreferences() {
        return this.context.getSharedPreferences(
                Constant.PREF_CHECK, Context.MODE_MULTI_PROCESS);
    }

    private SharedPreferences.Editor getEditor() {
        return getSharedPreferences().edit();
    }

    public static void setToken(String token) {
        SharedPreferences.Editor edit = instance.getEditor();
        edit.putString(Constant.PREF_TOKEN, token).commit();
    }

    public static String getToken() {
        // An empty string means no token has been saved.
        return instance.getSharedPreferences().getString(Constant.PREF_TOKEN, "");
    }

    public static boolean delToken() {
        SharedPreferences.Editor edit = instance.getEditor();
        edit.remove(Constant.PREF_TOKEN);
        // Returns commit()'s result, which is false when the write to disk fails.
        return edit.commit();
    }

    public static void setSerer(int server) {
        SharedPreferences.Editor edit = instance.getEditor();
        edit.putInt(Constant.PREF_SERVER, server).commit();
    }

    public static int getServer() {
        // With nothing stored, production is the default server.
        return instance.getSharedPreferences().getInt(Constant.PREF_SERVER, Constant.SERVER_PRODUCTION );
    }

    public static boolean delServer() {
        SharedPreferences.Editor edit = instance.getEditor();
        edit.remove(Constant.PREF_SERVER);
        return edit.commit();
    }

    public static void setLastTime(String lastTime) {
        SharedPreferences.Editor edit = instance.getEditor();
        edit.putString(Constant.PREF_LAST_TIME, lastTime).commit();
    }

    public static String getLastTime() {
        return instance.getSharedPreferences().getString(Constant.PREF_LAST_TIME, "");
    }

    public static boolean delLastTime() {
        SharedPreferences.Editor edit = instance.getEditor();
        edit.remove(Constant.PREF_LAST_TIME);
        return edit.commit();
    }

    /**
     * Any serverType other than SERVER_DEMO is labelled production, so 1 gives "PRODUCTION "
     * followed by the app's versionName. If the package lookup fails, the result is an empty
     * string.
     */
    public static String getServerAndVersion(Context context, int serverType) {
        String serverName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            serverName = (serverType == Constant.SERVER_DEMO) ? "DEMO " + version : "PRODUCTION " + version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return serverName;
    }
}
