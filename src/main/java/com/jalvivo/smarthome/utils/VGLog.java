/*
 * Thin facade over top.defaults.logger.Logger that gates each forwarding call on isLoggable.
 * Because isLoggable always returns false, every logging method here, including the VGLog calls in
 * Utils, currently does nothing. setLevel is the only call that always reaches Logger. v has an
 * empty body and never logs, whatever isLoggable returns.
 */
package com.jalvivo.smarthome.utils;

import top.defaults.logger.Logger;

public class VGLog {

    private static boolean isLoggable() {
        // Single switch for all gated methods; returning true would send every call through to
        // Logger.
        return false;
    }

    public static void setLevel(int level) {
        // Forwards without the isLoggable check, so the level is set even while logging is off.
        Logger.setLevel(level);
    }

    public static void v(String key, Object... params) {
    }

    public static void d(String key, Object... params) {
        if (isLoggable()) {
            Logger.d(key, params);
        }
    }

    public static void i(String key, Object... params) {
        if (isLoggable()) {
            Logger.i(key, params);
        }
    }

    public static void w(String key, Object... params) {
        if (isLoggable()) {
            Logger.w(key, params);
        }
    }

    public static void e(String key, Object... params) {
        if (isLoggable()) {
            Logger.e(key, params);
        }
    }

    public static void wtf(String key, Object... params) {
        if (isLoggable()) {
            Logger.wtf(key, params);
        }
    }

    public static void vWithTag(String tag, String key, Object... params) {
        if (isLoggable()) {
            Logger.vWithTag(tag, key, params);
        }
    }

    public static void dWithTag(String tag, String key, Object... params) {
        if (isLoggable()) {
            Logger.dWithTag(tag, key, params);
        }
    }

    public static void iWithTag(String tag, String key, Object... params) {
        if (isLoggable()) {
            Logger.iWithTag(tag, key, params);
        }
    }

    public static void wWithTag(String tag, String key, Object... params) {
        if (isLoggable()) {
            Logger.wWithTag(tag, key, params);
        }
    }

    public static void eWithTag(String tag, String key, Object... params) {
        if (isLoggable()) {
            Logger.eWithTag(tag, key, params);
        }
    }

    public static void wtfWithTag(String tag, String key, Object... params) {
        if (isLoggable()) {
            Logger.wtfWithTag(tag, key, params);
        }
    }

    public static void logThreadStart() {
        if (isLoggable()) {
            Logger.logThreadStart();
        }
    }

    public static void logThreadFinish() {
        if (isLoggable()) {
            Logger.logThreadFinish();
        }
    }
}
