// Stands in for com.google.firebase.firestore.DocumentReference: one document, a JSON file (Gson).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DocumentReference {
    static final Gson GSON = new Gson();
    private final File file;

    DocumentReference(File file) {
        this.file = file;
    }

    public Task<DocumentSnapshot> get() {
        try {
            // The file is read before the task is returned, so the task is complete at once,
            // whereas real Firestore completes it later.
            return Tasks.forResult(new DocumentSnapshot(file.exists()
                    ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null));
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Replaces the whole document. */
    public Task<Void> set(Object data) {
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), GSON.toJson(data).getBytes(StandardCharsets.UTF_8));
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
