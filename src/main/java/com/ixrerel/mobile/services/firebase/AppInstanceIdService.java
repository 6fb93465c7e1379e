/*
 * Handles Firebase instance-ID token refreshes by reading the current token and saving it in
 * Prefs, along with a flag that says whether it differs from the one already stored. It also
 * implements ApiHelper.OnRequestCompleted, and those two callbacks only log the response or the
 * failure message.
 */
package com.ixrerel.mobile.services.firebase;

import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class AppInstanceIdService extends FirebaseInstanceIdService implements ApiHelper.OnRequestCompleted {

    private static final String TAG = AppInstanceIdService.class.getSimpleName();


    public AppInstanceIdService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onTokenRefresh() {
        String refreshToken = FirebaseInstanceId.getInstance().getToken();
        VGLog.dWithTag(TAG, "Refreshed token");
        // If no token is returned, Prefs is not touched, so both the stored token and the flag
        // keep their earlier values.
        if (refreshToken != null) {
            // The flag is true only for a real change. For example, stored "A" and refreshed "B"
            // saves "B" with the flag true, while a refreshed "A" just sets it false.
            if (!refreshToken.equals(Prefs.getFcmsToken())) {
                VGLog.dWithTag(TAG, "new token");
                Prefs.setFcmsToken(refreshToken);
                Prefs.setNewToken(true);
            } else {
                VGLog.dWithTag(TAG, "old token");
                Prefs.setNewToken(false);
            }
        }
    }


    @Override
    public <T> void onResponse(boolean status, T responded, int RequestCompletedListener) {
        VGLog.dWithTag(TAG, "Send fcm token response: " + responded);
    }

    @Override
    public void onFailure(Throwable t, int RequestCompletedListener) {
        VGLog.dWithTag(TAG, "Send fcm token fail: " + t.getMessage());
    }
}
