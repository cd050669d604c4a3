// Stand-in for a Realtime Database snapshot: an immutable part of the in-memory tree, read with
// Gson.
package com.google.firebase.database;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Gson GSON = new Gson();
    private final Object value;

    /** value is an unmodifiable tree node or leaf, or null where nothing is stored. */
    DataSnapshot(Object value) {
        this.value = value;
    }

    /** The children in key order; none for a leaf or a missing value. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map<?, ?> map) {
            for (Object child : map.values()) {
                children.add(new DataSnapshot(child));
            }
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map<?, ?> map ? map.size() : 0;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.find(value, FirebaseDatabase.segments(path)));
    }

    public boolean exists() {
        return value != null;
    }

    public <T> T getValue(Class<T> cls) {
        return value == null ? null : GSON.fromJson(GSON.toJsonTree(value), cls);
    }
}
