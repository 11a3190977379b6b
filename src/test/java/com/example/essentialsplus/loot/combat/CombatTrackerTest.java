/*
 * Tests CombatTracker writing fights into LootTrackerStore, and the store's own file handling,
 * with the data folder redirected to a temporary one. Each test calls the tracker's handlers
 * directly instead of going through a bus, and sets the client tick count by hand. Each test ends
 * its fight with onLootReceivedForEnemy, after which the fight appears in that enemy's record. The
 * executor given to the stores is shut down after each test.
 */
package com.example.essentialsplus.loot.combat;

import com.example.essentialsplus.TempDataDir;
import com.example.essentialsplus.loot.LootRecord;
import com.example.essentialsplus.loot.LootTrackerStore;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.runelite.api.Hitsplat;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.ItemContainer;
import net.runelite.api.NPC;
import net.runelite.api.PlainClient;
import net.runelite.api.Player;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.api.events.ItemContainerChanged;
import net.runelite.client.game.ItemManager;
import net.runelite.client.game.ItemStack;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CombatTrackerTest
{
	@Rule
	public TempDataDir dataDir = new TempDataDir();
	/**
	 * The store under test and the reloaded store share this executor; stopExecutor ends it after
	 * each test.
	 */
	private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	private final PlainClient client = new PlainClient();
	private final ItemManager items = new ItemManager();
	private final LootTrackerStore store = new LootTrackerStore(new Gson(), executor);
	private final CombatTracker tracker = new CombatTracker(client, items, store);

	@After
	public void stopExecutor()
	{
		executor.shutdownNow();
	}

	/** A fight from first hit to loot ends as one kill with priced drops and one saved fight. */
	@Test
	public void recordsFightWithItsLoot()
	{
		// Prices used below: coins 1 each, bones 100 and shark 800. The shark's composition also
		// carries an Eat action.
		items.addItem(new ItemComposition(995, "Coins"), 1);
		items.addItem(new ItemComposition(526, "Bones"), 100);
		ItemComposition shark = new ItemComposition(385, "Shark");
		shark.setInventoryActions(new String[]{"Eat"});
		items.addItem(shark, 800);

		Player me = new Player();
		me.setWorldLocation(new WorldPoint(3200, 3200, 0));
		NPC goblin = new NPC();
		goblin.setName("Goblin");
		goblin.setIndex(7);
		goblin.setWorldLocation(new WorldPoint(3201, 3200, 0));
		me.setInteracting(goblin);
		client.setLocalPlayer(me);
		client.setTickCount(100);
		// The first tick sees two sharks in container 93, giving the baseline for the later drop
		// to one.
		client.setItemContainer(new ItemContainer(93, new Item[]{new Item(385, 2)}));
		tracker.onGameTick(new GameTick());

		// 3 damage on the goblin and 2 on the player, read back below as damage dealt and damage
		// taken.
		tracker.onHitsplatApplied(new HitsplatApplied(goblin, new Hitsplat(3, true)));
		tracker.onHitsplatApplied(new HitsplatApplied(me, new Hitsplat(2, false)));
		ItemContainer ate = new ItemContainer(93, new Item[]{new Item(385, 1)});
		client.setItemContainer(ate);
		// One shark gone at 800 each becomes the fight's supplies cost of 800.
		tracker.onItemContainerChanged(new ItemContainerChanged(93, ate));
		// Six ticks after one attack at speed 4: the last two are past the interval, but moving is not idling.
		for (int tick = 101; tick <= 106; tick++)
		{
			client.setTickCount(tick);
			if (tick == 105)
			{
				// Moving at tick 105 keeps that tick from counting as idle, so only tick 106 is
				// idle.
				me.setWorldLocation(new WorldPoint(3201, 3201, 0));
			}
			tracker.onGameTick(new GameTick());
		}
		tracker.onActorDeath(new ActorDeath(goblin));
		// 10 coins at 1 plus one bones at 100 give the record's total value of 110.
		store.addLoot("Goblin", "NPC", List.of(new ItemStack(995, 10), new ItemStack(526, 1)), 1, items, 106);
		// 110 matches the loot value, and the fight's net profit is expected as 110 - 800 = -690.
		// The duration is the 6 ticks from 100 to 106.
		tracker.onLootReceivedForEnemy("Goblin", 110);
		// Saved before a second store loads from the same temporary folder.
		store.save();

		LootTrackerStore reloaded = new LootTrackerStore(new Gson(), executor);
		reloaded.load();
		LootRecord record = reloaded.getRecord("Goblin");
		assertEquals(1, record.getKills());
		assertEquals(110, record.getTotalValue());
		CombatStats stats = record.getCombatStats();
		assertEquals(1, stats.getFightsCount());
		assertEquals(800, stats.getTotalSuppliesCost());
		assertEquals(6, stats.getTotalDurationTicks());
		assertEquals(1, stats.getTotalIdleTicks());
		SingleFightRecord fight = stats.getFightHistory().get(0);
		assertEquals(3, fight.getDamageDealt());
		assertEquals(2, fight.getDamageTaken());
		assertEquals(1, fight.getPrayerMisses());
		assertEquals(110 - 800, fight.getNetProfit());
	}

	/** An unreadable saved file is kept aside, not overwritten by the next save. */
	@Test
	public void unreadableSavedRecordsAreKeptAside() throws Exception
	{
		// Cut-off JSON that cannot be parsed.
		File saved = new File(dataDir.getRoot(), "loot_tracker.json");
		Files.writeString(saved.toPath(), "{\"Goblin\": {\"kills\": 12,");
		store.load();
		// The save after the failed load must leave the original text intact in the .bak file.
		store.save();

		assertEquals("{\"Goblin\": {\"kills\": 12,", Files.readString(new File(dataDir.getRoot(), "loot_tracker.json.bak").toPath()));
	}

	/** A block animation within the weapon's attack interval is no attack; the next swing is. */
	@Test
	public void blockAnimationIsNoAttack()
	{
		Player me = new Player();
		NPC goblin = new NPC();
		goblin.setName("Goblin");
		me.setInteracting(goblin);
		client.setLocalPlayer(me);

		// Tick and animation pairs. 390 at ticks 100 and 104 counts as an attack, while 424 at
		// tick 102 falls inside the interval and is taken as a block, which gives two attacks.
		int[][] animations = {{100, 390}, {102, 424}, {104, 390}};
		for (int[] animation : animations)
		{
			client.setTickCount(animation[0]);
			me.setAnimation(animation[1]);
			tracker.onAnimationChanged(new AnimationChanged(me));
		}
		tracker.onLootReceivedForEnemy("Goblin", 0);

		assertEquals(2, store.getRecord("Goblin").getCombatStats().getFightHistory().get(0).getAttacksDealt());
	}

	/** Armour put on in a fight is no supply; a rune used up is ammo. */
	@Test
	public void equippedArmourIsNoSupply()
	{
		// Platebody at 38,000 and fire rune at 5. The platebody leaving the inventory is not
		// counted, but one rune gone adds 5 in supplies and 1 in ammo.
		items.addItem(new ItemComposition(1127, "Rune platebody"), 38_000);
		items.addItem(new ItemComposition(554, "Fire rune"), 5);
		Player me = new Player();
		NPC goblin = new NPC();
		goblin.setName("Goblin");
		client.setLocalPlayer(me);
		client.setItemContainer(new ItemContainer(93, new Item[]{new Item(1127, 1), new Item(554, 10)}));
		tracker.onHitsplatApplied(new HitsplatApplied(goblin, new Hitsplat(3, true)));
		tracker.onGameTick(new GameTick());

		ItemContainer after = new ItemContainer(93, new Item[]{new Item(554, 9)});
		// The change comes after the tick: the platebody is gone and there is one rune fewer.
		tracker.onItemContainerChanged(new ItemContainerChanged(93, after));
		tracker.onLootReceivedForEnemy("Goblin", 0);

		SingleFightRecord fight = store.getRecord("Goblin").getCombatStats().getFightHistory().get(0);
		assertEquals(1, fight.getAmmoUsed());
		assertEquals(5, fight.getSuppliesCost());
	}

	/** The delve shown while a Doom fight goes on is that fight's, not the last record's. */
	@Test
	public void delveDuringAFightLeavesTheLastRecord()
	{
		client.setLocalPlayer(new Player());
		NPC doom = new NPC();
		doom.setName("Doom of Mokhaiotl");
		tracker.onHitsplatApplied(new HitsplatApplied(doom, new Hitsplat(10, true)));
		// The third argument, 2, is the delve stored with this fight.
		tracker.onLootReceivedForEnemy("Doom of Mokhaiotl", 0, 2);

		tracker.onHitsplatApplied(new HitsplatApplied(doom, new Hitsplat(12, true)));
		// A new fight is started by the hitsplat above, and delve 3 is set during it, so the saved
		// first fight keeps delve 2.
		tracker.setDoomDelve(3);

		assertEquals(2, store.getRecord("Doom of Mokhaiotl").getCombatStats().getFightHistory().get(0).getDelve());
	}
}
