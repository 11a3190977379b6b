// Stand-in for RuneLite's TitleComponent (host program): a centred panel title.
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import lombok.Builder;
import lombok.Setter;

/**
 * Draws the text centred in its preferred width, one font line high.
 */
@Builder
public class TitleComponent implements LayoutableRenderableEntity
{
	private String text;
	@Builder.Default
	private Color color = Color.WHITE;
	@Setter
	@Builder.Default
	private Dimension preferredSize = new Dimension(121, 0);

	@Override
	public Dimension render(Graphics2D graphics)
	{
		FontMetrics fm = graphics.getFontMetrics();
		graphics.setColor(color);
		graphics.drawString(text, (preferredSize.width - fm.stringWidth(text)) / 2, fm.getAscent());
		return new Dimension(preferredSize.width, fm.getHeight());
	}
}
