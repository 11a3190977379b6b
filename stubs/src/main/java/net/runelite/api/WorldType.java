// Stand-in for RuneLite's WorldType (game client): kinds of game world.
package net.runelite.api;

public enum WorldType
{
	SEASONAL
}
