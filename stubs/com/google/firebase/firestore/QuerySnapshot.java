// Stand-in for a Firestore query snapshot: the changes carried by one listener event.
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot {
    private final List<DocumentChange> changes;

    QuerySnapshot(List<DocumentChange> changes) {
        this.changes = List.copyOf(changes);
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }
}
