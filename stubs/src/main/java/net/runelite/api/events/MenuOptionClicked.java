// Stand-in for RuneLite's MenuOptionClicked event (game client): posted when a menu entry is clicked.
package net.runelite.api.events;

import lombok.Data;

/**
 * Cannot be consumed here, unlike RuneLite's MenuOptionClicked.
 */
@Data
public class MenuOptionClicked
{
	private String menuOption;
	/** The item the entry is on, -1 for none. */
	private int itemId = -1;
}
