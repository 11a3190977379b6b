package com.example.essentialsplus.helpers;

import java.awt.Font;

import net.runelite.client.ui.FontManager;

/** Text size of the helper overlays; {@link #toString()} is the menu label. */
public enum TimerTextSize
{
	SMALL("Small"),
	NORMAL("Normal");

	private final String label;

	TimerTextSize(String label)
	{
		this.label = label;
	}

	public Font font()
	{
		return this == SMALL ? FontManager.getRunescapeSmallFont() : FontManager.getRunescapeBoldFont();
	}

	@Override
	public String toString()
	{
		return label;
	}
}
