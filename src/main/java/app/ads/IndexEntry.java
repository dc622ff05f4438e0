/*
 * Event object passed over EventBus. The numeric key tells subscribers what happened, and the
 * payload is an int value or a SparseIntArray depending on the constructor used.
 */
package app.ads;

import android.util.SparseIntArray;

/**
 * An EventBus event: a key (the event code), an int value and, for 1208, the change of each
 * follower list by page_type.
 */
public class IndexEntry {

    /**
     * Fields a constructor does not set keep 0 or null.
     */
    public int key;
    public int value;
    public SparseIntArray map;

    public IndexEntry(int key) {
        this.key = key;
    }

    public IndexEntry(int key, int value) {
        this.key = key;
        this.value = value;
    }

    public IndexEntry(int key, SparseIntArray map) {
        this.key = key;
        this.map = map;
    }
}
