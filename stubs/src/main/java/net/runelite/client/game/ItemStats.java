// Stand-in for RuneLite's ItemStats (host program): an item's stats as the ItemManager
// stand-in's table holds them.
package net.runelite.client.game;

import lombok.Value;

@Value
public class ItemStats
{
	/** Equipment bonuses, or null for items that cannot be worn. */
	ItemEquipmentStats equipment;
}
