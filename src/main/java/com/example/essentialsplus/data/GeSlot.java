package com.example.essentialsplus.data;

/**
 * Mutable state of one GE offer with public, unvalidated fields. The tracked fields hold the
 * values seen when tracking began.
 */
public class GeSlot {
    public int item;
    public boolean buy;
    public long total;
    public long price;
    public long collectedItems;
    public long collectedCoins;
    public long escrowItems;
    public long escrowCoins;
    public long collectItems;
    public long collectCoins;
    public long done;
    public long spent;
    public String state;
    public long placedAt;
    /** When we first started tracking this offer (ms epoch). */
    public long trackedSince;
    /** Fill level when first tracked. */
    public long trackedDone;
    /** Last time this slot traded (ms epoch). */
    public long lastTradeAt;
}
