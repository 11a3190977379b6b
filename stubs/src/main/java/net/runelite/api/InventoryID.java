// Stand-in for RuneLite's InventoryID (game client): the item containers and their ids.
package net.runelite.api;

public enum InventoryID
{
	INVENTORY(93),
	EQUIPMENT(94),
	BANK(95),
	BARROWS_REWARD(141),
	CHAMBERS_OF_XERIC_CHEST(581),
	THEATRE_OF_BLOOD_CHEST(612),
	WILDERNESS_LOOT_CHEST(797),
	TOA_REWARD_CHEST(811),
	LUNAR_CHEST(817),
	FORTIS_COLOSSEUM_REWARD_CHEST(841);

	private final int id;

	InventoryID(int id)
	{
		this.id = id;
	}

	public int getId()
	{
		return id;
	}
}
