/*
 * Shows a Swing card whose top half summarises loot from the store, chosen by mode, and whose
 * lower half shows the current or last fight from FightService snapshots. refresh recomputes the
 * loot figures on the event dispatch thread, while setFight and setFightOptions change what the
 * fight section shows. getPreferredSize grows by the same rows that paintComponent and paintFight
 * draw, so both must change together. Clicking the card runs the given callback.
 */
package com.example.essentialsplus.loot.ui;

import com.example.essentialsplus.loot.LootEvent;
import com.example.essentialsplus.loot.LootRecord;
import com.example.essentialsplus.loot.LootTrackerStore;
import com.example.essentialsplus.loot.TrackedLootItem;
import com.example.essentialsplus.loot.gear.FightService;
import com.example.essentialsplus.ui.TimeFilter;
import com.example.essentialsplus.ui.Ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import net.runelite.client.game.ItemManager;
import net.runelite.client.ui.FontManager;
import net.runelite.client.util.AsyncBufferedImage;

/**
 * Overview card "Fights & Loot": total loot value, the latest drop or the top source over the
 * time range, the kill count, and while fighting the target with its health and your figures.
 */
public class LootSummaryCard extends JComponent
{
	private static final int TOTAL = 0, LATEST = 1, TOP = 2;

	private final LootTrackerStore store;
	private final ItemManager itemManager;
	private final TimeFilter timeFilter;

	/**
	 * One of TOTAL, LATEST or TOP; any other value falls through to the total view with the "No
	 * loot yet" label.
	 */
	private int mode;
	private boolean showTarget = true, keepLast, showHp = true, showDps = true, showSession = true, showKills = true;

	// aus refresh()
	private long total;
	private int kills;
	private LootRecord top;
	private TrackedLootItem latest;
	/**
	 * Quantity of latest in its event, and that event's time; latestT is -1 until an event with
	 * items is found.
	 */
	private long latestQty;
	private long latestT;
	private String latestSource;
	private Image latestIcon;

	/** The fight shown; stays after the fight only with "keep last target". */
	private FightService.Snapshot fight;
	/**
	 * True only while the newest snapshot was non-null; fight itself keeps the last non-null
	 * snapshot.
	 */
	private boolean fighting;

	public LootSummaryCard(LootTrackerStore store, ItemManager itemManager, TimeFilter timeFilter, Runnable onClick)
	{
		this.store = store;
		this.itemManager = itemManager;
		this.timeFilter = timeFilter;
		Ui.onClick(this, onClick);
		refresh();
	}

	/** 0 total value, 1 latest drop, 2 top source. */
	public void setMode(int mode)
	{
		this.mode = mode;
		refresh();
	}

	public void setFightOptions(boolean target, boolean last, boolean hp, boolean dps, boolean session, boolean kills)
	{
		showTarget = target;
		keepLast = last;
		showHp = hp;
		showDps = dps;
		showSession = session;
		showKills = kills;
		revalidate();
		repaint();
	}

	/** The fight service's snapshot of this tick, null when you fight nothing. */
	public void setFight(FightService.Snapshot snapshot)
	{
		// A null snapshot only clears fighting, so with keepLast the previous target stays shown,
		// greyed.
		fighting = snapshot != null;
		if (snapshot != null)
		{
			fight = snapshot;
		}
		revalidate();
		repaint();
	}

	public void refresh()
	{
		// Reads the store and sets the fields that painting uses on the event dispatch thread, the
		// same thread that paints them.
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(this::refresh);
			return;
		}
		List<LootRecord> records = store.getRecords(timeFilter);
		total = LootTrackerStore.totalValue(records);
		kills = LootTrackerStore.totalKills(records);
		// The top source is the record with the highest total value in the time range; on a tie
		// the first one found stays.
		top = null;
		for (LootRecord r : records)
		{
			if (top == null || r.getTotalValue() > top.getTotalValue())
			{
				top = r;
			}
		}
		// letzter Drop: jüngstes Ereignis mit Gegenständen, davon der wertvollste
		latest = null;
		latestT = -1;
		// Unlike the totals, the latest drop looks at all records, not only those in the time
		// range.
		for (LootRecord r : store.getRecords())
		{
			// Reads each record's events and items while holding that record's monitor.
			synchronized (r)
			{
				for (LootEvent e : r.getEvents())
				{
					if (e.i.isEmpty() || e.t < latestT)
					{
						continue;
					}
					for (Map.Entry<Integer, Long> d : e.i.entrySet())
					{
						TrackedLootItem item = r.getItems().get(d.getKey());
						if (item == null)
						{
							continue;
						}
						// A newer event replaces the choice outright; at the same time, from any
						// record, the item with the higher price times quantity wins.
						if (e.t > latestT || latest == null || item.getGePrice() * d.getValue() > latest.getGePrice() * latestQty)
						{
							latest = item;
							latestQty = d.getValue();
							latestT = e.t;
							latestSource = r.getName();
						}
					}
				}
			}
		}
		if (latest != null)
		{
			AsyncBufferedImage icon = itemManager.getImage(latest.getId());
			// The icon may still be loading, so the card repaints once it arrives.
			icon.onLoaded(this::repaint);
			latestIcon = icon;
		}
		revalidate();
		repaint();
	}

	private boolean fightShown()
	{
		return showTarget && fight != null && (fighting || keepLast);
	}

	/** Ticks as m:ss, or h:mm:ss from an hour. */
	static String time(long ticks)
	{
		// Integer seconds at 0.6 s a tick: 150 ticks give 90 s, shown as 1:30; 6100 ticks give
		// 3660 s, shown as 1:01:00.
		long s = ticks * 600 / 1000;
		return s >= 3600
			? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
			: String.format(Locale.US, "%d:%02d", s / 60, s % 60);
	}

	@Override
	public Dimension getPreferredSize()
	{
		int h = 66;
		if (fightShown())
		{
			// 66 px hold the header and loot lines; a shown fight adds 26 for the divider and
			// target line, then 16 per row, with the health row only when hp is known, matching
			// paintFight.
			h += 26 + (showHp && fight.getHp() >= 0 ? 16 : 0) + (showDps ? 16 : 0) + (showSession ? 16 : 0);
		}
		return new Dimension(209, h);
	}

	@Override
	protected void paintComponent(Graphics graphics)
	{
		Graphics2D g = Ui.card(graphics, this, "Fights & Loot");
		int w = getWidth();
		if (showKills)
		{
			g.setColor(Ui.FAINT);
			Ui.drawRight(g, String.format(Locale.US, "%,d kills", kills), w - 10, 20);
		}

		// LATEST and TOP with nothing to show fall back to the total view below.
		if (mode == LATEST && latest != null)
		{
			g.drawImage(latestIcon, 8, 26, 36, 32, null);
			String value = Ui.gp(latestQty * latest.getGePrice()) + " gp";
			int room = w - 64 - g.getFontMetrics().stringWidth(value);
			g.setColor(Ui.TEXT);
			g.drawString(Ui.ellipsize(g.getFontMetrics(), latestQty + " x " + latest.getName(), room), 48, 38);
			g.setColor(Ui.GOLD);
			Ui.drawRight(g, value, w - 10, 38);
			g.setColor(Ui.MUTED);
			g.drawString(Ui.ellipsize(g.getFontMetrics(), latestSource, w - 110), 48, 54);
			Ui.drawRight(g, Ui.ago(latestT), w - 10, 54);
		}
		else if (mode == TOP && top != null)
		{
			g.setColor(Ui.MUTED);
			g.drawString("Top source " + timeFilter.inLabel(), 10, 38);
			g.setFont(FontManager.getRunescapeBoldFont());
			String value = Ui.gp(top.getTotalValue()) + " gp";
			g.setColor(Ui.TEXT);
			g.drawString(Ui.ellipsize(g.getFontMetrics(), top.getName(), w - 26 - g.getFontMetrics().stringWidth(value)), 10, 56);
			g.setColor(Ui.GOLD);
			Ui.drawRight(g, value, w - 10, 56);
		}
		else
		{
			g.setColor(Ui.MUTED);
			g.drawString(mode == TOTAL ? "Loot " + timeFilter.inLabel() : "No loot yet", 10, 38);
			g.setFont(FontManager.getRunescapeBoldFont());
			g.setColor(Ui.GOLD);
			g.drawString(Ui.gp(total) + " gp", 10, 56);
		}

		if (fightShown())
		{
			int y = 66;
			g.setColor(Ui.BG);
			g.fillRect(8, y, w - 16, 1);
			y += 18;
			g.setFont(FontManager.getRunescapeBoldFont());
			// Muted when this is a kept snapshot from a finished fight.
			g.setColor(fighting ? Ui.TEXT : Ui.MUTED);
			g.drawString(Ui.ellipsize(g.getFontMetrics(), fight.getTarget(), w - 20), 10, y);
			paintFight(g, fight, showHp, showDps, showSession, y, w);
		}
		Ui.paintDragOutline(g, this);
		g.dispose();
	}

	/** Below the target's line at y: its health bar, your max hit, hit chance and DPS, the fight time and damage. */
	static void paintFight(Graphics2D g, FightService.Snapshot fight, boolean showHp, boolean showDps, boolean showSession, int y, int w)
	{
		g.setFont(FontManager.getRunescapeSmallFont());
		if (showHp && fight.getHp() >= 0)
		{
			y += 16;
			// The bar fill is proportional: a card width of 209 gives barW 129, and 30 of 120 hp
			// fills 129 * 30 / 120 = 32 px; a zero maxHp fills nothing.
			int barW = w - 80;
			g.setColor(Ui.DOWN);
			g.fillRect(10, y - 9, barW, 10);
			g.setColor(Ui.UP);
			g.fillRect(10, y - 9, fight.getMaxHp() > 0 ? barW * fight.getHp() / fight.getMaxHp() : 0, 10);
			g.setColor(Ui.TEXT);
			Ui.drawRight(g, fight.getHp() + " / " + fight.getMaxHp(), w - 10, y);
		}
		if (showDps)
		{
			y += 16;
			g.setColor(Ui.MUTED);
			// Hit chance is stored as a fraction and shown as a whole percent.
			g.drawString(String.format(Locale.US, "Max %d  Hit %.0f%%  DPS %.2f",
				fight.getMaxHit(), fight.getHitChance() * 100, fight.getDps()), 10, y);
		}
		if (showSession)
		{
			y += 16;
			g.setColor(Ui.MUTED);
			g.drawString("Time " + time(fight.getFightTicks()) + "  Damage " + fight.getDamage(), 10, y);
		}
	}
}
