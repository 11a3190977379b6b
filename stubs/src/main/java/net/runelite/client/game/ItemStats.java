// Stand-in for RuneLite's ItemStats (host program): an item's stats as the ItemManager
// stand-in's table holds them.
package net.runelite.client.game;

import lombok.AllArgsConstructor;
import lombok.Value;

@Value
@AllArgsConstructor
public class ItemStats
{
	/** Equipment bonuses, or null for items that cannot be worn. */
	ItemEquipmentStats equipment;
	/** How many of the item can be bought on the GE per 4 hours, 0 when unknown. */
	int geLimit;

	public ItemStats(ItemEquipmentStats equipment)
	{
		this(equipment, 0);
	}
}
