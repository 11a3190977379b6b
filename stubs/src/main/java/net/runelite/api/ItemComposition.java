// Stand-in for RuneLite's ItemComposition (game client): an item's definition, as the
// ItemManager stand-in's table holds it.
package net.runelite.api;

import lombok.Data;

@Data
public class ItemComposition
{
	private final int id;
	private final String name;
	private boolean members;
	private int haPrice;
	/** Right-click actions in the inventory, e.g. "Eat"; null for empty ones. */
	private String[] inventoryActions;
	/** 799 when this is the noted form, else -1; then linkedNoteId is the unnoted item. */
	private int note = -1;
	private int linkedNoteId = -1;
	/** The item a bank placeholder stands for (placeholderId), -1 when it is none. */
	private int placeholderTemplateId = -1;
	private int placeholderId = -1;
}
