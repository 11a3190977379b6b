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
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import net.runelite.client.game.ItemManager;
import net.runelite.client.ui.FontManager;
import net.runelite.client.util.AsyncBufferedImage;

/**
 * The loot view: the totals over the time range, then per source its kills, drops with
 * quantities and values (items of the collection log marked), supplies, profit and fights.
 * A click on a source's name opens its wiki page.
 */
public class LootTrackerPanel extends JPanel
{
	private static final int LINE = 18;

	private final LootTrackerStore store;
	private final ItemManager itemManager;
	private final WikiApi wikiApi;
	private final ExecutorService executor;
	private final CollectionLogService collectionLog;
	private final TimeFilter timeFilter;
	private final Consumer<String> openWiki;
	private final JPanel rows = new JPanel();
	private final Map<Integer, Image> icons = new HashMap<>();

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
		scroll.getVerticalScrollBar().setUnitIncrement(16);
		add(scroll, BorderLayout.CENTER);

		// neue Beute und ein anderer Zeitraum zeichnen die Liste neu
		store.addChangeListener(this::rebuild);
		timeFilter.addListener(() -> SwingUtilities.invokeLater(this::rebuild));
		rebuild();
	}

	public void rebuild()
	{
		rows.removeAll();
		List<LootRecord> records = store.getRecords(timeFilter);
		records.sort((a, b) -> Long.compare(b.getTotalValue(), a.getTotalValue()));
		rows.add(new Totals(records));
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
			String title = page;
			SwingUtilities.invokeLater(() -> openWiki.accept(title));
		});
	}

	private Image icon(int itemId)
	{
		return icons.computeIfAbsent(itemId, id ->
		{
			AsyncBufferedImage img = itemManager.getImage(id);
			img.onLoaded(rows::repaint);
			return img;
		});
	}

	/** A card of label/value lines, painted like the overview cards. */
	private abstract static class Box extends JComponent
	{
		Box(int lines)
		{
			setAlignmentX(LEFT_ALIGNMENT);
			setPreferredSize(new Dimension(200, 34 + lines * LINE));
			setMaximumSize(new Dimension(Integer.MAX_VALUE, 34 + lines * LINE));
		}

		@Override
		protected void paintComponent(Graphics graphics)
		{
			Graphics2D g = Ui.prepare(graphics);
			g.setColor(Ui.CARD);
			g.fillRoundRect(0, 0, getWidth(), getHeight() - 6, 8, 8);
			paint(g, getWidth());
			g.dispose();
		}

		abstract void paint(Graphics2D g, int w);

		void line(Graphics2D g, int y, String label, String value, java.awt.Color color, int w)
		{
			g.setFont(FontManager.getRunescapeSmallFont());
			g.setColor(Ui.MUTED);
			g.drawString(label, 8, y);
			g.setColor(color);
			Ui.drawRight(g, value, w - 8, y);
		}
	}

	/** Value, kills, supplies and profit of all sources in the range. */
	private final class Totals extends Box
	{
		private final long value;
		private final int kills;
		private final long supplies;

		Totals(List<LootRecord> records)
		{
			super(4);
			value = LootTrackerStore.totalValue(records);
			kills = LootTrackerStore.totalKills(records);
			supplies = LootTrackerStore.totalSuppliesCost(records);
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
			line(g, 20 + 4 * LINE, "Profit", Ui.signedGp(value - supplies) + " gp", Ui.deltaColor(value - supplies), w);
		}
	}

	/** One source: name (opens the wiki), kills, drops, total, supplies, profit and fights. */
	private final class Source extends Box
	{
		private final LootRecord r;
		private final List<TrackedLootItem> drops;

		Source(LootRecord r)
		{
			super(r.getSortedItems().size() + 1 + (r.hasCombatStats() ? 3 : 0));
			this.r = r;
			this.drops = r.getSortedItems();
			setToolTipText("Click the name to open its wiki page");
			addMouseListener(new MouseAdapter()
			{
				@Override
				public void mouseClicked(MouseEvent e)
				{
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
			int room = w - 24 - g.getFontMetrics().stringWidth(kills);
			g.setFont(FontManager.getRunescapeBoldFont());
			g.setColor(Ui.ACCENT);
			g.drawString(Ui.ellipsize(g.getFontMetrics(), r.getName(), room), 8, 20);
			g.setFont(FontManager.getRunescapeSmallFont());
			int y = 20;
			for (TrackedLootItem item : drops)
			{
				y += LINE;
				g.drawImage(icon(item.getId()), 8, y - 13, 18, 16, null);
				boolean logged = collectionLog.isObtained(item.getName());
				String text = String.format(Locale.US, "%,d x %s", item.getQuantity(), item.getName()) + (logged ? " \u2713" : "");
				String value = Ui.gp(item.getTotalPrice());
				g.setColor(logged ? Ui.UP : Ui.TEXT);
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
			}
		}
	}
}
