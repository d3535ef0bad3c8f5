// Stands in for com.google.android.gms.drive.DriveResource (play-services-drive): a file or folder of the local Drive.
package com.google.android.gms.drive;

public class DriveResource {
    private final DriveId driveId;

    DriveResource(DriveId driveId) {
        this.driveId = driveId;
    }

    public DriveId getDriveId() {
        return driveId;
    }
}
