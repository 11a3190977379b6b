package com.example.essentialsplus.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.IntPredicate;
import java.util.function.IntToLongFunction;

/**
 * geteiltes Zeitfenster: wird an einer Stelle gewählt und von Liste und Diagrammen gelesen.
 * {@link #set(TimeRange)} meldet eine Änderung an {@code onPersist} und benachrichtigt
 * alle Listener.
 */
public final class TimeFilter
{
    /** maximaler Abstand zwischen Punkten, die noch zur selben aktiven Phase zählen. */
    public static final long ACTIVE_GAP = 300000L;

    /**
     * May be null. Changes are then not persisted.
     */
    private final Consumer<TimeRange> onPersist;
    /** gewählter Zeitraum; volatile, da von mehreren Threads gelesen. */
    private volatile TimeRange range;

    /** Beginn der aktuellen Sitzung, ab dem SESSION zählt. */
    private volatile long sessionStart = System.currentTimeMillis();

    public TimeFilter(TimeRange initial, Consumer<TimeRange> onPersist) {
        // A null initial range falls back to DAY.
        this.range = initial == null ? TimeRange.DAY : initial;
        this.onPersist = onPersist;
    }

    /** parst einen gespeicherten Zeitraum-Namen, {@link TimeRange#DAY} bei null oder unbekannt. */
    public static TimeRange parse(String name)
    {
        if (name != null) {
            for (TimeRange r : TimeRange.values()) if (r.name().equals(name)) return r;
        }
        return TimeRange.DAY;
    }

    public TimeRange getRange() { return range; }

    public String getLabel() { return range.getLabel(); }

    /** Beschriftung für Sätze wie "... in 1D". */
    public String inLabel() {
        switch (range) {
            case CURRENT:  return "right now";
            case SESSION:  return "this session";
            case ALL:      return "total";
            default:       return "in " + range.getLabel();
        }
    }

    public long getSessionStart() { return sessionStart; }

    /** setzt den Sitzungsbeginn und benachrichtigt alle Listener. */
    public void setSessionStart(long t) {
        this.sessionStart = t;
        // Listeners run synchronously on the calling thread.
        for (Runnable l : listeners) l.run();
    }

    public boolean isCurrent() { return range == TimeRange.CURRENT; }

    /** Startzeitpunkt des gewählten Zeitfensters. */
    public long start()
    {
        final long now = System.currentTimeMillis();
        switch (range) {
            // CURRENT covers the last 300,000 ms (5 minutes).
            case CURRENT:  return now - 300_000L;
            case SESSION:  return sessionStart;
            case ALL:      return 0L;
            // Example: HOUR starts at now - 3,600,000.
            default:       return now - range.getMillis();
        }
    }

    /**
     * Beginn der laufenden Gewinnserie: geht vom Ende rückwärts durch die Punkte,
     * solange der Abstand zum frühesten gefundenen Gewinnpunkt höchstens
     * {@link #ACTIVE_GAP} beträgt. Ohne Gewinnpunkt {@link Long#MAX_VALUE}.
     */
    public static long streakStart(int n, IntToLongFunction time, IntPredicate gain, long winEnd)
    {
        int first = -1;
        long firstT = winEnd;
        // Indices must be in ascending time order.
        for (int i = n - 1; i >= 0; i--) {
            long t = time.applyAsLong(i);
            // The gap is measured to the earliest gain found so far, starting from winEnd. Points
            // without a gain inside the gap do not end the streak. Example: winEnd 1,000,000 and a
            // point at 800,000 gives a gap of 200,000, which continues.
            if (firstT - t > ACTIVE_GAP) break;
            if (gain.test(i)) { first = i; firstT = t; }
        }
        if (first < 0)
        {
            return Long.MAX_VALUE;
        }
        // eine Minute Puffer vor dem ersten Gewinnpunkt, höchstens bis zum vorherigen Punkt
        long start = firstT - 60_000;
        // Example: gain at 600,000 with the previous point at 570,000 gives max(570,000, 540,000)
        // = 570,000.
        return first > 0 ? Math.max(time.applyAsLong(first - 1), start) : start;
    }

    public void set(TimeRange range) {
        if (range == null) return;
        boolean changed = range != this.range;
        this.range = range;
        // nur bei tatsächlicher Änderung speichern
        if (changed && onPersist != null) onPersist.accept(range);
        // Listeners are notified even if the range did not change.
        for (Runnable l : listeners) l.run();
    }

    /**
     * The copy-on-write list lets listeners add or remove themselves while being notified.
     */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    public void addListener(Runnable l) { listeners.add(l); }
    public void removeListener(Runnable l) { listeners.remove(l); }
}
