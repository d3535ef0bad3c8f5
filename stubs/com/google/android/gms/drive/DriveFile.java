// Stands in for com.google.android.gms.drive.DriveFile (play-services-drive): a file of the local Drive.
package com.google.android.gms.drive;

public class DriveFile extends DriveResource {
    public static final int MODE_READ_ONLY = 268435456;

    DriveFile(DriveId driveId) {
        super(driveId);
    }
}
