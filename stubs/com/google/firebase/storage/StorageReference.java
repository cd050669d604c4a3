// Stand-in for a Cloud Storage reference: a path under the stand-in's local temp folder.
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StorageReference {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "firebase-storage");
        thread.setDaemon(true);
        return thread;
    });
    private static Path root;

    private final List<String> path;

    StorageReference(List<String> path) {
        this.path = List.copyOf(path);
    }

    public StorageReference child(String name) {
        List<String> result = new ArrayList<>(path);
        for (String segment : name.split("/")) {
            if (!segment.isEmpty()) {
                result.add(segment);
            }
        }
        return new StorageReference(result);
    }

    /**
     * Copies the bytes of a file:// Uri on a background thread; the task completes once the copy
     * is stored.
     */
    public UploadTask putFile(Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        EXECUTOR.execute(() -> {
            try (InputStream in = new FileInputStream(uri.getPath())) {
                Path target = file();
                Files.createDirectories(target.getParent());
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                source.setResult(new UploadTask.TaskSnapshot());
            } catch (IOException | RuntimeException e) {
                source.setException(e);
            }
        });
        return new UploadTask(source.getTask());
    }

    /** A file:// Uri of the stored copy; fails when nothing is stored here. */
    public Task<Uri> getDownloadUrl() {
        try {
            File file = file().toFile();
            if (file.isFile()) {
                return Tasks.forResult(Uri.fromFile(file));
            }
            String name = String.join("/", path);
            // A missing object fails with FileNotFoundException here, where Cloud Storage fails
            // with a StorageException.
            return Tasks.forException(new FileNotFoundException("Nothing stored at " + name));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    private Path file() throws IOException {
        Path file = root();
        for (String segment : path) {
            file = file.resolve(segment);
        }
        return file;
    }

    private static synchronized Path root() throws IOException {
        if (root == null) {
            root = Files.createTempDirectory("firebase-storage");
        }
        return root;
    }
}
