/*
 * Exercises CurrencyTracker feeding CurrencyStore, with currencies read from varbits on a game
 * tick and item currencies read from inventory and bank maps, each kept per character id. The
 * store writes into the temporary folder set by the rule. A second store loading from disk
 * therefore shows exactly what saveDirty() wrote.
 */
package com.example.essentialsplus.currency;

import com.example.essentialsplus.TempDataDir;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import net.runelite.api.PlainClient;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CurrencyTrackerTest
{
	/**
	 * The item-mapping lambda in items() turns this id into 11849. The 10 noted marks and 32 bank
	 * marks are then expected to total 42.
	 */
	private static final int NOTED_MARKS = 11850;

	@Rule
	public TempDataDir dataDir = new TempDataDir();
	private final PlainClient client = new PlainClient();
	private final CurrencyStore store = new CurrencyStore(new Gson());
	private final CurrencyTracker tracker = new CurrencyTracker(client, store);
	private final Map<String, Map<Integer, Long>> containers = new HashMap<>();
	private final Map<Integer, Long> bankPending = new HashMap<>();

	private void items(long inventoryMarks, long bankMarks, boolean sync)
	{
		containers.put("inventory", new HashMap<>(Map.of(NOTED_MARKS, inventoryMarks)));
		containers.put("bank", new HashMap<>(Map.of(Currency.MARKS_OF_GRACE.itemId, bankMarks)));
		// containers and bankPending are reused across calls, so each call replaces only the two
		// entries set here, and a pending value stays until a test changes it.
		tracker.onItems("a", "Alice", containers, bankPending, sync, id -> id == NOTED_MARKS ? 11849 : id);
	}

	@Test
	public void countsVarbitAndItemCurrenciesPerCharacterAndReloadsThem()
	{
		int[] calls = {0};
		tracker.addListener(() -> calls[0]++);
		client.getVarbits().put(Currency.SLAYER_POINTS.varbit, 250);
		tracker.onGameTick("a", "Alice", 5);
		items(10, 32, true);
		client.getVarbits().put(Currency.SLAYER_POINTS.varbit, 40);
		tracker.onGameTick("b", "Bob", 5);
		// Three notifications: Alice's varbit tick, Alice's items and Bob's varbit tick.
		assertEquals(3, calls[0]);

		store.saveDirty();
		CurrencyStore reloaded = new CurrencyStore(new Gson());
		reloaded.load();
		assertEquals(Long.valueOf(250), reloaded.get("a").amount(Currency.SLAYER_POINTS));
		assertEquals(Long.valueOf(42), reloaded.get("a").amount(Currency.MARKS_OF_GRACE));
		assertEquals(Long.valueOf(40), reloaded.get("b").amount(Currency.SLAYER_POINTS));
		// Bob was never given items, so no marks amount is stored for him.
		assertNull(reloaded.get("b").amount(Currency.MARKS_OF_GRACE));
	}

	@Test
	public void takesLowerItemCountsOnlyInSyncAndNothingWithoutBankOrVarbitsAfterLogin()
	{
		tracker.onGameTick("a", "Alice", 1);
		// Right after a tick with no varbits set, and with empty container maps, nothing is stored
		// for the character.
		tracker.onItems("a", "Alice", containers, bankPending, true, id -> id);
		assertNull(store.get("a"));

		items(10, 32, false);
		// Outside sync, the drop from 10 to 0 inventory marks is ignored and the total stays at
		// 42.
		items(0, 32, false);
		assertEquals(Long.valueOf(42), store.get("a").amount(Currency.MARKS_OF_GRACE));
		// With a pending bank entry of 4, the sync call gives 0 + 32 + 4 = 36, and this lower
		// count replaces the 42.
		bankPending.put(Currency.MARKS_OF_GRACE.itemId, 4L);
		items(0, 32, true);
		assertEquals(Long.valueOf(36), store.get("a").amount(Currency.MARKS_OF_GRACE));
	}
}
