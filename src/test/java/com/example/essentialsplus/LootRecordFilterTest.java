package com.example.essentialsplus;

import com.example.essentialsplus.loot.LootEvent;
import com.example.essentialsplus.loot.LootRecord;

import org.junit.Assert;
import org.junit.Test;

public class LootRecordFilterTest
{
	private static final long HOUR = 3_600_000L;

	/** A time window removes kills and drops whose persisted event falls outside it. */
	@Test
	public void filtersByEventTime()
	{
		LootRecord r = new LootRecord("Goblin", "NPC");
		r.addKills(1);
		r.addDrop(995, "Coins", 10, 1); // 10 coins
		long now = System.currentTimeMillis();
		// An event from 3 days ago carrying an older kill and drop.
		LootEvent old = new LootEvent(now - 3 * 24 * HOUR);
		old.k = 5;
		old.i.put(995, 500L);
		// Inserted at index 0, ahead of the record's own events.
		r.getEvents().add(0, old);

		// All time is the live record itself.
		Assert.assertSame(r, r.since(0));
		// Last 24h drops the old event.
		LootRecord day = r.since(now - 24 * HOUR);
		Assert.assertEquals(1, day.getKills());
		Assert.assertEquals(10, day.getItems().get(995).getQuantity());
		Assert.assertEquals(10, day.getTotalValue());
		// A window after the newest event matches nothing.
		Assert.assertTrue(r.since(now + HOUR).isEmpty());
		// Compacting folds events rather than discarding them.
		r.compactEvents(now);
		Assert.assertEquals(2, r.getEvents().size());
		// Five kills from the old event plus one live kill give 6.
		Assert.assertEquals(6, r.since(now - 100 * HOUR).getKills());
	}
}
