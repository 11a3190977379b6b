// Stand-in for RuneLite's MenuEntry (game client): one entry of the right-click menu.
package net.runelite.api;

import lombok.Getter;
import lombok.Setter;
import net.runelite.api.widgets.Widget;

@Getter
@Setter
public class MenuEntry
{
	/** The interface component the entry is on, or null. */
	private Widget widget;
}
