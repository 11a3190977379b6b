/*
 * Starts LiveDashboardPlugin in a RuneLite injector with its port set to a free loopback port,
 * then talks to its HTTP server as a browser would. Telemetry is built on a game tick posted on
 * the client thread. Each test therefore sets client state, ticks, then reads api/telemetry as
 * JSON. Other tests set and clear a path target through api/gps and check the overlay. They also
 * restart the server on a port change, stop and start it from the plugin, and check that it shows
 * as stopped when the port is out of range.
 */
package com.example.livedashboard;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.inject.Injector;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import net.runelite.api.CollisionData;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.ItemContainer;
import net.runelite.api.PlainClient;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameTick;
import net.runelite.client.RuneLite;
import net.runelite.client.callback.ClientThread;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.game.ItemManager;
import net.runelite.client.plugins.PluginManager;
import net.runelite.client.ui.ClientToolbar;
import net.runelite.client.ui.overlay.OverlayManager;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

public class LiveDashboardPluginTest
{
    private static final WorldPoint HOME = new WorldPoint(3200, 3200, 0);

    private Injector injector;
    private PlainClient client;
    private LiveDashboardPlugin plugin;
    private int port;

    @Before
    public void start() throws Exception
    {
        injector = RuneLite.createInjector();
        client = injector.getInstance(PlainClient.class);
        port = freePort();
        // Set before the plugin starts, so the server opens on this port from the start.
        injector.getInstance(ConfigManager.class).setConfiguration("livedashboard", "port", port);
        plugin = (LiveDashboardPlugin) PluginManager.startPlugins(injector, List.of(LiveDashboardPlugin.class)).get(0);
    }

    @After
    public void stop() throws Exception
    {
        // Each test gets its own injector and plugin, which are stopped here.
        PluginManager.stopPlugin(injector, plugin);
    }

    /** The page and, after a tick, the player's position, vitals and items come over the configured port. */
    @Test
    public void servesPageAndTelemetry() throws Exception
    {
        logIn();
        client.getBoostedSkillLevels().put(Skill.HITPOINTS, 8);
        client.getRealSkillLevels().put(Skill.HITPOINTS, 10);
        // 5000 comes back as energy 50, a hundredth of it.
        client.setEnergy(5000);
        ItemComposition whip = new ItemComposition(4151, "Abyssal whip");
        whip.setHaPrice(72000);
        injector.getInstance(ItemManager.class).addItem(whip, 1_500_000);
        // The empty slot, id −1, is not counted, so invCount is 1.
        client.setItemContainer(new ItemContainer(93, new Item[]{new Item(4151, 1), new Item(-1, 0)}));
        Item[] equipment = new Item[14];
        Arrays.fill(equipment, new Item(-1, 0));
        // Placed at index 3 but read back as the fifth equipment entry, named WEAPON, so that list
        // is not in raw slot order.
        equipment[3] = new Item(4151, 1);
        client.setItemContainer(new ItemContainer(94, equipment));
        // This id is never added to ItemManager, so the bank entry falls back to the name Item
        // #995.
        client.setItemContainer(new ItemContainer(95, new Item[]{new Item(995, 1000)}));
        tick();

        Assert.assertTrue(request("GET", "http://127.0.0.1:" + port + "/").contains("<canvas"));
        JsonObject t = telemetry();
        Assert.assertEquals(3200, t.get("worldX").getAsInt());
        // 3200 / 64 = 50 on each axis, and 50 × 256 + 50 = 12850.
        Assert.assertEquals(12850, t.get("regionId").getAsInt());
        Assert.assertEquals(8, t.get("hp").getAsInt());
        Assert.assertEquals(50, t.get("energy").getAsInt());
        Assert.assertEquals(99, t.get("hpRegenTicks").getAsInt());
        JsonObject inv = t.getAsJsonArray("inventory").get(0).getAsJsonObject();
        Assert.assertEquals("Abyssal whip", inv.get("name").getAsString());
        Assert.assertEquals(1_500_000, inv.get("price").getAsInt());
        Assert.assertEquals(1, t.get("invCount").getAsInt());
        JsonObject weapon = t.getAsJsonArray("equipment").get(4).getAsJsonObject();
        Assert.assertEquals("WEAPON", weapon.get("slotName").getAsString());
        Assert.assertEquals(4151, weapon.get("id").getAsInt());
        Assert.assertEquals("Item #995", t.getAsJsonArray("bank").get(0).getAsJsonObject().get("name").getAsString());
    }

    /** A target set through the endpoint gives a path and an ETA, the overlay draws it; DELETE clears it. */
    @Test
    public void gpsTargetThroughEndpoint() throws Exception
    {
        logIn();
        // One 104 × 104 map whose flags are all 0, so no tile blocks the straight way east.
        client.setCollisionMaps(new CollisionData[]{new CollisionData(new int[104][104])});
        // The target is five tiles east of HOME on the same plane, and the tick after the request
        // fills in its path.
        request("POST", plugin.getServerUrl() + "api/gps?x=3205&y=3200&plane=0");
        tick();

        JsonObject gps = telemetry().getAsJsonObject("gpsTarget");
        Assert.assertEquals(5, gps.get("totalTiles").getAsInt());
        Assert.assertEquals(5, gps.getAsJsonArray("path").size());
        Assert.assertEquals(2, gps.get("runEtaSeconds").getAsInt());
        Assert.assertEquals(3, gps.get("walkEtaSeconds").getAsInt());

        // Ziel 5 Tiles oestlich der Kanvasmitte (16 px pro Tile)
        BufferedImage canvas = new BufferedImage(765, 503, BufferedImage.TYPE_INT_ARGB);
        injector.getInstance(OverlayManager.class).renderAll(canvas.createGraphics(), 765, 503);
        // The canvas centre is at 382, 251; only the alpha byte must be non-zero, not the whole
        // pixel.
        Assert.assertNotEquals(0, canvas.getRGB(382 + 5 * 16, 251) >>> 24);

        request("DELETE", plugin.getServerUrl() + "api/gps");
        tick();
        // After DELETE the key is left out of the telemetry altogether rather than sent as null.
        Assert.assertFalse(telemetry().has("gpsTarget"));
    }

    /** A port change restarts the server on the new port; the panel's button stops and starts it. */
    @Test
    public void restartsOnPortChangeAndToggles() throws Exception
    {
        int newPort = freePort();
        // Changing the port while the server runs moves it: the new port answers and the old one
        // is refused.
        injector.getInstance(ConfigManager.class).setConfiguration("livedashboard", "port", newPort);
        Assert.assertEquals("http://127.0.0.1:" + newPort + "/", plugin.getServerUrl());
        request("GET", plugin.getServerUrl());
        assertRefused("http://127.0.0.1:" + port + "/");

        // The first toggle stops the server and the second starts it again on the same new port.
        plugin.toggleServer();
        assertRefused("http://127.0.0.1:" + newPort + "/");
        plugin.toggleServer();
        request("GET", plugin.getServerUrl());
        // The panel's update is queued on the Swing thread, so this wait lets it land before the
        // labels are read.
        SwingUtilities.invokeAndWait(() -> { });
        Component[] shown = injector.getInstance(ClientToolbar.class).getButtons().get(0).getPanel().getComponents();
        Assert.assertTrue(Arrays.stream(shown).anyMatch(c -> c instanceof JLabel && ((JLabel) c).getText().equals(plugin.getServerUrl())));
    }

    /** A port out of range takes the error path of a port in use: server stopped, and the panel says so. */
    @Test
    public void portOutOfRangeShowsTheServerStopped() throws Exception
    {
        // 70000 is above 65535, the highest TCP port, so no server can open on it; the old port is
        // refused as well, so the old server was not left running.
        injector.getInstance(ConfigManager.class).setConfiguration("livedashboard", "port", 70000);
        assertRefused("http://127.0.0.1:" + port + "/");
        SwingUtilities.invokeAndWait(() -> { });
        Component[] shown = injector.getInstance(ClientToolbar.class).getButtons().get(0).getPanel().getComponents();
        Assert.assertTrue(Arrays.stream(shown).anyMatch(c -> c instanceof JLabel && ((JLabel) c).getText().equals("Server: gestoppt")));
    }

    private void logIn()
    {
        client.setGameState(GameState.LOGGED_IN);
        // The base is set before LocalPoint.fromWorld, which works relative to it: 3200 − 3152 =
        // 48 tiles into the scene on both axes.
        client.setBaseX(3152);
        client.setBaseY(3152);
        Player player = new Player();
        player.setName("Tester");
        player.setWorldLocation(HOME);
        player.setLocalLocation(LocalPoint.fromWorld(client, HOME));
        client.setLocalPlayer(player);
    }

    /** Ein Game-Tick im Client-Thread, wie im Spiel; wartet auch auf vorher eingereihte Aufgaben. */
    private void tick() throws InterruptedException
    {
        CountDownLatch done = new CountDownLatch(1);
        injector.getInstance(ClientThread.class).invokeLater(() ->
        {
            injector.getInstance(EventBus.class).post(new GameTick());
            done.countDown();
        });
        // Fails if the client thread has not run the tick within five seconds.
        Assert.assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private JsonObject telemetry() throws IOException
    {
        // getServerUrl ends in a slash, so the path is appended directly.
        return JsonParser.parseString(request("GET", plugin.getServerUrl() + "api/telemetry")).getAsJsonObject();
    }

    private static String request(String method, String url) throws IOException
    {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        // getInputStream throws IOException on a refused connection or an error status, which
        // assertRefused relies on.
        try (InputStream in = c.getInputStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void assertRefused(String url)
    {
        try
        {
            request("GET", url);
            // Assert.fail throws an AssertionError, not an IOException, so the catch below does
            // not swallow it.
            Assert.fail("still answering: " + url);
        }
        catch (IOException expected)
        {
        }
    }

    private static int freePort() throws IOException
    {
        // Port 0 lets the system pick a free loopback port; the socket closes once its number has
        // been read.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            return s.getLocalPort();
        }
    }
}
