package com.example.essentialsplus.currency.ui;

import com.example.essentialsplus.currency.Currency;
import com.example.essentialsplus.currency.CurrencyStore;
import com.example.essentialsplus.currency.CurrencyTracker;
import com.example.essentialsplus.ui.TimeFilter;
import com.example.essentialsplus.ui.Ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.runelite.client.game.ItemManager;
import net.runelite.client.ui.FontManager;

/**
 * The "Points & Marks" view: every character's currencies with the change over the time
 * range (and the GE value of those that are items), and its overview card.
 */
public class CurrencyPanel extends JPanel
{
	private final CurrencyTracker tracker;
	private final ItemManager itemManager;
	private final TimeFilter timeFilter;
	private final JPanel rows = new JPanel();
	private final List<JComponent> cards = new ArrayList<>();

	/** Currency the card always shows, null: the one changed last. */
	private Currency pin;
	private boolean showTracked = true;

	public CurrencyPanel(CurrencyTracker tracker, ItemManager itemManager, TimeFilter timeFilter, Runnable onBack)
	{
		this.tracker = tracker;
		this.itemManager = itemManager;
		this.timeFilter = timeFilter;
		setLayout(new BorderLayout());
		setBackground(Ui.BG);

		add(Ui.header("Points & Marks", onBack), BorderLayout.NORTH);
		add(Ui.scrollList(rows), BorderLayout.CENTER);
		refresh();
	}

	/** The overview card: the pinned currency, else the one changed last, of the character logged in. */
	public JComponent createOverviewCard(Runnable onClick)
	{
		JComponent card = new OverviewCard(onClick);
		cards.add(card);
		return card;
	}

	public void setOverviewOptions(Currency pin, boolean showTracked)
	{
		this.pin = pin;
		this.showTracked = showTracked;
		cards.forEach(JComponent::repaint);
	}

	/** The currencies the character logged in has amounts of. */
	public List<Currency> tracked()
	{
		return held(tracker.getStore().get(tracker.getActiveKey()));
	}

	/** The currencies the character (null: none) has amounts of. */
	private static List<Currency> held(CurrencyStore.Account a)
	{
		List<Currency> out = new ArrayList<>();
		for (Currency c : Currency.values())
		{
			if (a != null && a.amount(c) != null)
			{
				out.add(c);
			}
		}
		return out;
	}

	/** Called from the tracker's threads. */
	public void refreshLater()
	{
		SwingUtilities.invokeLater(this::refresh);
	}

	public void refresh()
	{
		rows.removeAll();
		List<CurrencyStore.Account> accounts = tracker.getStore().all();
		if (accounts.isEmpty())
		{
			JLabel hint = new JLabel("Log in to start tracking");
			hint.setFont(FontManager.getRunescapeSmallFont());
			hint.setForeground(Ui.MUTED);
			rows.add(hint);
		}
		for (CurrencyStore.Account a : accounts)
		{
			rows.add(new AccountBox(a));
		}
		rows.revalidate();
		rows.repaint();
		cards.forEach(JComponent::repaint);
	}

	/** Change of the amount since {@code start}: against the last point before it, else the first point. */
	static long change(List<long[]> points, long start)
	{
		long[] base = points.get(0);
		for (long[] p : points)
		{
			if (p[0] > start)
			{
				break;
			}
			base = p;
		}
		return points.get(points.size() - 1)[1] - base[1];
	}

	/** The currency the card shows: the pinned one when tracked, else the one that changed last. */
	static Currency shown(CurrencyStore.Account a, Currency pin)
	{
		if (pin != null && a.amount(pin) != null)
		{
			return pin;
		}
		Currency best = null;
		long bestT = -1;
		for (Currency c : Currency.values())
		{
			List<long[]> p = a.points.get(c);
			if (p == null || p.isEmpty())
			{
				continue;
			}
			// nur echte Änderungen zählen, der erste Punkt ist bloß die erste Ablesung
			long t = p.size() > 1 ? p.get(p.size() - 1)[0] : 0;
			if (t > bestT)
			{
				best = c;
				bestT = t;
			}
		}
		return best;
	}

	private String value(Currency c, long amount)
	{
		return c.itemId == -1 ? "" : Ui.gp(amount * itemManager.getItemPrice(c.itemId)) + " gp";
	}

	/** One character: per currency its amount, change over the range and value. */
	private final class AccountBox extends JComponent
	{
		private final CurrencyStore.Account a;
		private final List<Currency> held;

		AccountBox(CurrencyStore.Account a)
		{
			this.a = a;
			this.held = held(a);
			setAlignmentX(LEFT_ALIGNMENT);
			setMaximumSize(new Dimension(Integer.MAX_VALUE, getPreferredSize().height));
		}

		@Override
		public Dimension getPreferredSize()
		{
			return new Dimension(200, 38 + 32 * held.size());
		}

		@Override
		protected void paintComponent(Graphics graphics)
		{
			Graphics2D g = Ui.prepare(graphics);
			int w = getWidth();
			g.setColor(Ui.CARD);
			g.fillRoundRect(0, 0, w, getHeight() - 6, 8, 8);
			g.setFont(FontManager.getRunescapeBoldFont());
			g.setColor(Ui.TEXT);
			g.drawString(a.name == null ? a.key : a.name, 8, 20);
			int y = 40;
			for (Currency c : held)
			{
				long amount = a.amount(c);
				long delta = change(a.points.get(c), timeFilter.start());
				g.setFont(FontManager.getRunescapeFont());
				g.setColor(Ui.MUTED);
				g.drawString(c.label, 8, y);
				g.setColor(Ui.TEXT);
				Ui.drawRight(g, Ui.gp(amount), w - 8, y);
				g.setFont(FontManager.getRunescapeSmallFont());
				g.setColor(Ui.deltaColor(delta));
				g.drawString(Ui.signedGp(delta) + " " + timeFilter.inLabel(), 8, y + 14);
				g.setColor(Ui.FAINT);
				Ui.drawRight(g, value(c, amount), w - 8, y + 14);
				y += 32;
			}
			g.dispose();
		}
	}

	private final class OverviewCard extends JComponent
	{
		OverviewCard(Runnable onClick)
		{
			Ui.onClick(this, onClick);
		}

		@Override
		public Dimension getPreferredSize()
		{
			return new Dimension(209, 66);
		}

		@Override
		protected void paintComponent(Graphics graphics)
		{
			Graphics2D g = Ui.card(graphics, this, "Points & Marks");
			int w = getWidth();
			if (showTracked)
			{
				g.setColor(Ui.FAINT);
				Ui.drawRight(g, tracked().size() + " tracked", w - 10, 20);
			}
			CurrencyStore.Account a = tracker.getStore().get(tracker.getActiveKey());
			Currency c = a == null ? null : shown(a, pin);
			if (c == null)
			{
				g.setColor(Ui.MUTED);
				g.drawString(a == null ? "Log in to start tracking" : "Nothing tracked yet", 10, 42);
			}
			else
			{
				long amount = a.amount(c);
				long delta = change(a.points.get(c), timeFilter.start());
				g.setColor(Ui.MUTED);
				g.drawString(c.label, 10, 38);
				g.setColor(Ui.deltaColor(delta));
				Ui.drawRight(g, Ui.signedGp(delta) + " " + timeFilter.inLabel(), w - 10, 38);
				g.setFont(FontManager.getRunescapeBoldFont());
				g.setColor(Ui.TEXT);
				g.drawString(Ui.gp(amount), 10, 56);
				g.setFont(FontManager.getRunescapeSmallFont());
				g.setColor(Ui.FAINT);
				Ui.drawRight(g, value(c, amount), w - 10, 56);
			}
			Ui.paintDragOutline(g, this);
			g.dispose();
		}
	}
}
