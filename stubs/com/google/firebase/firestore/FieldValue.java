// Stand-in for Firestore field values: only increment, which the in-memory store applies.
package com.google.firebase.firestore;

public final class FieldValue {
    private final long delta;

    private FieldValue(long delta) {
        this.delta = delta;
    }

    /** Adds delta to the stored number; a missing or non-numeric field becomes delta. */
    public static FieldValue increment(long delta) {
        return new FieldValue(delta);
    }

    long addTo(long value) {
        return value + delta;
    }
}
