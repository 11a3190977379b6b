// Stand-in for RuneLite's TextComponent (host program): a text with a black shadow, its baseline
// starting at the position.
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import lombok.Setter;

@Setter
public class TextComponent
{
	private String text;
	private Point position = new Point();
	private Color color = Color.WHITE;
	/** The font, or null for the graphics' own. */
	private Font font;

	public Dimension render(Graphics2D graphics)
	{
		if (font != null)
		{
			graphics.setFont(font);
		}
		graphics.setColor(Color.BLACK);
		graphics.drawString(text, position.x + 1, position.y + 1);
		graphics.setColor(color);
		graphics.drawString(text, position.x, position.y);
		FontMetrics fm = graphics.getFontMetrics();
		return new Dimension(fm.stringWidth(text), fm.getHeight());
	}
}
