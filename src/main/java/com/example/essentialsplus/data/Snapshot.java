package com.example.essentialsplus.data;

import com.example.essentialsplus.WealthCategory;

import java.util.Arrays;

/**
 * One point of an account's value history: a value per WealthCategory (by ordinal).
 * Compacted points stand for an hour ("h") or a day ("d") and carry its open/close/low/high totals.
 */
public class Snapshot {
    public long t;
    public long[] v;
    /** Cumulative market effect (value change from price moves alone) at this point. */
    public long m;
    /** Resolution: null = raw, "h" = hour, "d" = day. */
    public String g;
    public long o, c, lo, hi;

    public Snapshot(long t, long[] v) {
        this.t = t;
        this.v = v;
    }

    public long total() {
        long sum = 0;
        for (long x : v) sum += x;
        return sum;
    }

    public long get(WealthCategory category) {
        return category.ordinal() < v.length ? v[category.ordinal()] : 0;
    }

    public long market() {
        return m;
    }

    public boolean sameValues(long[] values) {
        return Arrays.equals(v, values);
    }

    public boolean isAggregate() {
        return g != null;
    }

    public long open() {
        return isAggregate() ? o : total();
    }

    public long close() {
        return isAggregate() ? c : total();
    }

    public long low() {
        return isAggregate() ? lo : total();
    }

    public long high() {
        return isAggregate() ? hi : total();
    }

    /** Pads the values to all categories (stored points may be shorter or lack them). */
    public void normalize() {
        v = v == null ? new long[WealthCategory.COUNT] : v.length < WealthCategory.COUNT ? Arrays.copyOf(v, WealthCategory.COUNT) : v;
    }

    /**
     * A copy whose total is {@code delta} lower (taken from the bank value), with the
     * market effect moved along; open/close/low/high shift too.
     */
    public Snapshot shifted(long delta) {
        long[] nv = v.clone();
        nv[WealthCategory.BANK.ordinal()] -= delta;
        Snapshot s = new Snapshot(t, nv);
        s.m = m - delta;
        s.g = g;
        s.o = o - delta;
        s.c = c - delta;
        s.lo = lo - delta;
        s.hi = hi - delta;
        return s;
    }
}
