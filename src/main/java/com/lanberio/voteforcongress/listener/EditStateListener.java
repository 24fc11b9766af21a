/*
 * A single no-argument callback; any state it acts on belongs to the implementer.
 */
package com.lanberio.voteforcongress.listener;

/**
 * Told when the user leaves an editing gesture, e.g. by touching the photo under the frame.
 */
public interface EditStateListener {
    void onEditStateChanged();
}
