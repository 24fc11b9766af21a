// Stand-in for the file cache library class com.filestorage.core.FileStorage (not served):
// plain text files in the app's private files folder.
package com.filestorage.core;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileStorage {

    private final File directory;

    public FileStorage(Context context) {
        directory = context.getFilesDir();
    }

    public String getDirectory() {
        return directory.getAbsolutePath();
    }

    public boolean fileExists(String path) {
        return new File(path).isFile();
    }

    /** Writes text to path, replacing what was there; false when it cannot be written. */
    public boolean writeFile(String path, String text) {
        try {
            Files.write(new File(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The file's text, or null when it is missing or unreadable. */
    public String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
