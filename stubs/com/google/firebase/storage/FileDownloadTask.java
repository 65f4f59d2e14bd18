// Stand-in for Firebase Storage's FileDownloadTask: copies a bucket file from the folder that the system property "storage.dir" names.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Fails when the property is unset or the file is absent there. Listeners are called on the main
 * thread.
 */
public class FileDownloadTask {
    /** What a finished download reports. */
    public static class TaskSnapshot {
    }

    private final TaskCompletionSource<TaskSnapshot> source = new TaskCompletionSource<>();
    private final Task<TaskSnapshot> task = source.getTask();

    FileDownloadTask(String path, File destination) {
        new Thread(() -> {
            try {
                String dir = System.getProperty("storage.dir");
                if (dir == null) throw new FileNotFoundException("storage.dir is not set");
                Files.copy(new File(dir, path).toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                source.setResult(new TaskSnapshot());
            } catch (Exception e) {
                source.setException(e);
            }
        }).start();
    }

    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        task.addOnFailureListener(listener);
        return this;
    }
}
