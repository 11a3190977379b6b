package com.example.essentialsplus.skills;

import net.runelite.api.Experience;
import net.runelite.api.Skill;
import net.runelite.client.config.ConfigManager;

/** A target level per skill, kept in the config ({@code skillGoal.<SKILL>}). */
public class SkillGoals
{
	private static final String GROUP = "essentialsplus";

	private final ConfigManager configManager;

	public SkillGoals(ConfigManager configManager)
	{
		this.configManager = configManager;
	}

	/** The goal level, 0 when none is set. */
	public int get(Skill skill)
	{
		Integer level = configManager.getConfiguration(GROUP, "skillGoal." + skill.name(), Integer.class);
		return level == null ? 0 : level;
	}

	/** Sets the goal level; 0 clears it. */
	public void set(Skill skill, int level)
	{
		if (level > 0)
		{
			configManager.setConfiguration(GROUP, "skillGoal." + skill.name(), level);
		}
		else
		{
			configManager.unsetConfiguration(GROUP, "skillGoal." + skill.name());
		}
	}

	/** The level to work towards: the goal while it lies above {@code level}, else the next level. */
	public int target(Skill skill, int level)
	{
		int goal = get(skill);
		return goal > level ? goal : Math.min(level + 1, Experience.MAX_REAL_LEVEL);
	}
}
