// Stand-in for a Firestore query snapshot: the changes carried by one listener event and the
// collection's documents at that time.
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot {
    private final List<DocumentChange> changes;
    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentChange> changes, List<DocumentSnapshot> documents) {
        this.changes = List.copyOf(changes);
        this.documents = List.copyOf(documents);
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }
}
