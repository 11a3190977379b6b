package com.example.essentialsplus.loot;

import java.util.HashMap;
import java.util.Map;

/**
 * One time bucket of a record's event log: the kills and the item
 * quantities that fell from {@code t} (epoch ms) on.
 */
public class LootEvent
{
	public long t;
	/** Kills in this bucket. */
	public int k;
	/** Item id to quantity dropped in this bucket. */
	public Map<Integer, Long> i = new HashMap<>();

	/** For Gson. */
	public LootEvent()
	{
	}

	/**
	 * Starts an empty bucket at t, with no kills and no items.
	 */
	public LootEvent(long t)
	{
		this.t = t;
	}
}
