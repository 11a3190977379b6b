package com.example.essentialsplus.ui;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.runelite.client.ui.FontManager;

/** Shared colours and formatting of the panels, windows and overlays. */
public final class Ui
{
	public static final Color BG = new Color(0x1E1E1E);
	public static final Color CARD = new Color(0x2A2A2A);
	public static final Color TEXT = new Color(0xE6E6E6);
	public static final Color MUTED = new Color(0x9E9E9E);
	public static final Color FAINT = new Color(0x6A6A6A);
	public static final Color ACCENT = new Color(0xFF981F);
	public static final Color UP = new Color(0x48D082);
	public static final Color DOWN = new Color(0xFF5050);
	public static final Color WARN = new Color(0xFFB74D);
	public static final Color GOLD = new Color(0xFFDC33);

	/** Client property that marks a card while it is being dragged. */
	static final String DRAGGING = "dragging";

	private Ui()
	{
	}

	/** Short amount without unit: 12,345 / 123.4K / 12.35M / 1.23B. */
	public static String gp(long value)
	{
		long abs = Math.abs(value);
		if (abs < 100_000)
		{
			return String.format(Locale.US, "%,d", value);
		}
		if (abs < 10_000_000)
		{
			return String.format(Locale.US, "%.1fK", value / 1e3);
		}
		if (abs < 10_000_000_000L)
		{
			return String.format(Locale.US, "%.2fM", value / 1e6);
		}
		return String.format(Locale.US, "%.2fB", value / 1e9);
	}

	/** Like {@link #gp} with a "+" before gains. */
	public static String signedGp(long value)
	{
		return value > 0 ? "+" + gp(value) : gp(value);
	}

	/** The full amount, for tooltips. */
	public static String exact(long value)
	{
		return String.format(Locale.US, "%,d gp", value);
	}

	/** A fraction as a signed percentage; "-" when there is none. */
	public static String pct(double ratio)
	{
		if (Double.isNaN(ratio) || Double.isInfinite(ratio))
		{
			return "-";
		}
		return String.format(Locale.US, "%+.1f%%", ratio * 100);
	}

	public static Color deltaColor(long delta)
	{
		return delta > 0 ? UP : delta < 0 ? DOWN : MUTED;
	}

	/** Time since the moment, e.g. "5m ago". */
	public static String ago(long epochMs)
	{
		long s = Math.max(0, (System.currentTimeMillis() - epochMs) / 1000);
		if (s < 60)
		{
			return s + "s ago";
		}
		if (s < 3600)
		{
			return s / 60 + "m ago";
		}
		if (s < 86400)
		{
			return s / 3600 + "h ago";
		}
		return s / 86400 + "d ago";
	}

	public static Color alpha(Color color, int alpha)
	{
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), alpha);
	}

	/** An antialiased copy of the graphics; the caller disposes it. */
	public static Graphics2D prepare(Graphics graphics)
	{
		Graphics2D g = (Graphics2D) graphics.create();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		return g;
	}

	/** {@link #prepare} with the card's rounded background filled in; the caller disposes it. */
	public static Graphics2D card(Graphics graphics, JComponent card)
	{
		Graphics2D g = prepare(graphics);
		g.setColor(CARD);
		g.fillRoundRect(0, 0, card.getWidth(), card.getHeight(), 8, 8);
		return g;
	}

	/** {@link #card} with the title in bold accent at the top left; leaves the small font set. */
	public static Graphics2D card(Graphics graphics, JComponent card, String title)
	{
		Graphics2D g = card(graphics, card);
		g.setFont(FontManager.getRunescapeBoldFont());
		g.setColor(ACCENT);
		g.drawString(title, 10, 20);
		g.setFont(FontManager.getRunescapeSmallFont());
		return g;
	}

	/** Hand cursor on the card; a left click runs the action (none when null). */
	public static void onClick(JComponent card, Runnable action)
	{
		card.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		card.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				if (action != null && SwingUtilities.isLeftMouseButton(e))
				{
					action.run();
				}
			}
		});
	}

	/** A view's header: the "Overview" button running onBack on the left, the title on the right. */
	public static JPanel header(String title, Runnable onBack)
	{
		JPanel header = new JPanel(new BorderLayout(6, 0));
		header.setOpaque(false);
		header.setBorder(BorderFactory.createEmptyBorder(8, 8, 6, 8));
		JButton back = new JButton("\u2190 Overview");
		back.setFont(FontManager.getRunescapeSmallFont());
		back.setForeground(ACCENT);
		back.setFocusPainted(false);
		back.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		back.addActionListener(e -> onBack.run());
		header.add(back, BorderLayout.WEST);
		JLabel label = new JLabel(title, SwingConstants.RIGHT);
		label.setFont(FontManager.getRunescapeBoldFont());
		label.setForeground(ACCENT);
		header.add(label, BorderLayout.CENTER);
		return header;
	}

	/** Lays the rows out top to bottom in a scroll pane on the background colour. */
	public static JScrollPane scrollList(JPanel rows)
	{
		rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
		rows.setOpaque(false);
		rows.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
		JPanel wrap = new JPanel(new BorderLayout());
		wrap.setOpaque(false);
		wrap.add(rows, BorderLayout.NORTH);
		JScrollPane scroll = new JScrollPane(wrap);
		scroll.setBorder(null);
		scroll.getViewport().setBackground(BG);
		return scroll;
	}

	/** Draws the text so that it ends at xRight. */
	public static void drawRight(Graphics2D g, String text, int xRight, int baseline)
	{
		g.drawString(text, xRight - g.getFontMetrics().stringWidth(text), baseline);
	}

	/** The text, cut with "…" to fit maxWidth. */
	public static String ellipsize(FontMetrics fm, String text, int maxWidth)
	{
		if (text == null || fm.stringWidth(text) <= maxWidth)
		{
			return text;
		}
		int end = text.length();
		while (end > 0 && fm.stringWidth(text.substring(0, end) + "…") > maxWidth)
		{
			end--;
		}
		return text.substring(0, end) + "…";
	}

	/** Outlines the card in the accent colour while it is dragged (client property "dragging"). */
	public static void paintDragOutline(Graphics2D g, JComponent card)
	{
		if (Boolean.TRUE.equals(card.getClientProperty(DRAGGING)))
		{
			g.setColor(ACCENT);
			g.setStroke(new BasicStroke(2f));
			g.drawRoundRect(1, 1, card.getWidth() - 2, card.getHeight() - 2, 8, 8);
		}
	}
}
