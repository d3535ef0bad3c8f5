// Stands in for com.google.firebase.firestore.FirebaseFirestoreSettings: the settings the local document store is given.
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {
    /**
     * Only this flag is kept, while the real settings also carry host, SSL and persistence
     * options.
     */
    private final boolean timestampsInSnapshotsEnabled;

    private FirebaseFirestoreSettings(boolean timestampsInSnapshotsEnabled) {
        this.timestampsInSnapshotsEnabled = timestampsInSnapshotsEnabled;
    }

    public static class Builder {
        private boolean timestampsInSnapshotsEnabled;

        public Builder setTimestampsInSnapshotsEnabled(boolean enabled) {
            timestampsInSnapshotsEnabled = enabled;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(timestampsInSnapshotsEnabled);
        }
    }
}
