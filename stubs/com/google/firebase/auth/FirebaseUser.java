// Stands in for com.google.firebase.auth.FirebaseUser: the user a Google id token names.
package com.google.firebase.auth;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

public class FirebaseUser {
    String uid;
    private String displayName;
    private String email;

    /**
     * A JWT id token names its user by its "sub" claim (and gives "name" and "email");
     * any other token string is itself the user's name. The uid is a name-based UUID of that name.
     */
    static FirebaseUser fromIdToken(String idToken) {
        FirebaseUser user = new FirebaseUser();
        String subject = idToken;
        String[] parts = idToken.split("\\.");
        if (parts.length == 3) {
            JsonObject claims = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
            subject = claims.get("sub").getAsString();
            user.displayName = text(claims.get("name"));
            user.email = text(claims.get("email"));
        }
        user.uid = UUID.nameUUIDFromBytes(subject.getBytes(StandardCharsets.UTF_8)).toString();
        return user;
    }

    private static String text(JsonElement e) {
        return e == null ? null : e.getAsString();
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }
}
