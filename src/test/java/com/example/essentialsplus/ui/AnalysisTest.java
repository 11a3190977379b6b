/*
 * Checks Analysis on small series whose snapshots hold only a bank value, with the other
 * categories 0. It covers the summary stats of one series, the number of periods a span is split
 * into, and item gainers and losers taken from a ledger of two item snapshots.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.WealthCategory;
import com.example.essentialsplus.data.ItemLedger;
import com.example.essentialsplus.data.ItemSnapshot;
import com.example.essentialsplus.data.Snapshot;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AnalysisTest
{
	private static final long HOUR = 3_600_000L;

	private static Snapshot point(long t, long bank)
	{
		long[] v = new long[WealthCategory.COUNT];
		v[0] = bank;
		return new Snapshot(t, v);
	}

	@Test
	public void statsOfASeries()
	{
		// From 100 to 200 is a change of 100, a ratio of 1.0, and over 3 hours 100 × 24 / 3 = 800
		// per day. The steps +50, −30 and +80 give best 80, worst −30, two up and one down. The
		// fall from 150 to 120 is the drawdown: 30 / 150 = 0.2.
		List<Snapshot> points = List.of(point(0, 100), point(HOUR, 150), point(2 * HOUR, 120), point(3 * HOUR, 200));
		Analysis.Stats s = Analysis.stats(points);
		assertTrue(s.has);
		assertEquals(100, s.change);
		assertEquals(1.0, s.ratio, 1e-9);
		assertEquals(800, s.perDay);
		assertEquals(200, s.peak);
		assertEquals(3 * HOUR, s.peakT);
		assertEquals(100, s.low);
		assertEquals(80, s.best.change());
		assertEquals(-30, s.worst.change());
		assertEquals(2, s.up);
		assertEquals(1, s.down);
		assertEquals(0.2, s.maxDrawdown, 1e-9);
	}

	@Test
	public void aSpanJustOverMaxPeriodsTakesTheNextLength()
	{
		long fiveMinutes = 300_000L;
		assertEquals(48, Analysis.periods(List.of(point(0, 1), point(48 * fiveMinutes, 2))).size());
		// One millisecond past 48 five-minute periods, a longer period is used, giving 17.
		assertEquals(17, Analysis.periods(List.of(point(0, 1), point(48 * fiveMinutes + 1, 2))).size());
	}

	@Test
	public void moversSinceStartWithAndWithoutPriceChanges()
	{
		ItemLedger ledger = new ItemLedger();
		// Item 1 keeps 10 while its price goes from 100 to 150, worth 10 × 50 = 500. Item 2 goes
		// from 5 at 1000 to absent, giving −5,000 and −5. Item 3 appears as 2 at 50, worth 100.
		ledger.snapshots.add(new ItemSnapshot(0, new int[]{1, 2}, new long[]{10, 5}, new int[]{100, 1000}));
		ledger.snapshots.add(new ItemSnapshot(10, new int[]{1, 3}, new long[]{10, 2}, new int[]{150, 50}));
		List<ItemLedger> ledgers = new ArrayList<>(List.of(ledger));

		Analysis.Movers m = Analysis.movers(ledgers, 5, 1, false);
		assertEquals(1, m.gainers.size());
		assertEquals(1, m.gainers.get(0).id);
		assertEquals(500, m.gainers.get(0).value);
		assertEquals(-5000, m.losers.get(0).value);
		assertEquals(-5, m.losers.get(0).qty);

		// quantities only: item 1 (same count, new price) drops out
		m = Analysis.movers(ledgers, 5, 5, true);
		assertEquals(1, m.gainers.size());
		assertEquals(3, m.gainers.get(0).id);
		assertEquals(100, m.gainers.get(0).value);
	}
}
