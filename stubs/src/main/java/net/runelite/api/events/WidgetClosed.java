// Stand-in for RuneLite's WidgetClosed event (game client): an interface group was closed.
package net.runelite.api.events;

import lombok.Value;

@Value
public class WidgetClosed
{
	int groupId;
}
