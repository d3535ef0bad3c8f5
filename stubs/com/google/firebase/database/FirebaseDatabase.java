// Stands in for com.google.firebase.database.FirebaseDatabase: one JSON tree kept in database.json under the setting "firebase.stub.dir".
package com.google.firebase.database;

import java.io.File;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    private FirebaseDatabase() {
    }

    /**
     * No initialized FirebaseApp is needed here, whereas the real getInstance throws
     * IllegalStateException without one.
     */
    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    static File file() {
        String base = System.getProperty("firebase.stub.dir", new File(System.getProperty("java.io.tmpdir"), "firebase-stub").getPath());
        return new File(base, "database.json");
    }
}
