package com.example.essentialsplus.data;

/** Value of one wealth source (container, pouch, coffer...) with its WealthCategory ordinal. */
public class SourceValue {
    public String name;
    public int category;
    public long value;

    public SourceValue(String name, int category, long value) {
        this.name = name;
        this.category = category;
        this.value = value;
    }
}
