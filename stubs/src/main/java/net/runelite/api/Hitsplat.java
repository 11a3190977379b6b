// Stand-in for RuneLite's Hitsplat (game client): the damage shown on an actor; mine when the
// local player dealt it.
package net.runelite.api;

import lombok.Value;

@Value
public class Hitsplat
{
	int amount;
	boolean mine;
}
