// Stand-in for RuneLite's ServerNpcLoot event (host program): the loot the server dropped for a killed NPC.
package net.runelite.client.events;

import java.util.Collection;
import lombok.Value;
import net.runelite.api.NPCComposition;
import net.runelite.client.game.ItemStack;

@Value
public class ServerNpcLoot
{
	NPCComposition composition;
	Collection<ItemStack> items;
}
