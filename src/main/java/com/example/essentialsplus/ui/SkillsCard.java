/*
 * Paints a card that sums a SkillHistory over all skills. It shows xp gained, total xp or total
 * level, plus xp/h, an optional total-xp chart and the top-gaining skills. The three setters store
 * state and call revalidate and repaint. getPreferredSize and paintComponent both rebuild series()
 * and topSkills() from the stored history and start, so the height matches what is drawn. A left
 * mouse press runs the action given to the constructor.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.skills.SkillHistory;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.runelite.api.Experience;
import net.runelite.api.Skill;
import net.runelite.client.ui.FontManager;

/**
 * The skills card: xp gained in the range (or total xp, or total level), xp/h, a chart of
 * the total xp and optionally the skills that gained most.
 */
class SkillsCard extends JComponent
{
	/**
	 * Values for mode; paintComponent treats any mode other than TOTAL_XP or TOTAL_LEVEL like
	 * XP_GAINED.
	 */
	static final int XP_GAINED = 0;
	static final int TOTAL_XP = 1;
	static final int TOTAL_LEVEL = 2;
	private static final int PAD = 10;
	private static final int CHART_H = 32;
	private static final int TOP_H = 18;

	private int mode;
	private boolean chart = true;
	/**
	 * 0 until setTopSkills is called, so no skill rows are listed by default.
	 */
	private int topCount;
	private Function<Skill, BufferedImage> skillIcons;

	private String title = "Skills";
	private SkillHistory history;
	/**
	 * Time from which gains and chart points count; rateStart only feeds the xp/h figure.
	 */
	private long start;
	private long rateStart;
	private String rangeLabel = "";

	SkillsCard(Runnable onClick)
	{
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (SwingUtilities.isLeftMouseButton(e))
				{
					onClick.run();
				}
			}
		});
	}

	void setOptions(int mode, boolean chart)
	{
		this.mode = mode;
		this.chart = chart;
		revalidate();
		repaint();
	}

	/** Lists the {@code count} skills that gained most (0 = none), with their icons. */
	void setTopSkills(int count, Function<Skill, BufferedImage> icons)
	{
		this.topCount = count;
		this.skillIcons = icons;
		revalidate();
		repaint();
	}

	/** The history to show (null = none yet), from {@code start}; xp/h from {@code rateStart}. */
	void setData(String title, SkillHistory history, long start, long rateStart, String rangeLabel)
	{
		this.title = title;
		this.history = history;
		this.start = start;
		this.rateStart = rateStart;
		this.rangeLabel = rangeLabel;
		revalidate();
		repaint();
	}

	/** Indices (in {@link SkillHistory#SKILLS}) of the skills that gained xp, most first. */
	private List<Integer> topSkills()
	{
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < SkillHistory.SKILLS.length; i++)
		{
			if (history.gained(i, start) > 0)
			{
				out.add(i);
			}
		}
		// Sorts by gain, largest first; gained is recomputed for every comparison.
		out.sort((a, b) -> Integer.compare(history.gained(b, start), history.gained(a, start)));
		// A view on the sorted list, capped at topCount.
		return out.subList(0, Math.min(topCount, out.size()));
	}

	/** The points in the range: total xp over time. */
	private List<long[]> series()
	{
		List<long[]> out = new ArrayList<>();
		for (SkillHistory.Point p : history.points)
		{
			if (p.t >= start)
			{
				long sum = 0;
				for (int xp : p.xp)
				{
					sum += xp;
				}
				// One chart point: {time, summed xp of all skills}.
				out.add(new long[]{p.t, sum});
			}
		}
		return out;
	}

	@Override
	public Dimension getPreferredSize()
	{
		int h = 44;
		if (history != null && history.last() != null)
		{
			// The chart needs at least two points to draw a line, so its 36 px are added only
			// then; each top skill adds 18 px below the 44 px header.
			h += (chart && series().size() > 1 ? CHART_H + 4 : 0) + topSkills().size() * TOP_H;
		}
		return new Dimension(209, h);
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = Ui.card(graphics, this);
		int w = getWidth();
		g.setFont(FontManager.getRunescapeBoldFont());
		g.setColor(Ui.ACCENT);
		g.drawString(title, PAD, 18);
		// Without a history or any recorded point there is nothing to sum, so only a hint is drawn
		// and the Graphics copy is disposed before returning.
		if (history == null || history.last() == null)
		{
			g.setFont(FontManager.getRunescapeSmallFont());
			g.setColor(Ui.FAINT);
			g.drawString("Log in to record your xp", PAD, 35);
			Ui.paintDragOutline(g, this);
			g.dispose();
			return;
		}

		long gained = 0;
		long xp = 0;
		int level = 0;
		long perHour = 0;
		for (int i = 0; i < SkillHistory.SKILLS.length; i++)
		{
			gained += history.gained(i, start);
			xp += history.xp(i);
			level += Experience.getLevelForXp(history.xp(i));
			perHour += history.xpPerHour(i, rateStart);
		}
		// TOTAL_XP shows summed xp, TOTAL_LEVEL the sum of the levels derived from each skill's
		// xp, and any other mode the gain.
		String main = mode == TOTAL_XP ? Ui.gp(xp) + " xp"
			: mode == TOTAL_LEVEL ? String.format(Locale.US, "Total %,d", level)
			: "+" + Ui.gp(gained) + " xp";
		// Green only for a positive gain in gained mode.
		g.setColor(mode == XP_GAINED && gained > 0 ? Ui.UP : Ui.TEXT);
		Ui.drawRight(g, main, w - PAD, 18);

		g.setFont(FontManager.getRunescapeSmallFont());
		g.setColor(Ui.MUTED);
		// The character name is cut to half the width so it does not run into the right-aligned
		// text.
		g.drawString(Ui.ellipsize(g.getFontMetrics(), history.name == null ? "" : history.name, w / 2 - PAD), PAD, 35);
		// In gained mode the second line gives xp/h; in the other modes the gain moves here,
		// followed by the range label.
		String sub = mode == XP_GAINED ? Ui.gp(perHour) + " xp/h" : "+" + Ui.gp(gained) + " xp " + rangeLabel;
		Ui.drawRight(g, sub, w - PAD, 35);

		int y = 44;
		List<long[]> series = series();
		if (chart && series.size() > 1)
		{
			paintChart(g, series, PAD, y, w - PAD * 2, CHART_H);
			y += CHART_H + 4;
		}
		for (int i : topSkills())
		{
			Skill skill = SkillHistory.SKILLS[i];
			BufferedImage icon = skillIcons == null ? null : skillIcons.apply(skill);
			g.drawImage(icon, PAD, y + 1, 16, 16, null);
			g.setColor(Ui.TEXT);
			g.drawString(skill.getName(), PAD + 22, y + 13);
			g.setColor(Ui.UP);
			Ui.drawRight(g, "+" + Ui.gp(history.gained(i, start)) + " xp", w - PAD, y + 13);
			y += TOP_H;
		}
		Ui.paintDragOutline(g, this);
		g.dispose();
	}

	private static void paintChart(Graphics2D g, List<long[]> series, int x, int y, int w, int h)
	{
		// The x axis runs from the first point's time to the last, and the y axis from the first
		// point's xp to the last. Each span is at least 1 to avoid dividing by zero. With times 0,
		// 50, 100, xp 1000, 1500, 2000, w = 189 and h = 32, the middle point lands at x + 94, 16
		// px above the bottom.
		long t0 = series.get(0)[0];
		long span = Math.max(1, series.get(series.size() - 1)[0] - t0);
		long min = series.get(0)[1];
		double range = Math.max(1, series.get(series.size() - 1)[1] - min);
		int[] xs = new int[series.size()];
		int[] ys = new int[series.size()];
		for (int i = 0; i < xs.length; i++)
		{
			xs[i] = x + (int) ((series.get(i)[0] - t0) * w / span);
			// y grows downward, so the value is subtracted from the bottom edge to draw higher xp
			// higher.
			ys[i] = y + h - (int) ((series.get(i)[1] - min) / range * h);
		}
		g.setColor(Ui.ACCENT);
		g.setStroke(new BasicStroke(1.5f));
		g.drawPolyline(xs, ys, xs.length);
	}
}
