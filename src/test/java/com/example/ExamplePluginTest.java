/*
 * End-to-end tests that start ExamplePlugin through the RuneLite injector. They drive it with a
 * PlainClient, with events posted on the EventBus, and with full overlay renders into an image.
 * The first test checks that holding an activation item activates a profile exactly once, with
 * chat, sound and a short flash. It also checks that the bank, object and tile highlights appear,
 * and that they vanish once the item is gone. The second test checks that the login greeting
 * follows the showOnLogin setting. drain waits for queued client-thread work before assertions
 * read chat messages.
 */
package com.example;

import com.example.model.Profile;
import com.google.inject.Injector;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemContainer;
import net.runelite.api.PlainClient;
import net.runelite.api.Player;
import net.runelite.api.Tile;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.ItemContainerChanged;
import net.runelite.api.widgets.Widget;
import net.runelite.client.RuneLite;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.ui.overlay.OverlayManager;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ExamplePluginTest
{
	/**
	 * These ids only link the profile to the fake inventory item, bank slot and scene object.
	 */
	private static final int HERB = 249;
	private static final int POTION = 2434;
	private static final int ALTAR = 409;

	@Test
	public void heldItemsActivateProfileOnceWithFeedbackAndHighlights() throws Exception
	{
		ExamplePlugin plugin = start();
		PlainClient client = (PlainClient) plugin.getClient();
		EventBus eventBus = plugin.getInjector().getInstance(EventBus.class);
		ProfileManager profileManager = plugin.getInjector().getInstance(ProfileManager.class);

		// The profile activates while HERB is held. It highlights POTION in the bank, ALTAR in the
		// scene, and a two-tile path running three tiles east.
		Profile profile = new Profile();
		profile.setName("Herbs");
		profile.setActivationItems(List.of(HERB));
		profile.setBankItems(List.of(POTION));
		profile.setObjectIds(List.of(ALTAR));
		profile.setTiles(List.of(new WorldPoint(3200, 3200, 0), new WorldPoint(3203, 3200, 0)));
		profile.setPlaySound(true);
		profile.setSoundId(2266);
		profileManager.addProfile(profile);

		Widget slot = new Widget();
		slot.setItemId(POTION);
		slot.setBounds(new Rectangle(40, 40, 36, 32));
		Widget bank = new Widget();
		bank.setDynamicChildren(new Widget[]{slot});
		// Registered under the same packed id (group 12, child 13) that BankHighlighterOverlay
		// looks up.
		client.getWidgets().put(12 << 16 | 13, bank);
		GameObject altar = new GameObject();
		altar.setId(ALTAR);
		altar.setConvexHull(new Rectangle(600, 60, 40, 40));
		Tile tile = new Tile();
		tile.setGameObjects(new GameObject[]{altar});
		// With base 3136 set below, scene index 70,70 is world 3206,3206. The altar's hull is
		// given directly in canvas pixels.
		client.getScene().getTiles()[0][70][70] = tile;
		// Base 3136 places the player's world tile 3200,3200 at scene 64,64.
		client.setBaseX(3136);
		client.setBaseY(3136);
		Player player = new Player();
		player.setLocalLocation(LocalPoint.fromWorld(client, new WorldPoint(3200, 3200, 0)));
		client.setLocalPlayer(player);
		client.setGameState(GameState.LOGGED_IN);
		client.setItemContainer(new ItemContainer(InventoryID.INVENTORY.getId(), new Item[]{new Item(HERB, 1)}));

		// The first tick activates the profile; the frame rendered right after it must still show
		// the flash.
		eventBus.post(new GameTick());
		BufferedImage flashed = render(plugin);
		// Two more ticks pass before the flash-over check below. drain then waits until queued
		// chat and sound work has run.
		eventBus.post(new GameTick());
		eventBus.post(new GameTick());
		drain(plugin);

		// Exactly one message and one sound over three ticks show that activation fires once, not
		// on every tick.
		assertEquals(List.of("GAMEMESSAGE: <col=FF9800>[Profile]</col> Profile Herbs activated"), client.getChatMessages());
		assertEquals(List.of(2266), client.getSoundEffects());
		assertNotEquals(0, flashed.getRGB(5, 5) & 0xFFFFFF);
		BufferedImage canvas = render(plugin);
		assertEquals("flash over after 2 ticks", 0, canvas.getRGB(5, 5) & 0xFFFFFF);
		assertNotEquals("bank item", 0, canvas.getRGB(40, 50) & 0xFFFFFF);
		assertNotEquals("object", 0, canvas.getRGB(600, 80) & 0xFFFFFF);
		// the player's tile sits at the canvas centre, 16 px per tile
		assertNotEquals("tile", 0, canvas.getRGB(374, 251) & 0xFFFFFF);
		// 32 px right of the first tile's point is two tiles at 16 px each, on the line toward the
		// second marked tile three tiles east.
		assertNotEquals("path to the next tile", 0, canvas.getRGB(406, 251) & 0xFFFFFF);

		ItemContainer empty = new ItemContainer(InventoryID.INVENTORY.getId(), new Item[0]);
		client.setItemContainer(empty);
		// The change event alone is enough: no tick is posted before the active profile is null
		// and the bank outline is gone.
		eventBus.post(new ItemContainerChanged(empty.getId(), empty));
		assertNull(profileManager.getActiveProfile());
		assertEquals(0, render(plugin).getRGB(40, 50) & 0xFFFFFF);
	}

	@Test
	public void greetsOnLoginWhenShowOnLoginIsOn() throws Exception
	{
		ExamplePlugin plugin = start();
		PlainClient client = (PlainClient) plugin.getClient();
		EventBus eventBus = plugin.getInjector().getInstance(EventBus.class);
		ConfigManager configManager = plugin.getInjector().getInstance(ConfigManager.class);
		GameStateChanged login = new GameStateChanged();
		login.setGameState(GameState.LOGGED_IN);
		client.setGameState(GameState.LOGGED_IN);

		// With the setting off, the login event adds no chat message.
		configManager.setConfiguration("example", "showOnLogin", false);
		eventBus.post(login);
		drain(plugin);
		assertEquals(List.of(), client.getChatMessages());

		configManager.setConfiguration("example", "showOnLogin", true);
		// The same event, sent again after switching the setting on, gives one greeting. So the
		// setting is read at each login, not only at startup.
		eventBus.post(login);
		drain(plugin);
		assertEquals(List.of("GAMEMESSAGE: <col=FF9800>[Profile]</col> Hello World!"), client.getChatMessages());
	}

	private static ExamplePlugin start() throws Exception
	{
		// Builds the real injector and starts the plugin through PluginManager. drain then lets
		// startup work on the client thread finish first.
		Injector injector = RuneLite.createInjector();
		ExamplePlugin plugin = (ExamplePlugin) PluginManager.startPlugins(injector, List.of(ExamplePlugin.class)).get(0);
		drain(plugin);
		return plugin;
	}

	/** Waits until the client thread has run what was queued so far. */
	private static void drain(ExamplePlugin plugin) throws InterruptedException
	{
		CountDownLatch done = new CountDownLatch(1);
		// The test fails if the latch task has not run within five seconds.
		plugin.getClientThread().invokeLater(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
	}

	private static BufferedImage render(ExamplePlugin plugin)
	{
		// A 765 x 503 RGB canvas starts black, so any pixel with a non-zero RGB value was drawn by
		// an overlay.
		BufferedImage image = new BufferedImage(765, 503, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		plugin.getInjector().getInstance(OverlayManager.class).renderAll(graphics, 765, 503);
		graphics.dispose();
		return image;
	}
}
