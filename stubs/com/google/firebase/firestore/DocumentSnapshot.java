// Stands in for com.google.firebase.firestore.DocumentSnapshot: a document as read, or none.
package com.google.firebase.firestore;

public class DocumentSnapshot {
    private final String json;

    DocumentSnapshot(String json) {
        this.json = json;
    }

    /** The document as an object of the class, or null when there is no document. */
    public <T> T toObject(Class<T> valueType) {
        return json == null ? null : DocumentReference.GSON.fromJson(json, valueType);
    }
}
