/*
 * Contract for a screen that can re-run its own data load when asked.
 */
package com.lanberio.voteforcongress.listeners;

public interface Refreshable {
    void refresh();
}
