// Stand-in for RuneLite's ItemContainer (game client): the items of one container, by slot.
package net.runelite.api;

import lombok.Getter;

public class ItemContainer
{
	@Getter
	private final int id;
	@Getter
	private final Item[] items;

	public ItemContainer(int id, Item[] items)
	{
		this.id = id;
		this.items = items;
	}

	/** The item in that slot, or null when the slot is empty or out of range. */
	public Item getItem(int slot)
	{
		return slot >= 0 && slot < items.length && items[slot].getId() != -1 ? items[slot] : null;
	}

	public int size()
	{
		return items.length;
	}
}
