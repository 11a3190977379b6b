/*
 * Buy limit state of one item at one moment: the limit, how many were bought and remain, the time
 * until the window resets, and whether a window is running.
 */
package com.example.essentialsplus.data;

/** Buy limit state of an item at one moment. */
public class GeLimitInfo {
    public final int itemId;
    public final int limit;
    public final int bought;
    public final int remaining;
    public final long resetInMs;
    public final boolean windowActive;

    public GeLimitInfo(int itemId, int limit, int bought, int remaining, long resetInMs, boolean windowActive) {
        this.itemId = itemId;
        this.limit = limit;
        this.bought = bought;
        this.remaining = remaining;
        this.resetInMs = resetInMs;
        this.windowActive = windowActive;
    }
}
