// Stands in for com.google.firebase.auth.FirebaseAuth: the signed-in user is kept in auth.json under the setting "firebase.stub.dir".
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseAuth {
    private static final Gson GSON = new Gson();
    private static FirebaseAuth instance;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        File file = file();
        try {
            return file.exists() ? GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), FirebaseUser.class) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String getUid() {
        FirebaseUser user = getCurrentUser();
        return user == null ? null : user.uid;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        try {
            FirebaseUser user = FirebaseUser.fromIdToken(credential.idToken);
            file().getParentFile().mkdirs();
            Files.write(file().toPath(), GSON.toJson(user).getBytes(StandardCharsets.UTF_8));
            // Sign-in is finished before the task is returned, so it is already complete, whereas
            // the real call completes its task later, off the calling thread.
            return Tasks.forResult(new AuthResult() {
            });
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public void signOut() {
        file().delete();
    }

    private static File file() {
        String base = System.getProperty("firebase.stub.dir", new File(System.getProperty("java.io.tmpdir"), "firebase-stub").getPath());
        return new File(base, "auth.json");
    }
}
