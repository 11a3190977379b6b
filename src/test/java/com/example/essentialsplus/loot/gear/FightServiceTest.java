/*
 * Tests FightService's snapshot of the current target. Gear stats come from ItemManager, boosted
 * levels from the client, and monster stats are fetched by MonsterService from a local wiki
 * server. A second test covers MonsterService fetching again after a failed request. Both services
 * run on direct executors, so fetches and callbacks finish inside the calling method.
 * MonsterService's loaded callback reaches FightService through a one-element array, because the
 * monster service must exist before the fight service is built.
 */
package com.example.essentialsplus.loot.gear;

import com.example.essentialsplus.helpers.AttackStyles;
import com.example.essentialsplus.loot.combat.CombatTracker;
import com.example.essentialsplus.wiki.WikiApi;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.NPC;
import net.runelite.api.PlainClient;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.client.game.ItemEquipmentStats;
import net.runelite.client.game.ItemManager;
import net.runelite.client.game.ItemStats;

import okhttp3.OkHttpClient;
import osrswiki.WikiServer;

import org.junit.Assert;
import org.junit.Test;

public class FightServiceTest
{
	/**
	 * A whip (+82 slash, +82 strength, 4 ticks) on the aggressive button, 60 attack and
	 * strength, against a goblin (defence 1, slash defence -15) whose stats the wiki serves:
	 * attack roll (60+8)*(82+64) = 9928, defence roll (1+9)*(-15+64) = 490,
	 * hit chance 1 - 492/19858, max hit floor(0.5 + (60+3+8)*(82+64)/640) = 16,
	 * DPS = hit chance * 16/2 / 2.4 s.
	 */
	@Test
	public void fightFiguresFromGearLevelsAndMonster() throws Exception
	{
		try (WikiServer wiki = new WikiServer(new File("stubs/wiki")))
		{
			System.setProperty(WikiApi.BASE_URL_PROPERTY, wiki.getUrl());
			PlainClient client = new PlainClient();
			ItemManager items = new ItemManager();
			items.addItemStats(4151, new ItemStats(ItemEquipmentStats.builder().aslash(82).str(82).aspeed(4).build()));
			// Fourteen slots filled with the empty item, with the whip placed in slot 3.
			Item[] worn = new Item[14];
			Arrays.fill(worn, new Item(-1, 0));
			worn[3] = new Item(4151, 1);
			client.setItemContainer(new ItemContainer(94, worn));
			client.getBoostedSkillLevels().put(Skill.ATTACK, 60);
			client.getBoostedSkillLevels().put(Skill.STRENGTH, 60);
			client.getVarps().put(43, 1);
			NPC goblin = new NPC();
			goblin.setName("Goblin");
			// Health ratio 15 of scale 30 against 5 maximum hitpoints is 5 * 15 / 30 = 2.5, which
			// is expected to show as 3.
			goblin.setHealthRatio(15);
			goblin.setHealthScale(30);
			Player me = new Player();
			me.setInteracting(goblin);
			client.setLocalPlayer(me);

			// Lets the callback lambda refer to the FightService assigned on the next statement.
			FightService[] fights = new FightService[1];
			MonsterService monsters = new MonsterService(new OkHttpClient(), new Gson(),
				MoreExecutors.newDirectExecutorService(), () -> fights[0].onMonsterLoaded());
			fights[0] = new FightService(client, items, new CombatTracker(client, items, null), new AttackStyles(client),
				monsters, MoreExecutors.newDirectExecutorService(), () -> null);
			List<FightService.Snapshot> seen = new ArrayList<>();
			fights[0].addListener(seen::add);
			// One tick is enough: with direct executors, the wiki fetch and its callback finish
			// before onGameTick returns, and the last snapshot holds the full figures.
			fights[0].onGameTick();

			FightService.Snapshot s = seen.get(seen.size() - 1);
			Assert.assertEquals("Goblin", s.getTarget());
			Assert.assertEquals(5, s.getMaxHp());
			Assert.assertEquals(3, s.getHp());
			Assert.assertEquals(16, s.getMaxHit());
			// The attack roll 9928 is above the defence roll 490, so the chance is 1 - (490 + 2) /
			// (2 * (9928 + 1)) = 1 - 492/19858.
			double hitChance = 1 - 492 / 19858.0;
			Assert.assertEquals(hitChance, s.getHitChance(), 1e-9);
			// The average hit of 16/2 = 8 is spread over the 4-tick interval of 2.4 seconds.
			Assert.assertEquals(hitChance * 8 / 2.4, s.getDps(), 1e-9);
		}
	}

	/** Stats whose first fetch failed are fetched again on the next call. */
	@Test
	public void monsterStatsFetchedAgainAfterAFailure() throws Exception
	{
		try (WikiServer wiki = new WikiServer(new File("stubs/wiki")))
		{
			// Port 1 on the local host is expected to refuse the connection, so the first fetch
			// fails and get() returns null.
			System.setProperty(WikiApi.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
			MonsterService monsters = new MonsterService(new OkHttpClient(), new Gson(),
				MoreExecutors.newDirectExecutorService(), () -> { });
			Assert.assertNull(monsters.get("Goblin"));
			System.setProperty(WikiApi.BASE_URL_PROPERTY, wiki.getUrl());
			// With the server URL restored, the same name is fetched again instead of the earlier
			// failure being reused.
			Assert.assertEquals(5, monsters.get("Goblin").getHitpoints());
		}
	}
}
