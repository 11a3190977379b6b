package com.example.essentialsplus;

import com.example.essentialsplus.data.AccountData;
import com.example.essentialsplus.data.ItemLedger;
import com.example.essentialsplus.data.ItemSnapshot;
import com.example.essentialsplus.data.Snapshot;
import com.google.gson.Gson;

import java.io.File;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.client.RuneLite;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Thread-safe store of the wealth tracker: one JSON file per account under
 * {@code DIR/accounts} and one per item ledger under {@code DIR/ledgers}, each written
 * to a temporary file and moved into place.
 */
@Singleton
public class WealthStore
{
	private static final Logger log = LoggerFactory.getLogger(WealthStore.class);
	private static final long HOUR_MS = 3_600_000L;
	private static final long DAY_MS = 24 * HOUR_MS;
	/** Item ledger points older than this are kept one per day. */
	private static final long LEDGER_HOURLY_MS = 7 * DAY_MS;

	/** The plugin's data folder. */
	public static File DIR = new File(RuneLite.RUNELITE_DIR, "essentialsplus");

	private final Gson gson;
	/**
	 * Keyed by account key. ConcurrentHashMap lets get, all and ledger read without the store's
	 * lock, and it never holds a null key.
	 */
	private final Map<String, AccountData> accounts = new ConcurrentHashMap<>();
	private final Map<String, ItemLedger> ledgers = new ConcurrentHashMap<>();

	@Inject
	public WealthStore(Gson gson)
	{
		this.gson = gson;
	}

	/** A file-safe base name: anything but letters, digits, '.', '-' and '_' becomes '_'. */
	public static String fileBase(String name)
	{
		// Example: "Zezima#1" becomes "Zezima_1". Distinct keys can share a base, so "a b" and
		// "a_b" both give "a_b".
		return name.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public AccountData get(String key)
	{
		return key == null ? null : accounts.get(key);
	}

	public AccountData getOrCreate(String key, String name)
	{
		// The name is used only when the account is created; an existing account keeps its own.
		return accounts.computeIfAbsent(key, k ->
		{
			AccountData a = new AccountData();
			a.key = k;
			a.name = name;
			return a;
		});
	}

	/** All accounts in a new list, ordered by key. */
	public List<AccountData> all()
	{
		List<AccountData> list = new ArrayList<>(accounts.values());
		// Never meets a null key, since the map rejects them.
		list.sort(Comparator.comparing(a -> a.key));
		return list;
	}

	public synchronized void save(AccountData acc)
	{
		File file = accountFile(acc.key);
		// fileModified is set only after a successful write, so reloadExternal does not take this
		// store's own save for an outside change.
		if (write(gson, file, acc, AccountData.class))
		{
			acc.fileModified = file.lastModified();
		}
	}

	public synchronized void delete(String key)
	{
		// The cache entries go before the files; the delete results are not checked.
		accounts.remove(key);
		ledgers.remove(key);
		accountFile(key).delete();
		ledgerFile(key).delete();
	}

	/**
	 * The account's item ledger, read from disk unless cached (empty when there is none).
	 * A {@code live} ledger is kept cached; a cached one is returned whatever {@code live} says.
	 */
	public ItemLedger ledger(String key, boolean live)
	{
		ItemLedger ledger = ledgers.get(key);
		if (ledger != null)
		{
			return ledger;
		}
		// Null when the file is missing or unreadable; an unreadable one has been renamed to
		// ".bak" by read.
		ledger = read(gson, ledgerFile(key), ItemLedger.class);
		if (ledger == null)
		{
			ledger = new ItemLedger();
		}
		else
		{
			// Gson fills the list with its own type; a CopyOnWriteArrayList lets readers iterate
			// while snapshots are added.
			ledger.snapshots = ledger.snapshots == null ? new CopyOnWriteArrayList<>() : new CopyOnWriteArrayList<>(ledger.snapshots);
		}
		if (live)
		{
			// When another thread cached a ledger meanwhile, that one wins, so all live callers
			// share one instance.
			ItemLedger cached = ledgers.putIfAbsent(key, ledger);
			return cached != null ? cached : ledger;
		}
		// A ledger that is not live is not cached: a later call reads the file again and does not
		// see unsaved changes to this one.
		return ledger;
	}

	public synchronized void saveLedger(String key, ItemLedger ledger)
	{
		if (write(gson, ledgerFile(key), ledger, ItemLedger.class))
		{
			// A failed write leaves the ledger dirty.
			ledger.dirty = false;
		}
	}

	/**
	 * Reads accounts that are new on disk or whose file changed since this store last read or
	 * wrote it (another client saved them); the active account is left alone. True when any was read.
	 */
	public synchronized boolean reloadExternal(String activeKey)
	{
		// Null when the folder is missing or cannot be listed.
		File[] files = new File(DIR, "accounts").listFiles((dir, n) -> n.endsWith(".json"));
		if (files == null)
		{
			return false;
		}
		// Matched by file name, because files are named by fileBase(key) and not by the key.
		Map<String, AccountData> byFile = new HashMap<>();
		for (AccountData a : accounts.values())
		{
			byFile.put(accountFile(a.key).getName(), a);
		}
		boolean changed = false;
		for (File f : files)
		{
			AccountData known = byFile.get(f.getName());
			// && binds tighter than ||: an unknown file is always loaded, even the active key's,
			// and a known one only when it is not active and its time differs.
			if (known == null || !known.key.equals(activeKey) && known.fileModified != f.lastModified())
			{
				changed |= load(f);
			}
		}
		return changed;
	}

	/** Re-reads one account when its file changed since this store last read or wrote it. */
	public synchronized void refreshFromDisk(String key)
	{
		AccountData known = accounts.get(key);
		File f = accountFile(key);
		// A missing file leaves the cached account as it is.
		if (f.exists() && (known == null || known.fileModified != f.lastModified()))
		{
			load(f);
		}
	}

	/**
	 * Thins out an account's history: points older than {@code rawDays} are merged per hour,
	 * older than {@code hourlyDays} per day, each bucket into one point with the values of its
	 * last point and the open/close/low/high of its totals.
	 */
	public static void compact(AccountData acc, int rawDays, int hourlyDays, long now)
	{
		// int times long is computed as long, so a large rawDays does not overflow.
		long rawCut = now - rawDays * DAY_MS;
		long hourCut = now - hourlyDays * DAY_MS;
		List<Snapshot> h = acc.history;
		List<Snapshot> out = new ArrayList<>(h.size());
		boolean changed = false;
		int i = 0;
		while (i < h.size())
		{
			Snapshot first = h.get(i);
			if (first.t >= rawCut)
			{
				out.add(first);
				i++;
				continue;
			}
			// Buckets are aligned to the epoch, t / size. "d" is one per day before hourCut and
			// "h" one per hour before rawCut; the history must be sorted by t.
			String g = first.t < hourCut ? "d" : "h";
			long size = g.equals("d") ? DAY_MS : HOUR_MS;
			long end = g.equals("d") ? hourCut : rawCut;
			int j = i + 1;
			// A bucket stops at its tier's boundary, so an hourly bucket never takes in raw points
			// and a daily one never takes in hourly ones.
			while (j < h.size() && h.get(j).t < end && h.get(j).t / size == first.t / size)
			{
				j++;
			}
			// A lone point already at this granularity is kept unchanged, so compacting again
			// changes nothing and leaves changed false.
			if (j - i == 1 && g.equals(first.g))
			{
				out.add(first);
			}
			else
			{
				Snapshot last = h.get(j - 1);
				Snapshot p = new Snapshot(last.t, last.v);
				p.m = last.m;
				p.g = g;
				// Example: points with totals 10, 14, 8 and 12 give o 10, c 12, lo 8, hi 14.
				p.o = first.open();
				p.c = last.close();
				p.lo = Long.MAX_VALUE;
				p.hi = Long.MIN_VALUE;
				for (int k = i; k < j; k++)
				{
					p.lo = Math.min(p.lo, h.get(k).low());
					p.hi = Math.max(p.hi, h.get(k).high());
				}
				out.add(p);
				changed = true;
			}
			i = j;
		}
		if (changed)
		{
			// The list is replaced only when points were merged.
			acc.history = new CopyOnWriteArrayList<>(out);
		}
	}

	/** Thins out an item ledger: snapshots older than a week are kept one per day, the day's last. */
	public static void compact(ItemLedger ledger, long now)
	{
		// The snapshots must be sorted by t. One is kept when it is the last, when the next is
		// newer than the cut, or when the next falls on another epoch day. Example: 10:00, 18:00
		// and next day's 09:00, all older than a week, keep 18:00 and 09:00.
		long cut = now - LEDGER_HOURLY_MS;
		List<ItemSnapshot> s = ledger.snapshots;
		List<ItemSnapshot> out = new ArrayList<>(s.size());
		for (int i = 0; i < s.size(); i++)
		{
			ItemSnapshot next = i + 1 < s.size() ? s.get(i + 1) : null;
			if (next == null || next.t >= cut || next.t / DAY_MS != s.get(i).t / DAY_MS)
			{
				out.add(s.get(i));
			}
		}
		if (out.size() != s.size())
		{
			ledger.snapshots = new CopyOnWriteArrayList<>(out);
			ledger.dirty = true;
		}
	}

	private static File accountFile(String key)
	{
		return new File(new File(DIR, "accounts"), fileBase(key) + ".json");
	}

	private static File ledgerFile(String key)
	{
		return new File(new File(DIR, "ledgers"), fileBase(key) + ".json");
	}

	private boolean load(File f)
	{
		// The time is taken before reading, so a write during the read leaves a newer time and the
		// file is read again later.
		long modified = f.lastModified();
		AccountData a = read(gson, f, AccountData.class);
		if (a == null || a.key == null)
		{
			return false;
		}
		a.normalize();
		a.fileModified = modified;
		// The key comes from the file's contents, not its name.
		accounts.put(a.key, a);
		// its ledger may have changed along with it
		ledgers.remove(a.key);
		return true;
	}

	/** The file's JSON as the type, null when there is no file or it cannot be read (also for the other stores). */
	public static <T> T read(Gson gson, File file, Type type)
	{
		if (!file.exists())
		{
			return null;
		}
		try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8))
		{
			return gson.fromJson(reader, type);
		}
		catch (Exception e)
		{
			log.warn("Failed to load {}", file, e);
			// keep it aside: the next write would overwrite it
			file.renameTo(new File(file.getPath() + ".bak"));
			return null;
		}
	}

	/** Writes the data as JSON to a temporary file and moves it into place; false when that failed. */
	public static boolean write(Gson gson, File file, Object data, Type type)
	{
		try
		{
			Files.createDirectories(file.getParentFile().toPath());
			// The temporary file lies next to the target, so the move stays on one file system.
			File tmp = new File(file.getPath() + ".tmp");
			try (Writer writer = Files.newBufferedWriter(tmp.toPath(), StandardCharsets.UTF_8))
			{
				gson.toJson(data, type, writer);
			}
			// Where the file system cannot move atomically this throws; the method returns false
			// and the ".tmp" file stays.
			Files.move(tmp.toPath(), file.toPath(), StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch (Exception e)
		{
			log.error("Failed to save {}", file, e);
			return false;
		}
	}
}
