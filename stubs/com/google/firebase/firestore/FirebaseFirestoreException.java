// Stand-in for Firestore's exception: a message and a status code.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {
    public enum Code { OK, NOT_FOUND }

    private final Code code;

    public FirebaseFirestoreException(String message, Code code) {
        super(message);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}
