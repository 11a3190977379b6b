package com.example.essentialsplus.currency;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntUnaryOperator;

import net.runelite.api.Client;

/**
 * Reads the characters' currencies: the varbit points every game tick, the items
 * from the wealth tracker's containers (bank included), into {@link CurrencyStore}.
 */
public class CurrencyTracker
{
	/** Varbits are not all sent yet during the first ticks after login. */
	private static final int LOGIN_TICKS = 3;

	private final Client client;
	private final CurrencyStore store;
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
	/** The character logged in, null at the login screen. */
	private volatile String activeKey;

	public CurrencyTracker(Client client, CurrencyStore store)
	{
		this.client = client;
		this.store = store;
	}

	public void onGameTick(String key, String name, int ticksSinceLogin)
	{
		activeKey = key;
		if (ticksSinceLogin < LOGIN_TICKS)
		{
			return;
		}
		long now = System.currentTimeMillis();
		boolean changed = false;
		for (Currency c : Currency.values())
		{
			if (c.varbit != -1)
			{
				changed |= store.record(key, name, c, client.getVarbitValue(c.varbit), now);
			}
		}
		if (changed)
		{
			notifyListeners();
		}
	}

	/**
	 * Counts the item currencies held in all containers and on their way to the bank.
	 * Outside {@code itemsSync} a lower count is not taken: the items may have gone into a
	 * storage that is not read yet.
	 */
	public void onItems(String key, String name, Map<String, Map<Integer, Long>> containers,
		Map<Integer, Long> bankPending, boolean itemsSync, IntUnaryOperator canonicalize)
	{
		if (!containers.containsKey("bank"))
		{
			return; // without the bank the count is incomplete
		}
		long now = System.currentTimeMillis();
		boolean changed = false;
		for (Currency c : Currency.values())
		{
			if (c.itemId == -1)
			{
				continue;
			}
			long n = count(bankPending, c.itemId, canonicalize);
			for (Map<Integer, Long> items : containers.values())
			{
				n += count(items, c.itemId, canonicalize);
			}
			CurrencyStore.Account a = store.get(key);
			Long last = a == null ? null : a.amount(c);
			if (itemsSync || last == null || n > last)
			{
				changed |= store.record(key, name, c, n, now);
			}
		}
		if (changed)
		{
			notifyListeners();
		}
	}

	private static long count(Map<Integer, Long> items, int itemId, IntUnaryOperator canonicalize)
	{
		long n = 0;
		if (items != null)
		{
			for (Map.Entry<Integer, Long> e : items.entrySet())
			{
				if (canonicalize.applyAsInt(e.getKey()) == itemId)
				{
					n += e.getValue();
				}
			}
		}
		return n;
	}

	/** Forgets the character at the login screen. */
	public void reset()
	{
		activeKey = null;
	}

	public String getActiveKey()
	{
		return activeKey;
	}

	public CurrencyStore getStore()
	{
		return store;
	}

	public void addListener(Runnable l)
	{
		listeners.add(l);
	}

	public void removeListener(Runnable l)
	{
		listeners.remove(l);
	}

	private void notifyListeners()
	{
		for (Runnable l : listeners)
		{
			l.run();
		}
	}
}
