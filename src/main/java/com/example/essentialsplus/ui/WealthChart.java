/*
 * Draws a series of net-worth snapshots in one of three modes: a filled line of the totals, bars
 * of the change per period, or the categories stacked as areas. setData stores the points, derives
 * the periods through Analysis.periods and fixes the time axis. paintComponent then hands the
 * shared top and height to the painter for the current mode. The private x method maps a time onto
 * that axis, and every painter and the tooltip use it, so bars, lines and hover targets line up.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.WealthCategory;
import com.example.essentialsplus.data.Snapshot;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.JComponent;

import net.runelite.client.ui.FontManager;

/** Net worth over time: a line, bars of the change per period, or the categories stacked. */
class WealthChart extends JComponent
{
	enum Mode
	{
		LINE, BARS, STACKED
	}

	/** Colours of the categories in {@link Mode#STACKED}, by ordinal. */
	private static final Color[] CATEGORY_COLORS = {
		new Color(0xFF981F), new Color(0x4FC3F7), new Color(0xBA68C8),
		new Color(0x81C784), new Color(0xFFD54F), new Color(0xE57373)
	};
	private static final WealthCategory[] CATEGORIES = WealthCategory.values();
	private static final String[] CATEGORY_NAMES = {"Bank", "Inventory", "Equipment", "Storage", "Coffers", "GE"};
	private static final DateTimeFormatter WHEN = DateTimeFormatter.ofPattern("d MMM HH:mm", Locale.ENGLISH);
	private static final int PAD = 6;

	private Mode mode;
	private final int height;
	private boolean large;
	private List<Snapshot> points = Collections.emptyList();
	/** The points cut into periods, for {@link Mode#BARS}. */
	private List<Analysis.Period> periods = Collections.emptyList();
	private long tStart;
	private long tEnd;
	private String emptyText = "";

	WealthChart(Mode mode, int height)
	{
		this.mode = mode;
		this.height = height;
		// A non-null tooltip text registers the component with Swing's tooltip manager, so
		// getToolTipText(MouseEvent) is asked on each hover; the empty string itself is never
		// shown.
		setToolTipText("");
	}

	void setLarge(boolean large)
	{
		this.large = large;
		revalidate();
		repaint();
	}

	void setMode(Mode mode)
	{
		this.mode = mode;
		repaint();
	}

	void setData(List<Snapshot> points, long start, long end, String emptyText)
	{
		this.points = points;
		this.periods = Analysis.periods(points);
		this.emptyText = emptyText == null ? "" : emptyText;
		// The axis is only recomputed for two or more points, and paintComponent and the tooltip
		// return early below that, so a stale axis is never used.
		if (points.size() > 1)
		{
			// A start before the first snapshot widens the axis to the left, and a start of 0 or
			// less means the data's own start; e.g. start 1000 with the first point at 1500 gives
			// tStart 1000 and a gap before the line. tEnd likewise extends to end when that is
			// later than the last point.
			tStart = start > 0 ? Math.min(start, points.get(0).t) : points.get(0).t;
			tEnd = Math.max(end, points.get(points.size() - 1).t);
		}
		repaint();
	}

	@Override
	public Dimension getPreferredSize()
	{
		// The width is fixed and the height doubles when large; setLarge calls revalidate so the
		// layout asks again.
		return new Dimension(209, large ? height * 2 : height);
	}

	private int x(long t)
	{
		// Linear map into the padded width; e.g. width 209 gives 197 usable pixels, and with
		// tStart 0, tEnd 1000 and t 500 it gives 6 + 98 = 104. The max(1, …) avoids a division by
		// zero when start and end coincide.
		return PAD + (int) ((t - tStart) * (double) (getWidth() - PAD * 2) / Math.max(1, tEnd - tStart));
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = Ui.card(graphics, this);
		g.setFont(FontManager.getRunescapeSmallFont());
		FontMetrics fm = g.getFontMetrics();
		if (points.size() < 2)
		{
			String[] lines = emptyText.split("\n");
			g.setColor(Ui.FAINT);
			// Centres the block of lines vertically, and the ascent moves the first baseline down
			// into the block.
			int y = (getHeight() - lines.length * fm.getHeight()) / 2 + fm.getAscent();
			for (String line : lines)
			{
				g.drawString(line, (getWidth() - fm.stringWidth(line)) / 2, y);
				y += fm.getHeight();
			}
			g.dispose();
			return;
		}
		// Only the large stacked chart reserves a text row at the top, because that is where
		// paintStacked draws its legend.
		int top = PAD + (mode == Mode.STACKED && large ? fm.getHeight() : 0);
		int h = getHeight() - top - PAD;
		switch (mode)
		{
			case LINE:
				paintLine(g, fm, top, h);
				break;
			case BARS:
				paintBars(g, top, h);
				break;
			default:
				paintStacked(g, fm, top, h);
				break;
		}
		g.dispose();
	}

	private void paintLine(Graphics2D g, FontMetrics fm, int top, int h)
	{
		long min = Long.MAX_VALUE;
		long max = Long.MIN_VALUE;
		for (Snapshot s : points)
		{
			min = Math.min(min, s.total());
			max = Math.max(max, s.total());
		}
		// A flat series has max equal to min, so the range is forced to 1 and every point sits on
		// the bottom edge.
		double range = Math.max(1, max - min);
		int n = points.size();
		int[] xs = new int[n];
		int[] ys = new int[n];
		Polygon area = new Polygon();
		// The fill polygon starts and ends on the baseline under the first and last points,
		// closing the area beneath the line.
		area.addPoint(x(points.get(0).t), top + h);
		for (int i = 0; i < n; i++)
		{
			xs[i] = x(points.get(i).t);
			// The minimum maps to the bottom and the maximum to the top; e.g. min 100, max 300, h
			// 100 and a total of 200 gives top + 50.
			ys[i] = top + h - (int) ((points.get(i).total() - min) / range * h);
			area.addPoint(xs[i], ys[i]);
		}
		area.addPoint(xs[n - 1], top + h);
		g.setColor(Ui.alpha(Ui.ACCENT, 40));
		g.fillPolygon(area);
		g.setColor(Ui.ACCENT);
		g.setStroke(new BasicStroke(large ? 2f : 1.5f));
		g.drawPolyline(xs, ys, n);
		g.setColor(Ui.MUTED);
		g.drawString(Ui.gp(max), PAD + 2, top + fm.getAscent());
		g.drawString(Ui.gp(min), PAD + 2, top + h - 2);
	}

	private void paintBars(Graphics2D g, int top, int h)
	{
		// Both limits start at 0, so the zero line always lies inside the chart even when every
		// change has the same sign.
		long hi = 0;
		long lo = 0;
		for (Analysis.Period p : periods)
		{
			hi = Math.max(hi, p.change());
			lo = Math.min(lo, p.change());
		}
		double range = Math.max(1, hi - lo);
		// E.g. hi 300, lo -100 gives range 400; with h 80 the zero line is at top + 60, and a
		// change of -100 is a 20-pixel bar hanging below it.
		int zero = top + (int) (hi / range * h);
		g.setColor(Ui.FAINT);
		g.drawLine(PAD, zero, getWidth() - PAD, zero);
		for (Analysis.Period p : periods)
		{
			int x0 = x(p.t0);
			// The -1 leaves a one-pixel gap between adjacent periods, and max keeps very short
			// periods visible.
			int w = Math.max(1, x(p.t1) - x0 - 1);
			int bh = (int) Math.round(Math.abs(p.change()) / range * h);
			g.setColor(p.change() >= 0 ? Ui.UP : Ui.DOWN);
			g.fillRect(x0, p.change() >= 0 ? zero - bh : zero, w, bh);
		}
	}

	private void paintStacked(Graphics2D g, FontMetrics fm, int top, int h)
	{
		int n = points.size();
		// Starting at 1 keeps the scale finite when every category of every point is zero or
		// negative.
		long max = 1;
		for (Snapshot s : points)
		{
			max = Math.max(max, stackedTo(s, WealthCategory.COUNT - 1));
		}
		// each layer reaches up to the sum of the categories below it; the higher ones first
		for (int c = WealthCategory.COUNT - 1; c >= 0; c--)
		{
			Polygon layer = new Polygon();
			layer.addPoint(x(points.get(0).t), top + h);
			for (Snapshot s : points)
			{
				// Each lower layer is painted over the higher ones, so only the band between its
				// cumulative sum and the sum one category below stays visible.
				layer.addPoint(x(s.t), top + h - (int) (stackedTo(s, c) * (double) h / max));
			}
			layer.addPoint(x(points.get(n - 1).t), top + h);
			g.setColor(CATEGORY_COLORS[c % CATEGORY_COLORS.length]);
			g.fillPolygon(layer);
		}
		if (large)
		{
			int x = PAD;
			for (int c = 0; c < CATEGORY_NAMES.length; c++)
			{
				g.setColor(CATEGORY_COLORS[c]);
				g.fillRect(x, PAD + 2, 8, 8);
				g.setColor(Ui.MUTED);
				g.drawString(CATEGORY_NAMES[c], x + 11, PAD + fm.getAscent() - 1);
				// Each legend entry advances by its 8-pixel swatch plus a 3-pixel gap, the name's
				// width and 10 pixels of spacing.
				x += 11 + fm.stringWidth(CATEGORY_NAMES[c]) + 10;
			}
		}
	}

	/** Sum of the categories 0..c of the point (negative values count as 0). */
	private static long stackedTo(Snapshot s, int c)
	{
		long sum = 0;
		for (int i = 0; i <= c; i++)
		{
			sum += Math.max(0, s.get(CATEGORIES[i]));
		}
		return sum;
	}

	@Override
	public String getToolTipText(MouseEvent e)
	{
		if (points.size() < 2)
		{
			return null;
		}
		if (mode == Mode.BARS)
		{
			for (Analysis.Period p : periods)
			{
				// Neighbouring periods share an edge pixel, and the earlier period wins because
				// the loop returns the first match.
				if (e.getX() >= x(p.t0) && e.getX() <= x(p.t1))
				{
					return when(p.t0) + ":  " + Ui.signedGp(p.change()) + " gp";
				}
			}
			return null;
		}
		Snapshot near = points.get(0);
		for (Snapshot s : points)
		{
			// The snapshot nearest to the mouse on the x axis; the strict comparison keeps the
			// earlier point on a tie.
			if (Math.abs(x(s.t) - e.getX()) < Math.abs(x(near.t) - e.getX()))
			{
				near = s;
			}
		}
		if (mode == Mode.LINE)
		{
			return when(near.t) + ":  " + Ui.exact(near.total());
		}
		// HTML lets the stacked tooltip show one line per category under the time.
		StringBuilder sb = new StringBuilder("<html>" + when(near.t));
		for (WealthCategory c : WealthCategory.values())
		{
			sb.append("<br>").append(CATEGORY_NAMES[c.ordinal()]).append(": ").append(Ui.exact(near.get(c)));
		}
		return sb.append("</html>").toString();
	}

	private static String when(long t)
	{
		// Uses the system's default time zone.
		return Instant.ofEpochMilli(t).atZone(ZoneId.systemDefault()).format(WHEN);
	}
}
