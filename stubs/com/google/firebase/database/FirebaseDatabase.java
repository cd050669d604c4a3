// Stand-in for Firebase Realtime Database: one JSON tree kept in memory, one process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private static final List<Registration> listeners = new ArrayList<>();
    /** The tree: unmodifiable maps of key to child, plain values as leaves; null when empty. */
    private static Object root;
    private static long lastPushKey;

    private record Registration(List<String> path, ValueEventListener listener) {
    }

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(List.of());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    /** Registers the listener and posts the current value at once. */
    static synchronized void listen(List<String> path, ValueEventListener listener) {
        Registration registration = new Registration(path, listener);
        listeners.add(registration);
        post(registration);
    }

    static synchronized void unlisten(List<String> path, ValueEventListener listener) {
        listeners.remove(new Registration(path, listener));
    }

    /**
     * Stores the value (null removes it) and posts the new value to every listener at, above or
     * under the path. Nodes are never changed in place, so a snapshot can share the tree.
     */
    static synchronized void write(List<String> path, Object value) {
        root = replace(root, path, 0, normalize(value));
        for (Registration registration : listeners) {
            if (startsWith(path, registration.path()) || startsWith(registration.path(), path)) {
                post(registration);
            }
        }
    }

    /** A zero-padded, strictly increasing counter seeded from the clock: keys sort by creation. */
    static synchronized String nextPushKey() {
        lastPushKey = Math.max(lastPushKey + 1, System.currentTimeMillis());
        return String.format(Locale.ROOT, "%020d", lastPushKey);
    }

    static List<String> segments(String path) {
        List<String> result = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return result;
    }

    static Object find(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map<?, ?> map)) {
                return null;
            }
            node = map.get(key);
        }
        return node;
    }

    private static void post(Registration registration) {
        DataSnapshot snapshot = new DataSnapshot(find(root, registration.path()));
        ValueEventListener listener = registration.listener();
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    private static boolean startsWith(List<String> path, List<String> prefix) {
        return path.size() >= prefix.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    @SuppressWarnings("unchecked")
    private static Object replace(Object node, List<String> path, int depth, Object value) {
        if (depth == path.size()) {
            return value;
        }
        String key = path.get(depth);
        Map<String, Object> copy = node instanceof Map
                ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = replace(copy.get(key), path, depth + 1, value);
        if (child == null) {
            copy.remove(key);
        } else {
            copy.put(key, child);
        }
        return copy.isEmpty() ? null : Collections.unmodifiableMap(copy);
    }

    /**
     * Turns a written value into tree form: maps become sorted nodes without null or empty
     * children, and ServerValue.TIMESTAMP becomes the current time.
     */
    private static Object normalize(Object value) {
        if (!(value instanceof Map<?, ?> map)) {
            return value;
        }
        if (ServerValue.TIMESTAMP.equals(map)) {
            return System.currentTimeMillis();
        }
        Map<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object child = normalize(entry.getValue());
            if (child != null) {
                node.put(String.valueOf(entry.getKey()), child);
            }
        }
        return node.isEmpty() ? null : Collections.unmodifiableMap(node);
    }
}
