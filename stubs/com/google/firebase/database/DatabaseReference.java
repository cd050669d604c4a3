// Stand-in for a Realtime Database reference: a path into the in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = List.copyOf(path);
    }

    /** The path may hold several segments separated by '/'. */
    public DatabaseReference child(String path) {
        List<String> result = new ArrayList<>(this.path);
        result.addAll(FirebaseDatabase.segments(path));
        return new DatabaseReference(result);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(FirebaseDatabase.nextPushKey());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /**
     * Stores a Map as a nested tree; ServerValue.TIMESTAMP at any depth becomes the write time;
     * null removes.
     */
    public Task<Void> setValue(Object value) {
        FirebaseDatabase.write(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /**
     * Posts the current value to the main thread at once, and again after every write at, above
     * or under this path.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.listen(path, listener);
        return listener;
    }

    /** Stops later events to a listener added at this path. */
    public void removeEventListener(ValueEventListener listener) {
        FirebaseDatabase.unlisten(path, listener);
    }
}
