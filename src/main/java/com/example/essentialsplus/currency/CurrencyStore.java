package com.example.essentialsplus.currency;

import com.example.essentialsplus.WealthStore;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Thread-safe store of every character's currency amounts over time, persisted to
 * currencies.json in {@link WealthStore#DIR} (temporary file, then an atomic move).
 */
@Singleton
public class CurrencyStore
{
	private static final String FILE_NAME = "currencies.json";
	private static final Type MAP_TYPE = new TypeToken<Map<String, Account>>() {}.getType();

	/** One character's amounts: per currency the points {time, amount}, oldest first. */
	public static class Account
	{
		public String key;
		public String name;
		public ConcurrentHashMap<Currency, CopyOnWriteArrayList<long[]>> points = new ConcurrentHashMap<>();

		/** The latest amount, null while the currency was never seen. */
		public Long amount(Currency c)
		{
			List<long[]> p = points.get(c);
			return p == null || p.isEmpty() ? null : p.get(p.size() - 1)[1];
		}
	}

	private final Gson gson;
	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private volatile boolean dirty;

	@Inject
	public CurrencyStore(Gson gson)
	{
		this.gson = gson;
	}

	public void load()
	{
		Map<String, Account> loaded = WealthStore.read(gson, new File(WealthStore.DIR, FILE_NAME), MAP_TYPE);
		if (loaded != null)
		{
			accounts.clear();
			accounts.putAll(loaded);
		}
	}

	/** Writes the file when something changed since the last save. */
	public synchronized void saveDirty()
	{
		if (dirty)
		{
			dirty = !WealthStore.write(gson, new File(WealthStore.DIR, FILE_NAME), accounts, MAP_TYPE);
		}
	}

	public Account get(String key)
	{
		return key == null ? null : accounts.get(key);
	}

	public List<Account> all()
	{
		return new ArrayList<>(accounts.values());
	}

	/**
	 * Adds a point when the amount differs from the last one.
	 * @return true when a point was added
	 */
	public synchronized boolean record(String key, String name, Currency c, long amount, long now)
	{
		Account a = accounts.computeIfAbsent(key, k ->
		{
			Account n = new Account();
			n.key = k;
			return n;
		});
		a.name = name;
		Long last = a.amount(c);
		if (last != null && last == amount)
		{
			return false;
		}
		a.points.computeIfAbsent(c, k -> new CopyOnWriteArrayList<>()).add(new long[]{now, amount});
		dirty = true;
		return true;
	}
}
