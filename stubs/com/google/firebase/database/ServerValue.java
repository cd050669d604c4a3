// Stand-in for Realtime Database server values: the timestamp placeholder.
package com.google.firebase.database;

import java.util.Map;

public final class ServerValue {
    /** Replaced by System.currentTimeMillis() when written with setValue. */
    public static final Map<String, String> TIMESTAMP = Map.of(".sv", "timestamp");

    private ServerValue() {
    }
}
