// Stands in for com.google.firebase.database.DatabaseReference: a path in the local JSON tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Objects;

public class DatabaseReference {
    private static final Gson GSON = new Gson();
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        // Only null is rejected, whereas the real child() also throws for paths containing '.',
        // '#', '$', '[' or ']'.
        Objects.requireNonNull(pathString, "Can't pass null for argument 'pathString' in child()");
        return new DatabaseReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Replaces the node at this path. */
    public Task<Void> setValue(Object value) {
        try {
            synchronized (FirebaseDatabase.class) {
                File file = FirebaseDatabase.file();
                JsonElement root = file.exists()
                        ? JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : JsonNull.INSTANCE;
                JsonElement node = GSON.toJsonTree(value);
                if (path.isEmpty()) {
                    root = node;
                } else {
                    if (!root.isJsonObject()) {
                        root = new JsonObject();
                    }
                    JsonObject parent = root.getAsJsonObject();
                    String[] keys = path.split("/");
                    for (int i = 0; i < keys.length - 1; i++) {
                        if (!(parent.get(keys[i]) instanceof JsonObject)) {
                            parent.add(keys[i], new JsonObject());
                        }
                        parent = parent.getAsJsonObject(keys[i]);
                    }
                    parent.add(keys[keys.length - 1], node);
                }
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
            }
            // The file is written before the task is returned, so the task is already complete;
            // the real task completes only once the write is committed.
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }
}
