// Stand-in for Firebase Auth: any email/password signs in, in-memory, one process.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        synchronized (FirebaseAuth.class) {
            return currentUser;
        }
    }

    /** Accepts any password; the uid is derived from the email: the same email, the same uid. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String uid = UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString()
                .replace("-", "");
        FirebaseUser user = new FirebaseUser(uid);
        synchronized (FirebaseAuth.class) {
            currentUser = user;
        }
        AuthResult result = () -> user;
        return Tasks.forResult(result);
    }

    public void signOut() {
        synchronized (FirebaseAuth.class) {
            currentUser = null;
        }
    }
}
