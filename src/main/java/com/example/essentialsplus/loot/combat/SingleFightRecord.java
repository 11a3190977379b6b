package com.example.essentialsplus.loot.combat;

import lombok.Data;
import lombok.NoArgsConstructor;

/** One finished fight as stored on a loot record. */
@Data
@NoArgsConstructor
public class SingleFightRecord
{
	/** When the fight was filed, epoch ms. */
	private long timestamp;
	private int durationTicks;
	private int idleTicks;
	private int damageDealt;
	private int damageTaken;
	private int prayerMisses;
	private int attacksDealt;
	/** Your attacks into the target's protection prayer, and those with a weapon style right for it. */
	private int attacksOnPrayer;
	private int correctWeaponAttacks;
	private int prayerBlocks;
	private int foodEaten;
	private int potionDoses;
	private int ammoUsed;
	private int hpHealed;
	private long suppliesCost;
	private long lootValue;
	/** Loot value minus supplies cost. */
	private long netProfit;
	private int delve;

	/**
	 * Copies the session's figures, so the record stays as filed.
	 */
	SingleFightRecord(FightSession session, long lootValue, long timestamp)
	{
		this.timestamp = timestamp;
		durationTicks = session.getDurationTicks();
		idleTicks = session.getIdleTicks();
		damageDealt = session.getDamageDealt();
		damageTaken = session.getDamageTaken();
		prayerMisses = session.getPrayerMisses();
		attacksDealt = session.getAttacksDealt();
		attacksOnPrayer = session.getAttacksOnPrayer();
		correctWeaponAttacks = session.getCorrectWeaponAttacks();
		prayerBlocks = session.getPrayerBlocks();
		foodEaten = session.getFoodEaten();
		potionDoses = session.getPotionDoses();
		ammoUsed = session.getAmmoUsed();
		hpHealed = session.getHpHealed();
		suppliesCost = session.getSuppliesCost();
		this.lootValue = lootValue;
		// Example: loot 120,000 and supplies 45,000 give 75,000; it is negative when supplies cost
		// more than the loot. It is computed only here.
		netProfit = lootValue - suppliesCost;
		delve = session.getDelve();
	}
}
