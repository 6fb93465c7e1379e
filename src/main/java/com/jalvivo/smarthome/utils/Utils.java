/*
 * Static helpers for the app's screens and network layer. They cover unit conversion, date, number
 * and e-mail parsing, device and app metadata, URL building, dialogs, and hashing. They also turn
 * time-rule conditions into display text and filter device lists by the current user's access and
 * the device type. Every method is static and independent, and the class keeps no mutable state.
 * The only order to respect is Android's own: dialog, toast and vibrate helpers need a live
 * Context or Activity.
 */
package com.jalvivo.smarthome.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvivo.smarthome.R;
import com.jalvivo.smarthome.models.Connection;
import com.jalvivo.smarthome.models.Device;
import com.jalvivo.smarthome.models.SharedUser;
import com.jalvivo.smarthome.modules.time.models.TimeResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static final String AMPERSAND = "&";
    private static final String MARK_QUESTION = "?";
    private static final Pattern VALID_EMAIL_ADDRESS_REGEX = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    /**
     * Tag passed to VGLog when Play Services checks fail.
     */
    private static String TAG = Utils.class.getSimpleName();
    /**
     * Request code handed to the Play Services error dialog, so the hosting activity can recognise
     * the result that dialog returns.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static final String STR_DEVICE_ID_PARAM ="device_id=";
    public static final String STR_ERROR ="error";
    public static void changeColor(ImageView imageView,int color){
        // SRC_ATOP paints the colour only where the drawable already has pixels, so transparent
        // areas stay transparent.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Lookbehind keeps only the id text after "watch?v=", "/videos/" or "embed/" and stops at '#',
     * '&' or '?'; for "watch?v=abc123&t=5" the match is "abc123".
     */
    private static final String VIDEO_URL_PATTERN = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";

    public static String getYoutubeVideoID(String url) {
        String videoId = null;
        Pattern pattern = Pattern.compile(VIDEO_URL_PATTERN);
        Matcher matcher = pattern.matcher(url);
        // Only the first match is used; if nothing matches, null is returned.
        if (matcher.find()) {
            videoId = matcher.group();
        }
        return videoId;
    }

    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is Android's baseline density; on a 480 dpi screen the factor is 3, so 16dp
        // gives 48px, and the int cast truncates fractional pixels.
        int px = (int) (dp * (metrics.densityDpi / 160f));
        return px;
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertDpToPixel without truncation, so 48px at 480 dpi gives 16.0dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static void showDialogNewVersion(final Context context, String currentVersion, String newVersion) {
        try {
            final Dialog dialog = new Dialog(context, R.style.DialogCustom);
            dialog.setContentView(R.layout.dialog_new_version);

            // Both buttons only dismiss the dialog; neither starts an update.
            dialog.findViewById(R.id.button_update_late).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            dialog.findViewById(R.id.button_update_now).setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            TextView textViewCurrentVersion = (TextView) dialog.findViewById(R.id.current_version);
            TextView textViewNewVersion = (TextView) dialog.findViewById(R.id.new_version);

            // Each text view shows a localized label followed directly by the version string.
            textViewCurrentVersion.setText(context.getString(R.string.dialog_new_version_current) + currentVersion);
            textViewNewVersion.setText(context.getString(R.string.dialog_new_version_new) + newVersion);
            dialog.show();
        } catch(Exception e) {

        }
    }

    /**
     * Builds an absolute URL from a path in args[0] plus query fragments that are appended
     * verbatim with no separators between them. At least one argument is required, or args[0]
     * throws.
     */
    public static String buildUrl(String... args) {
        StringBuilder url = new StringBuilder();
        String char_marker = AMPERSAND;
        String firstParam = args[0];
        // If the path already carries a query string, the next parameter is joined with '&';
        // otherwise '?' opens the query. So ("/devices", "device_id=", "42") yields
        // ".../devices?device_id=42".
        if (firstParam.contains(MARK_QUESTION)) {
            char_marker = AMPERSAND;
        } else {
            char_marker = MARK_QUESTION;
        }

        url.append("https://cloud.smarthome.example").append(args[0]).append(char_marker);
        // Callers must include their own '&' between later parameters, because this loop adds
        // none.
        for (int i = 1; i < args.length; i++) {
            url.append(args[i]);
        }
        return url.toString();
    }

    /**
     * Returns true only when Play Services is usable. For a user-fixable problem it shows Google's
     * resolution dialog and still returns false, so the caller must retry after the user acts.
     */
    public static boolean checkPlayServices(Activity activity) {

        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(activity, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                VGLog.iWithTag(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            // Falls back to null if the app's own package cannot be found; getAppVersionCode falls
            // back to 0 in the same case.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch(PackageManager.NameNotFoundException nameNotFountException) {

        }
        return versionName;
    }

    public static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch(PackageManager.NameNotFoundException nameNotFountException) {

        }
        return  versionCode;
    }

    /**
     * A null format returns epoch milliseconds as text instead of a formatted date.
     */
    public static String getCurrentDateTime(String format) {
        if(format == null) {
            return String.valueOf(new Date().getTime());
        } else {
            // Pattern is applied in the device's default locale and time zone.
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            return sdf.format(new Date());
        }
    }

    /**
     * Returns null when the text doesn't fit the pattern, so callers must null-check.
     */
    public static Date convertString2Date(String strDate, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        try {
            return sdf.parse(strDate);
        } catch(ParseException paserException) {
            paserException.printStackTrace();
        }
        return null;
    }

    public static Date convertString2Date(String strDate) {
        // Default pattern has no zone part, so the text is read as local time.
        return convertString2Date(strDate, "yyyy-MM-dd'T'HH:mm:ss.SSS");
    }

    public static String convertDate2String(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(date);
    }

    public static String convertDate2RuleString(Date date) {
        // "HH" is the 24-hour clock, so 14:05 renders as "14h05".
        return convertDate2String(date, "HH'h'mm dd/MM/yyyy");
    }

    public static String getUnixTime() {
        // Seconds since the epoch, unlike getCurrentMiliseconds, which returns milliseconds.
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    public static String getDeviceType() {
        return Build.DEVICE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceMan() {
        return Build.MANUFACTURER;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or the empty string if MD5 is unavailable.
     */
    public static String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] a = digest.digest();
            int len = a.length;
            StringBuilder sb = new StringBuilder(len << 1);
            for (int i = 0; i < len; i++) {
                // Masking with 0xFF treats the byte as unsigned; the padding loop turns a byte
                // like 0x0A into "0a" rather than "a", keeping two characters per byte.
                String str = Integer.toHexString(a[i] & 0xFF);
                while (str.length() < 2) {
                    str = "0" + str;
                }
                sb.append(str);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean hasOsVersion(int version) {
        // Pass a Build.VERSION_CODES constant; true when the running API level is that level or
        // newer.
        return (Build.VERSION.SDK_INT >= version);
    }

    public static String getLanguage() {
        // Returns the language's display name in the default locale, such as "English", not an ISO
        // code.
        return Locale.getDefault().getDisplayLanguage();
    }

    public static String getCountry() {
        // Returns the country code of the default locale, such as "US"; it may be empty when the
        // locale has no country.
        return Locale.getDefault().getCountry();
    }

    public static boolean isEmail(String email) {
        Matcher m = VALID_EMAIL_ADDRESS_REGEX.matcher(email);
        return m.find();
    }

    public static boolean isEmailValid(String email) {
        // Uses Android's built-in pattern with matches(), so the whole string must be an address.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * True for 1 to max characters; an empty string is false, and a null string throws.
     */
    public static boolean isStringValid(String str, int max) {
        if(str.isEmpty()) {
            return false;
        }

        if(str.length() <= max) {
            return true;
        } else {
            return false;
        }
    }

    public static void showNotification(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static String getCurrentMiliseconds() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Accepts 1 to 31 regardless of month, so "31" passes and "0", "32" or "abc" fail; parse
     * errors are caught and yield false.
     */
    public static boolean isNumberDay(String digit) {
        boolean isNumber = false;
        try {
            int day = Integer.valueOf(digit);
            if(day > 0 && day <= 31) {
                isNumber = true;
            } else {
                isNumber = false;
            }
        } catch(Exception e) {
            isNumber = false;
            e.printStackTrace();
        }
        return isNumber;
    }

    /**
     * Rewrites binary or hex literals as decimal text, so "0b101" gives "5" and "0x1F" gives "31".
     * Other strings and null come back unchanged. A bad body such as "0xZZ" throws
     * NumberFormatException to the caller.
     */
    public static String convertIntToString(String value) {
        if (value != null) {
            if (value.startsWith("0b"))
                value = String.valueOf(Integer.parseInt(value.substring(2), 2));
            else if (value.startsWith("0x"))
                value = String.valueOf(Integer.parseInt(value.substring(2), 16));
        }
        return value;
    }

    public static int getResourceId(Context context, String pVariableName, String pResourcename)
    {
        // Looks up a resource id by name and type in this app's package; Android returns 0 when no
        // such resource exists.
        return context.getResources().getIdentifier(pVariableName, pResourcename, context.getPackageName());
    }

    /**
     * Same shape as isNumberDay but limited to 1 to 12.
     */
    public static boolean isNumberMonth(String digit) {
        boolean isNumber = false;
        try {
            int day = Integer.valueOf(digit);
            if(day > 0 && day <= 12) {
                isNumber = true;
            } else {
                isNumber = false;
            }
        } catch(Exception e) {
            isNumber = false;
            e.printStackTrace();
        }
        return isNumber;
    }

    public static boolean isNumberYear(String digit) {
        boolean isNumber = false;
        try {
            // Accepts 1900 to the current year inclusive.
            int day = Integer.valueOf(digit);
            if(day >= 1900 && day <= Calendar.getInstance().get(Calendar.YEAR)) {
                isNumber = true;
            } else {
                isNumber = false;
            }
        } catch(Exception e) {
            isNumber = false;
            e.printStackTrace();
        }
        return isNumber;
    }

    public static String getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        // Saves the bitmap to the shared image store under the title "avatar" and returns its
        // content URI string; MediaStore returns null if the insert fails.
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "avatar", null);
        return path;
    }

    /**
     * False when there is no active network, when it isn't connected, or when the lookup throws.
     */
    public static boolean hasNetworkConnection(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return true;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Puts the separator only between elements, so {"a","b","c"} with "," gives "a,b,c"; a null or
     * empty array gives "".
     */
    public static String join(String[] array, String cement) {
        String ret = "";
        if(array != null) {
            for (int i = 0; i < array.length; i++) {
                ret += array[i];
                if (i < array.length - 1) {
                    ret += cement;
                }
            }
        }
        return ret;
    }

    public static void vibrate(Context context) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 200 milliseconds; the app needs the VIBRATE permission.
        v.vibrate(200);
    }

    public static String formatNameDevice(String name, String macAddress) {
        // Appends the MAC address inside the bracket characters from Constants.
        return name + Constants.BRACKET_OPEN + macAddress + Constants.BRACKET_CLOSE;
    }

    /**
     * Computes the Base64 SHA-1 hash of the app's signing certificate and returns it, or null on
     * any failure. With several signatures, the value from the last one in the loop is returned.
     */
    public static String printKeyHash(Activity context) {
        PackageInfo packageInfo;
        String key = null;
        try {
            //getting application package name, as defined in manifest
            String packageName = context.getApplicationContext().getPackageName();

            //Retrieving package info
            packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            VGLog.eWithTag("Package Name=", context.getApplicationContext().getPackageName());

            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Base64 flag 0 is DEFAULT, which ends the encoded text with a line break.
                key = new String(Base64.encode(md.digest(), 0));

                VGLog.eWithTag("Key Hash=", key);
            }
        } catch (PackageManager.NameNotFoundException e1) {
            VGLog.eWithTag("Name not found", e1.toString());
        }
        catch (NoSuchAlgorithmException e) {
            VGLog.eWithTag("No such an algorithm", e.toString());
        } catch (Exception e) {
            VGLog.eWithTag("Exception", e.toString());
        }

        return key;
    }

    public static String getHexColor(int color) {
        // Masking drops the alpha byte, so 0xFF00FF00 gives "00FF00", always six uppercase hex
        // digits.
        return String.format("%06X",0xFFFFFF & color);
    }

    public static String getHexColor2(int color) {
        // Same as getHexColor but with a leading '#', such as "#00FF00".
        return String.format("#%06X",0xFFFFFF & color);
    }

    public static String formatWithZeroLeading(int value, int numberDigit){
        // Builds the format at runtime, so (7, 3) uses "%03d" and gives "007"; values longer than
        // numberDigit are not cut.
        return String.format("%0" + numberDigit + "d", value);
    }

    /**
     * Turns a rule's day field into a label. "*" means every day when isRepeat is true and once
     * when it is null or false. The exact strings "1,2,3,4,5" and "6,0" map to weekdays and
     * weekend. Any other list maps each digit, 0 for Sunday through 6 for Saturday, to a day name.
     */
    public static String getRepeatStr(Context context, TimeResponse.DataCondition condition, Boolean isRepeat) {
        TimeResponse.ValueCondition valueCondition = condition.getValueCondition();
        String str = Constants.BLANK;
        if(valueCondition != null) {
            String value = valueCondition.getDay();
            boolean isOnceStr = "*".equals(value) && (isRepeat == null || !isRepeat);
            if ("*".equals(value) && isRepeat != null && isRepeat) {
                str = context.getString(R.string.action_in_all_label);
            } else if(isOnceStr) {
                str = context.getString(R.string.action_in_once_label);
            } else if("1,2,3,4,5".equals(value)) {
                str = context.getString(R.string.action_in_week_label);
            } else if("6,0".equals(value)) {
                str = context.getString(R.string.action_end_week_label);
            } else if(value != null && !value.isEmpty()) {
                String[] listStr = value.split(Constants.COMMA);
                // Items outside 0 to 6 are skipped silently; a separator is appended after each
                // known day name.
                for(String item : listStr) {
                    if("1".equals(item)) {
                        str += context.getString(R.string.time_monday_label) + Constants.COMMA;
                    } else if("2".equals(item)) {
                        str += context.getString(R.string.time_tues_label) + Constants.COMMA;
                    } else if("3".equals(item)) {
                        str += context.getString(R.string.time_wed_label) + Constants.COMMA;
                    } else if("4".equals(item)) {
                        str += context.getString(R.string.time_thurs_label) + Constants.COMMA;
                    } else if("5".equals(item)) {
                        str += context.getString(R.string.time_fri_label) + Constants.COMMA;
                    } else if("6".equals(item)) {
                        str += context.getString(R.string.time_sat_label) + Constants.COMMA;
                    } else if("0".equals(item)) {
                        str += context.getString(R.string.time_sun_label) + Constants.COMMA;
                    }
                }

                if(!Constants.BLANK.equals(str)) {
                    // Drops the last character of the built label to remove the trailing separator
                    // added after the final day.
                    str = str.substring(0, str.length() - 1);
                }
            }
        }
        return str;
    }

    /**
     * Formats the condition's hour and minute as zero-padded pairs joined by Constants.COLON, so
     * hour 7 and minute 5 give "07" and "05"; a null value condition gives Constants.BLANK.
     */
    public static String getTime(TimeResponse.DataCondition condition) {
        TimeResponse.ValueCondition valueCondition = condition.getValueCondition();
        String timeStr = Constants.BLANK;
        if(valueCondition != null) {
            int hour = valueCondition.getHour();
            int minute = valueCondition.getMinute();
            timeStr = Constants.BLANK + hour;
            if(hour < 10) {
                timeStr = "0" + hour;
            }

            String minuteStr = Constants.BLANK + minute;
            if(minute < 10) {
                minuteStr = "0" + minute;
            }

            timeStr += Constants.COLON + minuteStr;
        }
        return timeStr;
    }


    public static  void showConfirmDialog(final Context context, final String title, final String message, final String ok, final String no, final DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle(title);
        alert.setMessage(message);
        // Not cancelable, so the user must press one of the two buttons.
        alert.setCancelable(false);
        alert.setPositiveButton(ok, onClickListener);
        // Both buttons share one listener; it tells them apart by the which argument,
        // DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
        alert.setNegativeButton(no, onClickListener);
        alert.show();
    }

    public static Boolean isRepeat(String isRepeatStr) {
        if(isRepeatStr != null) {
            // Anything except a case-insensitive "false" counts as repeating, including "yes" or
            // an empty string; only null gives false.
            return !isRepeatStr.equalsIgnoreCase(Boolean.FALSE.toString());
        } else {
            return false;
        }
    }

    /**
     * Get {@link Device} instance from the list of devices with id
     * @param id id of {@link Device} instance.
     * @param listSharedDevices list of device
     * @return the {@link Device} instance, or null if none matches
     */
    public static Device getDevice(String id, List<Device> listSharedDevices) {
        if(listSharedDevices == null || id == null) {
            return null;
        }

        for(Device device : listSharedDevices) {
            // Ids are compared case-insensitively and the first match wins.
            if(id.equalsIgnoreCase(device.getId())) {
                return device;
            }
        }
        return null;
    }

    /**
     * Keeps devices the user may control, either as owner or as a shared user with a role above 0
     * when isCheckRule is true. Of those, it keeps directly switchable types, plus OTHER or CUSTOM
     * devices that have at least one switch, socket or AC-switch connection. A null list gives an
     * empty list.
     */
    public static List<Device> controlDevices(List<Device> listSharedDevices, String id, boolean isCheckRule) {
        List<Device> listControlDevices = new ArrayList<Device>();
        if(listSharedDevices == null) {
            return listControlDevices;
        }

        for(Device device : listSharedDevices) {
            boolean isAvailable = true;

            // non-owners need a shared entry with a positive role
            if(isCheckRule && !device.getUser().get_mId().equalsIgnoreCase(id)) {
                isAvailable = false;
                for(SharedUser sharedUser : device.getSharedUser()) {
                    if(sharedUser.getId().equalsIgnoreCase(id) && sharedUser.getRole() > 0) {
                        isAvailable = true;
                        break;
                    }
                }
            }

            if(isAvailable) {
                int deviceType = device.getType();
                if (deviceType == Config.DeviceType.SOCKET.getType() ||
                        deviceType == Config.DeviceType.SWITCH.getType() ||
                        deviceType == Config.DeviceType.AC_SWITCH.getType() ||
                        deviceType == Config.DeviceType.Barrier.getType() ||
                        deviceType == Config.DeviceType.CURTAIN_2.getType() ||
                        deviceType == Config.DeviceType.CURTAIN.getType()) {
                    listControlDevices.add(device);
                } else if(deviceType == Config.DeviceType.OTHER.getType() || deviceType == Config.DeviceType.CUSTOM.getType()) {
                    for(Connection connection : device.getConnections()) {
                        String type = connection.getType();
                        if(Config.ConnectionType.TYPE_AC_SWITCH.getName().equalsIgnoreCase(type) ||
                                Config.ConnectionType.TYPE_SOCKET.getName().equalsIgnoreCase(type) ||
                                Config.ConnectionType.TYPE_SWITCH.getName().equalsIgnoreCase(type)) {
                            listControlDevices.add(device);
                            // Stops after the first qualifying connection so a device is added
                            // only once.
                            break;
                        }
                    }
                }
            }
        }
        return listControlDevices;
    }

    /**
     * Applies the same owner or shared-role filter as controlDevices when isControl is true, then
     * keeps every device type except IR.
     */
    public static List<Device> getDevices(List<Device> listSharedDevices, String id, boolean isControl) {
        List<Device> listControlDevices = new ArrayList<Device>();
        if(listSharedDevices == null) {
            return listControlDevices;
        }

        for(Device device : listSharedDevices) {
            boolean isAvailable = true;

            // non-owners need a shared entry with a positive role
            if(isControl && !device.getUser().get_mId().equalsIgnoreCase(id)) {
                isAvailable = false;
                for(SharedUser sharedUser : device.getSharedUser()) {
                    if(sharedUser.getId().equalsIgnoreCase(id) && sharedUser.getRole() > 0) {
                        isAvailable = true;
                        break;
                    }
                }
            }

            if(isAvailable) {
                int deviceType = device.getType();
                if (deviceType != Config.DeviceType.IR.getType()) {
                    listControlDevices.add(device);
                }
            }
        }
        return listControlDevices;
    }
}
