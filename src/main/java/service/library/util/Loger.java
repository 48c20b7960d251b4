/*
 * Forwards info, error and debug messages to android.util.Log only while the public static DEBUG
 * flag is true. Setting it false anywhere silences all three for the whole process.
 */
package service.library.util;

import android.util.Log;

public class Loger {
    public static boolean DEBUG = true;

    public static void I(String TAG,String message){
        if(DEBUG){
            Log.i(TAG,message);
        }
    }

    public static void E(String TAG,String message){
        if(DEBUG){
            Log.e(TAG,message);
        }
    }

    public static void D(String TAG,String message){
        if(DEBUG){
            Log.d(TAG,message);
        }
    }
}
