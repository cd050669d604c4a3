// Stand-in for Cloud Firestore: collections of documents kept in memory, one process.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private static final Map<String, Map<String, Map<String, Object>>> collections =
            new HashMap<>();
    private static final Map<String, List<EventListener<QuerySnapshot>>> listeners =
            new HashMap<>();

    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(name);
    }

    /** Registers the listener and posts a first event listing every current document as ADDED. */
    static synchronized void listen(String collection, EventListener<QuerySnapshot> listener) {
        listeners.computeIfAbsent(collection, k -> new ArrayList<>()).add(listener);
        List<DocumentChange> changes = new ArrayList<>();
        List<DocumentSnapshot> all = snapshots(collection);
        for (DocumentSnapshot document : all) {
            changes.add(new DocumentChange(DocumentChange.Type.ADDED, document));
        }
        post(listener, new QuerySnapshot(changes, all));
    }

    static synchronized void unlisten(String collection, EventListener<QuerySnapshot> listener) {
        listeners.getOrDefault(collection, new ArrayList<>()).remove(listener);
    }

    /**
     * Replaces the document (merge false) or puts the given fields into it (merge true), then
     * tells the collection's listeners. A FieldValue.increment adds to the stored number. A merge
     * into a missing document changes nothing and returns false.
     */
    static synchronized boolean write(String collection, String id, Map<String, Object> data,
                                      boolean merge) {
        Map<String, Map<String, Object>> documents = documents(collection);
        Map<String, Object> old = documents.get(id);
        if (merge && old == null) {
            return false;
        }
        Map<String, Object> stored = merge ? old : new LinkedHashMap<>();
        for (Map.Entry<String, Object> field : data.entrySet()) {
            Object value = field.getValue();
            if (value instanceof FieldValue increment) {
                Object current = stored.get(field.getKey());
                value = increment.addTo(current instanceof Number number ? number.longValue() : 0);
            }
            stored.put(field.getKey(), value);
        }
        documents.put(id, stored);
        DocumentChange.Type type =
                old == null ? DocumentChange.Type.ADDED : DocumentChange.Type.MODIFIED;
        List<DocumentSnapshot> all = snapshots(collection);
        for (EventListener<QuerySnapshot> listener :
                listeners.getOrDefault(collection, List.of())) {
            DocumentChange change = new DocumentChange(type, new DocumentSnapshot(copy(stored)));
            post(listener, new QuerySnapshot(List.of(change), all));
        }
        return true;
    }

    static synchronized Map<String, Object> read(String collection, String id) {
        Map<String, Object> data = documents(collection).get(id);
        return data == null ? null : copy(data);
    }

    /** A copy, so stored data never shares state with callers; the values themselves are plain. */
    static Map<String, Object> copy(Map<String, Object> data) {
        return new LinkedHashMap<>(data);
    }

    /** A snapshot of each of the collection's documents, in id order. */
    private static List<DocumentSnapshot> snapshots(String collection) {
        List<DocumentSnapshot> all = new ArrayList<>();
        for (Map<String, Object> data : documents(collection).values()) {
            all.add(new DocumentSnapshot(copy(data)));
        }
        return all;
    }

    private static Map<String, Map<String, Object>> documents(String collection) {
        return collections.computeIfAbsent(collection, k -> new TreeMap<>());
    }

    private static void post(EventListener<QuerySnapshot> listener, QuerySnapshot snapshot) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onEvent(snapshot, null));
    }
}
