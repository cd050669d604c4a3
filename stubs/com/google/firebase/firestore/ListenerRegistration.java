// Stand-in for a Firestore listener registration: remove() detaches the snapshot listener.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
