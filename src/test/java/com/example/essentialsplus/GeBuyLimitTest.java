/*
 * Exercises the per-item four-hour buy limit kept on AccountData. recordBuy adds a quantity at a
 * given time, and getBuyLimitInfo reports the limit, the amount bought, the amount remaining,
 * whether a window is active and the time until it resets. That window is measured from the first
 * buy that opens it. Account-based tests call normalize on a fresh AccountData before anything
 * else. The remaining tests check the static formatting and stripping helpers on
 * EssentialsPlusPlugin, and the offer-identity check that turns successive slot snapshots into
 * fill deltas.
 */
package com.example.essentialsplus;

import com.example.essentialsplus.data.AccountData;
import com.example.essentialsplus.data.GeLimitInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class GeBuyLimitTest
{
	private static final int RUNITE_ORE = 451;
	private static final int RUNITE_LIMIT = 11000;
	private static final int NATURE_RUNE = 561;
	private static final int NATURE_LIMIT = 25000;
	/**
	 * One hour is 60 × 60 × 1000 ms, and the window spans four of these, so every resetInMs
	 * expectation below is a whole multiple of this value.
	 */
	private static final long HOUR_MS = 3_600_000L;

	@Test
	public void testFreshAccountHasFullLimit()
	{
		AccountData acc = new AccountData();
		acc.normalize();

		// With no buy recorded the test expects the full limit, an inactive window, and a
		// resetInMs of zero rather than a countdown.
		long now = 10_000_000L; // Arbitrary starting time

		GeLimitInfo info = acc.getBuyLimitInfo(RUNITE_ORE, RUNITE_LIMIT, now);
		assertEquals(RUNITE_LIMIT, info.limit);
		assertEquals(0L, info.bought);
		assertEquals(RUNITE_LIMIT, info.remaining);
		assertFalse(info.windowActive);
		assertEquals(0L, info.resetInMs);
	}

	@Test
	public void testFirstPurchaseStartsFourHourWindow()
	{
		AccountData acc = new AccountData();
		acc.normalize();

		long t0 = 10_000_000L;

		// Buy 500 Runite ore at t0
		acc.recordBuy(RUNITE_ORE, 500, t0);

		GeLimitInfo info = acc.getBuyLimitInfo(RUNITE_ORE, RUNITE_LIMIT, t0);
		assertEquals(RUNITE_LIMIT, info.limit);
		assertEquals(500L, info.bought);
		assertEquals(RUNITE_LIMIT - 500L, info.remaining);
		assertTrue(info.windowActive);
		assertEquals(4 * HOUR_MS, info.resetInMs); // Starts 4h from t0

		// Check 1 hour later
		GeLimitInfo info1h = acc.getBuyLimitInfo(RUNITE_ORE, RUNITE_LIMIT, t0 + HOUR_MS);
		assertEquals(500L, info1h.bought);
		assertEquals(RUNITE_LIMIT - 500L, info1h.remaining);
		assertTrue(info1h.windowActive);
		// At t0 + 1h the bought count is unchanged while resetInMs has fallen to 3 × 3,600,000 =
		// 10,800,000. The reset therefore stays anchored to the first buy, not to the query time.
		assertEquals(3 * HOUR_MS, info1h.resetInMs);
	}

	@Test
	public void testAdditionalPurchasesWithinWindow()
	{
		AccountData acc = new AccountData();
		acc.normalize();

		long t0 = 10_000_000L;
		acc.recordBuy(RUNITE_ORE, 1000, t0); // First purchase

		// Second purchase 1 hour later
		long t1 = t0 + HOUR_MS;
		// The second buy joins the window opened at t0 instead of restarting it, so bought sums to
		// 3,500 and remaining is 11,000 − 3,500 = 7,500.
		acc.recordBuy(RUNITE_ORE, 2500, t1);

		GeLimitInfo info = acc.getBuyLimitInfo(RUNITE_ORE, RUNITE_LIMIT, t1);
		assertEquals(1000L + 2500L, info.bought);
		assertEquals(RUNITE_LIMIT - 3500L, info.remaining);
		assertTrue(info.windowActive); // Still active from t0
		assertEquals(3 * HOUR_MS, info.resetInMs); // Window started at t0, 3h remain at t1
	}

	@Test
	public void testLimitReached()
	{
		AccountData acc = new AccountData();
		acc.normalize();

		long t0 = 10_000_000L;
		acc.recordBuy(RUNITE_ORE, RUNITE_LIMIT, t0); // Bought full limit

		GeLimitInfo info = acc.getBuyLimitInfo(RUNITE_ORE, RUNITE_LIMIT, t0);
		assertEquals(RUNITE_LIMIT, info.bought);
		// Buying exactly the limit leaves remaining at zero while the window stays active.
		assertEquals(0L, info.remaining);
		assertTrue(info.windowActive);

		// Test formatting
		String formatted = EssentialsPlusPlugin.formatBuyLimitLine(info); // Access static via class name
		// The expected text groups thousands with commas and puts the left count in parentheses.
		assertTrue(formatted.contains("Buy limit (4h): 11,000 / 11,000 (0 left)"));
		assertTrue(formatted.contains("<col=ff5050>")); // Check for red color indicator
	}

	@Test
	public void testWindowExpirationAndRollover()
	{
		AccountData acc = new AccountData();
		acc.normalize();

		long t0 = 10_000_000L;
		acc.recordBuy(RUNITE_ORE, 5000, t0); // Bought some

		// Check exactly 4 hours later (window expired)
		long tExpire = t0 + 4 * HOUR_MS;
		// Querying at exactly t0 + 4h is expected to count as expired. A buy only counts while the
		// query time is before its window start plus four hours.
		GeLimitInfo infoExpired = acc.getBuyLimitInfo(RUNITE_ORE, RUNITE_LIMIT, tExpire);
		assertEquals(0L, infoExpired.bought); // Buy limit should have reset
		assertEquals(RUNITE_LIMIT, infoExpired.remaining);
		assertFalse(infoExpired.windowActive); // Window should be inactive

		// Now buy again after the window expired
		long tNew = t0 + 4 * HOUR_MS + (30 * 60 * 1000L); // Buy 30 mins after expiration
		// tNew is 30 minutes past expiry, so this buy opens a fresh window from tNew, and
		// resetInMs is expected to be a full four hours again.
		acc.recordBuy(RUNITE_ORE, 1200, tNew);

		GeLimitInfo infoNew = acc.getBuyLimitInfo(RUNITE_ORE, RUNITE_LIMIT, tNew);
		assertEquals(1200L, infoNew.bought);
		assertEquals(RUNITE_LIMIT - 1200L, infoNew.remaining);
		assertTrue(infoNew.windowActive); // New window is active
		assertEquals(4 * HOUR_MS, infoNew.resetInMs); // 4h from tNew
	}

	@Test
	public void testMultipleItemsTrackedIndependently()
	{
		AccountData acc = new AccountData();
		acc.normalize();

		long t0 = 10_000_000L;
		acc.recordBuy(RUNITE_ORE, 500, t0);

		long t1 = t0 + HOUR_MS;
		acc.recordBuy(NATURE_RUNE, 10000, t1);

		// Each item keeps its own window. Ore started at t0, so 3h remain at t1; rune started at
		// t1, so 4h remain.
		GeLimitInfo oreInfo = acc.getBuyLimitInfo(RUNITE_ORE, RUNITE_LIMIT, t1);
		GeLimitInfo runeInfo = acc.getBuyLimitInfo(NATURE_RUNE, NATURE_LIMIT, t1);

		assertEquals(500L, oreInfo.bought);
		assertEquals(RUNITE_LIMIT - 500L, oreInfo.remaining);
		assertEquals(3 * HOUR_MS, oreInfo.resetInMs); // Window started at t0, 3h remain at t1

		assertEquals(10000L, runeInfo.bought);
		assertEquals(NATURE_LIMIT - 10000L, runeInfo.remaining);
		assertEquals(4 * HOUR_MS, runeInfo.resetInMs); // 4h left from t1
	}

	@Test
	public void testStripBuyLimitLine()
	{
		String original = "This needs refining.";
		assertEquals(original, EssentialsPlusPlugin.stripBuyLimitLine(original));

		// The plugin's own coloured line is expected to be removed together with its leading
		// break, leaving only the examine text.
		String withOurLine = original + "<br><col=ff981f>Buy limit (4h):</col> <col=ffffff>0</col> / <col=ff981f>11,000</col> <col=70d070>(11,000 left)</col>";
		assertEquals(original, EssentialsPlusPlugin.stripBuyLimitLine(withOurLine));

		// A "Buy limit:" line between other lines is removed with one of its breaks, so its
		// neighbours end up separated by a single break.
		String withRuneLiteLine = "Runite ore<br>This needs refining.<br>Buy limit: 11,000 (3:42)<br>Actively traded price: 10,150";
		String expected = "Runite ore<br>This needs refining.<br>Actively traded price: 10,150";
		assertEquals(expected, EssentialsPlusPlugin.stripBuyLimitLine(withRuneLiteLine));
	}

	@Test
	public void testFormatDuration()
	{
		// Under an hour shows minutes only, under a day shows hours and minutes, and a day or more
		// shows days and hours with minutes dropped.
		assertEquals("45m", EssentialsPlusPlugin.formatDuration(45 * 60 * 1000L));
		assertEquals("2h 15m", EssentialsPlusPlugin.formatDuration((2 * 3600 + 15 * 60) * 1000L));
		assertEquals("1d 2h", EssentialsPlusPlugin.formatDuration(((24 + 2) * 3600) * 1000L));
	}

	@Test
	public void testGeBuyLimitSlotIsSameOffer()
	{
		// Only the item, second and third constructor arguments take part in identity. s2 differs
		// only in the last two arguments and still counts as the same offer, while a null argument
		// never matches.
		AccountData.GeBuyLimitSlot s1 = new AccountData.GeBuyLimitSlot(RUNITE_ORE, RUNITE_LIMIT, 100, 0, 0);
		AccountData.GeBuyLimitSlot s2 = new AccountData.GeBuyLimitSlot(RUNITE_ORE, RUNITE_LIMIT, 100, 20, 220_000);
		AccountData.GeBuyLimitSlot diffItem = new AccountData.GeBuyLimitSlot(NATURE_RUNE, RUNITE_LIMIT, 100, 0, 0);
		AccountData.GeBuyLimitSlot diffPrice = new AccountData.GeBuyLimitSlot(RUNITE_ORE, 12000, 100, 0, 0);
		AccountData.GeBuyLimitSlot diffTotal = new AccountData.GeBuyLimitSlot(RUNITE_ORE, RUNITE_LIMIT, 50, 0, 0);

		assertTrue(s1.isSameOffer(s2));
		assertFalse(s1.isSameOffer(diffItem));
		assertFalse(s1.isSameOffer(diffPrice));
		assertFalse(s1.isSameOffer(diffTotal));
		assertFalse(s1.isSameOffer(null));
	}

	// Simulates incremental tracking of a buy slot's filled quantity
	@Test
	public void testIncrementalSlotQuantityTracking()
	{
		AccountData acc = new AccountData();
		acc.normalize();

		long t0 = 10_000_000L;
		final int slot = 0;

		// Offer 1
		AccountData.GeBuyLimitSlot slot0 = new AccountData.GeBuyLimitSlot(RUNITE_ORE, RUNITE_LIMIT, 500, 0, 0);
		acc.geBuyLimitSlots[slot] = slot0;

		// Check initial state
		GeLimitInfo initial = acc.getBuyLimitInfo(RUNITE_ORE, RUNITE_LIMIT, t0);
		assertEquals(0L, initial.bought);
		assertFalse(initial.windowActive); // No buys recorded yet

		// Partial Fill 1 (50 items)
		AccountData.GeBuyLimitSlot update1 = new AccountData.GeBuyLimitSlot(RUNITE_ORE, RUNITE_LIMIT, 500, 50, 550_000);
		// Simulate event processing logic
		boolean same1 = update1.isSameOffer(acc.geBuyLimitSlots[slot]) && update1.quantity >= acc.geBuyLimitSlots[slot].quantity;
		// When the offer is the same and its filled quantity has not gone down, only the increase
		// counts; otherwise the whole quantity is treated as a new fill. Here that gives 50 − 0 =
		// 50, and later 150 − 50 = 100.
		int delta1 = same1 ? (update1.quantity - acc.geBuyLimitSlots[slot].quantity) : update1.quantity;
		assertEquals(50L, delta1); // Delta should be 50
		acc.recordBuy(RUNITE_ORE, delta1, t0);
		acc.geBuyLimitSlots[slot] = update1; // Update snapshot

		GeLimitInfo afterFirstBuy = acc.getBuyLimitInfo(RUNITE_ORE, RUNITE_LIMIT, t0);
		assertEquals(50L, afterFirstBuy.bought);
		assertTrue(afterFirstBuy.windowActive);
		assertEquals(4 * HOUR_MS, afterFirstBuy.resetInMs);

		// Partial Fill 2 (Total 150 filled) at t1 = t0 + 1h
		long t1 = t0 + HOUR_MS;
		// The second snapshot keeps item, price and total, so it matches the stored one and yields
		// the increase rather than the full 150.
		AccountData.GeBuyLimitSlot update2 = new AccountData.GeBuyLimitSlot(RUNITE_ORE, RUNITE_LIMIT, 500, 150, 1_650_000);
		boolean same2 = update2.isSameOffer(acc.geBuyLimitSlots[slot]) && update2.quantity >= acc.geBuyLimitSlots[slot].quantity;
		int delta2 = same2 ? (update2.quantity - acc.geBuyLimitSlots[slot].quantity) : update2.quantity;
		assertEquals(100L, delta2); // Delta should be 100
		acc.recordBuy(RUNITE_ORE, delta2, t1);
		acc.geBuyLimitSlots[slot] = update2; // Update snapshot

		GeLimitInfo afterSecondBuy = acc.getBuyLimitInfo(RUNITE_ORE, RUNITE_LIMIT, t1);
		assertEquals(50L + 100L, afterSecondBuy.bought); // Total bought = 150
		assertTrue(afterSecondBuy.windowActive);
		assertEquals(3 * HOUR_MS, afterSecondBuy.resetInMs); // Window started at t0, 3h remain at t1

		// Collection (slot removed from tracker)
		acc.geBuyLimitSlots[slot] = null;
		// Recorded buys outlive the slot snapshot
		assertNull(acc.geBuyLimitSlots[slot]);
		// Dropping the snapshot leaves the 150 already passed to recordBuy, since limit checks
		// read the recorded buys, not the slots.
		assertEquals(150L, acc.getBuyLimitInfo(RUNITE_ORE, RUNITE_LIMIT, t1).bought); // Limit check still uses aggregated data
	}

	@Test
	public void testClearBuyLimits()
	{
		AccountData acc = new AccountData();
		acc.normalize(); // Initialize all fields

		// Record some buys
		acc.recordBuy(RUNITE_ORE, 500, 10_000_000L);
		// A snapshot is stored alongside the recorded buy so the clear can be checked on both.
		acc.geBuyLimitSlots[0] = new AccountData.GeBuyLimitSlot(RUNITE_ORE, RUNITE_LIMIT, 500, 500, 5_500_000);

		// Verify data exists
		GeLimitInfo info = acc.getBuyLimitInfo(RUNITE_ORE, RUNITE_LIMIT, 10_000_000L);
		assertEquals(500L, info.bought);
		assertNotNull(acc.geBuyLimitSlots[0]);

		// Clear buy limits
		acc.clearBuyLimits();

		// Verify data is gone
		GeLimitInfo infoAfterClear = acc.getBuyLimitInfo(RUNITE_ORE, RUNITE_LIMIT, 10_000_000L);
		// After clearBuyLimits both the recorded buys and the slot snapshots are expected to be
		// gone, seen through a zero bought count and a null slot 0.
		assertEquals(0L, infoAfterClear.bought);
		assertNull(acc.geBuyLimitSlots[0]);
	}
}
