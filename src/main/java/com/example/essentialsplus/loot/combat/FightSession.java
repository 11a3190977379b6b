package com.example.essentialsplus.loot.combat;

import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import net.runelite.api.coords.WorldPoint;

/**
 * The live record of one fight, fed by {@link CombatTracker} until the
 * target dies, then filed as a {@link SingleFightRecord}.
 */
@Getter
public class FightSession
{
	private final String targetName;
	@Setter
	private int targetIndex;
	private final int startTick;
	private final int combatLevel;
	private int weaponSpeed;
	@Setter
	private int lastCombatTick;
	private int lastAttackTick;
	private int ticksSinceLastAttack;
	/** Where the player stood on the last tick; moving is not idling. */
	private WorldPoint location;

	private int durationTicks;
	private int idleTicks;
	private int attacksDealt;
	private int attacksOnPrayer;
	private int correctWeaponAttacks;
	private int damageDealt;
	private int damageTaken;
	private int prayerBlocks;
	private int prayerMisses;
	private int hpHealed;
	private int foodEaten;
	private int potionDoses;
	private int ammoUsed;
	/** Supplies used, by name: food, potion doses, ammo and runes. */
	private final Map<String, Integer> supplies = new LinkedHashMap<>();
	private long suppliesCost;
	@Setter
	private int delve;

	public FightSession(String targetName, int targetIndex, int startTick, WorldPoint startLocation, int weaponSpeed, int combatLevel)
	{
		this.targetName = targetName;
		this.targetIndex = targetIndex;
		this.startTick = startTick;
		this.location = startLocation;
		this.weaponSpeed = weaponSpeed;
		this.combatLevel = combatLevel;
		this.lastCombatTick = startTick;
	}

	public void recordAttack(int weaponSpeed, int tick)
	{
		this.weaponSpeed = weaponSpeed;
		attacksDealt++;
		lastAttackTick = tick;
		ticksSinceLastAttack = 0;
	}

	public void resetTicksSinceLastAttack()
	{
		ticksSinceLastAttack = 0;
	}

	/**
	 * One game tick of the fight: a tick is idle when the player has not
	 * attacked within the weapon's attack interval and has not moved.
	 */
	public void onGameTick(WorldPoint playerLocation)
	{
		durationTicks++;
		ticksSinceLastAttack++;
		boolean moved = playerLocation != null && !playerLocation.equals(location);
		location = playerLocation;
		if (!moved && ticksSinceLastAttack > weaponSpeed)
		{
			idleTicks++;
		}
	}

	public void recordDamageDealt(int amount)
	{
		damageDealt += amount;
	}

	public void recordHitReceived(int amount)
	{
		damageTaken += amount;
	}

	public void recordAttackAgainstEnemy(boolean onPrayer, boolean correctWeapon)
	{
		if (onPrayer)
		{
			attacksOnPrayer++;
		}
		if (correctWeapon)
		{
			correctWeaponAttacks++;
		}
	}

	public void recordPrayerBlock()
	{
		prayerBlocks++;
	}

	public void recordPrayerMiss(int damage)
	{
		prayerMisses++;
	}

	public void recordFood(String name, int quantity, int healTotal, long cost)
	{
		hpHealed += healTotal;
		foodEaten += quantity;
		recordSupply(name, quantity, cost);
	}

	public void recordPotion(String baseName, int doses, long cost)
	{
		potionDoses += doses;
		recordSupply(baseName, doses, cost);
	}

	public void recordAmmo(String name, int quantity, long cost)
	{
		ammoUsed += quantity;
		recordSupply(name, quantity, cost);
	}

	public void addHpHealed(int amount)
	{
		hpHealed += amount;
	}

	private void recordSupply(String name, int quantity, long cost)
	{
		supplies.merge(name, quantity, Integer::sum);
		suppliesCost += cost;
	}
}
