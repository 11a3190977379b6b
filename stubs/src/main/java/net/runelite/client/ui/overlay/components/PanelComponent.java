// Stand-in for RuneLite's PanelComponent (host program): its children one below the other on a
// translucent background.
package net.runelite.client.ui.overlay.components;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import lombok.Getter;
import lombok.Setter;

/**
 * RuneLite's panel lets callers set orientation and background colour; this stub fixes both.
 */
public class PanelComponent implements LayoutableRenderableEntity
{
	private static final Color BACKGROUND = new Color(70, 61, 50, 156);
	private static final int BORDER = 4;

	@Getter
	private final List<LayoutableRenderableEntity> children = new ArrayList<>();
	@Setter
	private Dimension preferredSize = new Dimension(129, 0);

	@Override
	public Dimension render(Graphics2D graphics)
	{
		// measure the children on a scratch image first, to paint the background below them
		Graphics2D scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		scratch.setFont(graphics.getFont());
		int height = layout(scratch);
		scratch.dispose();
		graphics.setColor(BACKGROUND);
		graphics.fillRect(0, 0, preferredSize.width, height);
		layout(graphics);
		return new Dimension(preferredSize.width, height);
	}

	private int layout(Graphics2D graphics)
	{
		int y = BORDER;
		for (LayoutableRenderableEntity child : children)
		{
			child.setPreferredSize(new Dimension(preferredSize.width - 2 * BORDER, 0));
			graphics.translate(BORDER, y);
			int height = child.render(graphics).height;
			graphics.translate(-BORDER, -y);
			y += height + 1;
		}
		return y + BORDER;
	}
}
