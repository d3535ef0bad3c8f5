/*
 * Declares a backup component built on a GoogleApiClient that is initialised with an activity, can
 * be started and stopped, and exposes its client.
 */
package br.com.melmera.socialshare.backup;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.common.api.GoogleApiClient;

public interface Backup {
    void init(@NonNull Activity activity);
    void start();
    void stop();
    GoogleApiClient getClient();
}
