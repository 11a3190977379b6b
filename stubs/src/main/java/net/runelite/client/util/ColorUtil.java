// Stand-in for RuneLite's ColorUtil (host program): colour tags and colour strings.
package net.runelite.client.util;

import java.awt.Color;

public class ColorUtil
{
	/** Wraps the text in the game's colour tag. */
	public static String wrapWithColorTag(String str, Color color)
	{
		return "<col=" + String.format("%06x", color.getRGB() & 0xFFFFFF) + ">" + str + "</col>";
	}

	/** Parses "#RRGGBB" or "#AARRGGBB" (the '#' may be left out); null when it is not a colour. */
	public static Color fromString(String string)
	{
		if (string == null)
		{
			return null;
		}
		String hex = string.trim().startsWith("#") ? string.trim().substring(1) : string.trim();
		try
		{
			if (hex.length() == 6)
			{
				return new Color(Integer.parseInt(hex, 16));
			}
			if (hex.length() == 8)
			{
				return new Color((int) Long.parseLong(hex, 16), true);
			}
		}
		catch (NumberFormatException e)
		{
			return null;
		}
		return null;
	}
}
