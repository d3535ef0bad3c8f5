// Stands in for com.google.firebase.firestore.CollectionReference: a folder of JSON documents.
package com.google.firebase.firestore;

import java.io.File;
import java.util.Objects;

public class CollectionReference {
    private final File dir;

    CollectionReference(File dir) {
        this.dir = dir;
    }

    public DocumentReference document(String documentPath) {
        // Only null is checked here, unlike real Firestore, which also validates the path's
        // segments.
        Objects.requireNonNull(documentPath, "Provided document path must not be null.");
        return new DocumentReference(new File(dir, documentPath + ".json"));
    }
}
