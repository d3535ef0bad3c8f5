// Stands in for com.google.android.gms.drive.DriveContents (play-services-drive): bytes read from or written for a local Drive file.
package com.google.android.gms.drive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DriveContents {
    private final InputStream in;
    final ByteArrayOutputStream out;

    DriveContents(InputStream in, ByteArrayOutputStream out) {
        this.in = in;
        this.out = out;
    }

    public InputStream getInputStream() {
        return in;
    }

    public OutputStream getOutputStream() {
        return out;
    }

    void close() throws IOException {
        if (in != null) {
            in.close();
        }
    }
}
