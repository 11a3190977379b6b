// Stand-in for RuneLite's PlayerLootReceived event (host program): loot from a killed player.
package net.runelite.client.events;

import java.util.Collection;
import lombok.Value;
import net.runelite.api.Player;
import net.runelite.client.game.ItemStack;

@Value
public class PlayerLootReceived
{
	Player player;
	Collection<ItemStack> items;
}
