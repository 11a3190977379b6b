package com.example.essentialsplus.loot.ui;

import com.example.essentialsplus.Components;
import com.example.essentialsplus.LoggedInPlugin;

import java.awt.HeadlessException;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JMenuItem;

import net.runelite.api.Hitsplat;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.NPC;
import net.runelite.api.Prayer;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.client.events.NpcLootReceived;
import net.runelite.client.game.ItemManager;
import net.runelite.client.game.ItemStack;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

/** The loot view of the plugin as the host starts it, after fights of a logged-in character. */
public class LootTrackerPanelTest
{
	@Rule
	public LoggedInPlugin game = new LoggedInPlugin();

	@Before
	public void carrySupplies()
	{
		ItemManager items = game.injector.getInstance(ItemManager.class);
		ItemComposition shark = new ItemComposition(385, "Shark");
		shark.setInventoryActions(new String[]{"Eat"});
		items.addItem(shark, 800);
		// Prices for the supplies; each fight uses one shark and one potion.
		items.addItem(new ItemComposition(2434, "Prayer potion(4)"), 10_000);
		container(new Item(385, 2), new Item(2434, 2));
		// One tick lets the tracker take the full inventory as its starting point before the
		// fights.
		game.ticks(1);
	}

	private void container(Item... items)
	{
		game.container(InventoryID.INVENTORY, items);
	}

	/**
	 * Fights Goblin, which drops a whip, then Imp, which drops bones: each time a hit of 3 starts it, of the
	 * hits taken with Protect from Melee on the one of 0 is blocked and the one of 2 not, a shark is eaten and
	 * a dose of prayer potion drunk, six ticks pass (two idle: one attack at speed 4), then the kill and its drop.
	 */
	private void fightGoblinAndImp()
	{
		String[] names = {"Goblin", "Imp"};
		ItemStack[] drops = {new ItemStack(4151, 1), new ItemStack(526, 1)};
		// Protect from Melee stays on for both fights. The 0 hit is blocked and the 2 hit is not,
		// which gives 50% prayer accuracy.
		game.client.getActivePrayers().add(Prayer.PROTECT_FROM_MELEE);
		for (int n = 1; n <= 2; n++)
		{
			NPC npc = new NPC();
			npc.setName(names[n - 1]);
			npc.setIndex(n);
			game.me.setInteracting(npc);
			game.eventBus.post(new HitsplatApplied(npc, new Hitsplat(3, true)));
			game.eventBus.post(new HitsplatApplied(game.me, new Hitsplat(0, false)));
			game.eventBus.post(new HitsplatApplied(game.me, new Hitsplat(2, false)));
			// After fight n, 2 - n sharks and 2 - n potions are left, along with n of item 139.
			container(new Item(385, 2 - n), new Item(2434, 2 - n), new Item(139, n));
			game.ticks(6);
			game.eventBus.post(new ActorDeath(npc));
			game.eventBus.post(new NpcLootReceived(npc, List.of(drops[n - 1])));
		}
	}

	/** The loot view's shown card whose right-click menu has the item (none: the fight), painted; null when none. */
	private LootTrackerPanel.Box card(String menuItem) throws Exception
	{
		// A null menu item matches only a card without a popup menu, the card of the fight going
		// on.
		return Components.find(Components.panel(game.injector), LootTrackerPanel.Box.class, b ->
		{
			if (!b.isVisible() || !Objects.equals(menuItem, b.getComponentPopupMenu() == null ? null : item(b).getText()))
			{
				return false;
			}
			// Painted onto a 220-wide offscreen image before its shown figures are read.
			b.paint(new BufferedImage(220, 600, BufferedImage.TYPE_INT_ARGB).createGraphics(), 220);
			return true;
		});
	}

	private static JMenuItem item(LootTrackerPanel.Box card)
	{
		return (JMenuItem) card.getComponentPopupMenu().getComponent(0);
	}

	@Test
	public void deletingASourceAsksFirstAndResetEmptiesTheView() throws Exception
	{
		fightGoblinAndImp();
		// headless the OK/Cancel question cannot be shown: asking throws, and unanswered nothing is deleted
		assertThrows(HeadlessException.class, item(card("Delete Goblin"))::doClick);
		assertNotNull(card("Delete Goblin"));

		// what OK runs
		game.plugin.getLootTrackerStore().deleteRecord("Goblin");
		// The restart shows that the deletion was saved.
		game.restart();
		assertNull(card("Delete Goblin"));
		assertThrows(HeadlessException.class, item(card("Reset loot history"))::doClick);
		assertNotNull(card("Delete Imp"));
		// clearAll updates the view without a restart. The totals card stays, with Kills at 0.
		game.plugin.getLootTrackerStore().clearAll();
		assertNull(card("Delete Imp"));
		assertEquals("0", card("Reset loot history").shown.get("Kills"));
	}

	@Test
	public void totalsShowEfficiencyAndTopItems() throws Exception
	{
		fightGoblinAndImp();
		Map<String, String> totals = card("Reset loot history").shown;
		// Two of six ticks are idle in each fight: 4 / 6 = 66.7%.
		assertEquals("66.7%", totals.get("Efficiency"));
		assertEquals("1500.0K gp", totals.get("1 x Abyssal whip"));
		assertEquals("100 gp", totals.get("1 x Bones"));
	}

	@Test
	public void lootViewShowsTheFightGoingOn() throws Exception
	{
		NPC goblin = new NPC();
		goblin.setName("Goblin");
		game.me.setInteracting(goblin);
		// One tick picks up the new target; one more after it is cleared removes the card.
		game.ticks(1);
		assertEquals("Goblin", card(null).shown.get("Fighting"));
		game.me.setInteracting(null);
		game.ticks(1);
		assertNull(card(null));
	}

	@Test
	public void sourceCardsShowTheFightStatsAlsoAfterARestart() throws Exception
	{
		fightGoblinAndImp();
		// After the restart the figures come from the saved records.
		game.restart();
		for (String source : new String[]{"Goblin", "Imp"})
		{
			Map<String, String> shown = card("Delete " + source).shown;
			assertEquals("50%", shown.get("Prayer accuracy"));
			assertEquals("100%", shown.get("Correct weapon"));
			assertEquals("1 / 1 / 0", shown.get("Food / potions / ammo"));
			assertEquals("20", shown.get("HP healed"));
		}
	}
}
