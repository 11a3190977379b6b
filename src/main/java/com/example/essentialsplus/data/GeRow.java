/*
 * Holds one display row for a Grand Exchange slot in final fields: the character string, slot
 * index, the GeSlot offer, item name, market price and optional buy-limit info.
 */
package com.example.essentialsplus.data;

public class GeRow {
    public final String character;
    public final int slot;
    public final GeSlot offer;
    public final String name;
    public final int marketPrice;
    public final GeLimitInfo limitInfo;  // Buy limit info for this item

    /**
     * This constructor leaves limitInfo null, so any reader of limitInfo must handle a row without
     * buy-limit data.
     */
    public GeRow(String character, int slot, GeSlot offer, String name, int marketPrice) {
        this(character, slot, offer, name, marketPrice, null);
    }

    public GeRow(String character, int slot, GeSlot offer, String name, int marketPrice, GeLimitInfo limitInfo) {
        this.character = character;
        this.slot = slot;
        this.offer = offer;
        this.name = name;
        this.marketPrice = marketPrice;
        this.limitInfo = limitInfo;
    }
}
