// Stand-in for RuneLite's LootReceived event (host program): loot the loot-tracker plugin recorded.
package net.runelite.client.plugins.loottracker;

import java.util.Collection;
import lombok.Value;
import net.runelite.client.game.ItemStack;

@Value
public class LootReceived
{
	String name;
	Type type;
	Collection<ItemStack> items;
	int amount;
	Object metadata;

	/** The kind of loot source, by the names the loot records use. */
	public enum Type
	{
		NPC, PLAYER, EVENT
	}
}
