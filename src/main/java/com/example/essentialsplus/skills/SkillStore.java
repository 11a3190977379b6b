package com.example.essentialsplus.skills;

import com.example.essentialsplus.WealthStore;
import com.example.essentialsplus.ui.TimeRange;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Thread-safe store of every character's xp history, persisted to skills.json in
 * {@link WealthStore#DIR} (temporary file, then an atomic move).
 */
@Singleton
public class SkillStore
{
	private static final String FILE_NAME = "skills.json";
	private static final Type MAP_TYPE = new TypeToken<Map<String, SkillHistory>>() {}.getType();
	/** Points closer together than this are merged into the latest one. */
	private static final long MIN_SPACING_MS = 60_000L;

	private final Gson gson;
	private final Map<String, SkillHistory> histories = new ConcurrentHashMap<>();
	private volatile boolean dirty;

	@Inject
	public SkillStore(Gson gson)
	{
		this.gson = gson;
	}

	public void load()
	{
		Map<String, SkillHistory> loaded = WealthStore.read(gson, new File(WealthStore.DIR, FILE_NAME), MAP_TYPE);
		if (loaded != null)
		{
			histories.clear();
			histories.putAll(loaded);
		}
	}

	/** Writes the file when something changed since the last save. */
	public synchronized void saveDirty()
	{
		if (dirty)
		{
			dirty = !WealthStore.write(gson, new File(WealthStore.DIR, FILE_NAME), histories, MAP_TYPE);
		}
	}

	public SkillHistory get(String key)
	{
		return key == null ? null : histories.get(key);
	}

	public List<SkillHistory> all()
	{
		return new ArrayList<>(histories.values());
	}

	/**
	 * Records the character's xp (in {@link SkillHistory#SKILLS} order).
	 * @return true when the history changed
	 */
	public synchronized boolean record(String key, String name, int[] xp, long now)
	{
		SkillHistory h = histories.computeIfAbsent(key, k ->
		{
			SkillHistory n = new SkillHistory();
			n.key = k;
			return n;
		});
		h.name = name;
		SkillHistory.Point last = h.last();
		if (last != null && Arrays.equals(last.xp, xp))
		{
			return false;
		}
		int n = h.points.size();
		// the point standing at a "Reset Hourly" is the base of the count after it: never replaced
		long reset = h.hourlyResets.values().stream().mapToLong(Long::longValue).max().orElse(0L);
		if (n >= 2 && now - h.points.get(n - 2).t < MIN_SPACING_MS && h.points.get(n - 1).t > reset)
		{
			h.points.set(n - 1, new SkillHistory.Point(now, xp.clone()));
		}
		else
		{
			h.points.add(new SkillHistory.Point(now, xp.clone()));
		}
		dirty = true;
		return true;
	}

	/** Starts the xp/hour count of the range anew for this character. */
	public synchronized void resetHourly(String key, TimeRange range)
	{
		SkillHistory h = get(key);
		if (h != null)
		{
			h.hourlyResets.put(range, System.currentTimeMillis());
			dirty = true;
		}
	}
}
