package com.example.essentialsplus.ui;

/** wählbare Zeiträume mit Beschriftung und Länge in Millisekunden.
 * {@code millis <= 0} bedeutet, dass der Start anders bestimmt wird
 * ({@link #CURRENT}, {@link #SESSION}, {@link #ALL}). */
public enum TimeRange
{
    /**
     * Here -1 is only a marker. TimeFilter.start() handles these ranges without getMillis().
     */
    CURRENT("Now", -1),
    SESSION("Sess", -1),
    HOUR("1H", 3_600_000L),
    DAY("1D", 86_400_000L),
    /**
     * The L suffix keeps the products in long. 91 days is 7,862,400,000 ms, beyond int range.
     */
    TWO_WEEKS("2W", 14L * 86_400_000L),
    /** 91 Tage. */
    QUARTER("3M", 91L * 86_400_000L),
    ALL("All", -1);

    private final String label;
    private final long millis;

    public String getLabel() { return label; }
    public long getMillis() { return millis; }

    TimeRange(String label, long millis) {
        this.label = label;
        this.millis = millis;
    }

}
