// Stands in for com.google.android.gms.drive.Metadata (play-services-drive): what the local Drive keeps about an item.
package com.google.android.gms.drive;

import java.util.Date;

/**
 * Only a few getters exist here; the library's Metadata also offers getMimeType and isFolder.
 */
public class Metadata {
    String id;
    String parent;
    String title;
    String mimeType;
    String description;
    boolean starred;
    boolean trashed;
    long modified;
    long size;

    public DriveId getDriveId() {
        return new DriveId(id);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Date getModifiedDate() {
        return new Date(modified);
    }

    public long getFileSize() {
        return size;
    }

    public boolean isTrashed() {
        return trashed;
    }
}
