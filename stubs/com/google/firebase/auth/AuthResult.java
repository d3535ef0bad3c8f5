// Stands in for com.google.firebase.auth.AuthResult: the answer of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
}
