/*
 * Shows Grand Exchange offers as cards in a Swing window, grouped per character. setRows totals
 * the offers for the subtitle line and hands the rows to the Slots canvas. Slots wraps the cards
 * into as many columns as the viewport width allows and paints each card with its header, progress
 * bar and two stat columns. Rows must arrive with each character's rows next to each other, since
 * both the character count and the grouping compare each row only with the one before it. The
 * fixed card sizes are shared by getPreferredSize and paintComponent, so the scroll height matches
 * what is drawn.
 */
package com.example.essentialsplus.ui;

import com.example.essentialsplus.data.GeRow;
import com.example.essentialsplus.data.GeSlot;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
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

/** Standalone window showing all Grand Exchange slots as progress cards. */
class GeWindow extends JFrame
{
	/**
	 * Fixed card size in pixels; columns, preferred size and painting all derive their layout from
	 * these four constants.
	 */
	private static final int CARD_W = 470;
	private static final int CARD_H = 205;
	private static final int GAP = 10;
	private static final int HEADER_H = 28;

	private static final Color BUY = new Color(72, 208, 130);
	private static final Color SELL = new Color(255, 170, 60);

	private final ItemIcons icons;
	private final JLabel title = new JLabel();
	private final JLabel subtitle = new JLabel();
	private final Slots slots = new Slots();

	/** Time of the last setRows call. */
	long lastLoad;
	String selection;

	GeWindow(ItemIcons icons, Runnable onClose)
	{
		this.icons = icons;
		// DISPOSE_ON_CLOSE makes closing the window fire windowClosed, which is what runs the
		// onClose callback below.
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

		JScrollPane scroll = new JScrollPane(slots);
		scroll.setBorder(null);
		scroll.getViewport().setBackground(Ui.BG);
		scroll.getVerticalScrollBar().setUnitIncrement(24);
		root.add(scroll, BorderLayout.CENTER);

		setContentPane(root);
		setSize(1010, 980);
		setMinimumSize(new Dimension(530, 400));
	}

	void setTitleText(String who)
	{
		setTitle("Wealth Tracker - Grand Exchange - " + who);
		title.setText("Grand Exchange  -  " + who);
	}

	/**
	 * Stamps lastLoad, then walks the rows once to count slots in use, characters, the combined
	 * slot value and what is ready to collect. A character is counted each time the name differs
	 * from the previous row's, so r.character must not be null.
	 */
	void setRows(List<GeRow> rows)
	{
		lastLoad = System.currentTimeMillis();
		int used = 0;
		int characters = 0;
		long value = 0;
		long readyItems = 0;
		long readyCoins = 0;
		String lastChar = null;
		for (GeRow r : rows)
		{
			if (!r.character.equals(lastChar))
			{
				characters++;
				lastChar = r.character;
			}
			if (r.offer != null)
			{
				used++;
				value += slotValue(r);
				readyItems += r.offer.collectItems;
				readyCoins += r.offer.collectCoins;
			}
		}
		// Capacity is eight slots per character; for example 3 offers over 2 characters reads "3 /
		// 16 slots in use".
		String summary = used + " / " + characters * 8 + " slots in use  -  "
			+ Ui.exact(value) + " in offers";
		if (readyItems > 0 || readyCoins > 0)
		{
			// Only non-zero parts are shown, joined by " + " only when both exist; 5 items and no
			// coins gives "ready to collect: 5 items".
			summary += "  -  ready to collect: "
				+ (readyItems > 0 ? String.format(Locale.US, "%,d items", readyItems) : "")
				+ (readyItems > 0 && readyCoins > 0 ? " + " : "")
				+ (readyCoins > 0 ? Ui.gp(readyCoins) + " gp" : "");
		}
		subtitle.setText(summary);
		// Per-character headers are drawn only when more than one character is present.
		slots.setRows(rows, characters > 1);
	}

	/** Total value of everything the slot's offer currently represents. */
	private static long slotValue(GeRow r)
	{
		GeSlot s = r.offer;
		// Items still in escrow or waiting to be collected are valued at the market price, and
		// coins at face value. For example 10 escrowed and 5 collectable items at 100, plus 2,000
		// collectable coins, give 3,500.
		return (s.escrowItems + s.collectItems) * r.marketPrice + s.escrowCoins + s.collectCoins;
	}

	/**
	 * Formats an age as minutes, hours and minutes, or days and hours; negative input is clamped
	 * to 0. For example 90 minutes gives "1h 30m", and 3,000 minutes gives 50 hours, shown as "2d
	 * 2h".
	 */
	static String duration(long ms)
	{
		long m = Math.max(0, ms) / 60_000L;
		if (m < 60)
		{
			return m + "m";
		}
		long h = m / 60;
		if (h < 24)
		{
			return h + "h " + m % 60 + "m";
		}
		return h / 24 + "d " + h % 24 + "h";
	}

	/** The scrolling card canvas: groups cards per character, wraps to as many columns as fit. */
	private final class Slots extends JComponent implements Scrollable
	{
		private List<GeRow> rows = Collections.emptyList();
		private boolean grouped;

		void setRows(List<GeRow> rows, boolean grouped)
		{
			this.rows = rows;
			this.grouped = grouped;
			revalidate();
			repaint();
		}

		private int columns()
		{
			// The parent's width is used when there is a parent, because this canvas follows the
			// viewport width; before it is added, its own width is used.
			int w = getParent() != null ? getParent().getWidth() : getWidth();
			// Fits n cards when n cards plus n-1 gaps fit; adding one GAP to the width makes that
			// a single division. A width of 950 gives 960 / 480 = 2 columns, and there is never
			// less than one.
			return Math.max(1, (w + GAP) / (CARD_W + GAP));
		}

		@Override
		public Dimension getPreferredSize()
		{
			int cols = columns();
			int h = 0;
			for (List<GeRow> group : groups())
			{
				// Each group takes a header (only when grouped) plus its card rows rounded up; 8
				// cards in 2 columns give 4 rows × 215 = 860 pixels, plus 28.
				h += (grouped ? HEADER_H : 0) + ((group.size() + cols - 1) / cols) * (CARD_H + GAP);
			}
			return new Dimension(cols * (CARD_W + GAP), h);
		}

		/** Contiguous per-character groups of rows. */
		private List<List<GeRow>> groups()
		{
			List<List<GeRow>> out = new ArrayList<>();
			String last = null;
			for (GeRow r : rows)
			{
				// A new group starts whenever the character changes, so rows for one character
				// that are split apart become separate groups.
				if (!r.character.equals(last))
				{
					out.add(new ArrayList<GeRow>());
					last = r.character;
				}
				out.get(out.size() - 1).add(r);
			}
			return out;
		}

		@Override
		public Dimension getPreferredScrollableViewportSize()
		{
			return getPreferredSize();
		}

		@Override
		public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
		{
			return 24;
		}

		@Override
		public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
		{
			// Paging keeps 40 pixels of the previous view visible.
			return visibleRect.height - 40;
		}

		@Override
		public boolean getScrollableTracksViewportWidth()
		{
			// Following the viewport width makes the cards wrap into columns instead of scrolling
			// sideways, while the height stays free, so the view scrolls vertically.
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
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			int cols = columns();
			int y = 0;
			for (List<GeRow> group : groups())
			{
				if (grouped)
				{
					g.setFont(FontManager.getRunescapeBoldFont());
					g.setColor(Ui.TEXT);
					// Header text baseline sits 18 pixels into the 28-pixel header band.
					g.drawString(group.get(0).character, 2, y + 18);
					y += HEADER_H;
				}
				for (int i = 0; i < group.size(); i++)
				{
					// Cards fill left to right and then wrap to the next row within their group.
					int x = (i % cols) * (CARD_W + GAP);
					int cy = y + (i / cols) * (CARD_H + GAP);
					paintCard(g, group.get(i), x, cy);
				}
				// Advances by the group's rounded-up row count, the same step getPreferredSize
				// uses.
				y += ((group.size() + cols - 1) / cols) * (CARD_H + GAP);
			}
			g.dispose();
		}

		private void paintCard(Graphics2D g, GeRow r, int x, int y)
		{
			GeSlot s = r.offer;
			if (s == null)
			{
				// Empty slots are drawn as a dashed placeholder.
				g.setColor(new Color(34, 34, 34));
				g.fillRoundRect(x, y, CARD_W, CARD_H, 10, 10);
				g.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
					10f, new float[]{4f, 4f}, 0f));
				g.setColor(new Color(70, 70, 70));
				g.drawRoundRect(x + 1, y + 1, CARD_W - 2, CARD_H - 2, 10, 10);
				g.setFont(FontManager.getRunescapeFont());
				FontMetrics fm = g.getFontMetrics();
				g.setColor(Ui.FAINT);
				// Slot numbers are shown one-based.
				String t = "Slot " + (r.slot + 1) + "  -  empty";
				g.drawString(t, x + (CARD_W - fm.stringWidth(t)) / 2, y + (CARD_H / 2) + 4);
				return;
			}

			long now = System.currentTimeMillis();
			// Cancelled is checked first in both the state label and the bar color. An offer
			// counts as complete either when done reaches total or when its state is BOUGHT or
			// SOLD.
			boolean cancelled = s.state != null && s.state.startsWith("CANCELLED");
			boolean complete = s.done >= s.total || "BOUGHT".equals(s.state) || "SOLD".equals(s.state);
			Color side = s.buy ? BUY : SELL;

			g.setColor(Ui.CARD);
			g.fillRoundRect(x, y, CARD_W, CARD_H, 10, 10);
			g.setColor(side);
			g.fillRoundRect(x, y, 4, CARD_H, 4, 4);

			int pad = 14;

			// Header: item icon, name and BUY/SELL badge; state and slot number on the right.
			g.drawImage(icons.icon(s.item, this), x + pad, y + 10, 36, 32, null);
			g.setFont(FontManager.getRunescapeBoldFont());
			FontMetrics bfm = g.getFontMetrics();
			g.setColor(Ui.TEXT);
			String name = r.name != null ? r.name : "Item " + s.item;
			// Falls back to the item id when no name is known, and trims to 250 pixels so the
			// right-side state text is not overrun.
			g.drawString(Ui.ellipsize(bfm, name, 250), x + pad + 46, y + 24);
			g.setFont(FontManager.getRunescapeSmallFont());
			FontMetrics sfm = g.getFontMetrics();
			String badge = s.buy ? "BUY" : "SELL";
			int bw = sfm.stringWidth(badge) + 12;
			int bx = x + pad + 46;
			g.setColor(Ui.alpha(side, 50));
			g.fillRoundRect(bx, y + 30, bw, 15, 6, 6);
			g.setColor(side);
			g.drawString(badge, bx + 6, y + 30 + sfm.getAscent() + 1);
			String stateText = cancelled ? "Cancelled" : (complete ? "Completed" : (s.buy ? "Buying" : "Selling"));
			Color stateColor = cancelled ? Ui.DOWN : (complete ? Ui.UP : Ui.MUTED);
			g.setFont(FontManager.getRunescapeFont());
			FontMetrics fm = g.getFontMetrics();
			g.setColor(stateColor);
			Ui.drawRight(g, stateText, x + CARD_W - pad, y + 24);
			g.setFont(FontManager.getRunescapeSmallFont());
			g.setColor(Ui.FAINT);
			Ui.drawRight(g, "Slot " + (r.slot + 1), x + CARD_W - pad, y + 42);

			// Progress bar with the percentage centered inside.
			int barX = x + pad;
			int barY = y + 52;
			int barW = CARD_W - pad * 2;
			int barH = 18;
			// The ratio is capped at 1 and is 0 when total is 0. With 250 of 1,000 done, the
			// 442-pixel bar fills Math.round(110.5) = 111 pixels.
			double ratio = s.total > 0 ? Math.min(1.0, s.done / (double) s.total) : 0;
			g.setColor(new Color(20, 20, 20));
			g.fillRoundRect(barX, barY, barW, barH, 6, 6);
			g.setColor(cancelled ? new Color(170, 60, 50)
				: (complete ? new Color(40, 150, 70) : new Color(220, 130, 20)));
			g.fillRoundRect(barX, barY, (int) Math.round(barW * ratio), barH, 6, 6);
			g.setFont(FontManager.getRunescapeBoldFont());
			FontMetrics pfm = g.getFontMetrics();
			String prog = String.format(Locale.US, "%s %,d / %,d  (%.1f%%)",
				s.buy ? "Bought" : "Sold", s.done, s.total, ratio * 100);
			g.setColor(Color.WHITE);
			// Centers the text horizontally in the bar and vertically on its ascent.
			g.drawString(prog, barX + (barW - pfm.stringWidth(prog)) / 2,
				barY + (barH + pfm.getAscent()) / 2 - 1);

			// Stats grid: two columns of aligned rows.
			List<String[]> left = new ArrayList<>();
			// Each label list has a color list beside it, and the two must grow together because
			// paintColumn looks colors up by row index.
			List<Color> leftC = new ArrayList<>();
			List<String[]> right = new ArrayList<>();
			List<Color> rightC = new ArrayList<>();

			left.add(new String[]{"Price each", String.format(Locale.US, "%,d gp", s.price)});
			leftC.add(Ui.TEXT);
			if (r.marketPrice > 0)
			{
				// Current GE price and how this offer's price compares to it.
				double diff = (double) (s.price - r.marketPrice) / r.marketPrice;
				left.add(new String[]{"GE price now",
					String.format(Locale.US, "%,d  (%s)", r.marketPrice, Ui.pct(diff))});
				leftC.add(Ui.MUTED);
			}
			left.add(new String[]{s.buy ? "Spent" : "Received", Ui.gp(s.spent) + " gp"});
			leftC.add(Ui.TEXT);
			if (s.done > 0)
			{
				// Integer division, so the average is rounded down to whole coins.
				left.add(new String[]{"Avg per item", String.format(Locale.US, "%,d gp", s.spent / s.done)});
				leftC.add(Ui.MUTED);
			}
			// The total value of the whole order at the offer price.
			left.add(new String[]{"Offer total", Ui.gp(s.total * s.price) + " gp"});
			leftC.add(Ui.MUTED);
			// 4-hour buy limit progress; without a known limit only the bought count is shown.
			if (r.limitInfo != null && (r.limitInfo.limit > 0 || r.limitInfo.bought > 0))
			{
				String limitStr;
				if (r.limitInfo.limit > 0)
				{
					limitStr = String.format(Locale.US, "%,d / %,d", r.limitInfo.bought, r.limitInfo.limit);
					// The reset countdown is appended only while the limit window is running and
					// time remains.
					if (r.limitInfo.windowActive && r.limitInfo.resetInMs > 0)
					{
						limitStr += " (" + duration(r.limitInfo.resetInMs) + ")";
					}
				}
				else
				{
					limitStr = String.format(Locale.US, "%,d", r.limitInfo.bought);
				}
				left.add(new String[]{"4h Buy Limit", limitStr});
				leftC.add(r.limitInfo.remaining == 0 && r.limitInfo.limit > 0 ? Ui.DOWN : Ui.TEXT);
			}

			// Buys show the escrowed coins and how many items are still to buy;
			// sells show the items still held in the offer.
			String leftIn = s.buy
				? Ui.gp(s.escrowCoins) + " gp  (" + String.format(Locale.US, "%,d",
					Math.max(0, s.total - s.done)) + " left)"
				: String.format(Locale.US, "%,d items", s.escrowItems);
			right.add(new String[]{"Left in offer", leftIn});
			rightC.add(Ui.TEXT);
			String ready = (s.collectItems > 0 ? String.format(Locale.US, "%,d items", s.collectItems) : "")
				+ (s.collectItems > 0 && s.collectCoins > 0 ? " + " : "")
				+ (s.collectCoins > 0 ? Ui.gp(s.collectCoins) + " gp" : "");
			right.add(new String[]{"Ready to collect", ready.isEmpty() ? "nothing" : ready});
			rightC.add(ready.isEmpty() ? Ui.FAINT : Ui.GOLD);
			right.add(new String[]{"Slot value", Ui.gp(slotValue(r)) + " gp"});
			rightC.add(Ui.GOLD);
			if (s.placedAt > 0)
			{
				right.add(new String[]{"Placed", duration(now - s.placedAt) + " ago"});
			}
			else
			{
				// Placement time unknown: at least as old as when tracking first saw it.
				right.add(new String[]{"Placed", "> " + duration(now - s.trackedSince) + " ago"});
			}
			rightC.add(Ui.TEXT);
			// Age of the last fill, which shows activity better than the placement age.
			right.add(new String[]{"Last trade",
				s.lastTradeAt > 0 ? duration(now - s.lastTradeAt) + " ago" : "-"});
			rightC.add(Ui.MUTED);
			if (!complete && !cancelled)
			{
				// Fill rate since the offer was placed (or since tracking first saw it)
				// and the ETA it projects.
				long since = s.placedAt > 0 ? s.placedAt : s.trackedSince;
				// Without a placement time, only fills made since tracking started are counted, so
				// the rate does not credit earlier fills to the shorter tracked span.
				long doneSince = s.placedAt > 0 ? s.done : s.done - s.trackedDone;
				double hours = (now - since) / 3_600_000d;
				// Requires more than 0.05 hours (3 minutes) of history and at least one fill. For
				// example 600 filled in 2 hours gives 300/h; 400 still open then projects about
				// 1.33 hours, shown as "1h 20m".
				if (hours > 0.05 && doneSince > 0)
				{
					double rate = doneSince / hours;
					long etaMs = (long) ((s.total - s.done) / rate * 3_600_000d);
					right.add(new String[]{"Speed / ETA",
						String.format(Locale.US, "%,.0f/h  -  ~%s", rate, duration(etaMs))});
				}
				else
				{
					right.add(new String[]{"Speed / ETA", "-"});
				}
				rightC.add(Ui.MUTED);
			}

			g.setFont(FontManager.getRunescapeFont());
			fm = g.getFontMetrics();
			// Two columns with a 16-pixel gutter: (470 - 28 - 16) / 2 = 213 pixels each.
			int colW = (CARD_W - pad * 2 - 16) / 2;
			// Stats start at 90, just below the progress bar, which ends at 70.
			paintColumn(g, fm, left, leftC, x + pad, y + 90, colW);
			paintColumn(g, fm, right, rightC, x + pad + colW + 16, y + 90, colW);
		}

		private void paintColumn(Graphics2D g, FontMetrics fm, List<String[]> rows, List<Color> colors,
								 int x, int y, int w)
		{
			int lineHeight = 16;
			for (int i = 0; i < rows.size(); i++)
			{
				// Rows are spaced 16 pixels apart, with y marking the top of the first row rather
				// than its baseline.
				int base = y + i * lineHeight + fm.getAscent();
				g.setColor(Ui.FAINT);
				g.drawString(rows.get(i)[0], x, base);
				g.setColor(colors.get(i));
				// The value is right-aligned and trimmed to the width left after the label plus an
				// 8-pixel gap, so the two never overlap.
				int labelW = fm.stringWidth(rows.get(i)[0]) + 8;
				Ui.drawRight(g, Ui.ellipsize(fm, rows.get(i)[1], w - labelW), x + w, base);
			}
		}
	}
}
