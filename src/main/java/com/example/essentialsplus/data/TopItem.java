package com.example.essentialsplus.data;

/** One of the account's most valuable items: quantity and total value. */
public class TopItem {
    public int id;
    public String name;
    public long qty;
    public long value;

    public TopItem(int id, String name, long qty, long value) {
        this.id = id;
        this.name = name;
        this.qty = qty;
        this.value = value;
    }
}
