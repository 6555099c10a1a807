/*
 * A single weak slot: set replaces it, clear empties it.
 */
package com.meltezo.novel.sdk.utils;

import java.lang.ref.WeakReference;

/**
 * Holds one value weakly, so a listener that outlives its screen does not keep the screen alive.
 */
public class ValueHolder<T> {

    private WeakReference<T> reference;

    public void setValue(T value) {
        // Each call drops the previous reference; setting null makes getValue return null.
        reference = new WeakReference<>(value);
    }

    /**
     * The value, or null when none was set, it was cleared or it has been collected.
     */
    public T getValue() {
        return reference == null ? null : reference.get();
    }

    public void clear() {
        if (reference != null) {
            // Clearing the old reference as well means code still holding it also sees null.
            reference.clear();
            reference = null;
        }
    }
}
