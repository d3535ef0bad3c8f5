/*
 * Describes one backup found on Drive by its DriveId, last-modified Date, size and description.
 * Only the four-argument constructor sets these, since there are no setters, and the no-arg
 * constructor leaves them null or 0.
 */
package br.com.melmera.socialshare.entities;

import com.google.android.gms.drive.DriveId;

import java.util.Date;

public class DriveBackup {

    private DriveId driveId;
    private Date modifiedDate;
    private long backupSize;
    private String description;

    public DriveBackup() {
    }

    public DriveBackup(DriveId driveId, Date modifiedDate, long backupSize, String description) {
        this.driveId = driveId;
        // The Date reference is stored as given, so changing that Date object later also changes
        // what getModifiedDate returns.
        this.modifiedDate = modifiedDate;
        this.backupSize = backupSize;
        this.description = description;
    }

    public DriveId getDriveId() {
        return driveId;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public long getBackupSize() {
        return backupSize;
    }

    public String getDescription() {
        return description;
    }
}
