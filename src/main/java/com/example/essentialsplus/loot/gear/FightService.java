package com.example.essentialsplus.loot.gear;

import com.example.essentialsplus.helpers.AttackStyles;
import com.example.essentialsplus.loot.combat.CombatTracker;
import com.example.essentialsplus.loot.combat.FightSession;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.function.Supplier;

import lombok.Value;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.client.game.ItemEquipmentStats;
import net.runelite.client.game.ItemManager;
import net.runelite.client.game.ItemStats;

/**
 * The current fight, after each tick: the target and its hitpoints, your max hit, hit chance
 * and DPS against it from the worn gear, your levels and the monster's stats (the game's
 * accuracy and max-hit formulas), and the fight time and damage of the combat tracker's session.
 */
public class FightService
{
	/** The selected combat style button, 0-3. */
	static final int ATTACK_STYLE_VARP = 43;
	private static final int STAB = 0, SLASH = 1, CRUSH = 2, MAGIC = 3, RANGED = 4;

	/** One tick's view of the fight. */
	@Value
	public static class Snapshot
	{
		String target;
		/** The target's hitpoints now and at full; -1 while not known. */
		int hp;
		int maxHp;
		/** 0 while the monster's stats are not known (and for spells). */
		int maxHit;
		double hitChance;
		double dps;
		int fightTicks;
		int damage;
	}

	/** The worn gear's bonuses. */
	private static final class Gear
	{
		/** Attack bonuses by STAB..RANGED. */
		final int[] attack = new int[5];
		int strength;
		int rangedStrength;
		int speed = 4;
		/** The weapon's attack type: its highest attack bonus; crush unarmed. */
		int type = CRUSH;
	}

	private final Client client;
	private final ItemManager itemManager;
	private final CombatTracker combatTracker;
	private final MonsterService monsters;
	private final List<Consumer<Snapshot>> listeners = new CopyOnWriteArrayList<>();
	/** Null when the worn items may have changed. */
	private Gear gear;
	private Snapshot last;
	private volatile boolean monsterLoaded;

	public FightService(Client client, ItemManager itemManager, CombatTracker combatTracker, AttackStyles attackStyles,
		MonsterService monsters, ExecutorService executor, Supplier<Map<Integer, Long>> activeBank)
	{
		this.client = client;
		this.itemManager = itemManager;
		this.combatTracker = combatTracker;
		this.monsters = monsters;
	}

	/** Gets each tick's snapshot when it changed; null when you fight nothing. */
	public void addListener(Consumer<Snapshot> listener)
	{
		listeners.add(listener);
	}

	public void onContainerChanged()
	{
		gear = null;
	}

	public void onMonsterLoaded()
	{
		monsterLoaded = true;
	}

	public void onGameTick()
	{
		Snapshot now = snapshot();
		if (monsterLoaded || !Objects.equals(now, last))
		{
			monsterLoaded = false;
			last = now;
			listeners.forEach(l -> l.accept(now));
		}
	}

	private Snapshot snapshot()
	{
		Player local = client.getLocalPlayer();
		Actor target = local == null ? null : local.getInteracting();
		if (!(target instanceof NPC) || target.getName() == null)
		{
			return null;
		}
		NPC npc = (NPC) target;
		MonsterService.Monster m = monsters.get(npc.getName());
		if (gear == null)
		{
			gear = readGear();
		}
		int style = client.getVarpValue(ATTACK_STYLE_VARP);
		int speed = gear.speed;
		int hp = -1;
		int maxHp = -1;
		int maxHit = 0;
		double hitChance = 0;
		if (m != null)
		{
			maxHp = m.getHitpoints();
			if (npc.getHealthRatio() >= 0 && npc.getHealthScale() > 0)
			{
				hp = (int) Math.round((double) maxHp * npc.getHealthRatio() / npc.getHealthScale());
			}
			int attackRoll;
			int defenceRoll;
			if (gear.type == RANGED)
			{
				// accurate +3, rapid one tick faster
				int ranged = client.getBoostedSkillLevel(Skill.RANGED) + (style == 0 ? 3 : 0) + 8;
				attackRoll = ranged * (gear.attack[RANGED] + 64);
				maxHit = (ranged * (gear.rangedStrength + 64) + 320) / 640;
				defenceRoll = (m.getDefenceLevel() + 9) * (m.getRangedDefence() + 64);
				speed -= style == 1 ? 1 : 0;
			}
			else if (gear.type == MAGIC)
			{
				// a spell's max hit is not known here
				attackRoll = (client.getBoostedSkillLevel(Skill.MAGIC) + 9) * (gear.attack[MAGIC] + 64);
				defenceRoll = (m.getMagicLevel() + 9) * (m.getMagicDefence() + 64);
			}
			else
			{
				// buttons 0-3: accurate +3 attack, aggressive +3 strength, controlled +1 each, defensive
				int attack = client.getBoostedSkillLevel(Skill.ATTACK) + (style == 0 ? 3 : style == 2 ? 1 : 0) + 8;
				int strength = client.getBoostedSkillLevel(Skill.STRENGTH) + (style == 1 ? 3 : style == 2 ? 1 : 0) + 8;
				int[] defence = {m.getStabDefence(), m.getSlashDefence(), m.getCrushDefence()};
				attackRoll = attack * (gear.attack[gear.type] + 64);
				maxHit = (strength * (gear.strength + 64) + 320) / 640;
				defenceRoll = (m.getDefenceLevel() + 9) * (defence[gear.type] + 64);
			}
			hitChance = attackRoll > defenceRoll
				? 1 - (defenceRoll + 2) / (2.0 * (attackRoll + 1))
				: attackRoll / (2.0 * (defenceRoll + 1));
		}
		// a hit deals 0 to max hit, max / 2 on average
		double dps = hitChance * maxHit / 2 / (speed * 0.6);
		FightSession session = combatTracker.getActiveSession();
		return new Snapshot(npc.getName(), hp, maxHp, maxHit, hitChance, dps,
			session == null ? 0 : session.getDurationTicks(), session == null ? 0 : session.getDamageDealt());
	}

	private Gear readGear()
	{
		Gear g = new Gear();
		ItemContainer worn = client.getItemContainer(InventoryID.EQUIPMENT);
		if (worn == null)
		{
			return g;
		}
		for (Item item : worn.getItems())
		{
			ItemEquipmentStats eq = equipment(item);
			if (eq != null)
			{
				int[] attack = bonuses(eq);
				for (int i = 0; i < attack.length; i++)
				{
					g.attack[i] += attack[i];
				}
				g.strength += eq.getStr();
				g.rangedStrength += eq.getRstr();
			}
		}
		ItemEquipmentStats weapon = equipment(worn.getItem(EquipmentInventorySlot.WEAPON.getSlotIdx()));
		if (weapon != null)
		{
			int[] attack = bonuses(weapon);
			g.type = STAB;
			for (int i = 1; i < attack.length; i++)
			{
				g.type = attack[i] > attack[g.type] ? i : g.type;
			}
			g.speed = weapon.getAspeed() > 0 ? weapon.getAspeed() : g.speed;
		}
		return g;
	}

	private ItemEquipmentStats equipment(Item item)
	{
		ItemStats stats = item == null || item.getId() <= 0 ? null : itemManager.getItemStats(item.getId());
		return stats == null ? null : stats.getEquipment();
	}

	private static int[] bonuses(ItemEquipmentStats eq)
	{
		return new int[]{eq.getAstab(), eq.getAslash(), eq.getAcrush(), eq.getAmagic(), eq.getArange()};
	}
}
