// Stands in for com.google.android.gms.drive.DriveFolder (play-services-drive): a folder of the local Drive.
package com.google.android.gms.drive;

public class DriveFolder extends DriveResource {
    public static final String MIME_TYPE = "application/vnd.google-apps.folder";

    DriveFolder(DriveId driveId) {
        super(driveId);
    }
}
