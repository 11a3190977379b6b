// Stand-in for RuneLite's ProgressBarComponent (host program): a panel bar filled to value/maximum,
// with the percentage written on it.
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import lombok.Setter;

/**
 * Fills width × min(1, value/maximum) over its track and centres the truncated percentage, so 30
 * of 120 fills 30 of 121 pixels and shows 25%.
 */
@Setter
public class ProgressBarComponent implements LayoutableRenderableEntity
{
	private long maximum = 100;
	private double value;
	private Color foregroundColor = new Color(82, 161, 82);
	private Color backgroundColor = new Color(255, 255, 255, 127);
	private Dimension preferredSize = new Dimension(121, 0);

	@Override
	public Dimension render(Graphics2D graphics)
	{
		FontMetrics fm = graphics.getFontMetrics();
		int height = fm.getHeight();
		int filled = (int) (preferredSize.width * Math.min(1, value / maximum));
		graphics.setColor(backgroundColor);
		graphics.fillRect(0, 0, preferredSize.width, height);
		graphics.setColor(foregroundColor);
		graphics.fillRect(0, 0, filled, height);
		String text = (int) (100 * value / maximum) + "%";
		graphics.setColor(Color.WHITE);
		graphics.drawString(text, (preferredSize.width - fm.stringWidth(text)) / 2, fm.getAscent());
		return new Dimension(preferredSize.width, height);
	}
}
