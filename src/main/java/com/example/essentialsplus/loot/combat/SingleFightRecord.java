package com.example.essentialsplus.loot.combat;

import java.util.LinkedHashMap;
import java.util.Map;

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
	private int attacks;
	private int attacksOnPrayer;
	private int correctWeaponAttacks;
	private int damageDealt;
	private int damageTaken;
	private int prayerBlocks;
	private int prayerMisses;
	private int hpHealed;
	private Map<String, Integer> supplies = new LinkedHashMap<>();
	private long suppliesCost;
	private long lootValue;
	/** Loot value minus supplies cost. */
	private long netProfit;
	private int delve;

	SingleFightRecord(FightSession s, long lootValue, long timestamp)
	{
		this.timestamp = timestamp;
		durationTicks = s.getDurationTicks();
		idleTicks = s.getIdleTicks();
		attacks = s.getAttacksDealt();
		attacksOnPrayer = s.getAttacksOnPrayer();
		correctWeaponAttacks = s.getCorrectWeaponAttacks();
		damageDealt = s.getDamageDealt();
		damageTaken = s.getDamageTaken();
		prayerBlocks = s.getPrayerBlocks();
		prayerMisses = s.getPrayerMisses();
		hpHealed = s.getHpHealed();
		supplies.putAll(s.getSupplies());
		suppliesCost = s.getSuppliesCost();
		this.lootValue = lootValue;
		netProfit = lootValue - suppliesCost;
		delve = s.getDelve();
	}
}
