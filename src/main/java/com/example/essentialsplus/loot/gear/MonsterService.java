package com.example.essentialsplus.loot.gear;

import com.example.essentialsplus.wiki.WikiApi;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import lombok.Getter;

import okhttp3.OkHttpClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Monsters' combat stats from the wiki's monster infoboxes, fetched by name on the executor
 * and cached; {@code onLoaded} runs when a monster's stats arrive.
 */
public class MonsterService
{
	private static final Logger log = LoggerFactory.getLogger(MonsterService.class);

	/** A monster's combat stats as the wiki's infobox_monster bucket holds them. */
	@Getter
	public static class Monster
	{
		@SerializedName("hitpoints")
		private int hitpoints;
		@SerializedName("defence_level")
		private int defenceLevel;
		@SerializedName("magic_level")
		private int magicLevel;
		@SerializedName("stab_defence_bonus")
		private int stabDefence;
		@SerializedName("slash_defence_bonus")
		private int slashDefence;
		@SerializedName("crush_defence_bonus")
		private int crushDefence;
		@SerializedName("magic_defence_bonus")
		private int magicDefence;
		@SerializedName("standard_range_defence_bonus")
		private int rangedDefence;
	}

	private static final String FIELDS = "'hitpoints','defence_level','magic_level','stab_defence_bonus',"
		+ "'slash_defence_bonus','crush_defence_bonus','magic_defence_bonus','standard_range_defence_bonus'";

	private final OkHttpClient http;
	private final Gson gson;
	private final ExecutorService executor;
	private final Runnable onLoaded;
	/** By lower-case name; empty while loading or when the wiki has no such monster. */
	private final Map<String, Optional<Monster>> cache = new ConcurrentHashMap<>();

	public MonsterService(OkHttpClient http, Gson gson, ExecutorService executor, Runnable onLoaded)
	{
		this.http = http;
		this.gson = gson;
		this.executor = executor;
		this.onLoaded = onLoaded;
	}

	/** The monster's stats, or null until they have arrived; the first call fetches them. */
	public Monster get(String name)
	{
		// Locale.ROOT folds case the same under any default locale; the fetch uses the name as
		// given.
		String key = name.toLowerCase(Locale.ROOT);
		// The empty placeholder makes only the first caller for a name start a fetch; later ones
		// get null until it arrives.
		if (cache.putIfAbsent(key, Optional.empty()) == null)
		{
			executor.execute(() ->
			{
				try
				{
					Monster monster = fetch(name);
					// When the wiki has no row, the placeholder stays, so that name is not fetched
					// again and keeps returning null.
					if (monster != null)
					{
						cache.put(key, Optional.of(monster));
						// Runs on the executor's thread.
						onLoaded.run();
					}
				}
				catch (IOException | RuntimeException e)
				{
					log.debug("monster stats for {} failed", name, e);
					// the next call fetches them again
					cache.remove(key);
				}
			});
		}
		// getOrDefault, because a failed fetch may already have removed the key.
		return cache.getOrDefault(key, Optional.empty()).orElse(null);
	}

	private Monster fetch(String name) throws IOException
	{
		String query = "bucket('infobox_monster').select(" + FIELDS + ").where('page_name','"
			+ name.replace("\\", "\\\\").replace("'", "\\'") + "').run()";
		JsonArray rows = gson.fromJson(WikiApi.get(http, "action", "bucket", "query", query), JsonObject.class)
			.getAsJsonArray("bucket");
		// Only the first row is used.
		return rows == null || rows.size() == 0 ? null : gson.fromJson(rows.get(0), Monster.class);
	}
}
