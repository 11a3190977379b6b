package com.example.essentialsplus.skills;

import com.example.essentialsplus.ui.TimeFilter;
import com.example.essentialsplus.ui.TimeRange;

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
		return points.isEmpty() ? 0 : xp(i) - points.get(base(start)).xp[i];
	}

	/**
	 * Index of the last point at or before {@code start}, else 0; a binary search, as the
	 * HUD asks this for every skill on every frame.
	 */
	private int base(long start)
	{
		int lo = 0;
		int hi = points.size() - 1;
		while (lo < hi)
		{
			int mid = (lo + hi + 1) / 2;
			if (points.get(mid).t <= start)
			{
				lo = mid;
			}
			else
			{
				hi = mid - 1;
			}
		}
		return lo;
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
		for (int k = base(start) + 1; k < points.size(); k++)
		{
			Point prev = points.get(k - 1);
			Point p = points.get(k);
			if (p.xp[i] > prev.xp[i])
			{
				active += Math.min(p.t - Math.max(prev.t, start), TimeFilter.ACTIVE_GAP);
			}
		}
		return active <= 0 ? 0 : (int) (gained(i, start) * 3_600_000L / active);
	}
}
