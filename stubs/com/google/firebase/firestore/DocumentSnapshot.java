// Stand-in for a Firestore document snapshot: a copy of the fields, mapped to classes with Gson.
package com.google.firebase.firestore;

import com.google.gson.Gson;

import java.util.Map;

public class DocumentSnapshot {
    private static final Gson GSON = new Gson();
    private final Map<String, Object> data;

    /** data is null for a missing document. */
    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    public <T> T toObject(Class<T> cls) {
        return data == null ? null : GSON.fromJson(GSON.toJsonTree(data), cls);
    }

    public Map<String, Object> getData() {
        return data == null ? null : FirebaseFirestore.copy(data);
    }
}
