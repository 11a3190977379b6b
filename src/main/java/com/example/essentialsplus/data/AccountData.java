package com.example.essentialsplus.data;

import com.example.essentialsplus.WealthCategory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Per-account record holding the wealth breakdown, snapshot history, and GE offer and buy-limit
 * tracking. Fields are public and mutable; normalize() restores the invariants the rest of this
 * class relies on.
 */
public class AccountData {
    public int schema = 3;
    public String key;
    public long accountHash;
    public String profile;
    public String name;
    public long lastUpdated;
    public boolean bankKnown;
    /** Live breakdown indexed by WealthCategory ordinal. */
    public long[] current;
    public long market;
    public Map<String, Map<Integer, Long>> containers = new ConcurrentHashMap<>();
    public List<SourceValue> sources = new ArrayList<>();
    public List<TopItem> topItems = new ArrayList<>();
    public List<Snapshot> history = new CopyOnWriteArrayList<>();
    public GeSlot[] geSlots;
    public Map<Integer, Long> geSeedCollected;
    public Map<Integer, Long> bankPending = new HashMap<>();
    public Map<Integer, GeBuyLimit> geBuyLimits = new ConcurrentHashMap<>();
    public GeBuyLimitSlot[] geBuyLimitSlots = new GeBuyLimitSlot[8];
    /** Time of the last reset of the hourly "Now" figure (milliseconds). */
    public long resetHourlyNowAt;
    /** Time of the last reset of the hourly session figure (milliseconds). */
    public long resetHourlySessionAt;
    public transient long fileModified;

    /** Maximum duration for a transient spike (5 minutes) - anything longer is a real change */
    public static final long MAX_SPIKE_WINDOW_MS = 5L * 60L * 1000L;
    /** Minimum absolute gp change required to consider a change a spike (1M gp) */
    public static final long MIN_SPIKE_ABS_GP = 1_000_000L;
    /** Minimum relative change required to consider a change a spike (8%) */
    public static final double MIN_SPIKE_REL_RATIO = 0.08;
    /** Length of a GE buy limit window (4 hours). */
    public static final long FOUR_HOURS_MS = 14400000L;

    public long currentTotal() {
        long sum = 0;
        if (current != null) {
            for (long x : current) sum += x;
        }
        return sum;
    }

    /**
     * Reads history once into a local so the empty check and the get see the same list. Returns
     * null when there is no snapshot.
     */
    public Snapshot lastSnapshot() {
        List<Snapshot> h = history;
        return h.isEmpty() ? null : h.get(h.size() - 1);
    }

    /**
     * Replaces null collections with empty ones and gives containers and geBuyLimits fresh
     * concurrent copies. It also forces exactly 8 buy-limit slots, since Arrays.copyOf pads with
     * nulls or truncates.
     */
    public void normalize() {
        containers = containers == null ? new ConcurrentHashMap<>() : new ConcurrentHashMap<>(containers);
        sources = sources == null ? new ArrayList<>() : sources;
        topItems = topItems == null ? new ArrayList<>() : topItems;
        bankPending = bankPending == null ? new HashMap<>() : bankPending;
        geBuyLimits = geBuyLimits == null ? new ConcurrentHashMap<>() : new ConcurrentHashMap<>(geBuyLimits);
        if (geBuyLimitSlots == null || geBuyLimitSlots.length != 8) {
            geBuyLimitSlots = geBuyLimitSlots == null
                ? new GeBuyLimitSlot[8]
                : Arrays.copyOf(geBuyLimitSlots, 8);
        }
        // Records older than schema 3 lose all buy-limit tracking, then the version is raised so
        // this happens only once per record.
        if (schema < 3) {
            clearBuyLimits();
            schema = 3;
        }
        List<Snapshot> h = history == null ? new ArrayList<>() : history;
        // Order matters here. Nulls are dropped before Snapshot::normalize runs, and the sort by t
        // must come before sanitizeHistory, whose checks reject non-increasing timestamps.
        h.removeIf(s -> s == null);
        h.forEach(Snapshot::normalize);
        h.sort((a, b) -> Long.compare(a.t, b.t));
        
        // Filter out transient wealth spikes: brief jumps up or down that return to the previous level
        h = sanitizeHistory(h);
        
        history = new CopyOnWriteArrayList<>(h);
        // Short breakdowns are padded with zeros up to WealthCategory.COUNT; longer ones are kept
        // as they are.
        if (current != null && current.length < WealthCategory.COUNT)
            current = Arrays.copyOf(current, WealthCategory.COUNT);
    }

    /**
     * Checks if the middle point of 3 consecutive entries represents a transient spike.
     */
    public static boolean isTransientSpike(long tBefore, long vBefore, long tSpike, long vSpike, long tAfter, long vAfter) {
        // Duplicate or out-of-order timestamps give a zero or negative gap and are never treated
        // as spikes.
        long dt1 = tSpike - tBefore;
        long dt2 = tAfter - tSpike;

        if (dt1 <= 0 || dt2 <= 0) return false;

        // Allow removing outliers if either:
        // 1. The whole spike event (before -> after) happens within MAX_SPIKE_WINDOW_MS
        // 2. OR at least one of the segments is short (<= MAX_SPIKE_WINDOW_MS).
        // This allows catching 1-point spikes even if data gaps make the total duration long,
        // while still protecting genuine long-term trend changes (where segments are long).
        boolean transientDuration = (tAfter - tBefore <= MAX_SPIKE_WINDOW_MS) || 
                                    (Math.min(dt1, dt2) <= MAX_SPIKE_WINDOW_MS);
        if (!transientDuration) return false;

        long d1 = vSpike - vBefore;
        long d2 = vAfter - vSpike;
        // A spike must move one way and come back the other. A flat leg on either side means a
        // level change, not a spike.
        if ((d1 > 0 && d2 >= 0) || (d1 < 0 && d2 <= 0) || d1 == 0 || d2 == 0) return false;

        long absD1 = Math.abs(d1);
        long absD2 = Math.abs(d2);
        // The smaller leg is taken as the spike size, so a jump that only partly returns counts
        // only for the part that returned.
        long spikeMag = Math.min(absD1, absD2);

        long baseDelta = Math.abs(vAfter - vBefore);
        // The floor of 10,000 keeps the ratio finite when a neighbour is zero; e.g. neighbours of
        // 0 and 50,000 give a base of 10,000.
        long baseWealth = Math.max(10_000L, Math.min(Math.abs(vBefore), Math.abs(vAfter)));
        boolean significantSpike = (spikeMag >= MIN_SPIKE_ABS_GP) || ((double) spikeMag / baseWealth >= MIN_SPIKE_REL_RATIO);

        if (!significantSpike) return false;
        // The value must return close to where it started: within 35% of the spike size, or within
        // 5% of the larger level plus 500,000. E.g. 135M, 179.8M, 135.1M gives a spike of 44.7M
        // and a drift of 100K, well under 15.6M.
        return (baseDelta <= 0.35 * spikeMag) ||
               (baseDelta <= (long) (0.05 * Math.max(Math.abs(vBefore), Math.abs(vAfter)) + 500_000.0));
    }

    /**
     * Checks if the middle TWO points of 4 consecutive entries represent a transient spike.
     */
    public static boolean isDoubleTransientSpike(long tBefore, long vBefore, long tSpike1, long vSpike1, long tSpike2, long vSpike2, long tAfter, long vAfter) {
        long dt1 = tSpike1 - tBefore;
        long dt2 = tSpike2 - tSpike1;
        long dt3 = tAfter - tSpike2;

        if (dt1 <= 0 || dt2 <= 0 || dt3 <= 0) return false;
        if (dt2 > MAX_SPIKE_WINDOW_MS) return false; // internal gap shouldn't be long
        
        boolean transientDuration = (tAfter - tBefore <= MAX_SPIKE_WINDOW_MS) || 
                                    (Math.min(dt1, dt3) + dt2 <= MAX_SPIKE_WINDOW_MS);
        if (!transientDuration) return false;

        // Both spike points must be consistently different
        long d1_1 = vSpike1 - vBefore;
        long d2_1 = vSpike2 - vBefore;
        long d1_2 = vAfter - vSpike1;
        long d2_2 = vAfter - vSpike2;

        // Each spike point must lie on the same side of both outer neighbours. One point back at
        // the base level rejects the pair.
        boolean bothPositive = d1_1 > 0 && d2_1 > 0 && d1_2 < 0 && d2_2 < 0;
        boolean bothNegative = d1_1 < 0 && d2_1 < 0 && d1_2 > 0 && d2_2 > 0;
        
        if (!bothPositive && !bothNegative) return false;

        long spikeMag = Math.min(Math.min(Math.abs(d1_1), Math.abs(d2_1)), Math.min(Math.abs(d1_2), Math.abs(d2_2)));
        long baseDelta = Math.abs(vAfter - vBefore);
        long baseWealth = Math.max(10_000L, Math.min(Math.abs(vBefore), Math.abs(vAfter)));
        
        boolean significantSpike = (spikeMag >= MIN_SPIKE_ABS_GP) || ((double) spikeMag / baseWealth >= MIN_SPIKE_REL_RATIO);
        if (!significantSpike) return false;
        
        return (baseDelta <= 0.35 * spikeMag) || 
               (baseDelta <= (long) (0.05 * Math.max(Math.abs(vBefore), Math.abs(vAfter)) + 500_000.0));
    }

    /**
     * Checks if the middle THREE points of 5 consecutive entries represent a transient spike.
     */
    public static boolean isTripleTransientSpike(long tBefore, long vBefore, long tSpike1, long vSpike1, long tSpike2, long vSpike2, long tSpike3, long vSpike3, long tAfter, long vAfter) {
        long dt1 = tSpike1 - tBefore;
        long dt2 = tSpike2 - tSpike1;
        long dt3 = tSpike3 - tSpike2;
        long dt4 = tAfter - tSpike3;

        if (dt1 <= 0 || dt2 <= 0 || dt3 <= 0 || dt4 <= 0) return false;
        if (dt2 + dt3 > MAX_SPIKE_WINDOW_MS) return false; // internal duration shouldn't be long
        
        // Same rule as the double case, with both inner gaps counted.
        boolean transientDuration = (tAfter - tBefore <= MAX_SPIKE_WINDOW_MS) || 
                                    (Math.min(dt1, dt4) + dt2 + dt3 <= MAX_SPIKE_WINDOW_MS);
        if (!transientDuration) return false;

        long d1_1 = vSpike1 - vBefore;
        long d1_2 = vSpike2 - vBefore;
        long d1_3 = vSpike3 - vBefore;
        long d2_1 = vAfter - vSpike1;
        long d2_2 = vAfter - vSpike2;
        long d2_3 = vAfter - vSpike3;

        boolean allPositive = d1_1 > 0 && d1_2 > 0 && d1_3 > 0 && d2_1 < 0 && d2_2 < 0 && d2_3 < 0;
        boolean allNegative = d1_1 < 0 && d1_2 < 0 && d1_3 < 0 && d2_1 > 0 && d2_2 > 0 && d2_3 > 0;
        
        if (!allPositive && !allNegative) return false;

        long spikeMag = Math.min(Math.min(Math.abs(d1_1), Math.min(Math.abs(d1_2), Math.abs(d1_3))), 
                                 Math.min(Math.abs(d2_1), Math.min(Math.abs(d2_2), Math.abs(d2_3))));
        long baseDelta = Math.abs(vAfter - vBefore);
        long baseWealth = Math.max(10_000L, Math.min(Math.abs(vBefore), Math.abs(vAfter)));
        
        boolean significantSpike = (spikeMag >= MIN_SPIKE_ABS_GP) || ((double) spikeMag / baseWealth >= MIN_SPIKE_REL_RATIO);
        if (!significantSpike) return false;
        
        return (baseDelta <= 0.35 * spikeMag) || 
               (baseDelta <= (long) (0.05 * Math.max(Math.abs(vBefore), Math.abs(vAfter)) + 500_000.0));
    }

    /**
     * Returns a copy of the snapshots with transient spikes of one, two or three
     * consecutive points removed.
     */
    public static List<Snapshot> sanitizeHistory(List<Snapshot> snapshots) {
        // Null yields an empty list and fewer than 3 snapshots a plain copy. Removals only ever
        // touch the copy, never the input list.
        if (snapshots == null || snapshots.size() < 3) {
            return snapshots == null ? new ArrayList<>() : new ArrayList<>(snapshots);
        }

        List<Snapshot> list = new ArrayList<>(snapshots);
        boolean changed = true;
        int passes = 0;
        // Keep iterating to catch spikes that may only become visible after removing others
        while (changed && passes < 5) {
            changed = false;
            // At most 5 passes, which bounds the work even if removals keep exposing new
            // candidates.
            passes++;
            
            // 1. Single-point transient spike check
            for (int i = 1; i < list.size() - 1; i++) {
                Snapshot before = list.get(i - 1);
                Snapshot cur = list.get(i);
                Snapshot after = list.get(i + 1);
                
                if (isTransientSpike(before.t, before.total(), cur.t, cur.total(), after.t, after.total())) {
                    list.remove(i);
                    changed = true;
                    // i-- together with the loop's i++ re-tests the same index against its new
                    // neighbour. The loop bound is re-read as the list shrinks.
                    i--; // Re-check
                }
            }
            
            // 2. Double-point transient spike check
            for (int i = 1; i < list.size() - 2; i++) {
                Snapshot before = list.get(i - 1);
                Snapshot s1 = list.get(i);
                Snapshot s2 = list.get(i + 1);
                Snapshot after = list.get(i + 2);

                if (isDoubleTransientSpike(before.t, before.total(), s1.t, s1.total(), s2.t, s2.total(), after.t, after.total())) {
                    // The higher index is removed first so that index i still points at the first
                    // spike point.
                    list.remove(i + 1);
                    list.remove(i);
                    changed = true;
                    i--; // Re-check
                }
            }

            // 3. Triple-point transient spike check
            for (int i = 1; i < list.size() - 3; i++) {
                Snapshot before = list.get(i - 1);
                Snapshot s1 = list.get(i);
                Snapshot s2 = list.get(i + 1);
                Snapshot s3 = list.get(i + 2);
                Snapshot after = list.get(i + 3);

                if (isTripleTransientSpike(before.t, before.total(), s1.t, s1.total(), s2.t, s2.total(), s3.t, s3.total(), after.t, after.total())) {
                    list.remove(i + 2);
                    list.remove(i + 1);
                    list.remove(i);
                    changed = true;
                    i--; // Re-check
                }
            }
        }

        return list;
    }

    /**
     * Held in geBuyLimitSlots, which normalize and clearBuyLimits keep at length 8.
     */
    public static class GeBuyLimitSlot {
        public int itemId;
        public int price;
        public int total;
        public int quantity;
        public int spent;

        public GeBuyLimitSlot() {}

        public GeBuyLimitSlot(int itemId, int price, int total, int quantity, int spent) {
            this.itemId = itemId;
            this.price = price;
            this.total = total;
            this.quantity = quantity;
            this.spent = spent;
        }

        /**
         * Only item, price and total identify an offer, so changes to quantity and spent still
         * count as the same offer.
         */
        public boolean isSameOffer(GeBuyLimitSlot other) {
            return other != null
                && other.itemId == itemId
                && other.price == price
                && other.total == total;
        }
    }

    /**
     * Record a GE buy for limit tracking. GE limits apply from the first buy in a 4h window.
     */
    public void recordBuy(int itemId, int quantity, long now) {
        // Non-positive quantities or ids are ignored. The window starts at the first buy and does
        // not slide: buys within 4 hours add to bought, and the first buy after that restarts the
        // count.
        if (quantity <= 0 || itemId <= 0) return;
        if (geBuyLimits == null) {
            geBuyLimits = new ConcurrentHashMap<>();
        }
        GeBuyLimit limit = geBuyLimits.computeIfAbsent(itemId,
            id -> new GeBuyLimit(id, 0, 0, 0));
        // Locks the per-item entry so recordBuy and getBuyLimitInfo see windowStart and bought
        // change together.
        synchronized (limit) {
            if (limit.windowStart == 0 || (now - limit.windowStart) >= FOUR_HOURS_MS) {
                limit.windowStart = now;
                limit.bought = quantity;
            } else {
                limit.bought += quantity;
            }
            limit.lastTradeTime = now;
        }
    }

    /**
     * Get buy limit info for an item. Returns a GeLimitInfo instance.
     */
    public GeLimitInfo getBuyLimitInfo(int itemId, int itemGeLimit, long now) {
        GeBuyLimit limit = geBuyLimits != null ? geBuyLimits.get(itemId) : null;
        
        // A windowStart of 0 marks an item never bought, and the full limit is reported as
        // remaining.
        if (limit == null || limit.windowStart == 0) {
            // No tracking history for this item
            return new GeLimitInfo(itemId, itemGeLimit, 0, itemGeLimit, 0, false);
        }
        
        synchronized (limit) {
            long elapsed = now - limit.windowStart;
            boolean expired = elapsed >= FOUR_HOURS_MS;
            
            // An expired window is reported as fresh without touching the stored entry; the next
            // recordBuy restarts it.
            if (expired) {
                // Window expired — buy limit has reset
                return new GeLimitInfo(itemId, itemGeLimit, 0, itemGeLimit, 0, false);
            } else {
                // Window still active
                long resetInMs = FOUR_HOURS_MS - elapsed;
                int bought = limit.bought;
                // A limit of zero or less yields 0 remaining, and buying past the limit is clamped
                // to 0.
                int remaining = Math.max(0, itemGeLimit > 0 ? (itemGeLimit - bought) : 0);
                return new GeLimitInfo(itemId, itemGeLimit, bought, remaining, resetInMs, true);
            }
        }
    }

    /**
     * Clear all buy limit tracking.
     */
    public void clearBuyLimits() {
        if (geBuyLimits != null) geBuyLimits.clear();
        geBuyLimitSlots = new GeBuyLimitSlot[8];
    }

    /**
     * Reset hourly gp/h calculations.
     * @param isSession If true, reset the session calculation; if false, reset the "Now" calculation.
     */
    public void resetHourly(boolean isSession) {
        long now = System.currentTimeMillis();
        if (isSession) {
            resetHourlySessionAt = now;
        } else {
            resetHourlyNowAt = now;
        }
    }
}
