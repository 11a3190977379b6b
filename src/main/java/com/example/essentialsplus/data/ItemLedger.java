package com.example.essentialsplus.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** An account's item history: item snapshots over time, oldest first. */
public class ItemLedger {
    public List<ItemSnapshot> snapshots = new CopyOnWriteArrayList<>();
    /** Changed since the last save. */
    public transient boolean dirty;

    public ItemSnapshot last() {
        List<ItemSnapshot> s = snapshots;
        return s.isEmpty() ? null : s.get(s.size() - 1);
    }
}
