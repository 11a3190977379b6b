package com.example.essentialsplus.loot.combat;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/** The fights recorded for one loot source, oldest first; totals are summed over them. */
public class CombatStats
{
	@Getter
	private List<SingleFightRecord> fightHistory = new ArrayList<>();
	@Setter
	private int lastDelve;
	@Getter
	@Setter
	private int maxDelve;

	/** Files a finished fight with the loot value attributed to it. */
	public void addFight(FightSession session, long lootValue)
	{
		add(new SingleFightRecord(session, lootValue, System.currentTimeMillis()));
	}

	/** Stats over a subset of fights, e.g. those inside a time window. */
	public static CombatStats fromFights(List<SingleFightRecord> fights)
	{
		CombatStats stats = new CombatStats();
		fights.forEach(stats::add);
		return stats;
	}

	private void add(SingleFightRecord fight)
	{
		fightHistory.add(fight);
		if (fight.getDelve() > 0)
		{
			lastDelve = fight.getDelve();
			maxDelve = Math.max(maxDelve, fight.getDelve());
		}
	}

	public int getFightsCount()
	{
		return fightHistory.size();
	}

	public long getTotalSuppliesCost()
	{
		return fightHistory.stream().mapToLong(SingleFightRecord::getSuppliesCost).sum();
	}

	public long getTotalDurationTicks()
	{
		return fightHistory.stream().mapToLong(SingleFightRecord::getDurationTicks).sum();
	}

	public long getTotalIdleTicks()
	{
		return fightHistory.stream().mapToLong(SingleFightRecord::getIdleTicks).sum();
	}
}
