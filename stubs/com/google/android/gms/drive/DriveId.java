// Stands in for com.google.android.gms.drive.DriveId (play-services-drive): the id of an item of the local Drive.
package com.google.android.gms.drive;

import android.os.Parcel;
import android.os.Parcelable;

public class DriveId implements Parcelable {
    static final String ROOT = "root";
    private static final String PREFIX = "DriveId:";
    final String id;

    DriveId(String id) {
        this.id = id;
    }

    public static DriveId decodeFromString(String s) {
        if (!s.startsWith(PREFIX)) {
            throw new IllegalArgumentException("Invalid DriveId: " + s);
        }
        return new DriveId(s.substring(PREFIX.length()));
    }

    public String encodeToString() {
        return PREFIX + id;
    }

    public DriveResource asDriveResource() {
        return new DriveResource(this);
    }

    /**
     * No type check here: the library throws IllegalStateException when the id is a folder's,
     * while this stub wraps any id.
     */
    public DriveFile asDriveFile() {
        return new DriveFile(this);
    }

    public DriveFolder asDriveFolder() {
        return new DriveFolder(this);
    }

    @Override
    public String toString() {
        return encodeToString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
    }

    public static final Creator<DriveId> CREATOR = new Creator<DriveId>() {
        public DriveId createFromParcel(Parcel in) {
            return new DriveId(in.readString());
        }

        public DriveId[] newArray(int size) {
            return new DriveId[size];
        }
    };
}
