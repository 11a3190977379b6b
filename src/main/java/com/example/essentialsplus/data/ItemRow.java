package com.example.essentialsplus.data;

/** One row of an item list: quantity times unit price. */
public class ItemRow {
    public final int id;
    public final String name;
    public final long qty;
    public final int price;
    public final long value;

    public ItemRow(int id, String name, long qty, int price) {
        this.id = id;
        this.name = name;
        this.qty = qty;
        this.price = price;
        this.value = qty * price;
    }
}
