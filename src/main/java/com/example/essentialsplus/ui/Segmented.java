/*
 * Draws a row of equal segments and picks one from a mouse press. The segment under the pointer is
 * computed from the x position, marked through setSelected, and then reported as an index to the
 * consumer. ranges builds a bar from the TimeRange values and turns that index back into a
 * TimeRange. setSelected repaints without reporting, so callers can change the mark silently.
 */
package com.example.essentialsplus.ui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.function.Consumer;
import java.util.function.IntConsumer;

import javax.swing.JComponent;

import net.runelite.client.ui.FontManager;

/** A bar of segments of which one is selected; a click selects a segment and reports it. */
class Segmented extends JComponent
{
	private final String[] labels;
	private int selected;

	Segmented(String[] labels, int selected, IntConsumer onSelect)
	{
		this.labels = labels;
		this.selected = selected;
		setFont(FontManager.getRunescapeSmallFont());
		// Each segment gets 34 px by default.
		setPreferredSize(new Dimension(labels.length * 34, 22));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				// Maps x to a segment as x * count / width, clamped to 0..count-1; for example, 3
				// labels, width 102, x = 70 gives 210 / 102 = 2. Math.max(1, …) avoids dividing by
				// zero before the bar has a width.
				int i = Math.min(labels.length - 1, Math.max(0, e.getX() * labels.length / Math.max(1, getWidth())));
				setSelected(i);
				onSelect.accept(i);
			}
		});
	}

	/** One segment per {@link TimeRange}, in their order. */
	static Segmented ranges(TimeRange initial, Consumer<TimeRange> onSelect)
	{
		TimeRange[] ranges = TimeRange.values();
		String[] labels = new String[ranges.length];
		for (int i = 0; i < ranges.length; i++)
		{
			labels[i] = ranges[i].getLabel();
		}
		// The index is the ordinal because the labels follow TimeRange.values() order; the lambda
		// maps a clicked index back through that same array.
		return new Segmented(labels, initial.ordinal(), i -> onSelect.accept(ranges[i]));
	}

	/** Marks the segment as selected without reporting it; -1 selects none. */
	void setSelected(int index)
	{
		selected = index;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = Ui.prepare(graphics);
		int w = getWidth();
		int h = getHeight();
		g.setColor(Ui.CARD);
		g.fillRoundRect(0, 0, w, h, 6, 6);
		FontMetrics fm = g.getFontMetrics();
		for (int i = 0; i < labels.length; i++)
		{
			// Edges come from the index instead of adding a fixed width, so rounding never leaves
			// a gap; for width 100 and 3 labels the edges are 0, 33, 66, 100.
			int x0 = i * w / labels.length;
			int x1 = (i + 1) * w / labels.length;
			if (i == selected)
			{
				g.setColor(Ui.ACCENT);
				g.fillRoundRect(x0 + 1, 1, x1 - x0 - 2, h - 2, 6, 6);
			}
			g.setColor(i == selected ? Ui.BG : Ui.MUTED);
			// Centres the label horizontally in its segment and places the baseline near the
			// middle of the height.
			g.drawString(labels[i], (x0 + x1 - fm.stringWidth(labels[i])) / 2, (h + fm.getAscent()) / 2 - 1);
		}
		g.dispose();
	}
}
