// Stand-in for Logger of the logger library (top.defaults.logger).
package top.defaults.logger;

import android.util.Log;

/**
 * Forwards to android.util.Log under the tag "Logger" (or the given tag) when the priority is at
 * least the level set (android.util.Log priorities, VERBOSE by default). A message with
 * parameters is a String.format pattern.
 */
public class Logger {

    private static final String TAG = "Logger";
    private static int sLevel = Log.VERBOSE;

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void d(String message, Object... params) {
        log(Log.DEBUG, TAG, message, params);
    }

    public static void i(String message, Object... params) {
        log(Log.INFO, TAG, message, params);
    }

    public static void w(String message, Object... params) {
        log(Log.WARN, TAG, message, params);
    }

    public static void e(String message, Object... params) {
        log(Log.ERROR, TAG, message, params);
    }

    public static void wtf(String message, Object... params) {
        log(Log.ASSERT, TAG, message, params);
    }

    public static void vWithTag(String tag, String message, Object... params) {
        log(Log.VERBOSE, tag, message, params);
    }

    public static void dWithTag(String tag, String message, Object... params) {
        log(Log.DEBUG, tag, message, params);
    }

    public static void iWithTag(String tag, String message, Object... params) {
        log(Log.INFO, tag, message, params);
    }

    public static void wWithTag(String tag, String message, Object... params) {
        log(Log.WARN, tag, message, params);
    }

    public static void eWithTag(String tag, String message, Object... params) {
        log(Log.ERROR, tag, message, params);
    }

    public static void wtfWithTag(String tag, String message, Object... params) {
        log(Log.ASSERT, tag, message, params);
    }

    public static void logThreadStart() {
        log(Log.DEBUG, TAG, "thread start: " + Thread.currentThread().getName());
    }

    public static void logThreadFinish() {
        log(Log.DEBUG, TAG, "thread finish: " + Thread.currentThread().getName());
    }

    private static void log(int priority, String tag, String message, Object... params) {
        if (priority < sLevel) {
            return;
        }
        String text = params == null || params.length == 0 ? message : String.format(message, params);
        Log.println(priority, tag, text);
    }
}
