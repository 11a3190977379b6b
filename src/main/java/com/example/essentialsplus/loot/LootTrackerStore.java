/*
 * Holds one loot record per canonical encounter name in a concurrent map and persists the whole
 * map as a single JSON object. The write path is addLoot: it drops a repeated same-tick drop,
 * canonicalises the source, adds kills and per-item quantities with resolved names and prices,
 * then schedules a save and notifies listeners. load replaces the map from disk, and save compacts
 * each record's event log before writing. The read side sums values, kills, supplies and
 * efficiency, either over all records or over the windowed copies built by LootRecord.view and
 * LootRecord.since.
 */
package com.example.essentialsplus.loot;

import com.example.essentialsplus.WealthStore;
import com.example.essentialsplus.loot.combat.CombatTracker;
import com.example.essentialsplus.ui.TimeFilter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;
import javax.swing.SwingUtilities;

import net.runelite.api.ItemComposition;
import net.runelite.client.game.ItemManager;
import net.runelite.client.game.ItemStack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread-safe JSON store for the loot tracker records, persisted to
 * loot_tracker.json in {@link WealthStore#DIR}.
 *
 * <p>Saves are debounced on the shared executor and written with an atomic
 * move; change listeners are notified on the EDT.</p>
 */
@Singleton
public class LootTrackerStore
{
	private static final Logger log = LoggerFactory.getLogger(LootTrackerStore.class);
	private static final String FILE_NAME = "loot_tracker.json";
	/**
	 * Gson needs this full generic type to build LootRecord values; with a raw Map class it would
	 * produce plain maps.
	 */
	private static final Type RECORD_MAP_TYPE = new TypeToken<Map<String, LootRecord>>() {}.getType();

	private final Gson gson;
	private final ScheduledExecutorService executor;

	private final Map<String, LootRecord> records = new ConcurrentHashMap<>();
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

	/**
	 * Remembers only the 128 most recently inserted drop hashes, because the eldest entry is
	 * evicted once size passes 128. Re-putting a known hash does not move it, since the map keeps
	 * insertion order. The synchronized wrapper covers isDuplicate, which holds no lock of its
	 * own.
	 */
	private final Map<Long, Boolean> recentDropHashes = Collections.synchronizedMap(new LinkedHashMap<Long, Boolean>()
	{
		@Override
		protected boolean removeEldestEntry(Map.Entry<Long, Boolean> eldest)
		{
			return size() > 128;
		}
	});

	@Inject
	public LootTrackerStore(Gson gson, ScheduledExecutorService executor)
	{
		// The builder starts from the injected Gson's settings; the two extra options only change
		// how the file is formatted.
		this.gson = gson.newBuilder().setPrettyPrinting().disableHtmlEscaping().create();
		this.executor = executor;
	}

	public void load()
	{
		File file = new File(WealthStore.DIR, FILE_NAME);
		// With no file, the current records are left as they are.
		if (!file.exists())
		{
			return;
		}

		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8))
		{
			Map<String, LootRecord> loaded = gson.fromJson(reader, RECORD_MAP_TYPE);
			// A null result, as Gson gives for an empty file, also leaves the current records
			// untouched.
			if (loaded != null)
			{
				records.clear();
				records.putAll(loaded);
				// Prune orphaned Doom minion records
				LootRecord volatileEarth = records.remove("Volatile earth");
				LootRecord larva = records.remove("Demonic larva");
				if (volatileEarth != null || larva != null)
				{
					log.info("Cleaned orphaned Doom minions (Volatile earth / Demonic larva) from records");
					// The removal changed what is on disk, so a save is queued to write the pruned
					// map back.
					saveDebounced();
				}
				notifyListeners();
			}
		}
		catch (Exception e)
		{
			// Any read or parse failure lands here; the records keep whatever they held before
			// load was called.
			log.warn("Failed to load loot tracker records from {}", file, e);
			// keep it aside: the next save would overwrite it
			file.renameTo(new File(WealthStore.DIR, FILE_NAME + ".bak"));
		}
	}

	/**
	 * Shares the store's monitor with saveDebounced. Each compactEvents call locks its own record,
	 * and it rewrites that record's event list in place before serialisation.
	 */
	public synchronized void save()
	{
		try
		{
			Files.createDirectories(WealthStore.DIR.toPath());
			File target = new File(WealthStore.DIR, FILE_NAME);
			File tmp = new File(WealthStore.DIR, FILE_NAME + ".tmp");

			// Coarsen aged event history so the on-disk log stays bounded.
			long now = System.currentTimeMillis();
			for (LootRecord r : records.values())
			{
				r.compactEvents(now);
			}

			// The JSON goes to a temp file first, so the real file is only replaced after a
			// complete write.
			try (Writer writer = Files.newBufferedWriter(tmp.toPath(), StandardCharsets.UTF_8))
			{
				gson.toJson(records, RECORD_MAP_TYPE, writer);
			}

			// With ATOMIC_MOVE the target holds either the old or the new content. A failure,
			// including a filesystem that cannot move atomically, is logged and leaves the
			// previous file in place.
			Files.move(tmp.toPath(), target.toPath(),
				StandardCopyOption.ATOMIC_MOVE,
				StandardCopyOption.REPLACE_EXISTING);
		}
		catch (Exception e)
		{
			log.error("Failed to save loot tracker records", e);
		}
	}

	private ScheduledFuture<?> pendingSaveTask;

	public synchronized void saveDebounced()
	{
		// While a scheduled save has not finished, further calls return at once. The pending save
		// serialises whatever the records hold when it runs, so bursts of drops produce one write.
		if (pendingSaveTask != null && !pendingSaveTask.isDone())
		{
			return;
		}
		pendingSaveTask = executor.schedule(this::save, 3, TimeUnit.SECONDS);
	}

	/**
	 * De-duplicates loot events that occur within the exact same server tick
	 * with the same source and identical contents. Drops from the same source
	 * in the same tick with different contents are not treated as duplicates.
	 */
	public boolean isDuplicate(int currentTick, String source, Collection<ItemStack> items)
	{
		// The tick fills the upper 32 bits and the source hash the lower 32; the mask stops a
		// negative hashCode from sign-extending over the tick bits.
		long hash = ((long) currentTick << 32) ^ (source.hashCode() & 0xFFFFFFFFL);
		if (items != null)
		{
			for (ItemStack is : items)
			{
				if (is == null) continue;
				// Each item is folded in order, so the same stacks in a different order hash
				// differently. For example, id 995 with quantity 100 adds 995 * 10007 + 100 =
				// 9,957,065 after multiplying the running hash by 31.
				hash = hash * 31 + ((long) is.getId() * 10007 + is.getQuantity());
			}
		}
		// put returns the previous value, so a non-null result means this hash is already among
		// the remembered ones; the same call records a new hash.
		return recentDropHashes.put(hash, Boolean.TRUE) != null;
	}

	public void addLoot(String source, String type, Collection<ItemStack> items, int amount, ItemManager itemManager, int currentTick)
	{
		if (source == null || source.trim().isEmpty() || items == null || items.isEmpty())
		{
			return;
		}

		// Deduplication uses the raw source string, while the record key below is its canonical
		// form.
		if (isDuplicate(currentTick, source, items))
		{
			return;
		}

		String cleanSource = CombatTracker.getCanonicalEncounterName(source.trim());
		
		LootRecord record = records.computeIfAbsent(cleanSource, s -> new LootRecord(s, type));
		// A negative amount adds no kill, and zero still counts as one: amount 0 adds 1, amount 3
		// adds 3.
		if (amount >= 0)
		{
			record.addKills(Math.max(1, amount));
		}

		for (ItemStack item : items)
		{
			if (item == null || item.getId() <= 0 || item.getQuantity() <= 0)
			{
				continue;
			}

			int id = item.getId();
			int qty = item.getQuantity();
			// Without an item manager the drop gets a placeholder name and price 0. addDrop only
			// replaces a stored price when the new one is positive, so a 0 here keeps the earlier
			// price.
			String name = "Item " + id;
			int gePrice = 0;

			if (itemManager != null)
			{
				ItemComposition comp = itemManager.getItemComposition(id);
				if (comp != null && comp.getName() != null)
				{
					name = comp.getName();
				}
				gePrice = itemManager.getItemPrice(id);
			}

			record.addDrop(id, name, qty, gePrice);
		}

		saveDebounced();
		notifyListeners();
	}

	public void deleteRecord(String source)
	{
		// Removal is by exact key, without the canonicalisation or case fallback that getRecord
		// uses.
		if (source != null && records.remove(source) != null)
		{
			saveDebounced();
			notifyListeners();
		}
	}

	public void clearAll()
	{
		records.clear();
		// Saves at once rather than debounced, so the file is emptied immediately; a save already
		// scheduled would also write the empty map.
		save();
		notifyListeners();
	}

	public Collection<LootRecord> getRecords()
	{
		// This is a live view of the map's values, so later additions and removals show through
		// it.
		return records.values();
	}

	public LootRecord getRecord(String source)
	{
		if (source == null) return null;
		String canonical = CombatTracker.getCanonicalEncounterName(source.trim());
		LootRecord r = records.get(canonical);
		if (r != null) return r;
		
		// Backup fallback: case-insensitive search
		for (Map.Entry<String, LootRecord> entry : records.entrySet())
		{
			if (entry.getKey().equalsIgnoreCase(canonical))
			{
				return entry.getValue();
			}
		}
		return null;
	}

	public LootRecord getOrCreateRecord(String source, String type)
	{
		if (source == null || source.trim().isEmpty())
		{
			return null;
		}
		String clean = CombatTracker
			.getCanonicalEncounterName(source.trim());
		LootRecord existing = getRecord(clean);
		if (existing != null)
		{
			return existing;
		}

		// Unlike addLoot, this neither saves nor notifies listeners; the new empty record only
		// reaches disk with the next save.
		LootRecord r = new LootRecord(clean, type != null ? type : "NPC");
		records.put(clean, r);
		return r;
	}

	// ── Time filter ──────────────────────────────────────────────────────────

	/**
	 * Every tab under the global time filter: present-ending filters go
	 * through {@link LootRecord#view}, past-only ranges through
	 * {@link LootRecord#since}. Tabs with nothing in the window are pruned.
	 */
	public List<LootRecord> getRecords(TimeFilter filter)
	{
		if (!filter.isCurrent())
		{
			return getRecords(filter.start());
		}
		List<LootRecord> out = new ArrayList<>();
		for (LootRecord r : records.values())
		{
			LootRecord view = r.view(filter);
			if (!view.isEmpty())
			{
				out.add(view);
			}
		}
		return out;
	}

	/** Every tab's windowed view, with empty ones pruned when {@code start > 0}. */
	public List<LootRecord> getRecords(long start)
	{
		List<LootRecord> out = new ArrayList<>();
		for (LootRecord r : records.values())
		{
			LootRecord view = r.since(start);
			// since returns the live record itself for start <= 0, and empty records are kept in
			// that case.
			if (start > 0 && view.isEmpty())
			{
				continue;
			}
			out.add(view);
		}
		return out;
	}

	/** Value sums over any set of (windowed) records. */

	public static long totalValue(Collection<LootRecord> list)
	{
		long t = 0;
		for (LootRecord r : list)
		{
			t += r.getTotalValue();
		}
		return t;
	}

	public static int totalKills(Collection<LootRecord> list)
	{
		int k = 0;
		for (LootRecord r : list)
		{
			k += r.getKills();
		}
		return k;
	}

	public static long totalSuppliesCost(Collection<LootRecord> list)
	{
		long t = 0;
		for (LootRecord r : list)
		{
			if (r.hasCombatStats())
			{
				t += r.getCombatStats().getTotalSuppliesCost();
			}
		}
		return t;
	}

	/** Time-weighted efficiency over any set of (windowed) records. */
	public static double overallEfficiency(Collection<LootRecord> list)
	{
		long duration = 0;
		long idle = 0;
		for (LootRecord r : list)
		{
			if (r.hasCombatStats())
			{
				duration += r.getCombatStats().getTotalDurationTicks();
				idle += r.getCombatStats().getTotalIdleTicks();
			}
		}
		// Zero combat ticks reports full efficiency instead of dividing by zero.
		if (duration <= 0)
		{
			return 100.0;
		}
		// The idle share is turned into a percentage and clamped to 0..100: 50 idle ticks out of
		// 200 gives (1 - 0.25) * 100 = 75.0.
		return Math.max(0, Math.min(100, (1.0 - ((double) idle / duration)) * 100.0));
	}

	/**
	 * Sums every stored record in full, with no time window.
	 */
	public long getTotalValue()
	{
		long total = 0;
		for (LootRecord record : records.values())
		{
			total += record.getTotalValue();
		}
		return total;
	}

	// Kept for backwards compatibility with old call sites
	public long getTotalValue(ItemManager itemManager)
	{
		return getTotalValue();
	}

	public int getTotalKills()
	{
		int total = 0;
		for (LootRecord record : records.values())
		{
			total += record.getKills();
		}
		return total;
	}

	public long getTotalSuppliesCost()
	{
		long total = 0;
		for (LootRecord record : records.values())
		{
			if (record.hasCombatStats())
			{
				total += record.getCombatStats().getTotalSuppliesCost();
			}
		}
		return total;
	}

	/**
	 * For example, 1,000,000 of loot against 250,000 of supplies gives 750,000.
	 */
	public long getTotalNetProfit()
	{
		return getTotalValue() - getTotalSuppliesCost();
	}

	public double getOverallEfficiency()
	{
		// Weighted by total fight duration ticks and idle ticks
		long totalDuration = 0;
		long totalIdle = 0;
		for (LootRecord record : records.values())
		{
			if (record.hasCombatStats())
			{
				totalDuration += record.getCombatStats().getTotalDurationTicks();
				totalIdle += record.getCombatStats().getTotalIdleTicks();
			}
		}
		if (totalDuration <= 0)
		{
			return 100.0;
		}
		return Math.max(0, Math.min(100, (1.0 - ((double) totalIdle / totalDuration)) * 100.0));
	}

	public List<TrackedLootItem> getTopOverallItems(int limit)
	{
		// Merge items across all records by item ID to get global aggregate counts
		Map<Integer, TrackedLootItem> merged = new LinkedHashMap<>();
		for (LootRecord r : records.values())
		{
			for (TrackedLootItem item : r.getItems().values())
			{
				// The name and price come from the first record in iteration order that holds the
				// item id; later records only add quantity.
				TrackedLootItem existing = merged.computeIfAbsent(item.getId(),
					id -> new TrackedLootItem(id, item.getName(), 0L, item.getGePrice()));
				existing.addQuantity(item.getQuantity());
			}
		}

		List<TrackedLootItem> list = new ArrayList<>(merged.values());
		list.sort((a, b) -> Long.compare(b.getTotalPrice(), a.getTotalPrice()));
		// limit must not be negative, because subList(0, limit) throws for a negative end.
		if (list.size() > limit)
		{
			// The copy detaches the result from the larger sorted list, which subList alone would
			// keep as a view.
			list = new ArrayList<>(list.subList(0, limit));
		}
		return list;
	}

	// Kept for backwards compatibility with old call sites
	public List<TrackedLootItem> getTopOverallItems(ItemManager itemManager, int limit)
	{
		return getTopOverallItems(limit);
	}

	public void addChangeListener(Runnable r)
	{
		listeners.add(r);
	}

	public void removeChangeListener(Runnable r)
	{
		listeners.remove(r);
	}

	public void notifyListeners()
	{
		// Listeners run later on the Swing event thread. Because the list is copy-on-write, a
		// listener may add or remove listeners during this loop without breaking it.
		SwingUtilities.invokeLater(() ->
		{
			for (Runnable r : listeners)
			{
				try
				{
					r.run();
				}
				catch (Exception e)
				{
					// A failing listener is logged and the remaining ones still run.
					log.warn("Error running loot tracker listener", e);
				}
			}
		});
	}
}
