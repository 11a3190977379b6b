// Stand-in for RuneLite's Item (game client): one stack in an item container.
package net.runelite.api;

import lombok.Value;

@Value
public class Item
{
	int id;
	int quantity;
}
