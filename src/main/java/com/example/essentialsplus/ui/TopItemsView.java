/*
 * Lists up to limit items, each row showing icon, name, quantity, share of the total and value.
 * update trims the list and stores the total, then triggers revalidate and repaint so the height
 * follows the row count. paintComponent draws each row's share as a faint bar behind it.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.data.TopItem;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;

import net.runelite.client.ui.FontManager;

/** The most valuable items with their value and share of the total. */
class TopItemsView extends JComponent
{
	private static final int ROW_H = 28;
	private static final int PAD = 8;

	private final ItemIcons icons;
	private final int limit;
	private List<TopItem> items = Collections.emptyList();
	private long total;

	TopItemsView(ItemIcons icons, int limit)
	{
		this.icons = icons;
		this.limit = limit;
	}

	void update(List<TopItem> items, long total)
	{
		// A view on the caller's list, holding at most limit items.
		this.items = items.subList(0, Math.min(limit, items.size()));
		this.total = total;
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize()
	{
		// 30 px for the placeholder text; otherwise 28 px per row plus padding.
		return new Dimension(209, items.isEmpty() ? 30 : items.size() * ROW_H + PAD);
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = Ui.card(graphics, this);
		int w = getWidth();
		g.setFont(FontManager.getRunescapeSmallFont());
		if (items.isEmpty())
		{
			g.setColor(Ui.FAINT);
			g.drawString("Open your bank to list items", PAD, 19);
		}
		int y = PAD / 2;
		for (TopItem t : items)
		{
			// The share is 0 when the total is not positive, which avoids dividing by zero.
			double share = total > 0 ? (double) t.value / total : 0;
			// the share as a bar behind the row
			g.setColor(Ui.alpha(Ui.ACCENT, 28));
			// The bar is capped at full width; for example, value 250 of 1000 on a 209 px card
			// gives a 48 px bar.
			g.fillRect(PAD, y + 1, (int) ((w - PAD * 2) * Math.min(1, share)), ROW_H - 2);
			g.drawImage(icons.icon(t.id, this), PAD, y + 2, 27, 24, null);
			g.setColor(Ui.TEXT);
			// Uses the item's own name, falling back to the icon source's name.
			String name = t.name != null ? t.name : icons.name(t.id);
			g.drawString(Ui.ellipsize(g.getFontMetrics(), name, w - PAD * 2 - 95), PAD + 32, y + 12);
			g.setColor(Ui.FAINT);
			// Reads like "x 1,200  -  25.0%".
			g.drawString("x " + Ui.gp(t.qty) + String.format(Locale.US, "  -  %.1f%%", share * 100), PAD + 32, y + 25);
			g.setColor(Ui.GOLD);
			Ui.drawRight(g, Ui.gp(t.value), w - PAD, y + 18);
			y += ROW_H;
		}
		g.dispose();
	}
}
