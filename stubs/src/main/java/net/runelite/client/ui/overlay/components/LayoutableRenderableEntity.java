// Stand-in for RuneLite's LayoutableRenderableEntity (host program): a part of an overlay panel
// that renders itself at the origin, as wide as it is told.
package net.runelite.client.ui.overlay.components;

import java.awt.Dimension;
import java.awt.Graphics2D;

public interface LayoutableRenderableEntity
{
	Dimension render(Graphics2D graphics);

	void setPreferredSize(Dimension dimension);
}
