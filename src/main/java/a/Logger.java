package a;

import android.util.Log;

/**
 * Trace log shared by the helpers in this package and their callers.
 */
public class Logger {
    public static void t(String message) {
        Log.i("L", message);
    }
}
