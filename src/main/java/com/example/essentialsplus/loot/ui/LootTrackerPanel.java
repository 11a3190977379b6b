/*
 * Shows the loot history as a vertical stack of cards in a scroll list: one persistent card for
 * the live fight, one for the totals over the selected time range, then one card per loot source,
 * highest total value first. rebuild discards and recreates every card except the fight card
 * whenever the store or the time filter reports a change. Fight snapshots arrive through a
 * listener and are handed to the fight card on the Swing thread. The wiki lookup runs on the
 * executor and hands its result back to the Swing thread. Item icons are cached per item id.
 */
package com.example.essentialsplus.loot.ui;

import com.example.essentialsplus.collectionlog.CollectionLogService;
import com.example.essentialsplus.loot.LootRecord;
import com.example.essentialsplus.loot.LootTrackerStore;
import com.example.essentialsplus.loot.TrackedLootItem;
import com.example.essentialsplus.loot.combat.CombatStats;
import com.example.essentialsplus.loot.combat.SingleFightRecord;
import com.example.essentialsplus.loot.gear.FightService;
import com.example.essentialsplus.ui.TimeFilter;
import com.example.essentialsplus.ui.Ui;
import com.example.essentialsplus.wiki.WikiApi;
import com.example.essentialsplus.wiki.WikiWindow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.function.ToIntFunction;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.runelite.client.game.ItemManager;
import net.runelite.client.ui.FontManager;
import net.runelite.client.util.AsyncBufferedImage;

/**
 * The loot view: the fight going on, the totals over the time range, then per source its kills,
 * drops with quantities and values (items of the collection log marked), supplies, profit and fights.
 * A click on a source's name opens its wiki page; a right-click deletes the source, on the totals
 * the whole loot history.
 */
public class LootTrackerPanel extends JPanel
{
	/**
	 * Pixel height of one label/value line; card heights and each line's baseline are multiples of
	 * it.
	 */
	private static final int LINE = 18;

	private final LootTrackerStore store;
	private final ItemManager itemManager;
	private final WikiApi wikiApi;
	private final ExecutorService executor;
	private final CollectionLogService collectionLog;
	private final TimeFilter timeFilter;
	private final Consumer<String> openWiki;
	/**
	 * Holds all cards, rebuilt in full on each change.
	 */
	private final JPanel rows = new JPanel();
	/**
	 * Icon cache by item id, filled lazily while painting, so each item's image is requested from
	 * the item manager only once.
	 */
	private final Map<Integer, Image> icons = new HashMap<>();
	/**
	 * Kept across rebuilds so the last fight snapshot is not lost when the list is redrawn.
	 */
	private final Fight fight = new Fight();

	public LootTrackerPanel(LootTrackerStore store, ItemManager itemManager, WikiApi wikiApi, ExecutorService executor,
		CollectionLogService collectionLog, TimeFilter timeFilter, FightService fightService,
		Consumer<String> openWiki, Runnable onBack)
	{
		this.store = store;
		this.itemManager = itemManager;
		this.wikiApi = wikiApi;
		this.executor = executor;
		this.collectionLog = collectionLog;
		this.timeFilter = timeFilter;
		this.openWiki = openWiki;
		setLayout(new BorderLayout());
		setBackground(Ui.BG);

		add(Ui.header("Loot Tracker", onBack), BorderLayout.NORTH);
		JScrollPane scroll = Ui.scrollList(rows);
		// Scrolls 16 pixels per wheel step or arrow click instead of Swing's default of 1.
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		add(scroll, BorderLayout.CENTER);

		// neue Beute und ein anderer Zeitraum zeichnen die Liste neu
		store.addChangeListener(this::rebuild);
		timeFilter.addListener(() -> SwingUtilities.invokeLater(this::rebuild));
		// der laufende Kampf, wie ihn die Übersichtskarte zeigt
		fightService.addListener(snap -> SwingUtilities.invokeLater(() -> fight.set(snap)));
		// Fills the list once, since no listener has fired yet.
		rebuild();
	}

	public void rebuild()
	{
		rows.removeAll();
		List<LootRecord> records = store.getRecords(timeFilter);
		// Sorts descending by total value, e.g. records worth 5,000 and 12,000 gp appear as 12,000
		// then 5,000.
		records.sort((a, b) -> Long.compare(b.getTotalValue(), a.getTotalValue()));
		// The same fight instance is added back after removeAll, so it keeps its visibility and
		// snapshot.
		rows.add(fight);
		rows.add(new Totals(records, store.getTopOverallItems(3)));
		for (LootRecord r : records)
		{
			rows.add(new Source(r));
		}
		rows.revalidate();
		rows.repaint();
	}

	/** Looks the source's page up on the wiki (off the EDT), its name when the lookup finds none. */
	private void openWikiPage(String source)
	{
		executor.execute(() ->
		{
			String page = source;
			try
			{
				// Any failure of the lookup or the URL parse falls into the catch below and leaves
				// the page as the source's name.
				WikiWindow.Target target = WikiWindow.parseWikiUrl(wikiApi.lookup("npc", -1, source));
				if (target != null)
				{
					page = target.title;
				}
			}
			catch (Exception e)
			{
				// ohne Treffer bleibt der Name der Quelle
			}
			// A final copy for the lambda, because page is reassigned above.
			String title = page;
			SwingUtilities.invokeLater(() -> openWiki.accept(title));
		});
	}

	/** A right-click menu of one item that asks first, like the wealth view, and on OK runs the action. */
	private JPopupMenu confirmMenu(String item, String question, Runnable action)
	{
		JMenuItem menuItem = new JMenuItem(item);
		menuItem.addActionListener(e ->
		{
			// The fixed warning line is appended to every question; the action runs only on OK, so
			// cancel or closing the dialog leaves the data as is.
			int r = JOptionPane.showConfirmDialog(this, question + "\nThis cannot be undone.", "Loot Tracker",
				JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (r == JOptionPane.OK_OPTION)
			{
				action.run();
			}
		});
		JPopupMenu menu = new JPopupMenu();
		menu.add(menuItem);
		return menu;
	}

	/** The part as a percentage of the whole, "-" without any. */
	private static String share(int part, int whole)
	{
		// Rounds to whole percent, e.g. 3 of 4 gives "75%"; a whole of 0 gives "-" instead of
		// dividing by zero.
		return whole > 0 ? String.format(Locale.US, "%.0f%%", 100.0 * part / whole) : "-";
	}

	private Image icon(int itemId)
	{
		return icons.computeIfAbsent(itemId, id ->
		{
			AsyncBufferedImage img = itemManager.getImage(id);
			// The image may still be loading when first drawn; the repaint on load draws it once
			// it arrives.
			img.onLoaded(rows::repaint);
			return img;
		});
	}

	/** A card of label/value lines, painted like the overview cards. */
	abstract static class Box extends JComponent
	{
		/** The label/value lines as last painted. */
		final Map<String, String> shown = new LinkedHashMap<>();

		Box(int lines)
		{
			setAlignmentX(LEFT_ALIGNMENT);
			// 34 pixels cover the header baseline and bottom margin; e.g. 3 lines give 34 + 54 =
			// 88 pixels. The maximum width lets the card stretch with the panel while the height
			// stays fixed.
			setPreferredSize(new Dimension(200, 34 + lines * LINE));
			setMaximumSize(new Dimension(Integer.MAX_VALUE, 34 + lines * LINE));
		}

		@Override
		protected void paintComponent(Graphics graphics)
		{
			Graphics2D g = Ui.prepare(graphics);
			g.setColor(Ui.CARD);
			// The rounded fill stops 6 pixels short of the bottom, leaving a gap between stacked
			// cards.
			g.fillRoundRect(0, 0, getWidth(), getHeight() - 6, 8, 8);
			paint(g, getWidth());
			g.dispose();
		}

		abstract void paint(Graphics2D g, int w);

		void line(Graphics2D g, int y, String label, String value, Color color, int w)
		{
			// Records each drawn line by its label; a repeated label keeps only the value drawn
			// last.
			shown.put(label, value);
			g.setFont(FontManager.getRunescapeSmallFont());
			g.setColor(Ui.MUTED);
			g.drawString(label, 8, y);
			g.setColor(color);
			Ui.drawRight(g, value, w - 8, y);
		}
	}

	/** The fight going on, as the overview's loot card shows it; hidden between fights. */
	private static final class Fight extends Box
	{
		private FightService.Snapshot snapshot;

		Fight()
		{
			super(3);
			// Starts hidden until the first non-null snapshot arrives.
			setVisible(false);
		}

		void set(FightService.Snapshot snapshot)
		{
			this.snapshot = snapshot;
			// A null snapshot means no fight, so the card hides; paint therefore only runs with a
			// snapshot set.
			setVisible(snapshot != null);
			repaint();
		}

		@Override
		void paint(Graphics2D g, int w)
		{
			line(g, 20, "Fighting", snapshot.getTarget(), Ui.TEXT, w);
			LootSummaryCard.paintFight(g, snapshot, true, true, true, 20, w);
		}
	}

	/** Value, kills, supplies, profit and efficiency of all sources in the range; the top items of all time. */
	private final class Totals extends Box
	{
		private final long value;
		private final int kills;
		private final long supplies;
		private final double efficiency;
		private final List<TrackedLootItem> top;

		Totals(List<LootRecord> records, List<TrackedLootItem> top)
		{
			// Five fixed lines, plus a heading and one line per top item when there are any; e.g.
			// three top items give 5 + 1 + 3 = 9 lines.
			super(5 + (top.isEmpty() ? 0 : 1 + top.size()));
			value = LootTrackerStore.totalValue(records);
			kills = LootTrackerStore.totalKills(records);
			supplies = LootTrackerStore.totalSuppliesCost(records);
			efficiency = LootTrackerStore.overallEfficiency(records);
			this.top = top;
			// Right-clicking the totals card offers to clear the whole store, not just the records
			// in the range.
			setComponentPopupMenu(confirmMenu("Reset loot history", "Delete the loot and fights of every source?", store::clearAll));
		}

		@Override
		void paint(Graphics2D g, int w)
		{
			g.setFont(FontManager.getRunescapeBoldFont());
			g.setColor(Ui.TEXT);
			g.drawString("Total " + timeFilter.inLabel(), 8, 20);
			line(g, 20 + LINE, "Loot value", Ui.gp(value) + " gp", Ui.GOLD, w);
			line(g, 20 + 2 * LINE, "Kills", String.format(Locale.US, "%,d", kills), Ui.TEXT, w);
			line(g, 20 + 3 * LINE, "Supplies", Ui.gp(supplies) + " gp", Ui.TEXT, w);
			// Profit is the range's loot value minus its supplies cost, coloured by its sign.
			line(g, 20 + 4 * LINE, "Profit", Ui.signedGp(value - supplies) + " gp", Ui.deltaColor(value - supplies), w);
			line(g, 20 + 5 * LINE, "Efficiency", String.format(Locale.US, "%.1f%%", efficiency), Ui.TEXT, w);
			if (!top.isEmpty())
			{
				line(g, 20 + 6 * LINE, "Top items, all time", "", Ui.TEXT, w);
			}
			for (int i = 0; i < top.size(); i++)
			{
				TrackedLootItem item = top.get(i);
				line(g, 20 + (7 + i) * LINE, String.format(Locale.US, "%,d x %s", item.getQuantity(), item.getName()),
					Ui.gp(item.getTotalPrice()) + " gp", Ui.GOLD, w);
			}
		}
	}

	/** One source: name (opens the wiki), kills, drops, total, supplies, profit and fights. */
	private final class Source extends Box
	{
		private final LootRecord r;
		private final List<TrackedLootItem> drops;

		Source(LootRecord r)
		{
			// One line per drop, one for the total value, and seven for the combat lines when the
			// source has fights, matching what paint draws.
			super(r.getSortedItems().size() + 1 + (r.hasCombatStats() ? 7 : 0));
			this.r = r;
			this.drops = r.getSortedItems();
			setToolTipText("Click the name to open its wiki page, right-click to delete it");
			setComponentPopupMenu(confirmMenu("Delete " + r.getName(), "Delete all loot and fights of " + r.getName() + "?",
				() -> store.deleteRecord(r.getName())));
			addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
					// Only clicks above y 26, the name row whose baseline is 20, open the wiki
					// page.
					if (e.getY() < 26 && SwingUtilities.isLeftMouseButton(e))
					{
						openWikiPage(r.getName());
					}
				}
			});
		}

		@Override
		void paint(Graphics2D g, int w)
		{
			String kills = String.format(Locale.US, "%,d kills", r.getKills());
			g.setFont(FontManager.getRunescapeSmallFont());
			g.setColor(Ui.MUTED);
			Ui.drawRight(g, kills, w - 8, 20);
			// The name gets the width left after the right-aligned kill count and both 8-pixel
			// margins, plus an 8-pixel gap, and is cut with an ellipsis to fit.
			int room = w - 24 - g.getFontMetrics().stringWidth(kills);
			g.setFont(FontManager.getRunescapeBoldFont());
			g.setColor(Ui.ACCENT);
			g.drawString(Ui.ellipsize(g.getFontMetrics(), r.getName(), room), 8, 20);
			g.setFont(FontManager.getRunescapeSmallFont());
			int y = 20;
			for (TrackedLootItem item : drops)
			{
				y += LINE;
				// The icon sits left of the text baseline, 13 pixels up, scaled to 18 by 16.
				g.drawImage(icon(item.getId()), 8, y - 13, 18, 16, null);
				// Items the collection log has as obtained get a tick mark and the up colour.
				boolean logged = collectionLog.isObtained(item.getName());
				String text = String.format(Locale.US, "%,d x %s", item.getQuantity(), item.getName()) + (logged ? " \u2713" : "");
				String value = Ui.gp(item.getTotalPrice());
				g.setColor(logged ? Ui.UP : Ui.TEXT);
				// Text starts at x 30 after the icon and is cut to leave room for the
				// right-aligned value plus an 8-pixel gap.
				g.drawString(Ui.ellipsize(g.getFontMetrics(), text, w - 46 - g.getFontMetrics().stringWidth(value)), 30, y);
				g.setColor(Ui.GOLD);
				Ui.drawRight(g, value, w - 8, y);
			}
			y += LINE;
			long value = r.getTotalValue();
			line(g, y, "Total value", Ui.gp(value) + " gp", Ui.GOLD, w);
			CombatStats stats = r.getCombatStats();
			if (r.hasCombatStats())
			{
				// Damage is summed as long, so large totals over many fights do not overflow int.
				long dealt = 0;
				long taken = 0;
				for (SingleFightRecord f : stats.getFightHistory())
				{
					dealt += f.getDamageDealt();
					taken += f.getDamageTaken();
				}
				long supplies = stats.getTotalSuppliesCost();
				line(g, y + LINE, "Supplies", Ui.gp(supplies) + " gp", Ui.TEXT, w);
				line(g, y + 2 * LINE, "Profit", Ui.signedGp(value - supplies) + " gp", Ui.deltaColor(value - supplies), w);
				line(g, y + 3 * LINE, stats.getFightsCount() + " fights, " + LootSummaryCard.time(stats.getTotalDurationTicks()),
					"dealt " + dealt + " / taken " + taken, Ui.TEXT, w);
				int blocks = sum(SingleFightRecord::getPrayerBlocks);
				// Blocks as a share of blocks plus misses, e.g. 9 blocks and 3 misses give "75%".
				line(g, y + 4 * LINE, "Prayer accuracy", share(blocks, blocks + sum(SingleFightRecord::getPrayerMisses)), Ui.TEXT, w);
				// Correct-weapon attacks as a share of all attacks dealt.
				line(g, y + 5 * LINE, "Correct weapon",
					share(sum(SingleFightRecord::getCorrectWeaponAttacks), sum(SingleFightRecord::getAttacksDealt)), Ui.TEXT, w);
				line(g, y + 6 * LINE, "Food / potions / ammo", sum(SingleFightRecord::getFoodEaten) + " / "
					+ sum(SingleFightRecord::getPotionDoses) + " / " + sum(SingleFightRecord::getAmmoUsed), Ui.TEXT, w);
				line(g, y + 7 * LINE, "HP healed", String.valueOf(sum(SingleFightRecord::getHpHealed)), Ui.TEXT, w);
			}
		}

		/** The figure summed over the source's fights in the range. */
		private int sum(ToIntFunction<SingleFightRecord> figure)
		{
			// Sums as int over the fights of this record's stats, which come from the store
			// already limited to the time range.
			return r.getCombatStats().getFightHistory().stream().mapToInt(figure).sum();
		}
	}
}
