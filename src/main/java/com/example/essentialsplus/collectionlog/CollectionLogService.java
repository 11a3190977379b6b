package com.example.essentialsplus.collectionlog;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.ItemComposition;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.ScriptPreFired;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.util.Text;

/**
 * Items of the collection log obtained per character, learnt from the collection log
 * pages as they are drawn and from the game's "New item added" message, kept in the config
 * ({@code collectionLog.<account hash>}, item names separated by '|').
 */
public class CollectionLogService
{
	private static final String GROUP = "essentialsplus";
	/** Client script drawing one item of a collection log page; arguments {.., item id, quantity}. */
	private static final int DRAW_ITEM_SCRIPT = 4100;
	private static final Pattern NEW_ITEM = Pattern.compile("New item added to your collection log: (.+)");

	private final Client client;
	private final ConfigManager configManager;
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
	/** Item names obtained by the character of {@link #loadedKey}. */
	private final Set<String> obtained = ConcurrentHashMap.newKeySet();
	private String loadedKey;
	private volatile boolean changed;

	public CollectionLogService(Client client, ConfigManager configManager)
	{
		this.client = client;
		this.configManager = configManager;
	}

	public void onScriptPreFired(ScriptPreFired event)
	{
		if (event.getScriptId() != DRAW_ITEM_SCRIPT)
		{
			return;
		}
		Object[] args = event.getScriptEvent().getArguments();
		ItemComposition item = client.getItemDefinition((int) args[1]);
		if ((int) args[2] > 0 && item != null)
		{
			add(item.getName());
		}
	}

	public void onChatMessage(ChatMessage event)
	{
		if (event.getType() != ChatMessageType.GAMEMESSAGE)
		{
			return;
		}
		Matcher m = NEW_ITEM.matcher(Text.removeTags(event.getMessage()));
		if (m.matches())
		{
			add(m.group(1).trim());
		}
	}

	/** Saves the items added since the last tick and tells the listeners. */
	public void onGameTick()
	{
		if (!changed)
		{
			return;
		}
		changed = false;
		synchronized (this)
		{
			if (loadedKey != null)
			{
				configManager.setConfiguration(GROUP, "collectionLog." + loadedKey, String.join("|", obtained));
			}
		}
		for (Runnable l : listeners)
		{
			l.run();
		}
	}

	/** Whether the character logged in has the item in its collection log. */
	public boolean isObtained(String itemName)
	{
		load();
		return obtained.contains(itemName);
	}

	/** How many items the character logged in has in its collection log. */
	public int count()
	{
		load();
		return obtained.size();
	}

	/** Forgets the character at the login screen. */
	public synchronized void reset()
	{
		loadedKey = null;
		obtained.clear();
	}

	public void addListener(Runnable l)
	{
		listeners.add(l);
	}

	public void removeListener(Runnable l)
	{
		listeners.remove(l);
	}

	private void add(String name)
	{
		load();
		if (obtained.add(name))
		{
			changed = true;
		}
	}

	/** Reads the items of the character logged in when another one was loaded. */
	private synchronized void load()
	{
		String key = String.valueOf(client.getAccountHash());
		if (key.equals(loadedKey))
		{
			return;
		}
		loadedKey = key;
		obtained.clear();
		String saved = configManager.getConfiguration(GROUP, "collectionLog." + key);
		if (saved != null && !saved.isEmpty())
		{
			obtained.addAll(List.of(saved.split("\\|")));
		}
	}
}
