/*
 * A single callback that carries the file path of the ready frame.
 */
package com.lanberio.voteforcongress.listener;

/**
 * Told that a frame file is ready at the given path, so a photo can be picked for it.
 */
public interface ImagePickListener {
    void onImagePicked(String path);
}
