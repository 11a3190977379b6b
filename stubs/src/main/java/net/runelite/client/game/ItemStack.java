// Stand-in for RuneLite's ItemStack (host program): a stack of one item in a loot event.
package net.runelite.client.game;

import lombok.Value;

@Value
public class ItemStack
{
	int id;
	int quantity;
}
