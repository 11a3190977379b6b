// Stand-in for RuneLite's ItemManager (host program): item definitions and prices from a
// table that the caller fills.
package net.runelite.client.game;

import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.inject.Singleton;
import net.runelite.api.ItemComposition;
import net.runelite.client.util.AsyncBufferedImage;

@Singleton
public class ItemManager
{
	private final Map<Integer, ItemComposition> compositions = new ConcurrentHashMap<>();
	private final Map<Integer, Integer> prices = new ConcurrentHashMap<>();
	private final Map<Integer, ItemStats> stats = new ConcurrentHashMap<>();

	/** Puts an item and its GE price into the table. */
	public void addItem(ItemComposition composition, int price)
	{
		compositions.put(composition.getId(), composition);
		prices.put(composition.getId(), price);
	}

	/** The item's definition, or null when the table does not hold it. */
	public ItemComposition getItemComposition(int itemId)
	{
		return compositions.get(itemId);
	}

	/** The item's GE price, 0 when unknown. */
	public int getItemPrice(int itemId)
	{
		return prices.getOrDefault(itemId, 0);
	}

	/** The item's icon: blank, the stand-in has no item sprites. */
	public AsyncBufferedImage getImage(int itemId)
	{
		return new AsyncBufferedImage(36, 32, BufferedImage.TYPE_INT_ARGB);
	}

	/** Puts an item's stats into the table. */
	public void addItemStats(int itemId, ItemStats itemStats)
	{
		stats.put(itemId, itemStats);
	}

	/** The item's stats, or null when the table does not hold them. */
	public ItemStats getItemStats(int itemId)
	{
		return stats.get(itemId);
	}

	/** The item itself for a noted item or a bank placeholder (by the table's links), else the id. */
	public int canonicalize(int itemId)
	{
		ItemComposition composition = compositions.get(itemId);
		if (composition != null && composition.getNote() != -1)
		{
			return composition.getLinkedNoteId();
		}
		if (composition != null && composition.getPlaceholderTemplateId() != -1)
		{
			return composition.getPlaceholderId();
		}
		return itemId;
	}
}
