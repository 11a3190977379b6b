/*
 * Paints every wiki window held by WikiWindows onto the game canvas. Windows are drawn in list
 * order, so later ones cover earlier ones. Each window gets a background, a title bar, a border,
 * its title clipped before the close box, an "x", and its body text. The body text is laid out by
 * WikiWindow.layout and clipped to WikiWindow.body.
 */
package com.example.essentialsplus.wiki;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.util.List;

import net.runelite.client.game.SpriteManager;
import net.runelite.client.ui.FontManager;
import net.runelite.client.ui.overlay.Overlay;
import net.runelite.client.ui.overlay.OverlayLayer;
import net.runelite.client.ui.overlay.OverlayPosition;

/** Draws the open wiki windows on the game canvas. */
public class WikiOverlay extends Overlay
{
	private static final Color BACKGROUND = new Color(30, 27, 24, 240);
	private static final Color TITLE_BAR = new Color(62, 53, 41);
	private static final Color BORDER = new Color(90, 80, 65);
	private static final Color TEXT = new Color(220, 220, 220);
	private static final Color HEADING = new Color(255, 152, 31);

	private final WikiWindows windows;

	public WikiOverlay(SpriteManager spriteManager, WikiWindows windows)
	{
		this.windows = windows;
		setPosition(OverlayPosition.DYNAMIC);
		setLayer(OverlayLayer.ABOVE_WIDGETS);
	}

	@Override
	public Dimension render(Graphics2D g)
	{
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		for (WikiWindow w : windows.getWindows())
		{
			draw(g, w);
		}
		return null;
	}

	private void draw(Graphics2D g, WikiWindow w)
	{
		Rectangle b = new Rectangle(w.getBounds());
		g.setColor(BACKGROUND);
		g.fill(b);
		g.setColor(TITLE_BAR);
		g.fill(w.titleBar());
		g.setColor(BORDER);
		g.draw(b);

		g.setFont(FontManager.getRunescapeBoldFont());
		FontMetrics fm = g.getFontMetrics();
		// Centres the bold title text in the title bar; e.g. ascent 12 and descent 3 give a
		// baseline 14 pixels below the window's top.
		int baseline = b.y + (WikiWindow.TITLE_HEIGHT + fm.getAscent() - fm.getDescent()) / 2;
		Rectangle close = w.closeBox();
		g.setColor(HEADING);
		// A clipped copy cuts long titles off before the close box; disposing it leaves g's clip
		// untouched for the following drawing.
		Graphics2D title = (Graphics2D) g.create();
		title.clipRect(b.x, b.y, close.x - b.x, WikiWindow.TITLE_HEIGHT);
		title.drawString(w.getTitle(), b.x + WikiWindow.PAD, baseline);
		title.dispose();
		g.setColor(TEXT);
		g.drawString("x", close.x + (close.width - fm.stringWidth("x")) / 2, baseline);

		Rectangle body = w.body();
		Graphics2D text = (Graphics2D) g.create();
		text.clip(body);
		text.setFont(FontManager.getRunescapeSmallFont());
		fm = text.getFontMetrics();
		if (w.getText() == null)
		{
			// Without text, the window shows whether the page is still loading or none was found.
			text.drawString(w.isLoading() ? "Loading..." : "No wiki page found.", body.x, body.y + fm.getAscent());
		}
		else
		{
			List<String> lines = w.layout(fm);
			// Scrolling moves the first baseline up by the scroll offset.
			int y = body.y + fm.getAscent() - w.getScroll();
			for (String line : lines)
			{
				// Only lines within one line height of the body are drawn, but y still advances
				// for every line.
				if (y > body.y - fm.getHeight() && y < body.y + body.height + fm.getHeight())
				{
					// Wiki headings come as "== Heading ==" lines; they are drawn in the heading
					// colour with every '=' removed.
					boolean heading = line.startsWith("==");
					text.setColor(heading ? HEADING : TEXT);
					text.drawString(heading ? line.replace("=", "").trim() : line, body.x, y);
				}
				y += fm.getHeight();
			}
		}
		text.dispose();
	}
}
