package com.example.essentialsplus.ui;

import com.example.essentialsplus.WealthCategory;
import com.example.essentialsplus.data.AccountData;
import com.example.essentialsplus.data.Snapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * gemeinsame Datenaufbereitung für Charts und Statistiken: schneidet den Verlauf
 * eines Kontos auf ein Zeitfenster zu und fasst mehrere Verläufe zusammen.
 */
final class Series {
    private Series() {}

    /** frühester gespeicherter Verlaufspunkt aller Konten; ohne Verlauf die aktuelle Zeit. */
    static long earliest(List<AccountData> accounts) {
        // Long.MAX_VALUE marks "no history found", so accounts with empty history do not pull the
        // minimum down. Only each history's first entry is read, so histories are expected in
        // ascending time order.
        long min = Long.MAX_VALUE;
        for (AccountData a : accounts) {
            List<Snapshot> h = a.history;
            if (!h.isEmpty()) min = Math.min(min, h.get(0).t);
        }
        return min == Long.MAX_VALUE ? System.currentTimeMillis() : min;
    }

    /**
     * wie {@link #forAccount(AccountData, long, long)}; mit {@code ignorePrices} wird jeder
     * Punkt um die Abweichung seines Marktanteils vom aktuellen Marktanteil verschoben.
     */
    static List<Snapshot> forAccount(AccountData acc, long start, long end, boolean ignorePrices) {
        List<Snapshot> raw = forAccount(acc, start, end);
        if (!ignorePrices) return raw;
        List<Snapshot> out = new ArrayList<>(raw.size());
        // Each point moves by its own market share minus the current one. Example: 120 at the
        // point and 100 now shifts it by 20.
        for (Snapshot s : raw) out.add(s.shifted(s.market() - acc.market));
        return out;
    }

    /** Gesamtwert eines Punkts ohne seinen Marktanteil. */
    static long activityTotal(Snapshot s) { return s.total() - s.market(); }

    /**
     * Relies on ascending history. Points before start collapse into the last one as seed, and
     * points after end are dropped.
     */
    static List<Snapshot> forAccount(AccountData acc, long start, long end) {
        List<Snapshot> all = acc.history;
        List<Snapshot> win = new ArrayList<>();
        Snapshot seed = null;
        for (Snapshot s : all) {
            if (s.t < start) seed = s;
            else if (s.t <= end) win.add(s);
        }
        // den letzten Stand VOR dem Fenster als Startpunkt am Fensteranfang übernehmen
        if (seed != null && (win.isEmpty() || win.get(0).t > start)) {
            // The seed is re-dated to start only when no point sits exactly at start. Example:
            // seed at 100, start 500, first window point 800 gives a new point at 500.
            Snapshot s0 = new Snapshot(start, seed.v);
            s0.m = seed.m;
            win.add(0, s0);
        }
        // Zuletzt bekannter Stand: der Live-Stand, falls die Bank bekannt ist,
        // sonst der neueste Verlauf, sonst unbekannt; damit bis zum Ende ziehen
        long[] lastV = acc.bankKnown && acc.current != null ? acc.current : null;
        if (lastV == null && !win.isEmpty()) lastV = win.get(win.size() - 1).v;
        // The closing point is added only if the last point lies before end, so a point exactly at
        // end is never duplicated.
        if (lastV != null && !win.isEmpty() && win.get(win.size() - 1).t < end) {
            win.add(endPoint(acc, end, lastV));
        } else if (lastV != null && win.isEmpty() && acc.bankKnown) {
            // leeres Zeitfenster, aber Stand bekannt: Punkt am Ende setzen
            win.add(endPoint(acc, end, lastV));
        }
        return AccountData.sanitizeHistory(win);
    }

    /** Endpunkt mit dem aktuellen Marktanteil des Kontos. */
    private static Snapshot endPoint(AccountData acc, long end, long[] lastV) {
        Snapshot e = new Snapshot(end, lastV);
        e.m = acc.market;
        return e;
    }

    /** mehrere Verläufe zu einer Linie: je Zeitpunkt den letzten bekannten Stand jedes
     * Verlaufs aufsummieren (carry forward), OHLC-Werte bei aggregierten Punkten mit. */
    static List<Snapshot> combine(List<List<Snapshot>> lists) {
        // A single list is returned as the same instance, not copied. An empty outer list yields
        // an empty result.
        if (lists.size() == 1) return lists.get(0);
        TreeSet<Long> times = new TreeSet<>();
        for (List<Snapshot> l : lists) for (Snapshot s : l) times.add(s.t);
        List<Snapshot> out = new ArrayList<>(times.size());
        int[] idx = new int[lists.size()];
        for (long t : times) {
            long[] sum = new long[WealthCategory.COUNT];
            long slo = 0, shi = 0, so = 0, sc = 0;
            String gran = null;
            for (int i = 0; i < lists.size(); i++) {
                List<Snapshot> l = lists.get(i);
                while (idx[i] + 1 < l.size() && l.get(idx[i] + 1).t <= t) idx[i]++;
                if (!l.isEmpty() && l.get(idx[i]).t <= t) {
                    Snapshot s = l.get(idx[i]);
                    // jede Kategorie des zuletzt bekannten Punkts mitzählen
                    for (int ci = 0; ci < sum.length; ci++) sum[ci] += s.get(WealthCategory.values()[ci]);
                    slo += s.low(); shi += s.high(); so += s.open(); sc += s.close();
                    // With several aggregated inputs, the granularity of the last one in list
                    // order wins. A missing granularity falls back to "d".
                    if (s.isAggregate()) gran = s.g != null ? s.g : "d";
                }
            }
            Snapshot combo = new Snapshot(t, sum);
            // OHLC is set only if some contributing point is aggregated. Non-aggregated points
            // still add to the OHLC sums.
            if (gran != null) { combo.lo = slo; combo.hi = shi; combo.o = so; combo.c = sc; combo.g = gran; }
            out.add(combo);
        }
        return out;
    }

    static long[] sumCurrent(List<AccountData> accounts) {
        long[] sum = new long[WealthCategory.COUNT];
        // Accounts without a known bank are left out even when they have a current state.
        for (AccountData a : accounts) if (a.current != null && a.bankKnown)
            // kürzerer Stand (weniger Felder): nur die vorhandenen zählen
            for (int i = 0; i < Math.min(sum.length, a.current.length); i++) sum[i] += a.current[i];
        return sum;
    }

    /** Summe aller Kategorien eines Stands (= der Gesamtvermögens-Wert). */
    static long sum(long[] v) { long t = 0; for (long x : v) t += x; return t; }
}
