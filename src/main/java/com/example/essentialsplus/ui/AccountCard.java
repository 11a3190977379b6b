/*
 * Paints the wealth card of one character, or of the summary, from state that update stores.
 * copyFrom mirrors another card's figures and setOptions toggles the chart and percentage. Every
 * setter asks for a new layout and a repaint, since the preferred height depends on whether a
 * chart is shown. The painted card has three text lines and, when charts are on and there are at
 * least two snapshots, a filled line chart of their totals. A left press runs the select callback.
 * A right press opens a menu holding only the actions whose callbacks were given. The summary flag
 * only changes the title colour.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.data.Snapshot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import net.runelite.client.ui.FontManager;

/**
 * The card of one character, or of all of them (summary): name, total, change over the range,
 * status, gp/h and a small chart. Click selects; right-click offers reset hourly and delete.
 */
public class AccountCard extends JComponent
{
	private static final int PAD = 10;
	private static final int CHART_H = 32;

	private final boolean summary;

	private String title = "";
	private String subtitle = "";
	/**
	 * Null means no known total; it is painted as "-" and the card has no tooltip.
	 */
	private Long total;
	private long delta;
	/**
	 * NaN means no ratio is known, so no percentage follows the change.
	 */
	private double ratio = Double.NaN;
	private String rangeLabel = "";
	private String status = "";
	private Color statusColor = Ui.MUTED;
	private boolean live;
	private List<Snapshot> series = Collections.emptyList();
	private boolean selected;
	private String gph = "";

	private boolean showChart = true;
	private boolean showPct = true;

	/**
	 * No reset callback is passed, so cards built this way never offer Reset Hourly.
	 */
	AccountCard(boolean summary, Runnable onSelect, Runnable onDelete)
	{
		this(summary, onSelect, onDelete, null);
	}

	AccountCard(boolean summary, Runnable onSelect, Runnable onDelete, Runnable onResetHourly)
	{
		this.summary = summary;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (e.isPopupTrigger() || SwingUtilities.isRightMouseButton(e))
				{
					JPopupMenu menu = new JPopupMenu();
					// Reset Hourly is offered only while a gp/h text is being shown.
					if (onResetHourly != null && !gph.isEmpty())
					{
						menu.add(item("Reset Hourly", onResetHourly));
					}
					if (onDelete != null)
					{
						menu.add(item("Delete data", onDelete));
					}
					// With neither action available, a right press shows nothing.
					if (menu.getComponentCount() > 0)
					{
						menu.show(AccountCard.this, e.getX(), e.getY());
					}
				}
				else if (SwingUtilities.isLeftMouseButton(e))
				{
					// Selection fires on press, not on release.
					onSelect.run();
				}
			}
		});
	}

	private static JMenuItem item(String text, Runnable action)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(e -> action.run());
		return item;
	}

	void update(String title, String subtitle, Long total, long delta, double ratio, String rangeLabel,
		String status, Color statusColor, boolean live, List<Snapshot> series, boolean selected, String gph)
	{
		// Only the title is replaced by "" when null; the other values are stored as given.
		this.title = title == null ? "" : title;
		this.subtitle = subtitle;
		this.total = total;
		this.delta = delta;
		this.ratio = ratio;
		this.rangeLabel = rangeLabel;
		this.status = status;
		this.statusColor = statusColor;
		this.live = live;
		this.series = series;
		this.selected = selected;
		this.gph = gph;
		setToolTipText(total == null ? null : Ui.exact(total));
		// A new layout is needed because a changed series can add or remove the chart height.
		revalidate();
		repaint();
	}

	/** Shows the same figures as the other card (not its selection). */
	void copyFrom(AccountCard o)
	{
		// The selection is passed as false, so a copy never draws the selection outline.
		update(o.title, o.subtitle, o.total, o.delta, o.ratio, o.rangeLabel, o.status, o.statusColor,
			o.live, o.series, false, o.gph);
	}

	void setOptions(boolean showChart, boolean showPct)
	{
		this.showChart = showChart;
		this.showPct = showPct;
		revalidate();
		repaint();
	}

	private boolean chartShown()
	{
		// At least two snapshots are needed to draw a line.
		return showChart && series.size() > 1;
	}

	@Override
	public Dimension getPreferredSize()
	{
		// 58 px for the text lines, plus 36 (chart 32 and a 4 px gap) when the chart shows, so 94
		// in all.
		return new Dimension(209, 58 + (chartShown() ? CHART_H + 4 : 0));
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = Ui.card(graphics, this);
		int w = getWidth();

		// name (with the live mark) and total
		int x = PAD;
		if (live)
		{
			g.setColor(Ui.UP);
			g.fillOval(x, 9, 7, 7);
			// The live dot is 7 px plus a 4 px gap, which moves the title 11 px right.
			x += 11;
		}
		g.setFont(FontManager.getRunescapeBoldFont());
		g.setColor(Ui.GOLD);
		String totalText = total == null ? "-" : Ui.gp(total) + " gp";
		Ui.drawRight(g, totalText, w - PAD, 18);
		// Measured in the bold font so the title can stop 6 px short of the total; for example,
		// with w 209, x 10 and totalW 60, the title gets 123 px.
		int totalW = g.getFontMetrics().stringWidth(totalText);
		g.setColor(summary ? Ui.ACCENT : Ui.TEXT);
		g.drawString(Ui.ellipsize(g.getFontMetrics(), title, w - PAD - x - totalW - 6), x, 18);

		// change over the range, gp/h
		g.setFont(FontManager.getRunescapeSmallFont());
		String change = Ui.signedGp(delta) + (showPct && !Double.isNaN(ratio) ? " (" + Ui.pct(ratio) + ")" : "");
		g.setColor(Ui.deltaColor(delta));
		g.drawString(change, PAD, 35);
		g.setColor(Ui.FAINT);
		// The range label starts 5 px after the change text, measured in the small font now set.
		g.drawString(rangeLabel, PAD + g.getFontMetrics().stringWidth(change) + 5, 35);
		g.setColor(Ui.MUTED);
		Ui.drawRight(g, gph, w - PAD, 35);

		// subtitle and status
		g.drawString(Ui.ellipsize(g.getFontMetrics(), subtitle, w / 2 - PAD), PAD, 50);
		g.setColor(statusColor);
		Ui.drawRight(g, status, w - PAD, 50);

		if (chartShown())
		{
			paintChart(g, PAD, 58, w - PAD * 2, CHART_H);
		}
		if (selected)
		{
			g.setColor(Ui.alpha(Ui.ACCENT, 160));
			g.drawRoundRect(0, 0, w - 1, getHeight() - 1, 8, 8);
		}
		Ui.paintDragOutline(g, this);
		g.dispose();
	}

	/** The series' totals over time as a filled line. */
	private void paintChart(Graphics2D g, int x, int y, int w, int h)
	{
		long t0 = series.get(0).t;
		// Span and value range are kept at 1 or more, so snapshots that share a time or total do
		// not divide by zero.
		long span = Math.max(1, series.get(series.size() - 1).t - t0);
		long min = Long.MAX_VALUE;
		long max = Long.MIN_VALUE;
		for (Snapshot s : series)
		{
			min = Math.min(min, s.total());
			max = Math.max(max, s.total());
		}
		double range = Math.max(1, max - min);
		Polygon area = new Polygon();
		// The polygon starts at the bottom left and ends at the bottom below the last point, so
		// the fill closes along the baseline.
		area.addPoint(x, y + h);
		int[] xs = new int[series.size()];
		int[] ys = new int[series.size()];
		for (int i = 0; i < xs.length; i++)
		{
			Snapshot s = series.get(i);
			// For example, with t0 0, a last time of 1,000, w 189 and a snapshot at 500, x lands
			// 94 px in.
			xs[i] = x + (int) ((s.t - t0) * w / span);
			// Screen y grows downward, so the smallest total sits on the baseline; for example,
			// with min 100, max 300 and h 32, a total of 200 lands 16 px up.
			ys[i] = y + h - (int) ((s.total() - min) / range * h);
			area.addPoint(xs[i], ys[i]);
		}
		area.addPoint(xs[xs.length - 1], y + h);
		// With no change, the accent colour is used instead of the delta colour.
		Color line = delta == 0 ? Ui.ACCENT : Ui.deltaColor(delta);
		g.setColor(Ui.alpha(line, 40));
		g.fillPolygon(area);
		g.setColor(line);
		g.setStroke(new BasicStroke(1.5f));
		g.drawPolyline(xs, ys, xs.length);
	}
}
