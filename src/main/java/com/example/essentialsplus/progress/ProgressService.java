package com.example.essentialsplus.progress;

import com.example.essentialsplus.wiki.WikiApi;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import lombok.Value;

import net.runelite.api.Client;
import net.runelite.api.GameState;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The player's progress in the game's achievement systems: quest points, achievement diary
 * tiers and combat achievement tasks, read from the client's varps and varbits. The totals
 * the client does not hold come from the wiki.
 */
public class ProgressService
{
	private static final Logger log = LoggerFactory.getLogger(ProgressService.class);

	/** Quest points. */
	static final int QUEST_POINTS_VARP = 101;
	/** One varbit per diary tier (easy, medium, hard, elite) and the value it has once the tier is done. */
	static final int[][] DIARY_VARBITS = {
		{4458, 1}, {4459, 1}, {4460, 1}, {4461, 1},   // Ardougne
		{4483, 1}, {4484, 1}, {4485, 1}, {4486, 1},   // Desert
		{4462, 1}, {4463, 1}, {4464, 1}, {4465, 1},   // Falador
		{4491, 1}, {4492, 1}, {4493, 1}, {4494, 1},   // Fremennik
		{4475, 1}, {4476, 1}, {4477, 1}, {4478, 1},   // Kandarin
		{3578, 2}, {3599, 2}, {3611, 2}, {4566, 1},   // Karamja
		{7925, 1}, {7926, 1}, {7927, 1}, {7928, 1},   // Kourend & Kebos
		{4495, 1}, {4496, 1}, {4497, 1}, {4498, 1},   // Lumbridge & Draynor
		{4487, 1}, {4488, 1}, {4489, 1}, {4490, 1},   // Morytania
		{4479, 1}, {4480, 1}, {4481, 1}, {4482, 1},   // Varrock
		{4471, 1}, {4472, 1}, {4473, 1}, {4474, 1},   // Western Provinces
		{4466, 1}, {4467, 1}, {4468, 1}, {4469, 1},   // Wilderness
	};
	/** Combat achievement tasks done, one bit per task id in these varps, 32 ids each. */
	static final int[] COMBAT_TASK_VARPS = {
		3116, 3117, 3118, 3119, 3120, 3121, 3122, 3123, 3387, 3718,
		3773, 3774, 4204, 4496, 4721, 4722, 4723, 4724, 4725, 4726
	};

	/** Done out of total in one system. */
	@Value
	public static class Category
	{
		String name;
		int done;
		/** 0 while not known. */
		int total;

		public double getPercent()
		{
			// Capped at 100. Example: 150 of 300 gives 50.0; a total of 0 gives 0.
			return total <= 0 ? 0 : Math.min(100, 100.0 * done / total);
		}
	}

	private final Client client;
	private final OkHttpClient http;
	private final ExecutorService executor;
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
	/**
	 * Written by the executor in loadTotals and read on the tick, hence volatile.
	 */
	private volatile List<Category> categories = List.of();
	private volatile int questPointsTotal;
	private volatile int combatTasksTotal;
	private volatile boolean totalsRequested;

	public ProgressService(Client client, OkHttpClient http, ExecutorService executor)
	{
		this.client = client;
		this.http = http;
		this.executor = executor;
	}

	public void addListener(Runnable listener)
	{
		listeners.add(listener);
	}

	public void removeListener(Runnable listener)
	{
		listeners.remove(listener);
	}

	/** Quests, achievement diaries and combat achievements; empty until read while logged in. */
	public List<Category> getCategories()
	{
		return categories;
	}

	/** Reads the progress from the client; tells the listeners when it changed. */
	public void onGameTick()
	{
		if (client.getGameState() != GameState.LOGGED_IN)
		{
			return;
		}
		if (!totalsRequested)
		{
			// Set before queuing, so the next tick does not queue a second fetch.
			totalsRequested = true;
			executor.execute(this::loadTotals);
		}
		int diaries = 0;
		for (int[] tier : DIARY_VARBITS)
		{
			if (client.getVarbitValue(tier[0]) >= tier[1])
			{
				diaries++;
			}
		}
		int tasks = 0;
		for (int varp : COMBAT_TASK_VARPS)
		{
			// Each set bit is one task done. Example: a value of 7 counts 3.
			tasks += Integer.bitCount(client.getVarpValue(varp));
		}
		// Totals read 0 until loadTotals finishes. Category's equals includes total, so their
		// arrival reaches the listeners on the next tick.
		List<Category> now = List.of(
			new Category("Quests", client.getVarpValue(QUEST_POINTS_VARP), questPointsTotal),
			new Category("Achievement Diaries", diaries, DIARY_VARBITS.length),
			new Category("Combat Achievements", tasks, combatTasksTotal));
		// Listeners run only on a change, on the caller's thread.
		if (!now.equals(categories))
		{
			categories = now;
			listeners.forEach(Runnable::run);
		}
	}

	/** Forgets the player's progress (logged out). */
	public void reset()
	{
		// Totals and totalsRequested stay, so the totals are not fetched again after logging out.
		categories = List.of();
		listeners.forEach(Runnable::run);
	}

	/** Total quest points and combat achievement tasks, from the wiki's quest and task data. */
	private void loadTotals()
	{
		try
		{
			int points = 0;
			for (JsonElement quest : bucket("bucket('quest').select('page_name','quest_points').limit(5000).run()"))
			{
				JsonElement qp = quest.getAsJsonObject().get("quest_points");
				// A quest without quest_points counts 0.
				points += qp == null ? 0 : qp.getAsInt();
			}
			// When the task query then fails, the quest total stays set and both are fetched
			// again.
			questPointsTotal = points;
			// The number of rows is the total; limit(5000) caps it.
			combatTasksTotal = bucket("bucket('combat_achievement').select('id').limit(5000).run()").size();
		}
		catch (Exception e)
		{
			log.debug("progress totals failed", e);
			// the next tick asks again
			totalsRequested = false;
		}
	}

	private JsonArray bucket(String query) throws IOException
	{
		return JsonParser.parseString(WikiApi.get(http, "action", "bucket", "query", query))
			.getAsJsonObject().getAsJsonArray("bucket");
	}
}
