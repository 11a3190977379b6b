/*
 * Checks that ProgressService counts done items from a PlainClient's varps and varbits and takes
 * each category's total from a stub wiki served from local files. The stub's address reaches
 * WikiApi through a system property. A direct executor runs each fetch inside onGameTick, so the
 * figures are ready when the tick returns. The second test points the property at a closed port
 * for one tick, then at the stub, and expects the totals on the next tick.
 */
package com.example.essentialsplus.progress;

import com.example.essentialsplus.wiki.WikiApi;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.runelite.api.GameState;
import net.runelite.api.PlainClient;

import okhttp3.OkHttpClient;
import osrswiki.WikiServer;

import org.junit.Assert;
import org.junit.Test;

public class ProgressServiceTest
{
	/** Done comes from the client's varps and varbits, the totals from the wiki. */
	@Test
	public void progressFromClientState() throws Exception
	{
		try (WikiServer wiki = new WikiServer(new File("stubs/wiki")))
		{
			System.setProperty(WikiApi.BASE_URL_PROPERTY, wiki.getUrl());
			PlainClient client = new PlainClient();
			client.setGameState(GameState.LOGGED_IN);
			// This 5 comes back as the done count of Quests.
			client.getVarps().put(101, 5);
			client.getVarbits().put(4458, 1);   // Ardougne easy
			client.getVarbits().put(3578, 2);   // Karamja easy: done at 2
			client.getVarbits().put(3599, 1);   // Karamja medium: started only
			// Three bits set here plus the 1 below give the 4 done Combat Achievements, and 4 of 5
			// is the 80% checked later.
			client.getVarps().put(3116, 0b1011);
			client.getVarps().put(3387, 1);
			ProgressService progress = new ProgressService(client, new OkHttpClient(), MoreExecutors.newDirectExecutorService());
			AtomicInteger changes = new AtomicInteger();
			progress.addListener(changes::incrementAndGet);

			// Two ticks but only one change is expected, so the second tick, finding the same
			// figures, must not notify again.
			progress.onGameTick();
			progress.onGameTick();

			Assert.assertEquals(List.of(
				new ProgressService.Category("Quests", 5, 9),
				new ProgressService.Category("Achievement Diaries", 2, 48),
				new ProgressService.Category("Combat Achievements", 4, 5)), progress.getCategories());
			Assert.assertEquals(80.0, progress.getCategories().get(2).getPercent(), 1e-9);
			Assert.assertEquals(1, changes.get());
		}
	}

	/** A failed request for the totals is asked again on a later tick. */
	@Test
	public void totalsAskedAgainAfterAFailure() throws Exception
	{
		try (WikiServer wiki = new WikiServer(new File("stubs/wiki")))
		{
			// Port 1 on loopback refuses the connection, so the first tick's fetch fails.
			System.setProperty(WikiApi.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
			PlainClient client = new PlainClient();
			client.setGameState(GameState.LOGGED_IN);
			ProgressService progress = new ProgressService(client, new OkHttpClient(), MoreExecutors.newDirectExecutorService());
			progress.onGameTick();
			System.setProperty(WikiApi.BASE_URL_PROPERTY, wiki.getUrl());
			progress.onGameTick();

			Assert.assertEquals(9, progress.getCategories().get(0).getTotal());
		}
	}
}
