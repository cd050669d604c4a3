// Stand-in for Cloud Storage's upload task: completes once the file is copied locally.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
    public static class TaskSnapshot {
        TaskSnapshot() {
        }
    }

    UploadTask(Task<TaskSnapshot> delegate) {
        super(delegate);
    }
}
