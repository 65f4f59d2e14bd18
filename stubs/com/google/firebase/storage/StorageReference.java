// Stand-in for Firebase Storage's StorageReference: a path in the bucket, read from the folder that the system property "storage.dir" names.
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Copies the file at this path to destination, on a background thread. */
    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(path, destination);
    }
}
