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
		damageDealt = s.getDamageDealt();
		damageTaken = s.getDamageTaken();
		prayerMisses = s.getPrayerMisses();
		suppliesCost = s.getSuppliesCost();
		this.lootValue = lootValue;
		netProfit = lootValue - suppliesCost;
		delve = s.getDelve();
	}
}
