// Stand-in for RuneLite's Tooltip (host program): a text shown by the mouse.
package net.runelite.client.ui.overlay.tooltip;

import lombok.Value;

@Value
public class Tooltip
{
	String text;
}
