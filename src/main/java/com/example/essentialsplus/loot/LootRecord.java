package com.example.essentialsplus.loot;

import com.example.essentialsplus.loot.combat.CombatStats;
import com.example.essentialsplus.loot.combat.FightSession;
import com.example.essentialsplus.loot.combat.SingleFightRecord;
import com.example.essentialsplus.ui.TimeFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.NoArgsConstructor;
import net.runelite.client.game.ItemManager;

@Data
@NoArgsConstructor
public class LootRecord
{
	private String name;
	private String type;
	private int kills;
	private long firstSeen;
	private long lastSeen;
	private Map<Integer, TrackedLootItem> items = new LinkedHashMap<>();
	private CombatStats combatStats;
	private List<LootEvent> events = new ArrayList<>();

	private static final long MINUTE = 60_000L;
	private static final long HOUR   = 3_600_000L;
	private static final long DAY    = 86_400_000L;

	public boolean hasCombatStats()
	{
		return combatStats != null && combatStats.getFightsCount() > 0;
	}

	public synchronized void addCombatFight(FightSession fight)
	{
		addCombatFight(fight, 0);
	}

	/**
	 * Files a finished fight together with the loot value attributed to it.
	 */
	public synchronized void addCombatFight(FightSession fight, long lootValue)
	{
		if (combatStats == null)
		{
			combatStats = new CombatStats();
		}
		combatStats.addFight(fight, lootValue);
	}

	public LootRecord(String name, String type)
	{
		this.name = name;
		this.type = type != null ? type : "NPC";
		this.kills = 0;
		this.firstSeen = System.currentTimeMillis();
		this.lastSeen = this.firstSeen;
	}

	public synchronized void addDrop(int itemId, String itemName, int quantity, int gePrice)
	{
		long now = System.currentTimeMillis();
		lastSeen = now;

		currentEvent(now).i.merge(itemId, (long) quantity, Long::sum);

		TrackedLootItem itm = items.computeIfAbsent(itemId, id -> new TrackedLootItem(id, itemName, 0L, gePrice));
		itm.addQuantity(quantity);
		if (gePrice > 0)
		{
			itm.setGePrice(gePrice);
		}
		// Refresh the stored name whenever a non-empty one is given
		if (itemName != null && !itemName.isEmpty())
		{
			itm.setName(itemName);
		}
	}

	public synchronized void addKills(int count)
	{
		this.kills += count;
		this.lastSeen = System.currentTimeMillis();
		currentEvent(lastSeen).k += count;
	}

	public synchronized long getTotalValue()
	{
		long total = 0;
		for (TrackedLootItem item : items.values())
		{
			total += item.getTotalPrice();
		}
		return total;
	}

	// Kept for backwards compatibility with old call sites
	public synchronized long getTotalValue(ItemManager itemManager)
	{
		return getTotalValue();
	}

	public synchronized List<TrackedLootItem> getSortedItems()
	{
		List<TrackedLootItem> sorted = new ArrayList<>(items.values());
		sorted.sort((a, b) -> Long.compare(b.getTotalPrice(), a.getTotalPrice()));
		return sorted;
	}

	// Kept for backwards compatibility with old call sites
	public synchronized List<TrackedLootItem> getSortedItems(ItemManager itemManager)
	{
		return getSortedItems();
	}

	public synchronized int getDistinctItemCount() 
	{
		return items.size();
	}

	public synchronized long getTotalItemQuantity() 
	{
		long sum = 0;
		for (TrackedLootItem item : items.values())
		{
			sum += item.getQuantity();
		}
		return sum;
	}

	// ── Time-windowed filtering ──────────────────────────────────────────────

	public synchronized List<LootEvent> getEvents()
	{
		// Lazy init in case deserialization left the field null.
		if (events == null)
		{
			events = new ArrayList<>();
		}
		return events;
	}

	/** The bucket open for {@code now}, opening a new one on the minute. */
	private LootEvent currentEvent(long now)
	{
		List<LootEvent> list = getEvents();
		long bucketStart = now - now % MINUTE;
		LootEvent e = list.isEmpty() ? null : list.get(list.size() - 1);
		if (e == null || e.t != bucketStart)
		{
			e = new LootEvent(bucketStart);
			list.add(e);
		}
		return e;
	}

	/**
	 * Coarsens aged events so the event log stays bounded:
	 * buckets under 48h old stay per-minute, under 60 days per-hour, and
	 * anything older per-day.
	 */
	public synchronized void compactEvents(long now)
	{
		List<LootEvent> list = getEvents();
		if (list.size() < 2)
		{
			return;
		}
		List<LootEvent> out = new ArrayList<>(list.size());
		for (LootEvent e : list)
		{
			long age = now - e.t;
			long bucket = age > 60 * DAY ? DAY : age > 2 * DAY ? HOUR : MINUTE;
			long start = e.t - e.t % bucket;
			LootEvent target = out.isEmpty() ? null : out.get(out.size() - 1);
			if (target != null && target.t == start)
			{
				target.k += e.k;
				e.i.forEach((id, q) -> target.i.merge(id, q, Long::sum));
			}
			else
			{
				LootEvent merged = new LootEvent(start);
				merged.k = e.k;
				merged.i.putAll(e.i);
				out.add(merged);
			}
		}
		events = out;
	}

	/**
	 * The record as the time filter sees it: a present-ending filter keeps
	 * the current unbroken run of events; other filters are a plain slice
	 * from the filter's start.
	 */
	public synchronized LootRecord view(TimeFilter filter)
	{
		if (!filter.isCurrent())
		{
			return since(filter.start());
		}
		List<LootEvent> evs = getEvents();
		long from = TimeFilter.streakStart(evs.size(), k -> evs.get(k).t,
			k -> true, System.currentTimeMillis());
		return since(from == Long.MAX_VALUE ? Long.MAX_VALUE >> 1 : from);
	}

	/**
	 * A copy containing only what happened at or after {@code start}, rebuilt
	 * from the event log. Name and type are kept whole; {@code lastSeen} is the
	 * latest in-range event or fight. A non-positive start returns this record.
	 */
	public synchronized LootRecord since(long start)
	{
		if (start <= 0)
		{
			return this;
		}
		LootRecord r = new LootRecord();
		r.name = name;
		r.type = type;
		r.firstSeen = 0;
		r.lastSeen = 0;

		for (LootEvent e : getEvents())
		{
			// A bucket counts while any part of its minute falls in span.
			if (e.t + MINUTE <= start)
			{
				continue;
			}
			r.kills += e.k;
			if (r.firstSeen == 0)
			{
				r.firstSeen = e.t;
			}
			r.lastSeen = Math.max(r.lastSeen, e.t);
			for (Map.Entry<Integer, Long> d : e.i.entrySet())
			{
				TrackedLootItem base = items.get(d.getKey());
				String itemName = base != null ? base.getName() : "Item " + d.getKey();
				long price = base != null ? base.getGePrice() : 0;
				r.items.computeIfAbsent(d.getKey(),
					id -> new TrackedLootItem(id, itemName, 0L, price))
					.addQuantity(d.getValue());
			}
		}

		if (combatStats != null)
		{
			List<SingleFightRecord> kept = new ArrayList<>();
			for (SingleFightRecord f : combatStats.getFightHistory())
			{
				if (f.getTimestamp() >= start)
				{
					kept.add(f);
				}
			}
			if (!kept.isEmpty())
			{
				r.combatStats = CombatStats.fromFights(kept);
				r.lastSeen = Math.max(r.lastSeen, kept.get(kept.size() - 1).getTimestamp());
			}
		}
		return r;
	}

	/** No drops, kills, or fights in this window. */
	public synchronized boolean isEmpty()
	{
		return kills <= 0 && items.isEmpty() && !hasCombatStats();
	}

}
