// Stand-in for Cloud Storage: files are copied to a local temp folder, one process.
package com.google.firebase.storage;

import java.util.List;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String folder) {
        return new StorageReference(List.of()).child(folder);
    }
}
