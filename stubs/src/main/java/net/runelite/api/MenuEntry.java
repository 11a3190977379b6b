// Stand-in for RuneLite's MenuEntry (game client): one entry of the right-click menu.
package net.runelite.api;

import java.util.function.Consumer;
import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;
import net.runelite.api.widgets.Widget;

@Getter
@Setter
@Accessors(chain = true)
public class MenuEntry
{
	/** The interface component the entry is on, or null. */
	private Widget widget;
	private String option;
	private String target;
	private MenuAction type;
	/** The NPC the entry is on, or null. */
	private NPC npc;
	private int identifier;
	/** The item the entry is on, -1 for none. */
	private int itemId = -1;
	/** For interface entries: the component id. */
	private int param1;
	/** What clicking the entry runs, or null. */
	private Consumer<MenuEntry> onClick;

	public MenuEntry onClick(Consumer<MenuEntry> callback)
	{
		this.onClick = callback;
		return this;
	}
}
