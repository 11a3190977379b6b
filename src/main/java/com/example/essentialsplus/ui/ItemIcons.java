package com.example.essentialsplus.ui;

import java.awt.Component;
import java.awt.Image;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.runelite.client.game.ItemManager;
import net.runelite.client.util.AsyncBufferedImage;

/** Item icons and names shared by the item, GE, movers and top items views. */
class ItemIcons
{
	private final ItemManager itemManager;
	private final Map<Integer, Image> icons = new HashMap<>();
	private final Map<Integer, String> names = new ConcurrentHashMap<>();

	ItemIcons(ItemManager itemManager)
	{
		this.itemManager = itemManager;
	}

	void putName(int id, String name)
	{
		if (name != null)
		{
			names.put(id, name);
		}
	}

	boolean hasName(int id)
	{
		return names.containsKey(id);
	}

	/** The known name, else "Item &lt;id&gt;". */
	String name(int id)
	{
		return names.getOrDefault(id, "Item " + id);
	}

	/** The item's icon (EDT); the target is repainted once the image has loaded. */
	Image icon(int itemId, Component repaintTarget)
	{
		Image img = icons.get(itemId);
		if (img == null)
		{
			AsyncBufferedImage loading = itemManager.getImage(itemId);
			icons.put(itemId, loading);
			loading.onLoaded(repaintTarget::repaint);
			img = loading;
		}
		return img;
	}
}
