// Stands in for com.google.firebase.firestore.FirebaseFirestore: documents kept as JSON files under the setting "firebase.stub.dir".
package com.google.firebase.firestore;

import java.io.File;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private FirebaseFirestoreSettings settings;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        // The settings are kept but nothing here reads them; the real method throws
        // IllegalStateException once the instance is in use.
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        String base = System.getProperty("firebase.stub.dir", new File(System.getProperty("java.io.tmpdir"), "firebase-stub").getPath());
        return new CollectionReference(new File(new File(base, "firestore"), collectionPath));
    }
}
