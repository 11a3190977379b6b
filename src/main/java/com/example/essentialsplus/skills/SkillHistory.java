package com.example.essentialsplus.skills;

import com.example.essentialsplus.ui.TimeFilter;
import com.example.essentialsplus.ui.TimeRange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.runelite.api.Skill;

/**
 * xp history of one character: points in time with the xp of every skill,
 * in the order of {@link #SKILLS}.
 */
public class SkillHistory
{
	/** The skills recorded, in the order of the xp arrays. */
	public static final Skill[] SKILLS = {
		Skill.ATTACK, Skill.DEFENCE, Skill.STRENGTH, Skill.HITPOINTS, Skill.RANGED, Skill.PRAYER,
		Skill.MAGIC, Skill.COOKING, Skill.WOODCUTTING, Skill.FLETCHING, Skill.FISHING, Skill.FIREMAKING,
		Skill.CRAFTING, Skill.SMITHING, Skill.MINING, Skill.HERBLORE, Skill.AGILITY, Skill.THIEVING,
		Skill.SLAYER, Skill.FARMING, Skill.RUNECRAFT, Skill.HUNTER, Skill.CONSTRUCTION, Skill.SAILING
	};

	public String key;
	public String name;
	/** Oldest first. */
	public CopyOnWriteArrayList<Point> points = new CopyOnWriteArrayList<>();
	/** Start of the xp/hour count per time range ("Reset Hourly"). */
	public ConcurrentHashMap<TimeRange, Long> hourlyResets = new ConcurrentHashMap<>();

	public static class Point
	{
		public long t;
		public int[] xp;

		public Point(long t, int[] xp)
		{
			this.t = t;
			this.xp = xp;
		}
	}

	public Point last()
	{
		return points.isEmpty() ? null : points.get(points.size() - 1);
	}

	/** Current xp of the skill at {@code i} in {@link #SKILLS}. */
	public int xp(int i)
	{
		Point p = last();
		return p == null ? 0 : p.xp[i];
	}

	/** xp gained since {@code start}: from the last point at or before it, else from the first point. */
	public int gained(int i, long start)
	{
		Point base = null;
		for (Point p : points)
		{
			if (base != null && p.t > start)
			{
				break;
			}
			base = p;
		}
		return base == null ? 0 : xp(i) - base.xp[i];
	}

	/** Where the xp/hour count of the range starts: its start or its last reset, the later one. */
	public long hourlyStart(TimeRange range, long start)
	{
		return Math.max(start, hourlyResets.getOrDefault(range, 0L));
	}

	/**
	 * xp per hour of active training since {@code start}: the time between two points counts
	 * when the skill gained xp in it, at most {@link TimeFilter#ACTIVE_GAP} per gap.
	 */
	public int xpPerHour(int i, long start)
	{
		long active = 0;
		Point prev = null;
		for (Point p : points)
		{
			if (prev != null && p.t > start && p.xp[i] > prev.xp[i])
			{
				active += Math.min(p.t - Math.max(prev.t, start), TimeFilter.ACTIVE_GAP);
			}
			prev = p;
		}
		return active <= 0 ? 0 : (int) (gained(i, start) * 3_600_000L / active);
	}
}
