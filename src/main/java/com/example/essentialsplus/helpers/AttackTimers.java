package com.example.essentialsplus.helpers;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameState;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.api.events.NpcDespawned;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.game.ItemManager;
import net.runelite.client.game.ItemStats;

/**
 * Attack timers for {@link AttackTimerOverlay}: the ticks until your next attack, from your
 * attack animations and the weapon's attack speed, and the ticks until the next attack of each
 * NPC attacking you, whose attack speed is learned from the gaps between its attacks.
 */
@Singleton
public class AttackTimers
{
	/** Attack speed of an NPC until two of its attacks have been seen. */
	static final int DEFAULT_NPC_SPEED = 4;
	/** Longer gaps between two NPC attacks are pauses, not its attack speed. */
	private static final int MAX_NPC_SPEED = 10;

	/** One attacker's last attack and its attack speed in ticks. */
	public static final class Countdown
	{
		private int lastAttackTick;
		private int speed;
		/** The tick the NPC last took your hit, when it plays its block animation. */
		private int lastHitTick = -1;

		Countdown(int lastAttackTick, int speed)
		{
			this.lastAttackTick = lastAttackTick;
			this.speed = speed;
		}

		public int getSpeed()
		{
			return speed;
		}

		/** Ticks until the next attack at the given tick, 0 when it is due. */
		public int ticksLeft(int tick)
		{
			// Example: speed 4 with the last attack on tick 100 gives 2 on tick 102, and 0 from
			// tick 104 on.
			return Math.max(0, speed - (tick - lastAttackTick));
		}
	}

	private final Client client;
	private final ItemManager itemManager;

	private Countdown own;
	/**
	 * Entries leave only on despawn or reset; getEnemies filters them.
	 */
	private final Map<NPC, Countdown> enemies = new HashMap<>();

	@Inject
	public AttackTimers(Client client, ItemManager itemManager)
	{
		this.client = client;
		this.itemManager = itemManager;
	}

	public void reset()
	{
		own = null;
		enemies.clear();
	}

	/** Your own countdown, or null while you are not attacking. */
	public Countdown getOwn()
	{
		Player local = client.getLocalPlayer();
		// A countdown that is due is hidden once you stop interacting.
		if (own == null || local == null
			|| (own.ticksLeft(client.getTickCount()) == 0 && local.getInteracting() == null))
		{
			return null;
		}
		return own;
	}

	/** The countdowns of the NPCs that attack you now. */
	public Map<NPC, Countdown> getEnemies()
	{
		Player local = client.getLocalPlayer();
		Map<NPC, Countdown> attacking = new HashMap<>();
		enemies.forEach((npc, countdown) ->
		{
			if (local != null && npc.getInteracting() == local && !npc.isDead())
			{
				attacking.put(npc, countdown);
			}
		});
		return attacking;
	}

	@Subscribe
	public void onAnimationChanged(AnimationChanged event)
	{
		Actor actor = event.getActor();
		Player local = client.getLocalPlayer();
		// Ignores -1 (no animation), animation 0 and dead actors.
		if (local == null || actor == null || actor.getAnimation() <= 0 || actor.isDead())
		{
			return;
		}
		int tick = client.getTickCount();
		if (actor == local)
		{
			if (local.getInteracting() instanceof NPC)
			{
				// Any animation of yours while you interact with an NPC restarts the countdown,
				// not only attacks.
				own = new Countdown(tick, weaponSpeed());
			}
		}
		else if (actor instanceof NPC && actor.getInteracting() == local)
		{
			Countdown countdown = enemies.get(actor);
			if (countdown == null)
			{
				// The first animation seen only starts the count at the default speed.
				enemies.put((NPC) actor, new Countdown(tick, DEFAULT_NPC_SPEED));
				return;
			}
			int gap = tick - countdown.lastAttackTick;
			// A real attack comes no sooner than speed ticks after the last one, so a shorter gap
			// on the hit tick is taken for a block.
			if (countdown.lastHitTick == tick && gap < countdown.speed)
			{
				// its block animation as your hit shows, not an attack
				return;
			}
			// A gap of 0 (two animations in one tick) or over MAX_NPC_SPEED keeps the speed, but
			// the attack tick still moves.
			if (gap > 0 && gap <= MAX_NPC_SPEED)
			{
				countdown.speed = gap;
			}
			countdown.lastAttackTick = tick;
		}
	}

	@Subscribe
	public void onHitsplatApplied(HitsplatApplied event)
	{
		Countdown countdown = enemies.get(event.getActor());
		if (countdown != null && event.getHitsplat().isMine())
		{
			// Only your own hitsplats on NPCs already tracked count.
			countdown.lastHitTick = client.getTickCount();
		}
	}

	@Subscribe
	public void onNpcDespawned(NpcDespawned event)
	{
		enemies.remove(event.getNpc());
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged event)
	{
		if (event.getGameState() == GameState.LOGIN_SCREEN || event.getGameState() == GameState.HOPPING)
		{
			reset();
		}
	}

	/** Attack speed of the worn weapon in ticks, 4 when unarmed or unknown. */
	private int weaponSpeed()
	{
		ItemContainer equipment = client.getItemContainer(InventoryID.EQUIPMENT);
		Item weapon = equipment == null ? null : equipment.getItem(EquipmentInventorySlot.WEAPON.getSlotIdx());
		ItemStats stats = weapon == null ? null : itemManager.getItemStats(weapon.getId());
		if (stats != null && stats.getEquipment() != null && stats.getEquipment().getAspeed() > 0)
		{
			return stats.getEquipment().getAspeed();
		}
		return 4;
	}
}
