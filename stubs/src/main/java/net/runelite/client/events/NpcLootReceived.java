// Stand-in for RuneLite's NpcLootReceived event (host program): loot from a killed NPC.
package net.runelite.client.events;

import java.util.Collection;
import lombok.Value;
import net.runelite.api.NPC;
import net.runelite.client.game.ItemStack;

@Value
public class NpcLootReceived
{
	NPC npc;
	Collection<ItemStack> items;
}
