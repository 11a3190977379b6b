// Stand-in for RuneLite's Overlay (host program): something that renders onto the game canvas.
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;
import net.runelite.client.plugins.Plugin;

@Getter
@Setter
public abstract class Overlay
{
	private OverlayPosition position = OverlayPosition.TOP_LEFT;
	private OverlayLayer layer = OverlayLayer.ABOVE_SCENE;
	private Dimension preferredSize;
	private Rectangle bounds = new Rectangle();
	/** Right-click entries of the overlay. */
	private final List<OverlayMenuEntry> menuEntries = new ArrayList<>();

	protected Overlay()
	{
	}

	/** The stand-in has no use for the plugin. */
	protected Overlay(Plugin plugin)
	{
	}

	public abstract Dimension render(Graphics2D graphics);
}
