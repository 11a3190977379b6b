package com.example.essentialsplus;

import com.example.essentialsplus.data.AccountData;
import com.example.essentialsplus.data.ItemLedger;
import com.example.essentialsplus.data.ItemSnapshot;
import com.example.essentialsplus.data.Snapshot;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class WealthStoreTest
{
	private static final long HOUR = 3_600_000L;
	/**
	 * 86,400,000 ms.
	 */
	private static final long DAY = 24 * HOUR;

	@Rule
	public TempDataDir dataDir = new TempDataDir();

	private static Snapshot snap(long t, long bank)
	{
		long[] v = new long[WealthCategory.COUNT];
		v[WealthCategory.BANK.ordinal()] = bank;
		return new Snapshot(t, v);
	}

	@Test
	public void savedHistoryComesBackAndCompacts()
	{
		long now = 100 * DAY;
		// Day 100 is now; one group of points sits 20 days back, another 3 days back.
		long day = now - 20 * DAY;
		long hour = now - 3 * DAY;
		WealthStore store = new WealthStore(new Gson());
		AccountData acc = store.getOrCreate("123", "Zezima");
		acc.bankKnown = true;
		// Only the bank entry is set, so each total equals its bank value.
		acc.current = snap(0, 21_000_000L).v;
		acc.history.add(snap(day + HOUR, 10_000_000L));
		acc.history.add(snap(day + 2 * HOUR, 12_000_000L));
		acc.history.add(snap(day + 3 * HOUR, 11_000_000L));
		acc.history.add(snap(hour + 60_000L, 20_000_000L));
		acc.history.add(snap(hour + 120_000L, 19_500_000L));
		acc.history.add(snap(hour + 180_000L, 20_400_000L));
		acc.history.add(snap(now - HOUR, 21_000_000L));
		store.save(acc);
		ItemLedger ledger = store.ledger("123", true);
		ledger.snapshots.add(new ItemSnapshot(day + HOUR, new int[]{995}, new long[]{5}, new int[]{1}));
		ledger.snapshots.add(new ItemSnapshot(day + 2 * HOUR, new int[]{995}, new long[]{7}, new int[]{1}));
		ledger.snapshots.add(new ItemSnapshot(now, new int[]{995}, new long[]{9}, new int[]{1}));
		store.saveLedger("123", ledger);

		WealthStore fresh = new WealthStore(new Gson());
		assertTrue(fresh.reloadExternal(null));
		AccountData back = fresh.get("123");
		assertEquals("Zezima", back.name);
		assertEquals(21_000_000L, back.currentTotal());
		assertEquals(7, back.history.size());

		// With these limits the 20-day-old points fold into one day bar, the 3-day-old ones into
		// one hour bar, and the point an hour old stays as it is.
		WealthStore.compact(back, 2, 10, now);
		List<Snapshot> h = back.history;
		assertEquals(3, h.size());
		Snapshot d = h.get(0);
		assertEquals("d", d.g);
		// A bar keeps the time and value of its last point: open 10,000,000, close 11,000,000, low
		// 10,000,000, high 12,000,000.
		assertEquals(day + 3 * HOUR, d.t);
		assertEquals(11_000_000L, d.total());
		assertEquals(10_000_000L, d.open());
		assertEquals(11_000_000L, d.close());
		assertEquals(10_000_000L, d.low());
		assertEquals(12_000_000L, d.high());
		Snapshot hr = h.get(1);
		assertEquals("h", hr.g);
		// From 20,000,000, 19,500,000 and 20,400,000: open is the first, low the least, high and
		// close the last.
		assertEquals(20_400_000L, hr.total());
		assertEquals(20_000_000L, hr.open());
		assertEquals(19_500_000L, hr.low());
		assertEquals(20_400_000L, hr.high());
		assertNull(h.get(2).g);
		// compacting again changes nothing
		WealthStore.compact(back, 2, 10, now);
		// The same list instance: nothing was rebuilt.
		assertSame(h, back.history);

		ItemLedger items = fresh.ledger("123", false);
		assertEquals(3, items.snapshots.size());
		// Of the two item snapshots from the same old day only the later one, quantity 7, stays,
		// and dirty is set because the ledger changed.
		WealthStore.compact(items, now);
		assertTrue(items.dirty);
		assertEquals(2, items.snapshots.size());
		assertEquals(7L, items.snapshots.get(0).q[0]);
	}

	@Test
	public void unreadableAccountFileIsKeptAside() throws Exception
	{
		File accounts = dataDir.newFolder("accounts");
		// Cut-off JSON cannot be parsed; saving over it keeps the old bytes as 1.json.bak.
		Files.writeString(new File(accounts, "1.json").toPath(), "{\"name\": ");
		WealthStore store = new WealthStore(new Gson());
		store.reloadExternal(null);
		store.save(store.getOrCreate("1", "A"));

		assertEquals("{\"name\": ", Files.readString(new File(accounts, "1.json.bak").toPath()));
	}

	@Test
	public void reloadPicksUpOtherClientsChangesOnly() throws Exception
	{
		WealthStore other = new WealthStore(new Gson());
		other.save(other.getOrCreate("1", "A"));
		other.save(other.getOrCreate("2", "B"));
		WealthStore store = new WealthStore(new Gson());
		assertTrue(store.reloadExternal(null));
		// Nothing changed since the last read, so false.
		assertFalse(store.reloadExternal(null));
		AccountData active = store.get("1");

		// Gives the rewritten files a later timestamp than the first read.
		Thread.sleep(20);
		other.get("1").name = "A2";
		other.get("2").name = "B2";
		other.save(other.get("1"));
		other.save(other.get("2"));
		// Changes are reported, but account 1 stays the same object; only refreshFromDisk replaces
		// it.
		assertTrue(store.reloadExternal("1"));
		assertSame(active, store.get("1"));
		assertEquals("B2", store.get("2").name);
		store.refreshFromDisk("1");
		assertEquals("A2", store.get("1").name);

		// a cached ledger is the same instance whichever flag asks; an uncached one is read anew
		assertSame(store.ledger("1", true), store.ledger("1", false));
		assertNotSame(store.ledger("2", false), store.ledger("2", false));

		other.delete("2");
		WealthStore fresh = new WealthStore(new Gson());
		fresh.reloadExternal(null);
		assertEquals(1, fresh.all().size());
		// A null key yields null rather than an error.
		assertNull(fresh.get(null));
	}
}
