// Stands in for com.google.android.gms.drive.MetadataChangeSet (play-services-drive): metadata for a new item of the local Drive.
package com.google.android.gms.drive;

public class MetadataChangeSet {
    String title;
    String description;
    String mimeType;
    boolean starred;

    /**
     * Sets only four fields; the real builder also has setCustomProperty and
     * setLastViewedByMeDate.
     */
    public static class Builder {
        private final MetadataChangeSet set = new MetadataChangeSet();

        public Builder setTitle(String title) {
            set.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            set.description = description;
            return this;
        }

        public Builder setMimeType(String mimeType) {
            set.mimeType = mimeType;
            return this;
        }

        public Builder setStarred(boolean starred) {
            set.starred = starred;
            return this;
        }

        public MetadataChangeSet build() {
            return set;
        }
    }
}
