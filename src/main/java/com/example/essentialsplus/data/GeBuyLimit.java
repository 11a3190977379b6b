package com.example.essentialsplus.data;

/** Purchases of one item in its current 4-hour GE buy limit window. */
public class GeBuyLimit {
    public int itemId;
    public long windowStart;
    public int bought;
    public long lastTradeTime;

    public GeBuyLimit(int itemId, long windowStart, int bought, long lastTradeTime) {
        this.itemId = itemId;
        this.windowStart = windowStart;
        this.bought = bought;
        this.lastTradeTime = lastTradeTime;
    }
}
