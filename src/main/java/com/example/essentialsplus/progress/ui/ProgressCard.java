/*
 * Paints a clickable card with one row per progress category and a final collection log row, or a
 * login prompt while the category list is empty. setCategories also revalidates, because the
 * preferred height depends on the row count, while setCounts only repaints.
 */
package com.example.essentialsplus.progress.ui;

import com.example.essentialsplus.progress.ProgressService;
import com.example.essentialsplus.ui.Ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;

/** Overview card "Achievements": per system the percent complete, or done / total; the collection log's item count. */
public class ProgressCard extends JComponent
{
	private boolean counts;
	private List<ProgressService.Category> categories = List.of();
	private int collectionLog;

	public ProgressCard(Runnable onClick)
	{
		Ui.onClick(this, onClick);
	}

	/** true: "done / total", false: percent complete. */
	public void setCounts(boolean counts)
	{
		this.counts = counts;
		repaint();
	}

	void setCategories(List<ProgressService.Category> categories, int collectionLog)
	{
		this.categories = categories;
		this.collectionLog = collectionLog;
		revalidate();
		repaint();
	}

	/** "done / total" ("?" while the total is not known) or the percent complete. */
	static String figure(ProgressService.Category c, boolean counts)
	{
		if (counts)
		{
			// A total of 0 means not yet known, so counts mode shows "?" and percent mode shows
			// "-". For example, done 150 of 300 gives "150 / 300" or "50.0%".
			return c.getDone() + " / " + (c.getTotal() > 0 ? String.valueOf(c.getTotal()) : "?");
		}
		return c.getTotal() > 0 ? String.format(Locale.US, "%.1f%%", c.getPercent()) : "-";
	}

	@Override
	public Dimension getPreferredSize()
	{
		// The height is 32 plus 16 per row: the categories plus the collection log, or one prompt
		// row. Three categories give 32 + 64 = 96.
		return new Dimension(209, 32 + 16 * (categories.isEmpty() ? 1 : categories.size() + 1));
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = Ui.card(graphics, this, "Achievements");
		int y = 40;
		if (categories.isEmpty())
		{
			g.setColor(Ui.MUTED);
			g.drawString("Log in to read your progress", 10, y);
		}
		for (ProgressService.Category c : categories)
		{
			g.setColor(Ui.MUTED);
			g.drawString(c.getName(), 10, y);
			// A row is drawn in the UP colour only when its total is known and reached.
			g.setColor(c.getTotal() > 0 && c.getDone() >= c.getTotal() ? Ui.UP : Ui.TEXT);
			Ui.drawRight(g, figure(c, counts), getWidth() - 10, y);
			y += 16;
		}
		if (!categories.isEmpty())
		{
			g.setColor(Ui.MUTED);
			g.drawString("Collection log", 10, y);
			g.setColor(Ui.TEXT);
			Ui.drawRight(g, String.valueOf(collectionLog), getWidth() - 10, y);
		}
		Ui.paintDragOutline(g, this);
		g.dispose();
	}
}
