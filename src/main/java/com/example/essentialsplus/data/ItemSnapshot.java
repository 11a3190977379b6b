package com.example.essentialsplus.data;

import java.util.Arrays;

/**
 * A timestamped item trace stored as parallel arrays of ids, quantities and prices.
 */
public class ItemSnapshot {
    public long t;
    public int[] ids;
    public long[] q;
    public int[] p;
    public Boolean k;

    public ItemSnapshot() {}

    public ItemSnapshot(long t, int[] ids, long[] q, int[] p) {
        this.t = t;
        this.ids = ids;
        this.q = q;
        this.p = p;
    }

    /**
     * Compares ids, quantities and prices element by element; t and k are ignored.
     */
    public boolean sameAs(ItemSnapshot other) {
        return other != null && Arrays.equals(ids, other.ids)
            && Arrays.equals(q, other.q) && Arrays.equals(p, other.p);
    }

    /**
     * Equality on ids and quantities alone; prices are ignored.
     */
    public boolean sameQuantities(ItemSnapshot other) {
        return other != null && Arrays.equals(ids, other.ids)
            && Arrays.equals(q, other.q);
    }

    // Binary search, so ids must be sorted
    public int indexOf(int id) {
        // Returns a negative insertion point, not just -1, when the id is absent. Unsorted ids
        // give undefined results.
        return ids == null ? -1 : Arrays.binarySearch(ids, id);
    }
}
