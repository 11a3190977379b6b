// Stand-in for RuneLite's ColorScheme (host program): the side panel's colours.
package net.runelite.client.ui;

import java.awt.Color;

public class ColorScheme
{
	public static final Color BRAND_ORANGE = new Color(220, 138, 0);
	public static final Color DARKER_GRAY_COLOR = new Color(30, 30, 30);
}
