// Stand-in for RuneLite's MenuAction (game client): the kind of a menu entry.
package net.runelite.api;

public enum MenuAction
{
	RUNELITE_OVERLAY,
	RUNELITE,
	EXAMINE_NPC,
	EXAMINE_OBJECT,
	EXAMINE_ITEM_GROUND
}
