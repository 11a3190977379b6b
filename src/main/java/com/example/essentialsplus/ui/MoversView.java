/*
 * Draws a card with the items that gained value over the range, then those that lost value. update
 * stores the movers and calls revalidate, so the preferred height is recomputed from both list
 * sizes, then repaints. paintComponent threads one y through two paintList calls, so the losses
 * start where the gains end. With no movers, or both lists empty, the card is 30 px high and shows
 * one line of text.
 */
package com.example.essentialsplus.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;

import net.runelite.client.ui.FontManager;

/** The items that gained and lost most in value over the range. */
class MoversView extends JComponent
{
	private static final int ROW_H = 28;
	private static final int HEAD_H = 18;
	private static final int PAD = 8;

	private final ItemIcons icons;
	private Analysis.Movers movers;

	MoversView(ItemIcons icons)
	{
		this.icons = icons;
	}

	void update(Analysis.Movers movers)
	{
		this.movers = movers;
		revalidate();
		repaint();
	}

	private boolean empty()
	{
		return movers == null || movers.gainers.isEmpty() && movers.losers.isEmpty();
	}

	@Override
	public Dimension getPreferredSize()
	{
		// Each non-empty list adds a heading plus one row per item; for example, 2 gainers and 1
		// loser give 8 + (18 + 56) + (18 + 28) = 128 px.
		int h = empty() ? 30 : PAD
			+ (movers.gainers.isEmpty() ? 0 : HEAD_H + movers.gainers.size() * ROW_H)
			+ (movers.losers.isEmpty() ? 0 : HEAD_H + movers.losers.size() * ROW_H);
		return new Dimension(209, h);
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = Ui.card(graphics, this);
		g.setFont(FontManager.getRunescapeSmallFont());
		if (empty())
		{
			g.setColor(Ui.FAINT);
			g.drawString("No item changes in this range", PAD, 19);
		}
		else
		{
			// Half the padding sits above the first heading.
			int y = PAD / 2;
			y = paintList(g, "Gained", Ui.UP, movers.gainers, y);
			paintList(g, "Lost", Ui.DOWN, movers.losers, y);
		}
		g.dispose();
	}

	/**
	 * Returns the y below the last row, or y unchanged for an empty list, so no empty heading is
	 * drawn.
	 */
	private int paintList(Graphics2D g, String title, Color color, List<Analysis.Mover> list, int y)
	{
		if (list.isEmpty())
		{
			return y;
		}
		int w = getWidth();
		g.setColor(color);
		g.drawString(title, PAD, y + 13);
		y += HEAD_H;
		for (Analysis.Mover m : list)
		{
			g.drawImage(icons.icon(m.id, this), PAD, y + 2, 27, 24, null);
			g.setColor(Ui.TEXT);
			// The name is cut short to leave 95 px on the right for the value.
			g.drawString(Ui.ellipsize(g.getFontMetrics(), icons.name(m.id), w - PAD * 2 - 95), PAD + 32, y + 12);
			g.setColor(Ui.FAINT);
			// %+ always prints a sign, so quantities read as +1,200 or -3.
			g.drawString(String.format(Locale.US, "%+,d", m.qty), PAD + 32, y + 25);
			g.setColor(Ui.deltaColor(m.value));
			Ui.drawRight(g, Ui.signedGp(m.value), w - PAD, y + 18);
			y += ROW_H;
		}
		return y;
	}
}
