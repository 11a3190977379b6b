/*
 * Opens a standalone frame with a large title, a subtitle giving the item count and exact total,
 * and a scrolling, custom-painted list of ItemRows. Callers set the heading with setTitleText and
 * the data with setRows. setRows sums the values and hands the rows and total to the inner Rows,
 * which paints one band per item. Of the package-visible fields view, label, selection and
 * lastLoad, this class only writes lastLoad; the rest are there for callers. Icons and fallback
 * names come from the shared ItemIcons, which repaints the list once each icon loads. Closing
 * disposes the frame and runs the close callback.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.data.ItemRow;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;

import net.runelite.client.ui.FontManager;

/** Standalone window listing the items of one view (a container, storage, all, GE or coffers). */
class ItemsWindow extends JFrame
{
	/**
	 * One row height shared by the preferred size, the Scrollable increments and painting.
	 */
	private static final int ROW_H = 36;

	private final ItemIcons icons;
	private final JLabel title = new JLabel();
	private final JLabel subtitle = new JLabel();
	private final Rows list = new Rows();

	/** The view key and label, the selection (character key or all) and the time of the last setRows. */
	String view;
	String label;
	String selection;
	long lastLoad;

	ItemsWindow(ItemIcons icons, Runnable onClose)
	{
		this.icons = icons;
		// Disposing on close is what makes windowClosed fire, which in turn runs onClose.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosed(WindowEvent e)
			{
				onClose.run();
			}
		});

		JPanel root = new JPanel(new BorderLayout(0, 10));
		root.setBackground(Ui.BG);
		root.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

		JPanel titles = new JPanel(new BorderLayout(0, 2));
		titles.setOpaque(false);
		title.setFont(FontManager.getRunescapeBoldFont().deriveFont(24f));
		title.setForeground(Ui.ACCENT);
		subtitle.setFont(FontManager.getRunescapeFont());
		subtitle.setForeground(Ui.MUTED);
		titles.add(title, BorderLayout.NORTH);
		titles.add(subtitle, BorderLayout.SOUTH);
		root.add(titles, BorderLayout.NORTH);

		JScrollPane scroll = new JScrollPane(list);
		scroll.setBorder(null);
		scroll.getViewport().setBackground(Ui.BG);
		scroll.getVerticalScrollBar().setUnitIncrement(24);
		root.add(scroll, BorderLayout.CENTER);

		setContentPane(root);
		setSize(640, 800);
		setMinimumSize(new Dimension(420, 300));
	}

	void setTitleText(String text)
	{
		setTitle("Wealth Tracker - " + text);
		title.setText(text);
	}

	void setRows(List<ItemRow> rows)
	{
		// Stamped on every setRows, even when the list is empty.
		lastLoad = System.currentTimeMillis();
		long total = 0;
		for (ItemRow r : rows)
		{
			total += r.value;
		}
		// The US locale fixes comma grouping, for example "1,234 items  -  ", whatever the default
		// locale is.
		subtitle.setText(String.format(Locale.US, "%,d items  -  ", rows.size()) + Ui.exact(total));
		list.setRows(rows, total);
	}

	/** The rows, most valuable first as given: icon, name, quantity, price each, value, share. */
	private final class Rows extends JComponent implements Scrollable
	{
		private List<ItemRow> rows = Collections.emptyList();
		private long total;

		void setRows(List<ItemRow> rows, long total)
		{
			// The list is kept as given and painted in that order.
			this.rows = rows;
			this.total = total;
			revalidate();
			repaint();
		}

		@Override
		public Dimension getPreferredSize()
		{
			// At least one row high, so "No items" has room.
			return new Dimension(400, Math.max(1, rows.size()) * ROW_H);
		}

		@Override
		public Dimension getPreferredScrollableViewportSize()
		{
			return getPreferredSize();
		}

		@Override
		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
		{
			return ROW_H;
		}

		@Override
		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
		{
			// A block scroll moves one row less than a page, so one row stays in view across
			// pages.
			return visibleRect.height - ROW_H;
		}

		@Override
		public boolean getScrollableTracksViewportWidth()
		{
			// Following the viewport width keeps the right-anchored columns on screen with no
			// horizontal scrolling; height is not followed, so the list scrolls vertically.
			return true;
		}

		@Override
		public boolean getScrollableTracksViewportHeight()
		{
			return false;
		}

		@Override
		protected void paintComponent(Graphics graphics)
		{
			Graphics2D g = Ui.prepare(graphics);
			// Smooths the scaling of icons into their 36 by 32 box.
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			int w = getWidth();
			g.setFont(FontManager.getRunescapeFont());
			if (rows.isEmpty())
			{
				g.setColor(Ui.FAINT);
				g.drawString("No items", 8, 22);
			}
			int y = 0;
			for (int i = 0; i < rows.size(); i++)
			{
				ItemRow r = rows.get(i);
				// Alternating backgrounds, starting with the card colour on the first row.
				g.setColor(i % 2 == 0 ? Ui.CARD : Ui.BG);
				g.fillRect(0, y, w, ROW_H);
				// Passing this list as the target repaints it once an icon that is still loading
				// arrives.
				g.drawImage(icons.icon(r.id, this), 6, y + 2, 36, 32, null);
				int base = y + 23;
				g.setColor(Ui.TEXT);
				String name = r.name != null ? r.name : icons.name(r.id);
				// The name column gets the width left after 420 px of columns, never under 40; for
				// example, a 600 wide list leaves 180.
				g.drawString(Ui.ellipsize(g.getFontMetrics(), name, Math.max(40, w - 420)), 50, base);
				g.setColor(Ui.MUTED);
				Ui.drawRight(g, String.format(Locale.US, "%,d", r.qty), w - 290, base);
				Ui.drawRight(g, String.format(Locale.US, "%,d ea", r.price), w - 170, base);
				g.setColor(Ui.GOLD);
				Ui.drawRight(g, Ui.gp(r.value) + " gp", w - 65, base);
				g.setColor(Ui.FAINT);
				// Share of the total to one decimal, blank when the total is not positive; for
				// example, 250,000 of 1,000,000 shows 25.0%.
				Ui.drawRight(g, total > 0 ? String.format(Locale.US, "%.1f%%", r.value * 100.0 / total) : "", w - 8, base);
				y += ROW_H;
			}
			g.dispose();
		}
	}
}
