// Stand-in for RuneLite's Menu (game client): the right-click menu's entries.
package net.runelite.api;

public interface Menu
{
	MenuEntry[] getMenuEntries();

	/** Inserts a new entry at the index and returns it. */
	MenuEntry createMenuEntry(int index);
}
