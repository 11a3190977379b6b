/*
 * Shows a card with a flat list of rows that update rebuilds. For each category whose current or
 * start value is non-zero, there is a category row with its change, followed by that category's
 * sources summed by name. A final All items row carries the totals. Painting steps each row down
 * by ROW_H below the header, and rowAt maps a mouse y back through the same geometry for both the
 * hand cursor and clicks. A click passes the row's view key and a label to the onOpen callback.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.WealthCategory;
import com.example.essentialsplus.data.SourceValue;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.swing.JComponent;

import net.runelite.client.ui.FontManager;

/**
 * Value per category (with the change since the range's start) and per source; a click on a
 * row opens that category's item list.
 */
class BreakdownView extends JComponent
{
	/** Item list view and label per WealthCategory ordinal. */
	private static final String[] VIEWS = {"bank", "inventory", "equipment", "storage", "coffers", "ge"};
	/**
	 * Parallel to VIEWS by category ordinal; labelOf maps a view key back to its label through
	 * both arrays.
	 */
	private static final String[] LABELS = {"Bank", "Inventory", "Equipment", "Storage", "Coffers", "Grand Exchange"};
	private static final int ROW_H = 18;
	private static final int HEADER_H = 22;
	private static final int PAD = 8;

	private static final class Row
	{
		final String label;
		final long value;
		/** Change since the start; null for a source. */
		final Long change;
		final String view;

		Row(String label, long value, Long change, String view)
		{
			this.label = label;
			this.value = value;
			this.change = change;
			this.view = view;
		}
	}

	private final List<Row> rows = new ArrayList<>();
	private BiConsumer<String, String> onOpen;

	BreakdownView()
	{
		MouseAdapter mouse = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				Row r = rowAt(e.getY());
				if (r != null && onOpen != null)
				{
					// A source row passes its category's label, not its own name, so it opens the
					// whole category's list under that title.
					onOpen.accept(r.view, r.change == null ? labelOf(r.view) : r.label);
				}
			}

			@Override
			public void mouseMoved(MouseEvent e)
			{
				setCursor(Cursor.getPredefinedCursor(rowAt(e.getY()) != null ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
	}

	/** Called with (view, label) when a row is clicked. */
	void setOnOpen(BiConsumer<String, String> onOpen)
	{
		this.onOpen = onOpen;
	}

	void update(long[] current, List<SourceValue> sources, long[] startValues)
	{
		rows.clear();
		long total = 0;
		long totalThen = 0;
		for (int c = 0; c < WealthCategory.COUNT; c++)
		{
			// A missing or short array counts as 0 now; a missing start value equals the current
			// one, so the change is 0.
			long now = current != null && c < current.length ? current[c] : 0;
			long then = startValues != null && c < startValues.length ? startValues[c] : now;
			total += now;
			totalThen += then;
			// A category that is 0 both now and at the start gets no row and no source rows.
			if (now == 0 && then == 0)
			{
				continue;
			}
			rows.add(new Row(LABELS[c], now, now - then, VIEWS[c]));
			// the sources of the category (summed by name over the characters)
			Map<String, Long> byName = new LinkedHashMap<>();
			for (SourceValue s : sources)
			{
				// A source named like its category is left out, so the category does not list
				// itself beneath itself.
				if (s.category == c && !LABELS[c].equals(s.name))
				{
					// Sums values by name across characters while keeping first-seen order; for
					// example, sources of 1,000 and 500 with the same name become one row of
					// 1,500.
					byName.merge(s.name, s.value, Long::sum);
				}
			}
			final int cat = c;
			byName.forEach((name, value) -> rows.add(new Row(name, value, null, VIEWS[cat])));
		}
		if (!rows.isEmpty())
		{
			// The total row appears only when at least one category row exists.
			rows.add(new Row("All items", total, total - totalThen, "all"));
		}
		revalidate();
		repaint();
	}

	private static String labelOf(String view)
	{
		for (int i = 0; i < VIEWS.length; i++)
		{
			if (VIEWS[i].equals(view))
			{
				return LABELS[i];
			}
		}
		return "All items";
	}

	private Row rowAt(int y)
	{
		// Integer division rounds toward zero, so y 10 would give index 0; that is why the header
		// check below is needed as well as the bounds check.
		int i = (y - HEADER_H) / ROW_H;
		return y >= HEADER_H && i < rows.size() ? rows.get(i) : null;
	}

	@Override
	public Dimension getPreferredSize()
	{
		// At least one row is kept so the empty text fits.
		return new Dimension(209, HEADER_H + Math.max(1, rows.size()) * ROW_H + PAD);
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = Ui.card(graphics, this);
		int w = getWidth();
		g.setFont(FontManager.getRunescapeSmallFont());
		g.setColor(Ui.MUTED);
		g.drawString("BREAKDOWN", PAD, 15);
		Ui.drawRight(g, "change", w - PAD, 15);
		if (rows.isEmpty())
		{
			g.setColor(Ui.FAINT);
			g.drawString("No values yet", PAD, HEADER_H + 13);
		}
		// Text baselines sit 13 px into each ROW_H band that rowAt uses.
		int y = HEADER_H + 13;
		for (Row r : rows)
		{
			boolean source = r.change == null;
			g.setColor(source ? Ui.MUTED : Ui.TEXT);
			int x = source ? PAD + 10 : PAD;
			// The label leaves 105 px on the right for the value and change columns; source rows
			// are indented 10 px.
			g.drawString(Ui.ellipsize(g.getFontMetrics(), r.label, w - PAD - 105 - x), x, y);
			Ui.drawRight(g, Ui.gp(r.value), w - PAD - 56, y);
			if (!source)
			{
				g.setColor(Ui.deltaColor(r.change));
				Ui.drawRight(g, Ui.signedGp(r.change), w - PAD, y);
			}
			y += ROW_H;
		}
		g.dispose();
	}
}
