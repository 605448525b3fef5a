// Stand-in for Firebase Auth's FirebaseUser (not served): the signed-in account's e-mail.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
