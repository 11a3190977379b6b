// Stand-in for RuneLite's VarbitChanged event (game client): a varbit changed value.
package net.runelite.api.events;

import lombok.Value;

@Value
public class VarbitChanged
{
	/**
	 * Only the varbit id; RuneLite's also carries the varp id and new value.
	 */
	int varbitId;
}
