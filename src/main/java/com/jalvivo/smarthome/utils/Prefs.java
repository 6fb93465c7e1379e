/*
 * Persists session data, settings and a few UI selections in one private SharedPreferences file,
 * with each value behind a static getter and setter. The constructor stores the file in a static
 * field that every static method reads. A Prefs must therefore be constructed before any of these
 * methods is called; otherwise they throw a NullPointerException. Setters use apply, which updates
 * the in-memory values at once and writes to disk in the background. Passing null to a string
 * setter removes the key, so its getter returns the default again.
 */
package com.jalvivo.smarthome.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class Prefs {

    /**
     * These strings are the keys in the stored file, so changing one leaves values saved under the
     * old key unreachable.
     */
    private static String KEY_ACCESS_TOKEN = "token";
    private static String KEY_LOGIN_FACEBOOK = "login_facebook";
    private static String KEY_EMAIL = "email";
    private static String KEY_PASSWORD = "password";
    private static String KEY_USER_NAME = "username";
    private static String KEY_PHONE = "phone";
    private static String KEY_AVATAR = "avatar";
    private static String KEY_OWNED_USER = "owned_user";
    private static String KEY_ACCESS_TOKEN_FACEBOOK = "accessTokenFB";

    private static String KEY_AUTO_UPDATE = "auto_update";
    private static String KEY_NOTIFY = "notify";
    private static String KEY_CONFIRM = "confirm";
    private static String KEY_VIBRATE = "vibrate";

    private static String KEY_FCMS_TOKEN = "fcms_token";
    private static String KEY_NEW_FCM_TOKEN = "new_fcms_token";

    private static final String KEY_EVENT_SALE = "KEY_EVENT_SALE";

    private static String KEY_NETWORK_PASSWORD = "network_password";

    private static final String KEY_IR_SELECT = "ir_select";

    private static final String KEY_EXPAND_GROUP = "EXPAND_GROUP";

    Context context;
    /**
     * Static and replaced by every constructor call; all instances and static methods share the
     * most recently obtained file.
     */
    static SharedPreferences preferences;

    public Prefs(Context context){
        // share preference chứa tất cả key của người dùng
        preferences = context.getSharedPreferences("gonna", Context.MODE_PRIVATE);
        // Keeps the application context instead of the one passed in, so holding a Prefs does not
        // keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    public static String getAccessToken() {
        // Null when no token has been stored, or after resetInfoUser cleared it.
        String token = preferences.getString(KEY_ACCESS_TOKEN, null);
        return token;
    }

    public static void setAccessToken(String token) {
        preferences.edit().putString(KEY_ACCESS_TOKEN, token).apply();
    }

    public static boolean isLoginFacebook() {
        return preferences.getBoolean(KEY_LOGIN_FACEBOOK, false);
    }

    public static void setLoginFacebook(boolean isFacebook) {
        preferences.edit().putBoolean(KEY_LOGIN_FACEBOOK, isFacebook).apply();
    }

    public static String getEmail() {
        return preferences.getString(KEY_EMAIL, null);
    }

    public static void setEmail(String email) {
        preferences.edit().putString(KEY_EMAIL, email).apply();
    }

    public static String getPassword() {
        String pwd = preferences.getString(KEY_PASSWORD, null);
        return pwd;
    }

    public static void setPassword(String password) {
        preferences.edit().putString(KEY_PASSWORD, password).apply();
    }

    public static String getUserName() {
        String userName = preferences.getString(KEY_USER_NAME, null);
        return userName;
    }

    public static void setUserName(String userName) {
        preferences.edit().putString(KEY_USER_NAME, userName).apply();
    }

    public static String getPhone() {
        return preferences.getString(KEY_PHONE, null);
    }

    public static void setPhone(String phone) {
        preferences.edit().putString(KEY_PHONE, phone).apply();
    }

    public static String getAvatar() {
        return preferences.getString(KEY_AVATAR, null);
    }

    public static void setAvatar(String avatar) {
        preferences.edit().putString(KEY_AVATAR, avatar).apply();
    }

    public static String getOwnedUser() {
        return preferences.getString(KEY_OWNED_USER, null);
    }

    public static void setOwnedUser(String ownedUser) {
        preferences.edit().putString(KEY_OWNED_USER, ownedUser).apply();
    }

    public static String getAccessTokenFB() {
        return preferences.getString(KEY_ACCESS_TOKEN_FACEBOOK, null);
    }

    public static void setAccessTokenFB(String accessTokenFB) {
        preferences.edit().putString(KEY_ACCESS_TOKEN_FACEBOOK, accessTokenFB).apply();
    }

    public static boolean isSale() {
        return preferences.getBoolean(KEY_EVENT_SALE, false);
    }

    public static void setSale(boolean isSale) {
        preferences.edit().putBoolean(KEY_EVENT_SALE, isSale).apply();
    }

    /**
     * Defaults to true when never set, as isAutoUpdate and isVibrate do; the other boolean flags
     * default to false.
     */
    public static boolean isNotify() {
        return preferences.getBoolean(KEY_NOTIFY, true);
    }

    public static void setNotify(boolean isNotify) {
        preferences.edit().putBoolean(KEY_NOTIFY, isNotify).apply();
    }

    public static boolean isAutoUpdate() {
        return preferences.getBoolean(KEY_AUTO_UPDATE, true);
    }

    public static void setAutoUpdate(boolean isAuto) {
        preferences.edit().putBoolean(KEY_AUTO_UPDATE, isAuto).apply();
    }

    public static boolean isConfirm() {
        return preferences.getBoolean(KEY_CONFIRM, false);
    }

    public static void setConfirm(boolean isConfirm) {
        preferences.edit().putBoolean(KEY_CONFIRM, isConfirm).apply();
    }

    public static boolean isVibrate() {
        return preferences.getBoolean(KEY_VIBRATE, true);
    }

    public static void setVibrate(boolean isVibrate) {
        preferences.edit().putBoolean(KEY_VIBRATE, isVibrate).apply();
    }

    public static String getFcmsToken() {
        return preferences.getString(KEY_FCMS_TOKEN, null);
    }

    public static void setFcmsToken(String token) {
        preferences.edit().putString(KEY_FCMS_TOKEN, token).apply();
    }

    public static boolean isNewToken() {
        return preferences.getBoolean(KEY_NEW_FCM_TOKEN, false);
    }

    public static void setNewToken(boolean value) {
        preferences.edit().putBoolean(KEY_NEW_FCM_TOKEN, value).apply();
    }

    public static String getNetworkPassword() {
        return preferences.getString(KEY_NETWORK_PASSWORD, null);
    }

    public static void setNetworkPassword(String password) {
        preferences.edit().putString(KEY_NETWORK_PASSWORD, password).apply();
    }

    public static String getIRSelect() {
        return preferences.getString(KEY_IR_SELECT, null);
    }

    public static void setIrOldData(String id, String data) {
        // Builds a key per id by prefixing "ir_", so id "42" is stored under "ir_42". An id of
        // "select" would map to the same key that setIrSelect uses.
        preferences.edit().putString("ir_" + id, data).apply();
    }

    public static String getIROldData(String id) {
        return preferences.getString("ir_" + id, null);
    }

    public static void setIrSelect(String irSelect) {
        preferences.edit().putString(KEY_IR_SELECT, irSelect).apply();
    }

    public static String[] getExpandGroup() {
        String data = preferences.getString(KEY_EXPAND_GROUP, null);
        // Splits on commas, so a stored "a,b" returns {"a","b"}; null comes back when the key is
        // absent. An empty array saved earlier comes back as one empty element.
        if (data != null) return data.split(",");
        else return null;
    }

    /**
     * Joins with commas, so {"a","b"} is stored as "a,b". A name that itself contains a comma
     * comes back as two elements. Null removes the key, so getExpandGroup then returns null.
     */
    public static void setExpandGroup(String[] groups) {
        if (groups != null)
            preferences.edit().putString(KEY_EXPAND_GROUP, TextUtils.join(",", groups)).apply();
        else
            preferences.edit().putString(KEY_EXPAND_GROUP, null).apply();
    }

    /**
     * Clears only the token, avatar, IR selection and expanded groups. Email, password, phone, the
     * flags and all other keys keep their values.
     */
    public static void resetInfoUser() {
        setAccessToken(null);
        setAvatar(null);

        setIrSelect(null);
        setExpandGroup(null);
    }
}
