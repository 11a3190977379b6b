/*
 * Builds the Achievements view as a header above a scrolling list of painted rows, one for each
 * progress category from the plugin, followed by a collection log count. The constructor sets up
 * the frame around the `rows` panel. Each call to onShow empties that panel and refills it from
 * fresh data. fillCard reads the same categories and count again and hands them to a ProgressCard.
 * Each Row keeps its category object and paints straight from it.
 */
package com.example.essentialsplus.progress.ui;

import com.example.essentialsplus.EssentialsPlusPlugin;
import com.example.essentialsplus.progress.ProgressService;
import com.example.essentialsplus.ui.Ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.runelite.client.ui.FontManager;

/**
 * The "Achievements" view: quests, achievement diaries and combat achievements, done / total with a bar,
 * and the number of items in the collection log.
 */
public class ProgressPanel extends JPanel
{
	private final EssentialsPlusPlugin plugin;
	/**
	 * The only container onShow refills; it sits inside the list built by Ui.scrollList.
	 */
	private final JPanel rows = new JPanel();

	public ProgressPanel(EssentialsPlusPlugin plugin, Runnable onBack)
	{
		this.plugin = plugin;
		setLayout(new BorderLayout());
		setBackground(Ui.BG);

		add(Ui.header("Achievements", onBack), BorderLayout.NORTH);
		add(Ui.scrollList(rows), BorderLayout.CENTER);
	}

	/** Reads the progress again when the view is shown. */
	public void onShow()
	{
		// Clearing first keeps repeated onShow calls from stacking duplicate rows.
		rows.removeAll();
		List<ProgressService.Category> categories = plugin.getProgress().getCategories();
		// An empty category list is taken to mean no logged-in data, so the hint takes the place
		// of the rows and the collection log line is skipped below.
		if (categories.isEmpty())
		{
			JLabel hint = new JLabel("Log in to read your progress");
			hint.setFont(FontManager.getRunescapeSmallFont());
			hint.setForeground(Ui.MUTED);
			rows.add(hint);
		}
		for (ProgressService.Category c : categories)
		{
			rows.add(new Row(c));
		}
		if (!categories.isEmpty())
		{
			JLabel log = new JLabel("Collection log: " + plugin.getCollectionLog().count() + " items");
			log.setFont(FontManager.getRunescapeSmallFont());
			log.setForeground(Ui.TEXT);
			rows.add(log);
		}
		// The children changed after layout, so the panel needs a new layout before it repaints.
		rows.revalidate();
		rows.repaint();
	}

	/**
	 * Reads the service directly rather than the painted rows, so the card is current even if
	 * onShow has not run.
	 */
	public void fillCard(ProgressCard card)
	{
		card.setCategories(plugin.getProgress().getCategories(), plugin.getCollectionLog().count());
	}

	/** One system: name, done / total and percent, and a bar of the share done. */
	private static final class Row extends JComponent
	{
		private final ProgressService.Category c;

		Row(ProgressService.Category c)
		{
			this.c = c;
			setAlignmentX(LEFT_ALIGNMENT);
			// Unbounded maximum width with a fixed 56 height lets a layout that honours maximum
			// sizes stretch the row across but not down.
			setMaximumSize(new Dimension(Integer.MAX_VALUE, 56));
		}

		@Override
		public Dimension getPreferredSize()
		{
			return new Dimension(200, 56);
		}

		@Override
		protected void paintComponent(Graphics graphics)
		{
			Graphics2D g = Ui.prepare(graphics);
			int w = getWidth();
			g.setColor(Ui.CARD);
			// The card is 50 high inside the 56 row, leaving a 6 px gap before the next row.
			g.fillRoundRect(0, 0, w, 50, 8, 8);
			g.setFont(FontManager.getRunescapeBoldFont());
			g.setColor(Ui.TEXT);
			g.drawString(c.getName(), 8, 18);
			g.setColor(Ui.BG);
			g.fillRoundRect(8, 24, w - 16, 8, 4, 4);
			// Full completion only counts with a positive total, so a 0 / 0 category keeps the
			// accent colour instead of showing done.
			g.setColor(c.getDone() >= c.getTotal() && c.getTotal() > 0 ? Ui.UP : Ui.ACCENT);
			// Fill width is the track width scaled by the percent out of 100; for example, a 200
			// wide row has a 184 track, and at 50 percent that gives 92.
			g.fillRoundRect(8, 24, (int) ((w - 16) * c.getPercent() / 100), 8, 4, 4);
			g.setFont(FontManager.getRunescapeSmallFont());
			g.setColor(Ui.MUTED);
			g.drawString(ProgressCard.figure(c, true), 8, 44);
			Ui.drawRight(g, ProgressCard.figure(c, false), w - 8, 44);
			g.dispose();
		}
	}
}
