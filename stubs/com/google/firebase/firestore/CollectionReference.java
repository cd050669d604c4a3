// Stand-in for a Firestore collection reference: in-memory, one process.
package com.google.firebase.firestore;

public class CollectionReference {
    private final String name;

    CollectionReference(String name) {
        this.name = name;
    }

    public DocumentReference document(String id) {
        return new DocumentReference(name, id);
    }

    /**
     * Posts, on the main thread, a first event with every current document as ADDED, then one
     * event per later set()/update() in this collection carrying just that change. Each event
     * also holds every document of the collection at that time. remove() on the result stops
     * later events.
     */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        FirebaseFirestore.listen(name, listener);
        return () -> FirebaseFirestore.unlisten(name, listener);
    }
}
