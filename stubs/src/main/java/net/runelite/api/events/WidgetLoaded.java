// Stand-in for RuneLite's WidgetLoaded event (game client): an interface group was opened.
package net.runelite.api.events;

import lombok.Value;

@Value
public class WidgetLoaded
{
	int groupId;
}
