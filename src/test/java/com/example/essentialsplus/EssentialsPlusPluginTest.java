/*
 * Tests EssentialsPlusPlugin through the LoggedInPlugin rule, which supplies the injector,
 * PlainClient, EventBus, the started plugin and the logged-in player. logIn copies these into
 * fields before each test. Each test posts game events or changes a setting, then checks one of
 * four things: the plugin's stores, the examine text it rewrites, its overlay output, or its side
 * panel.
 */
package com.example.essentialsplus;

import com.example.essentialsplus.data.AccountData;
import com.example.essentialsplus.loot.LootRecord;
import com.google.gson.Gson;
import com.google.inject.Injector;

import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JCheckBox;

import net.runelite.api.GrandExchangeOffer;
import net.runelite.api.GrandExchangeOfferState;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.NPC;
import net.runelite.api.PlainClient;
import net.runelite.api.Point;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GrandExchangeOfferChanged;
import net.runelite.api.events.ScriptCallbackEvent;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.events.NpcLootReceived;
import net.runelite.client.game.ItemStack;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.client.util.Text;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The plugin as the host starts it, with a character logged in through the client stand-in. */
public class EssentialsPlusPluginTest
{
	private static final String KEY = LoggedInPlugin.KEY;

	@Rule
	public LoggedInPlugin game = new LoggedInPlugin();
	private Injector injector;
	private PlainClient client;
	private EventBus eventBus;
	private EssentialsPlusPlugin plugin;

	@Before
	public void logIn()
	{
		// JUnit runs the rule around the @Before method, so these are already set when they are
		// copied.
		injector = game.injector;
		client = game.client;
		eventBus = game.eventBus;
		plugin = game.plugin;
	}

	@Test
	public void ticksRecordNetWorthByCategoryAndSaveIt() throws Exception
	{
		// once the login has settled the character picks up 1,000 coins
		game.container(InventoryID.INVENTORY, new Item(995, 6_000));
		game.ticks(2);
		AccountData acc = plugin.getStore().get(KEY);
		assertEquals(3_100_000L, acc.current[WealthCategory.BANK.ordinal()]);
		assertEquals(6_000L, acc.current[WealthCategory.INVENTORY.ordinal()]);
		assertEquals(15_000L, acc.current[WealthCategory.EQUIPMENT.ordinal()]);
		assertEquals(3_121_000L, acc.lastSnapshot().total());

		// closing the client saves it under the data folder
		PluginManager.stopPlugin(injector, plugin);
		game.plugin = null;
		// A fresh WealthStore that reloads from disk shows what stopping the plugin saved: the
		// name, the total and the bank value.
		WealthStore saved = new WealthStore(new Gson());
		saved.reloadExternal(null);
		assertEquals("Zezima", saved.get(KEY).name);
		assertEquals(3_121_000L, saved.get(KEY).lastSnapshot().total());
		assertEquals(3_100_000L, saved.get(KEY).lastSnapshot().get(WealthCategory.BANK));
	}

	@Test
	public void npcKillLootReachesTheLootStore()
	{
		NPC goblin = new NPC();
		goblin.setName("Goblin");
		// Two drops from one goblin kill. The expected 1,500,100 total comes from the item prices
		// that the test setup supplies for these ids.
		eventBus.post(new NpcLootReceived(goblin, List.of(new ItemStack(526, 1), new ItemStack(4151, 1))));

		LootRecord record = plugin.getLootTrackerStore().getRecord("Goblin");
		assertEquals(1, record.getKills());
		assertEquals(1_500_100L, record.getTotalValue());
	}

	@Test
	public void geBuyOfferCountsAgainstItsLimitInTheExamineText()
	{
		// A buy offer for 1,000 with 400 already bought. The examine text must then show 400 used
		// of the 11,000 limit, with 10,600 left.
		GrandExchangeOffer offer = new GrandExchangeOffer();
		offer.setItemId(451);
		offer.setState(GrandExchangeOfferState.BUYING);
		offer.setTotalQuantity(1000);
		offer.setQuantitySold(400);
		eventBus.post(new GrandExchangeOfferChanged(offer, 0));

		// Varp 1151 is set to the offered item id. The object stack holds the examine string,
		// which the script callback rewrites in place.
		client.getVarps().put(1151, 451);
		client.setObjectStack(new Object[]{"Runite ore."});
		client.setObjectStackSize(1);
		eventBus.post(new ScriptCallbackEvent("geBuyExamineText"));
		// removeTags drops the colour tags. Only the prefix is checked, because the reset time
		// that follows it changes.
		assertTrue(Text.removeTags((String) client.getObjectStack()[0])
			.startsWith("Runite ore.Buy limit (4h): 400 / 11,000 (10,600 left) - reset in "));
	}

	@Test
	public void enemyAttackTimerDrawsWhenSwitchedOn()
	{
		NPC goblin = new NPC();
		goblin.setInteracting(game.me);
		goblin.setAnimation(390);
		goblin.setCanvasTextLocation(new Point(300, 200));
		eventBus.post(new AnimationChanged(goblin));
		// With the option off, the attack animation draws nothing near the goblin's text point.
		assertFalse(drawsAround(300, 200));

		plugin.setHelperOption("enemyAttackTimer", true);
		// Switching the option on makes the next frame draw, without any further event.
		assertTrue(drawsAround(300, 200));
	}

	@Test
	public void helpersCardFollowsTheItemPricesSetting() throws Exception
	{
		plugin.setHelperOption("itemPrices", true);
		// Setting the option through the plugin must also tick the matching checkbox on the side
		// panel.
		assertTrue(Components.find(Components.panel(injector), JCheckBox.class, b -> b.getText().equals("Item prices")).isSelected());
	}

	private boolean drawsAround(int x, int y)
	{
		// The ARGB canvas starts fully transparent. Any non-zero pixel counts as drawn, within 10
		// px to either side and from 15 px above to 5 px below the point.
		BufferedImage canvas = new BufferedImage(765, 503, BufferedImage.TYPE_INT_ARGB);
		injector.getInstance(OverlayManager.class).renderAll(canvas.createGraphics(), 765, 503);
		for (int dx = -10; dx <= 10; dx++)
		{
			for (int dy = -15; dy <= 5; dy++)
			{
				if (canvas.getRGB(x + dx, y + dy) != 0)
				{
					return true;
				}
			}
		}
		return false;
	}
}
