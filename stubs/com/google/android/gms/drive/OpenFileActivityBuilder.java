// Stands in for com.google.android.gms.drive.OpenFileActivityBuilder (play-services-drive): the result extra of a Drive picker.
package com.google.android.gms.drive;

public class OpenFileActivityBuilder {
    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";
}
