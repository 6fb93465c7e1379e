/*
 * Keeps the FCM token saved in Prefs in step with Firebase. On each token refresh it reads the
 * current token. If that token differs from the saved one, it saves it and raises the new-token
 * flag; otherwise it clears the flag. The request callbacks only log the result.
 */
package com.jalvivo.smarthome.services.firebase;

import com.jalvivo.smarthome.network.ApiHelper;
import com.jalvivo.smarthome.utils.Prefs;
import com.jalvivo.smarthome.utils.VGLog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class AppInstanceIdService extends FirebaseInstanceIdService  implements ApiHelper.OnRequestCompleted {

    private static final String TAG = AppInstanceIdService.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        VGLog.dWithTag(TAG, "Refreshed token: " + refreshedToken);
        // A null token leaves both the saved token and the flag untouched.
        if (refreshedToken != null) {
            String oldToken = Prefs.getFcmsToken();
            // Because the new token is compared with the saved copy, a refresh that returns the
            // same token clears the flag instead of setting it.
            if (!refreshedToken.equals(oldToken)) {
                VGLog.dWithTag(TAG, "new token");
                Prefs.setFcmsToken(refreshedToken);
                Prefs.setNewToken(true);
            } else {
                VGLog.dWithTag(TAG, "old token");
                Prefs.setNewToken(false);
            }
        }
    }

    @Override
    public <T> void onResponse(boolean isResponseNull, T response, int apiType) {
        VGLog.dWithTag(TAG, "Send fcm token response: " + response);

    }

    @Override
    public void onFailure(Throwable t, int apiType) {
        VGLog.dWithTag(TAG, "Send fcm token fail: " + t.getMessage());

    }
}
