// Stand-in for RuneLite's FontManager (host program): the game's three fonts, here plain Java
// fonts of about the same size (the game's own font files are not at hand).
package net.runelite.client.ui;

import java.awt.Font;

public class FontManager
{
	private static final Font RUNESCAPE = new Font(Font.SANS_SERIF, Font.PLAIN, 14);
	private static final Font RUNESCAPE_SMALL = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
	private static final Font RUNESCAPE_BOLD = new Font(Font.SANS_SERIF, Font.BOLD, 14);

	public static Font getRunescapeFont()
	{
		return RUNESCAPE;
	}

	public static Font getRunescapeSmallFont()
	{
		return RUNESCAPE_SMALL;
	}

	public static Font getRunescapeBoldFont()
	{
		return RUNESCAPE_BOLD;
	}
}
