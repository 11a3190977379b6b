/*
 * Tests AttackTimers for the local player and for NPCs that target them, driven by
 * AnimationChanged and HitsplatApplied on the event bus, with the tick count set by hand. The
 * player's own timer takes its length from the weapon's attack speed in the item stats. Enemy
 * timers learn a speed from the gap between attack animations, and are dropped once the enemy
 * stops interacting.
 */
package com.example.essentialsplus.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import net.runelite.api.Hitsplat;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.NPC;
import net.runelite.api.PlainClient;
import net.runelite.api.Player;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.game.ItemEquipmentStats;
import net.runelite.client.game.ItemManager;
import net.runelite.client.game.ItemStats;

import org.junit.Test;

public class AttackTimersTest
{
	private final PlainClient client = new PlainClient();
	private final ItemManager itemManager = new ItemManager();
	private final EventBus eventBus = new EventBus();
	private final AttackTimers timers = new AttackTimers(client, itemManager);
	private final Player player = new Player();
	private final NPC goblin = new NPC();

	public AttackTimersTest()
	{
		client.setLocalPlayer(player);
		eventBus.register(timers);
	}

	/**
	 * The tick is set first, so the handler stamps the animation with that tick; passing null
	 * animates the local player instead of an NPC.
	 */
	private void animate(int tick, NPC npcOrNull)
	{
		client.setTickCount(tick);
		(npcOrNull == null ? player : npcOrNull).setAnimation(390);
		eventBus.post(new AnimationChanged(npcOrNull == null ? player : npcOrNull));
	}

	@Test
	public void yourTimerCountsDownFromTheWeaponSpeed()
	{
		// a 5-tick weapon in the weapon slot
		Item none = new Item(-1, 0);
		// Container 94 with the weapon at index 3, the weapon slot; the other slots hold empty
		// items.
		client.setItemContainer(new ItemContainer(94, new Item[]{none, none, none, new Item(1305, 1)}));
		itemManager.addItemStats(1305, new ItemStats(ItemEquipmentStats.builder().aspeed(5).build()));
		player.setInteracting(goblin);

		animate(100, null);
		// An attack at tick 100 with speed 5 leaves 5 ticks at 100 and 2 at 103, and 0 once it is
		// past due at 107.
		assertEquals(5, timers.getOwn().ticksLeft(100));
		assertEquals(2, timers.getOwn().ticksLeft(103));
		client.setTickCount(107);
		assertEquals(0, timers.getOwn().ticksLeft(107));

		// out of combat and due: no timer
		player.setInteracting(null);
		// No event is posted between the interaction change and this check.
		assertNull(timers.getOwn());
	}

	@Test
	public void enemyTimerLearnsTheAttackSpeed()
	{
		goblin.setInteracting(player);
		animate(10, goblin);
		// Before a second attack is seen, the enemy timer is expected to count 4 ticks.
		assertEquals(4, timers.getEnemies().get(goblin).ticksLeft(10));

		animate(16, goblin);
		// The gap 16 - 10 = 6 becomes the speed, so at tick 21 one tick is left until 22.
		assertEquals(6, timers.getEnemies().get(goblin).getSpeed());
		assertEquals(1, timers.getEnemies().get(goblin).ticksLeft(21));

		// a long pause is not its attack speed
		animate(40, goblin);
		// The 24-tick gap from 16 to 40 does not replace the learned speed of 6.
		assertEquals(6, timers.getEnemies().get(goblin).getSpeed());

		goblin.setInteracting(null);
		// No event is posted between the interaction change and this check.
		assertEquals(0, timers.getEnemies().size());
	}

	@Test
	public void enemyBlockingYourHitIsNoAttack()
	{
		goblin.setInteracting(player);
		animate(10, goblin);
		client.setTickCount(12);
		// A hitsplat on the goblin at tick 12, when it also animates, makes that animation a
		// block. The speed then comes from the 15 - 10 = 5 gap, not from 3.
		eventBus.post(new HitsplatApplied(goblin, new Hitsplat(3, true)));
		animate(12, goblin);
		animate(15, goblin);

		assertEquals(5, timers.getEnemies().get(goblin).getSpeed());
		assertEquals(5, timers.getEnemies().get(goblin).ticksLeft(15));
	}
}
