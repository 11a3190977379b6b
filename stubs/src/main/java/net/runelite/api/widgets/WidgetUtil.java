// Stand-in for RuneLite's WidgetUtil (RuneLite API): component ids are group id << 16 | child id.
package net.runelite.api.widgets;

public class WidgetUtil
{
	public static int componentToInterface(int componentId)
	{
		return componentId >>> 16;
	}

	public static int componentToId(int componentId)
	{
		return componentId & 0xFFFF;
	}
}
