/*
 * Feeds SkillStore one woodcutting XP reading at a time, built into a full per-skill array as the
 * plugin reads it. It checks what SkillHistory derives: XP gained since a time, XP per hour from
 * an hourly start, and the start that a reset moves. It also checks that saveDirty followed by
 * load on a new store brings back both the XP and the reset start. The second test checks when a
 * new point is kept.
 */
package com.example.essentialsplus.skills;

import com.example.essentialsplus.TempDataDir;
import com.example.essentialsplus.ui.TimeRange;
import com.google.gson.Gson;

import java.util.Arrays;

import net.runelite.api.PlainClient;
import net.runelite.api.Skill;

import org.junit.Rule;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SkillStoreTest
{
	private static final int WC = Arrays.asList(SkillHistory.SKILLS).indexOf(Skill.WOODCUTTING);

	@Rule
	public TempDataDir dataDir = new TempDataDir();
	private final PlainClient client = new PlainClient();
	private final SkillStore store = new SkillStore(new Gson());

	/** As the plugin's recordXp reads the client. */
	private boolean record(int woodcuttingXp, long t)
	{
		client.getSkillExperiences().put(Skill.WOODCUTTING, woodcuttingXp);
		int[] xp = new int[SkillHistory.SKILLS.length];
		for (int i = 0; i < xp.length; i++)
		{
			xp[i] = client.getSkillExperience(SkillHistory.SKILLS[i]);
		}
		return store.record("acc", "Zezima", xp, t);
	}

	@Test
	public void recordsXpGainedAndXpPerHourUntilReset()
	{
		long now = System.currentTimeMillis();
		// 1,000 XP over the 120 s between these two records gives 1,000 × 3,600 / 120 = 30,000 per
		// hour.
		record(100_000, now - 170_000);
		record(101_000, now - 50_000);
		SkillHistory h = store.get("acc");
		assertEquals(1_000, h.gained(WC, now - 3_600_000));
		assertEquals(30_000, h.xpPerHour(WC, h.hourlyStart(TimeRange.HOUR, now - 3_600_000)));

		// gains seconds apart, then "Reset Hourly" and a gain within the same minute
		record(103_500, now - 3_000);
		client.getSkillExperiences().put(Skill.ATTACK, 1_200);
		record(105_000, now - 2_000);
		// After the reset the rate starts again at 0. 300 XP one second later then gives 300 ×
		// 3,600 = 1,080,000 per hour, while the gain since an hour ago still counts all 5,300.
		store.resetHourly("acc", TimeRange.HOUR);
		long rateStart = h.hourlyStart(TimeRange.HOUR, now - 3_600_000);
		assertEquals(0, h.xpPerHour(WC, rateStart));
		record(105_300, rateStart + 1_000);
		assertEquals(300, h.gained(WC, rateStart));
		assertEquals(1_080_000, h.xpPerHour(WC, rateStart));
		assertEquals(0, h.xpPerHour(Arrays.asList(SkillHistory.SKILLS).indexOf(Skill.ATTACK), rateStart));
		assertEquals(5_300, h.gained(WC, now - 3_600_000));

		store.saveDirty();
		SkillStore reloaded = new SkillStore(new Gson());
		reloaded.load();
		assertEquals(105_300, reloaded.get("acc").xp(WC));
		// Even with 0 as the other argument, the saved reset time comes back, so it was written
		// out with the XP.
		assertEquals(rateStart, reloaded.get("acc").hourlyStart(TimeRange.HOUR, 0));
	}

	@Test
	public void keepsOnePointPerMinuteAndSkipsUnchangedXp()
	{
		long t = 1_000_000;
		assertTrue(record(100, t));
		assertFalse(record(100, t + 5_000));
		assertTrue(record(110, t + 10_000));
		assertTrue(record(120, t + 20_000));
		SkillHistory h = store.get("acc");
		// Three changes within twenty seconds leave two points, the latest at t + 20,000 holding
		// 120.
		assertEquals(2, h.points.size());
		assertEquals(120, h.xp(WC));
		assertEquals(t + 20_000, h.last().t);
		// Only 50 s after the last point but 70 s after the first, and this record adds a third
		// point.
		assertTrue(record(130, t + 70_000));
		assertEquals(3, h.points.size());
	}
}
