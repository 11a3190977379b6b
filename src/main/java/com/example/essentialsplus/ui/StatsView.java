/*
 * Paints a grid of figures with a fixed number of columns, filled left to right, then top to
 * bottom. update replaces the cells and triggers revalidate and repaint, so the height follows the
 * number of rows. The tooltip is found by turning the pointer position into a cell index with the
 * same layout the painting uses.
 */
package com.example.essentialsplus.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

import net.runelite.client.ui.FontManager;

/** A grid of figures: label, value and a small note under it, each with its tooltip. */
public class StatsView extends JComponent
{
	/**
	 * Each cell is 44 px high: a label, a bold value and an optional note.
	 */
	private static final int CELL_H = 44;
	private static final int PAD = 8;

	/** One figure; {@code sub} and {@code tooltip} may be null. */
	public static final class Cell
	{
		final String label;
		final String value;
		final String sub;
		final Color color;
		final String tooltip;

		public Cell(String label, String value, String sub, Color color, String tooltip)
		{
			this.label = label;
			this.value = value;
			this.sub = sub;
			this.color = color;
			this.tooltip = tooltip;
		}
	}

	private final int columns;
	private List<Cell> cells = Collections.emptyList();

	StatsView(int columns)
	{
		this.columns = columns;
		// Registers the component with Swing's tooltip manager, so the per-cell
		// getToolTipText(MouseEvent) is consulted.
		setToolTipText("");
	}

	void update(List<Cell> cells)
	{
		this.cells = cells;
		revalidate();
		repaint();
	}

	private int rows()
	{
		// Rounds up; for example, 5 cells in 2 columns need 3 rows.
		return (cells.size() + columns - 1) / columns;
	}

	@Override
	public Dimension getPreferredSize()
	{
		return new Dimension(209, rows() * CELL_H + PAD);
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		// The column is clamped so a pointer on the right edge still hits the last column.
		int col = Math.min(columns - 1, e.getX() * columns / Math.max(1, getWidth()));
		// Row times columns plus column gives the index; for example, y = 60 with 2 columns gives
		// row (60 - 4) / 44 = 1, so index 2 + col.
		int i = (e.getY() - PAD / 2) / CELL_H * columns + col;
		// Pointers outside any cell, including the empty end of a partial last row, get no
		// tooltip.
		return i >= 0 && i < cells.size() ? cells.get(i).tooltip : null;
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = Ui.card(graphics, this);
		// Integer width per column; any leftover pixels stay on the right.
		int colW = getWidth() / columns;
		for (int i = 0; i < cells.size(); i++)
		{
			Cell c = cells.get(i);
			int x = (i % columns) * colW + PAD;
			int y = PAD / 2 + (i / columns) * CELL_H;
			g.setFont(FontManager.getRunescapeSmallFont());
			g.setColor(Ui.FAINT);
			g.drawString(c.label, x, y + 12);
			g.setFont(FontManager.getRunescapeBoldFont());
			g.setColor(c.color);
			// Value and note are cut to the column width less padding on both sides.
			g.drawString(Ui.ellipsize(g.getFontMetrics(), c.value, colW - PAD * 2), x, y + 27);
			if (c.sub != null)
			{
				g.setFont(FontManager.getRunescapeSmallFont());
				g.setColor(Ui.MUTED);
				g.drawString(Ui.ellipsize(g.getFontMetrics(), c.sub, colW - PAD * 2), x, y + 40);
			}
		}
		g.dispose();
	}
}
