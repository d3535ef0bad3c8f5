package br.com.melmera.socialshare;

import android.util.Log;

import br.com.melmera.socialshare.utils.Crash;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Called when the InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {

        // Any failure while fetching the token is logged to Crash and swallowed, so a token
        // refresh never crashes the service.
        try {
            // Get updated InstanceID token.
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "Refreshed token received");

            // The token never leaves the device, because this method has an empty body.
            sendRegistrationToServer(refreshedToken);
        } catch (Exception e) {
            e.printStackTrace();
            Crash.logException(e);
        }

    }

    /**
     * Does nothing; the token is not sent anywhere.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
    }
}
