// Stand-in for Firebase Auth (not served): signs in with the credential it is given; the ID token is the e-mail, or a JSON {"email": ...}.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        String token = credential.idToken;
        if (token == null || token.isEmpty())
            return Tasks.forException(new IllegalArgumentException("Must specify an idToken"));
        // Takes the token unverified, whereas Firebase checks it with Google before signing in.
        String email = token;
        try {
            email = new JSONObject(token).getString("email");
        } catch (JSONException notJson) {
            // a plain token is the e-mail itself
        }
        currentUser = new FirebaseUser(email);
        return Tasks.forResult(currentUser);
    }
}
