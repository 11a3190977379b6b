// Stand-in for RuneLite's OverlayManager (host program): the list of overlays, each rendered
// onto the game canvas, dynamic ones in place and the others in the corner their position names.
package net.runelite.client.ui.overlay;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.inject.Singleton;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Singleton
public class OverlayManager
{
	private static final int GAP = 4;

	private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
	/** The items the client shows in its interfaces this frame, for the WidgetItemOverlays. */
	private final List<net.runelite.api.widgets.WidgetItem> itemWidgets = new CopyOnWriteArrayList<>();

	public boolean add(Overlay overlay)
	{
		return !overlays.contains(overlay) && overlays.add(overlay);
	}

	public boolean remove(Overlay overlay)
	{
		return overlays.remove(overlay);
	}

	public List<net.runelite.api.widgets.WidgetItem> getItemWidgets()
	{
		return itemWidgets;
	}

	/** Renders every overlay onto a canvas of the given size. */
	public void renderAll(Graphics2D graphics, int width, int height)
	{
		int[] next = new int[OverlayPosition.values().length];
		// Overlays render in the order they were added; RuneLite sorts them by position and
		// priority.
		for (Overlay overlay : overlays)
		{
			try
			{
				if (overlay.getPosition() == OverlayPosition.DYNAMIC)
				{
					overlay.render((Graphics2D) graphics.create());
					continue;
				}
				BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g = image.createGraphics();
				g.setFont(graphics.getFont());
				Dimension d = overlay.render(g);
				g.dispose();
				if (d == null || d.width <= 0 || d.height <= 0)
				{
					continue;
				}
				OverlayPosition position = overlay.getPosition();
				boolean right = position == OverlayPosition.TOP_RIGHT || position == OverlayPosition.BOTTOM_RIGHT;
				boolean bottom = position == OverlayPosition.BOTTOM_LEFT || position == OverlayPosition.BOTTOM_RIGHT;
				int offset = next[position.ordinal()];
				int x = right ? width - d.width - GAP : GAP;
				int y = bottom ? height - d.height - GAP - offset : GAP + offset;
				next[position.ordinal()] += d.height + GAP;
				overlay.getBounds().setBounds(x, y, d.width, d.height);
				graphics.drawImage(image.getSubimage(0, 0, Math.min(d.width, width), Math.min(d.height, height)), x, y, null);
			}
			catch (RuntimeException e)
			{
				log.warn("Error rendering overlay {}", overlay.getClass().getSimpleName(), e);
			}
		}
	}
}
