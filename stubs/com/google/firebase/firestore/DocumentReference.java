// Stand-in for a Firestore document reference: in-memory, one process.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

/**
 * Keeps documents only in process memory, and each task it returns is already complete, unlike
 * Firestore, whose write and read tasks finish once the backend answers.
 */
public class DocumentReference {
    private final String collection;
    private final String id;

    DocumentReference(String collection, String id) {
        this.collection = collection;
        this.id = id;
    }

    public Task<Void> set(Map<String, Object> data) {
        FirebaseFirestore.write(collection, id, data, false);
        return Tasks.forResult(null);
    }

    /** Changes only the given fields; fails with NOT_FOUND when the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        if (!FirebaseFirestore.write(collection, id, data, true)) {
            String message = "No document to update: " + collection + "/" + id;
            FirebaseFirestoreException.Code code = FirebaseFirestoreException.Code.NOT_FOUND;
            return Tasks.forException(new FirebaseFirestoreException(message, code));
        }
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(FirebaseFirestore.read(collection, id)));
    }
}
