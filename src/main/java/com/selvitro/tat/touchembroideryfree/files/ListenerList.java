package com.selvitro.tat.touchembroideryfree.files;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains a list of listeners.
 */
class ListenerList<L> {
    private final List<L> listeners = new ArrayList<>();

    /**
     * Notifies all listeners using the given notifier.
     */
    public void forEachListener(Notifier<L> notifier) {
        // Iterates a copy, so a listener added during dispatch is not called this round and causes
        // no ConcurrentModificationException.
        for (L listener : new ArrayList<>(listeners)) {
            notifier.dispatch(listener);
        }
    }

    public void add(L listener) {
        // Duplicates are kept, and each gets its own call.
        listeners.add(listener);
    }

    public interface Notifier<L> {
        /**
         * Called for each listener.
         */
        void dispatch(L listener);
    }
}
