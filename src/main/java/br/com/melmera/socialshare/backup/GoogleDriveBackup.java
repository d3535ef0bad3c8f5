/*
 * Implements Backup on top of a Google Play services GoogleApiClient configured for the Drive API
 * with the file and app-folder scopes. init must run before start, stop or getClient, because all
 * three use the client built there. start and stop connect and disconnect that same client.
 */
package br.com.melmera.socialshare.backup;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;

/**
 * Backup on Google Drive: a GoogleApiClient with the Drive API and scopes, for the signed-in account.
 */
public class GoogleDriveBackup implements Backup {
    /**
     * This stays null until init runs, so start or stop called earlier throw NullPointerException.
     */
    private GoogleApiClient googleApiClient;

    @Override
    public void init(@NonNull Activity activity) {
        GoogleApiClient.Builder builder = new GoogleApiClient.Builder(activity)
                .addApi(Drive.API)
                .addScope(Drive.SCOPE_FILE)
                .addScope(Drive.SCOPE_APPFOLDER);
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
        // When no account is signed in, or the account has no email, no account name is set on the
        // builder.
        if (account != null && account.getEmail() != null) {
            builder.setAccountName(account.getEmail());
        }
        googleApiClient = builder.build();
    }

    @Override
    public void start() {
        googleApiClient.connect();
    }

    @Override
    public void stop() {
        googleApiClient.disconnect();
    }

    @Override
    public GoogleApiClient getClient() {
        return googleApiClient;
    }
}
