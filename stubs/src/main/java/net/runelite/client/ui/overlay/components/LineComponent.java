// Stand-in for RuneLite's LineComponent (host program): a panel line with a text on the left and
// one on the right.
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import lombok.Builder;
import lombok.Setter;

@Builder
public class LineComponent implements LayoutableRenderableEntity
{
	private String left;
	private String right;
	@Builder.Default
	private Color leftColor = Color.WHITE;
	@Builder.Default
	private Color rightColor = Color.WHITE;
	@Setter
	@Builder.Default
	private Dimension preferredSize = new Dimension(121, 0);

	@Override
	public Dimension render(Graphics2D graphics)
	{
		FontMetrics fm = graphics.getFontMetrics();
		if (left != null)
		{
			graphics.setColor(leftColor);
			graphics.drawString(left, 0, fm.getAscent());
		}
		if (right != null)
		{
			graphics.setColor(rightColor);
			graphics.drawString(right, preferredSize.width - fm.stringWidth(right), fm.getAscent());
		}
		return new Dimension(preferredSize.width, fm.getHeight());
	}
}
