/*
 * Sets up, as a JUnit rule, a full client injector with the plugin started through PluginManager,
 * a local wiki server whose URL goes into the WikiApi base-URL system property, and a logged-in
 * character with bank, inventory and equipment contents. before() runs in a fixed order: the
 * temporary data folder from TempDataDir, then the wiki, then start(), then the login and twelve
 * ticks. after() tears these down in the reverse order. restart() runs stop() and start() again on
 * the same data folder, so files saved before it are still there afterwards. Tests reach the
 * client, event bus and plugin through the public fields.
 */
package com.example.essentialsplus;

import com.example.essentialsplus.wiki.WikiApi;
import com.google.inject.Injector;

import java.io.File;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import net.runelite.api.GameState;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.ItemContainer;
import net.runelite.api.PlainClient;
import net.runelite.api.Player;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.ItemContainerChanged;
import net.runelite.client.RuneLite;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.game.ItemManager;
import net.runelite.client.game.ItemStats;
import net.runelite.client.plugins.PluginManager;

import osrswiki.WikiServer;

/**
 * The plugin as the host starts it, with the wiki's stand-in and a character logged in through the
 * client stand-in (priced bank, inventory and equipment); the data folder is a temporary one.
 */
public class LoggedInPlugin extends TempDataDir
{
	/**
	 * Holds the same number as the account hash set in before(), in text form.
	 */
	public static final String KEY = "42";

	private WikiServer wiki;
	public Injector injector;
	public PlainClient client;
	public EventBus eventBus;
	public EssentialsPlusPlugin plugin;
	/**
	 * Created once with the rule, so the same Player object is kept across restart().
	 */
	public final Player me = new Player();

	@Override
	protected void before() throws Throwable
	{
		// The data folder is swapped in first, so anything the plugin loads or saves while
		// starting lands in the temporary folder.
		super.before();
		wiki = new WikiServer(new File("stubs/wiki"));
		// Set before start(), so the plugin's wiki requests go to the local server from the moment
		// it comes up.
		System.setProperty(WikiApi.BASE_URL_PROPERTY, wiki.getUrl());
		start();

		// The account hash and local player are set before the containers and the login event, so
		// handlers for those events see a known character.
		client.setAccountHash(42);
		me.setName("Zezima");
		client.setLocalPlayer(me);
		// Each container() call stores the container on the client and also posts
		// ItemContainerChanged, so the plugin sees the items as they arrive.
		container(InventoryID.BANK, new Item(4151, 2), new Item(995, 100_000));
		container(InventoryID.INVENTORY, new Item(995, 5_000));
		container(InventoryID.EQUIPMENT, new Item(1333, 1));
		// The client's state is set before the event is posted, so a handler that queries
		// getGameState() agrees with the event.
		client.setGameState(GameState.LOGGED_IN);
		GameStateChanged login = new GameStateChanged();
		login.setGameState(GameState.LOGGED_IN);
		eventBus.post(login);
		ticks(12);
	}

	@Override
	protected void after()
	{
		// The plugin stops before the wiki server closes and before TempDataDir deletes the
		// folder, so its shutdown work can still reach both.
		stop();
		wiki.close();
		super.after();
	}

	/** Closes the client and starts it anew on the same data folder, at the login screen. */
	public void restart() throws Exception
	{
		stop();
		start();
	}

	private void start() throws Exception
	{
		// A new injector gives fresh client, event bus and item manager instances, and the fields
		// are reassigned so tests always use the current ones.
		injector = RuneLite.createInjector();
		client = injector.getInstance(PlainClient.class);
		eventBus = injector.getInstance(EventBus.class);
		ItemManager items = injector.getInstance(ItemManager.class);
		// Prices and stats are registered before the plugin starts, so its startup already sees
		// them.
		items.addItem(new ItemComposition(4151, "Abyssal whip"), 1_500_000);
		items.addItem(new ItemComposition(1333, "Rune scimitar"), 15_000);
		items.addItem(new ItemComposition(526, "Bones"), 100);
		items.addItemStats(451, new ItemStats(null, 11_000));
		// The list holds a single class, so element 0 is the plugin instance.
		plugin = (EssentialsPlusPlugin) PluginManager.startPlugins(injector, List.of(EssentialsPlusPlugin.class)).get(0);
	}

	private void stop()
	{
		try
		{
			// plugin is null only when start() never got as far as assigning it.
			if (plugin != null)
			{
				PluginManager.stopPlugin(injector, plugin);
			}
		}
		catch (Exception e)
		{
			// The exception is wrapped because after(), which calls this, cannot declare checked
			// exceptions.
			throw new IllegalStateException(e);
		}
		// no delayed save may write outside the temp folder
		injector.getInstance(ScheduledExecutorService.class).shutdownNow();
	}

	/**
	 * Each step raises the client's tick count before posting GameTick, so handlers that read
	 * getTickCount() see the new value; an n of zero or less posts nothing.
	 */
	public void ticks(int n)
	{
		for (int i = 0; i < n; i++)
		{
			client.setTickCount(client.getTickCount() + 1);
			eventBus.post(new GameTick());
		}
	}

	/**
	 * The same ItemContainer instance is stored on the client and carried by the event, so a
	 * handler that reads either one sees the same items.
	 */
	public void container(InventoryID id, Item... items)
	{
		ItemContainer c = new ItemContainer(id.getId(), items);
		client.setItemContainer(c);
		eventBus.post(new ItemContainerChanged(id.getId(), c));
	}
}
