/*
 * Turns live game state into one ordered telemetry map each game tick and pushes it to a local web
 * server and a sidebar panel. Item container events keep serialized copies of the inventory,
 * equipment and bank. A per-item count summary is rebuilt from those copies. A navigation target
 * set through setGpsTarget gets a path and a list of nearby shortcuts, recomputed on the client
 * thread only when the player or the target moves. Each tick runs the regen countdowns first, then
 * path recalculation, then the snapshot, so the snapshot always carries the values from that same
 * tick.
 */
package com.example.livedashboard;

import com.example.livedashboard.overlay.GpsPathOverlay;
import com.example.livedashboard.pathfinding.Pathfinder;
import com.example.livedashboard.pathfinding.ShortcutData;
import com.example.livedashboard.ui.LiveDashboardPanel;
import com.google.inject.Provides;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameState;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.ItemContainer;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.Skill;
import net.runelite.api.coords.LocalPoint;
import net.runelite.api.coords.WorldPoint;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.ItemContainerChanged;
import net.runelite.client.callback.ClientThread;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;
import net.runelite.client.game.ItemManager;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.ui.ClientToolbar;
import net.runelite.client.ui.NavigationButton;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.client.util.ImageUtil;
import net.runelite.client.util.LinkBrowser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Das Hauptobjekt des RuneLite Plugins.
 * Integriert Webserver, Pathfinding und Hindernis-Daten (Shortcuts).
 */
@PluginDescriptor(
    name = "Live Web Dashboard",
    description = "Zeigt Echtzeit-Koordinaten, Vitals, Map, Hindernis-GPS-Navigation, Ausruestung, Inventar und Bank an",
    tags = {"telemetry", "web", "dashboard", "live", "coordinates", "coords", "map", "bank", "inventory", "equipment", "ge", "gps"}
)
public class LiveDashboardPlugin extends Plugin
{
    private static final Logger log = LoggerFactory.getLogger(LiveDashboardPlugin.class);

    @Inject
    private Client client;

    @Inject
    private ClientThread clientThread;

    @Inject
    private ClientToolbar clientToolbar;

    @Inject
    private OverlayManager overlayManager;

    @Inject
    private GpsPathOverlay gpsPathOverlay;

    @Inject
    private ItemManager itemManager;

    @Inject
    private LiveDashboardConfig config;

    // Created in startUp and set to null only in shutDown; startServer creates a new one if it is
    // null, so a stopped server object is reused by toggleServer.
    private LiveDashboardServer server;
    private LiveDashboardPanel panel;
    private NavigationButton navButton;
    // Incremented only in onGameTick and sent as gameTick; it is not reset in shutDown.
    private int tickCounter = 0;

    // GPS Navigation data
    private volatile WorldPoint gpsTarget = null;
    // The path and shortcut lists are volatile and are always replaced as a whole, never changed
    // in place, so a reader on another thread sees either the old list or the new one.
    private volatile List<WorldPoint> gpsPath = Collections.emptyList();
    private volatile List<ShortcutData> nearbyShortcuts = Collections.emptyList();
    // These keys are set only when a path is computed; setting them to null forces the next
    // recalculatePath call to run the pathfinder again.
    private WorldPoint lastCalculatedPlayerPos = null;
    private WorldPoint lastCalculatedTargetPos = null;

    // Cached equipment & items
    private List<Map<String, Object>> cachedInventory = new ArrayList<>();
    // The caches are replaced as whole lists by events. An empty list means no data has been
    // loaded yet, and collectAndSendTelemetry then tries to fill it straight from the client.
    private List<Map<String, Object>> cachedEquipment = new ArrayList<>();
    private List<Map<String, Object>> cachedBank = new ArrayList<>();
    private Map<Integer, Map<String, Integer>> cachedItemSummary = new HashMap<>();

    // tick counters for HP/Energy predictions
    private int hpRegenTicksLeft = 100;
    // -1 means there is no earlier sample yet, so the first tick only records a value and never
    // counts as a change.
    private int lastHp = -1;
    private int energyRegenTicksLeft = 10;
    private int lastEnergy = -1;
    // Position at the previous snapshot. Snapshots also run on game state changes, not only on
    // ticks, so isMoving compares snapshots rather than strict ticks.
    private WorldPoint lastWorldPoint = null;

    @Provides
    LiveDashboardConfig provideConfig(ConfigManager configManager)
    {
        return configManager.getConfig(LiveDashboardConfig.class);
    }

    @Override
    protected void startUp() throws Exception
    {
        log.info("Live Dashboard Plugin startet...");

        // The server and panel get this plugin so they can call back into it, for example
        // setGpsTarget or toggleServer.
        server = new LiveDashboardServer(this);
        panel = new LiveDashboardPanel(this);

        // Lade Sidebar-Icon
        BufferedImage icon = null;
        // Two resource paths are tried in turn; if both throw, the icon stays null and the
        // navigation button is still built and registered.
        try
        {
            icon = ImageUtil.loadImageResource(getClass(), "/com/example/livedashboard/icon.png");
        }
        catch (Exception e)
        {
            try
            {
                icon = ImageUtil.loadImageResource(getClass(), "/com/example/icon.png");
            }
            catch (Exception fallbackEx)
            {
                // Icon bleibt null
            }
        }

        // Registriere Sidebar-Panel
        navButton = NavigationButton.builder()
            .tooltip("Live Web Dashboard")
            .icon(icon)
            .priority(6)
            .panel(panel)
            .build();

        clientToolbar.addNavigation(navButton);

        overlayManager.add(gpsPathOverlay);

        // Starte WebServer
        startServer(config.port());

        // Direkter Scan beim Start im Client-Thread
        clientThread.invokeLater(this::collectAndSendTelemetry);
    }

    @Override
    protected void shutDown() throws Exception
    {
        log.info("Live Dashboard Plugin stoppt...");

        overlayManager.remove(gpsPathOverlay);

        if (server != null)
        {
            server.stop();
            server = null;
        }

        if (navButton != null)
        {
            clientToolbar.removeNavigation(navButton);
            navButton = null;
        }

        panel = null;
        // With a null target this only clears fields and queues nothing on the client thread.
        setGpsTarget(null); // Bereinige GPS-Track

        cachedInventory.clear();
        cachedEquipment.clear();
        cachedBank.clear();
        cachedItemSummary.clear();
    }

    // A null target clears the path, the shortcuts and the cache keys at once. A non-null target
    // only stores the point and queues recalculatePath, so client state is read on the client
    // thread and not in the caller's thread.
    public void setGpsTarget(WorldPoint target)
    {
        this.gpsTarget = target;
        if (target == null)
        {
            this.gpsPath = Collections.emptyList();
            this.nearbyShortcuts = Collections.emptyList();
            this.lastCalculatedPlayerPos = null;
            this.lastCalculatedTargetPos = null;
        }
        else
        {
            clientThread.invokeLater(this::recalculatePath);
        }
    }

    // A running server is stopped and the panel shows it as stopped with port -1. Otherwise it
    // starts with the port currently set in config, so a port change made while the server was
    // stopped takes effect here.
    public void toggleServer()
    {
        if (server != null && server.isRunning())
        {
            server.stop();
            if (panel != null)
            {
                panel.updateServerState(false, -1);
            }
        }
        else
        {
            startServer(config.port());
        }
    }

    // The panel is sent server.getPort() and not the requested port, so it shows whatever port the
    // server reports after start. The browser opens only after a successful start. On IOException
    // the panel is set to stopped with -1 and nothing is thrown to the caller.
    private void startServer(int port)
    {
        try
        {
            if (server == null)
            {
                server = new LiveDashboardServer(this);
            }
            server.start(port);
            if (panel != null)
            {
                panel.updateServerState(true, server.getPort());
            }
            if (config.autoOpenBrowser())
            {
                LinkBrowser.browse(server.getUrl());
            }
        }
        catch (IOException e)
        {
            log.error("Fehler beim Starten des Dashboard Webservers auf Port {}", port, e);
            if (panel != null)
            {
                panel.updateServerState(false, -1);
            }
        }
    }

    public String getServerUrl()
    {
        // Returns an empty string when no server object exists.
        return server != null ? server.getUrl() : "";
    }

    @Subscribe
    public void onGameTick(GameTick event)
    {
        // Order matters: counters and path are updated before the snapshot reads them.
        tickCounter++;
        updateRegenTickers();
        recalculatePath();
        collectAndSendTelemetry();
    }

    // Does nothing unless there is a target, the player is logged in and a local player exists.
    // Reaching the exact target tile clears the target. Otherwise the pathfinder runs only when
    // the position or the target differs from the last run. For example, standing still for ten
    // ticks with the same target costs one search, not ten.
    private void recalculatePath()
    {
        if (gpsTarget == null || client.getGameState() != GameState.LOGGED_IN || client.getLocalPlayer() == null)
        {
            return;
        }

        WorldPoint playerPos = client.getLocalPlayer().getWorldLocation();
        if (playerPos == null)
        {
            return;
        }

        // Ziel erreicht? Dann loeschen
        if (playerPos.equals(gpsTarget))
        {
            setGpsTarget(null);
            return;
        }

        // Berechnet nur neu, wenn Spielerposition oder Ziel sich geaendert hat
        if (!playerPos.equals(lastCalculatedPlayerPos) || !gpsTarget.equals(lastCalculatedTargetPos))
        {
            lastCalculatedPlayerPos = playerPos;
            lastCalculatedTargetPos = gpsTarget;

            List<WorldPoint> newPath = Pathfinder.findPath(client, playerPos, gpsTarget);
            this.gpsPath = newPath;
            // Shortcuts are searched along the new path, so they always match the path that was
            // just stored.
            this.nearbyShortcuts = Pathfinder.findNearbyShortcuts(client, newPath);
        }
    }

    // Countdown estimates only, driven by watching values change from tick to tick. Any change in
    // HP restarts the HP period. With no change, the counter counts down and wraps to a full
    // period at 0, e.g. 100, 99, …, 1, then back to 100.
    private void updateRegenTickers()
    {
        if (client.getGameState() != GameState.LOGGED_IN)
        {
            return;
        }

        // HP Regen Prediction
        int currentHp = client.getBoostedSkillLevel(Skill.HITPOINTS);
        boolean rapidHeal = client.isPrayerActive(Prayer.RAPID_HEAL);
        // The period is chosen anew each tick, but switching Rapid Heal does not rescale a
        // countdown already in progress; only a reset or a wrap uses the new period.
        int hpMaxPeriod = rapidHeal ? 50 : 100; // rapid heal speeds it up by 2x (50 ticks)

        if (lastHp != -1 && currentHp != lastHp)
        {
            // HP hat sich geaendert! Setze Regen-Timer neu
            hpRegenTicksLeft = hpMaxPeriod;
        }
        else
        {
            hpRegenTicksLeft--;
            if (hpRegenTicksLeft <= 0)
            {
                hpRegenTicksLeft = hpMaxPeriod; // Reset auf volle Periode
            }
        }
        lastHp = currentHp;

        // Energy Regen Prediction
        int currentEnergy = client.getEnergy() / 100;
        // Four cases: full energy sets the counter to 0; a gain restarts it from the agility
        // formula; otherwise it counts down; at 0 without a gain it restarts as well.
        if (currentEnergy >= 100)
        {
            energyRegenTicksLeft = 0; // Ist schon voll
        }
        else if (lastEnergy != -1 && currentEnergy > lastEnergy)
        {
            // Wir haben Energy gewonnen! Berechne Regenerationsdauer neu.
            // Dauer in Ticks = max(2, (100 - 0,6 * Agility) / 10)
            int agility = client.getRealSkillLevel(Skill.AGILITY);
            // Example: agility 50 gives (100 - 30) / 10 = 7 ticks; agility 99 gives 4.06, which
            // rounds to 4; the floor of 2 stops the result from going lower. Math.round returns a
            // long, hence the int cast.
            energyRegenTicksLeft = Math.max(2, (int) Math.round((100.0 - (0.6 * agility)) / 10.0));
        }
        else if (energyRegenTicksLeft > 0)
        {
            energyRegenTicksLeft--;
        }
        else
        {
            // Fallback wenn 0 erreicht wurde
            int agility = client.getRealSkillLevel(Skill.AGILITY);
            energyRegenTicksLeft = Math.max(2, (int) Math.round((100.0 - (0.6 * agility)) / 10.0));
        }
        lastEnergy = currentEnergy;
    }

    // Each matching container replaces its own cache, then the summary is rebuilt from all three
    // caches so the counts stay in step; other container ids are ignored.
    @Subscribe
    public void onItemContainerChanged(ItemContainerChanged event)
    {
        int containerId = event.getContainerId();
        if (containerId == InventoryID.INVENTORY.getId())
        {
            cachedInventory = serializeContainer(event.getItemContainer(), false);
            rebuildItemSummary();
        }
        else if (containerId == InventoryID.EQUIPMENT.getId())
        {
            cachedEquipment = serializeEquipmentContainer(event.getItemContainer());
            rebuildItemSummary();
        }
        else if (containerId == InventoryID.BANK.getId())
        {
            cachedBank = serializeContainer(event.getItemContainer(), true);
            rebuildItemSummary();
        }
    }

    // Maps item id to per-source totals under the keys "inv", "equip" and "bank"; a key is absent
    // when the item is not in that source. Example: two inventory stacks of 5 and 3 plus a bank
    // stack of 10 give {inv=8, bank=10}. A missing or non-numeric qty counts as 1.
    private void rebuildItemSummary()
    {
        Map<Integer, Map<String, Integer>> newSummary = new HashMap<>();

        // Scanne Inventare, um Anzahl pro Item-ID festzuhalten
        for (Map<String, Object> item : cachedInventory)
        {
            if (item == null) continue;
            Object idObj = item.get("id");
            Object qtyObj = item.get("qty");
            if (idObj == null) continue;
            // The id is unboxed with a cast, which relies on the serializers storing ids as
            // Integer.
            int id = (int) idObj;
            int qty = qtyObj instanceof Number ? ((Number) qtyObj).intValue() : 1;

            Map<String, Integer> counts = newSummary.computeIfAbsent(id, k -> new HashMap<>());
            counts.put("inv", counts.getOrDefault("inv", 0) + qty);
        }

        for (Map<String, Object> item : cachedEquipment)
        {
            if (item == null) continue;
            Object idObj = item.get("id");
            Object qtyObj = item.get("qty");
            if (idObj == null) continue;
            int id = (int) idObj;
            int qty = qtyObj instanceof Number ? ((Number) qtyObj).intValue() : 1;

            Map<String, Integer> counts = newSummary.computeIfAbsent(id, k -> new HashMap<>());
            counts.put("equip", counts.getOrDefault("equip", 0) + qty);
        }

        for (Map<String, Object> item : cachedBank)
        {
            if (item == null) continue;
            Object idObj = item.get("id");
            Object qtyObj = item.get("qty");
            if (idObj == null) continue;
            int id = (int) idObj;
            int qty = qtyObj instanceof Number ? ((Number) qtyObj).intValue() : 1;

            Map<String, Integer> counts = newSummary.computeIfAbsent(id, k -> new HashMap<>());
            counts.put("bank", counts.getOrDefault("bank", 0) + qty);
        }

        // The new map is built apart and then swapped in whole, so the telemetry snapshot never
        // sees a half-built summary.
        cachedItemSummary = newSummary;
    }

    // Returns one map per slot with its index, id, quantity, name, members flag, high-alch price
    // and price from ItemManager. For the inventory, empty slots become id 0 and qty 0
    // placeholders so slot positions stay complete. For the bank they are dropped, so list
    // position and "slot" can differ. A null container gives an empty list.
    private List<Map<String, Object>> serializeContainer(ItemContainer container, boolean isBank)
    {
        List<Map<String, Object>> list = new ArrayList<>();
        if (container == null) return list;

        Item[] items = container.getItems();
        for (int i = 0; i < items.length; i++)
        {
            Item item = items[i];
            if (item != null && item.getId() > 0)
            {
                Map<String, Object> itemMap = new LinkedHashMap<>();
                itemMap.put("slot", i);
                itemMap.put("id", item.getId());
                itemMap.put("qty", item.getQuantity());

                ItemComposition comp = itemManager.getItemComposition(item.getId());
                if (comp != null)
                {
                    itemMap.put("name", comp.getName());
                    itemMap.put("members", comp.isMembers());
                    itemMap.put("haPrice", comp.getHaPrice());
                }
                else
                {
                    // With no composition, a placeholder name is used and the members and haPrice
                    // keys are left out.
                    itemMap.put("name", "Item #" + item.getId());
                }

                int gePrice = itemManager.getItemPrice(item.getId());
                itemMap.put("price", gePrice);

                list.add(itemMap);
            }
            else if (!isBank)
            {
                // Beim Inventar übertrage leere Slots, Bank ignoriert sie
                Map<String, Object> emptyMap = new LinkedHashMap<>();
                emptyMap.put("slot", i);
                emptyMap.put("id", 0);
                emptyMap.put("qty", 0);
                list.add(emptyMap);
            }
        }
        return list;
    }

    // Always emits the eleven listed slots in this fixed order, each with slot name and index.
    // Empty slots carry only id 0, without qty, name or price. A null container gives an empty
    // list.
    private List<Map<String, Object>> serializeEquipmentContainer(ItemContainer container)
    {
        List<Map<String, Object>> list = new ArrayList<>();
        if (container == null) return list;

        EquipmentInventorySlot[] slots = {
            EquipmentInventorySlot.HEAD,
            EquipmentInventorySlot.CAPE,
            EquipmentInventorySlot.AMULET,
            EquipmentInventorySlot.AMMO,
            EquipmentInventorySlot.WEAPON,
            EquipmentInventorySlot.BODY,
            EquipmentInventorySlot.SHIELD,
            EquipmentInventorySlot.LEGS,
            EquipmentInventorySlot.GLOVES,
            EquipmentInventorySlot.BOOTS,
            EquipmentInventorySlot.RING
        };

        for (EquipmentInventorySlot slot : slots)
        {
            int slotIdx = slot.getSlotIdx();
            Item item = container.getItem(slotIdx);
            Map<String, Object> slotMap = new LinkedHashMap<>();
            slotMap.put("slotName", slot.name());
            slotMap.put("slotIdx", slotIdx);

            if (item != null && item.getId() > 0)
            {
                slotMap.put("id", item.getId());
                slotMap.put("qty", item.getQuantity());

                ItemComposition comp = itemManager.getItemComposition(item.getId());
                if (comp != null)
                {
                    slotMap.put("name", comp.getName());
                    slotMap.put("members", comp.isMembers());
                    slotMap.put("haPrice", comp.getHaPrice());
                }
                else
                {
                    slotMap.put("name", "Item #" + item.getId());
                }

                int gePrice = itemManager.getItemPrice(item.getId());
                slotMap.put("price", gePrice);
            }
            else
            {
                slotMap.put("id", 0);
            }
            list.add(slotMap);
        }
        return list;
    }

    @Subscribe
    public void onGameStateChanged(GameStateChanged event)
    {
        // Going back to the login screen drops all cached items and the navigation target, so the
        // next login starts empty and the caches are filled again lazily.
        if (event.getGameState() == GameState.LOGIN_SCREEN)
        {
            cachedInventory.clear();
            cachedEquipment.clear();
            cachedBank.clear();
            cachedItemSummary.clear();
            setGpsTarget(null); // Bereinige GPS-Track
        }
        // Runs for every state change, so the dashboard sees a logout before the next tick would
        // report it.
        collectAndSendTelemetry();
    }

    @Subscribe
    public void onConfigChanged(ConfigChanged event)
    {
        // Only keys of the "livedashboard" config group are handled, and of those only "port".
        if (!"livedashboard".equals(event.getGroup()))
        {
            return;
        }

        if ("port".equals(event.getKey()))
        {
            // The port is applied at once only while the server runs; a stopped server uses it on
            // its next start.
            if (server != null && server.isRunning())
            {
                startServer(config.port());
            }
        }
    }

    // Builds a LinkedHashMap so the keys keep insertion order for readers. When not logged in, the
    // map holds only gameState and gameTick. The same map goes to both the server and the panel.
    private void collectAndSendTelemetry()
    {
        Map<String, Object> data = new LinkedHashMap<>();

        GameState gs = client.getGameState();
        data.put("gameState", gs != null ? gs.name() : "UNKNOWN");
        data.put("gameTick", tickCounter);

        if (gs == GameState.LOGGED_IN)
        {
            Player player = client.getLocalPlayer();
            boolean isMoving = false;
            if (player != null)
            {
                data.put("player", player.getName());

                WorldPoint wp = player.getWorldLocation();
                if (wp != null)
                {
                    data.put("worldX", wp.getX());
                    data.put("worldY", wp.getY());
                    data.put("plane", wp.getPlane());
                    data.put("regionId", wp.getRegionID());
                    data.put("regionX", wp.getRegionX());
                    data.put("regionY", wp.getRegionY());

                    // Movement is true either when the tile changed since the last snapshot or
                    // when the pose animation is not the idle pose, which also covers turning or
                    // walking on the spot.
                    if (lastWorldPoint != null && !lastWorldPoint.equals(wp))
                    {
                        isMoving = true;
                    }
                    lastWorldPoint = wp;
                }

                LocalPoint lp = player.getLocalLocation();
                if (lp != null)
                {
                    data.put("sceneX", lp.getSceneX());
                    data.put("sceneY", lp.getSceneY());
                }

                data.put("orientation", player.getOrientation());
                data.put("animation", player.getAnimation());
                data.put("poseAnimation", player.getPoseAnimation());

                if (player.getPoseAnimation() != player.getIdlePoseAnimation())
                {
                    isMoving = true;
                }
            }

            data.put("isMoving", isMoving);
            data.put("world", client.getWorld());
            data.put("cameraYaw", client.getCameraYaw());
            data.put("cameraPitch", client.getCameraPitch());
            data.put("weight", client.getWeight());

            // Vitals & Regeneration
            int hp = client.getBoostedSkillLevel(Skill.HITPOINTS);
            int maxHp = client.getRealSkillLevel(Skill.HITPOINTS);
            data.put("hp", hp);
            data.put("maxHp", maxHp);
            // One tick is taken as 0.6 seconds and rounded up, e.g. 7 ticks give 4.2 and so 5
            // seconds.
            data.put("hpRegenSeconds", (int) Math.ceil(hpRegenTicksLeft * 0.6));
            data.put("hpRegenTicks", hpRegenTicksLeft);

            data.put("prayer", client.getBoostedSkillLevel(Skill.PRAYER));
            data.put("maxPrayer", client.getRealSkillLevel(Skill.PRAYER));

            int energy = client.getEnergy() / 100;
            data.put("energy", energy);
            // At full energy both values are forced to 0, whatever the counter holds.
            data.put("energyRegenSeconds", energy >= 100 ? 0 : (int) Math.ceil(energyRegenTicksLeft * 0.6));
            data.put("energyRegenTicks", energy >= 100 ? 0 : energyRegenTicksLeft);

            int agility = client.getRealSkillLevel(Skill.AGILITY);
            data.put("agilityLevel", agility);

            // Wenn noch leere Caches existieren, lade sie direkt im Thread
            if (cachedInventory.isEmpty())
            {
                ItemContainer inv = client.getItemContainer(InventoryID.INVENTORY);
                if (inv != null) cachedInventory = serializeContainer(inv, false);
            }
            if (cachedEquipment.isEmpty())
            {
                ItemContainer equip = client.getItemContainer(InventoryID.EQUIPMENT);
                if (equip != null) cachedEquipment = serializeEquipmentContainer(equip);
            }
            if (cachedBank.isEmpty())
            {
                ItemContainer bank = client.getItemContainer(InventoryID.BANK);
                if (bank != null) cachedBank = serializeContainer(bank, true);
            }
            // The summary is rebuilt here only when it is empty and at least one cache has data,
            // which covers caches filled by the lazy loading above.
            if (cachedItemSummary.isEmpty() && (!cachedInventory.isEmpty() || !cachedEquipment.isEmpty() || !cachedBank.isEmpty()))
            {
                rebuildItemSummary();
            }

            // Inventar & Equipment Statistiken
            long invCount = cachedInventory.stream().filter(entry -> ((Number) entry.getOrDefault("id", 0)).intValue() > 0).count();
            data.put("inventory", cachedInventory);
            data.put("invCount", invCount);

            long equipCount = cachedEquipment.stream().filter(entry -> ((Number) entry.getOrDefault("id", 0)).intValue() > 0).count();
            data.put("equipment", cachedEquipment);
            data.put("equipCount", equipCount);

            // Bank Daten
            data.put("bank", cachedBank);
            data.put("bankCount", cachedBank.size());

            // Item Summary Map
            data.put("itemSummary", cachedItemSummary);

            // GPS-Navigation
            if (gpsTarget != null)
            {
                Map<String, Object> gpsMap = new LinkedHashMap<>();
                gpsMap.put("x", gpsTarget.getX());
                gpsMap.put("y", gpsTarget.getY());
                gpsMap.put("plane", gpsTarget.getPlane());

                // Sende die berechnete Route als Array von Koordinaten
                List<Map<String, Integer>> pathList = new ArrayList<>();
                if (gpsPath != null)
                {
                    for (WorldPoint p : gpsPath)
                    {
                        Map<String, Integer> pMap = new LinkedHashMap<>();
                        pMap.put("x", p.getX());
                        pMap.put("y", p.getY());
                        pathList.add(pMap);
                    }
                }
                gpsMap.put("path", pathList);

                // Statistik: Tiles & ETA
                int totalTiles = (gpsPath != null && !gpsPath.isEmpty()) 
                                ? gpsPath.size() 
                                : (player != null && player.getWorldLocation() != null 
                                   ? player.getWorldLocation().distanceTo(gpsTarget) : 0);
                gpsMap.put("totalTiles", totalTiles);

                // Running is taken as two tiles per tick. Example: 30 tiles give ceil(15 × 0.6) =
                // 9 seconds running and ceil(30 × 0.6) = 18 seconds walking.
                int runSeconds = (int) Math.ceil((totalTiles / 2.0) * 0.6);
                int walkSeconds = (int) Math.ceil(totalTiles * 0.6);
                gpsMap.put("runEtaSeconds", runSeconds);
                gpsMap.put("walkEtaSeconds", walkSeconds);

                // Sende erkannte Agility-Hindernisse an den Browser
                List<Map<String, Object>> scList = new ArrayList<>();
                if (nearbyShortcuts != null)
                {
                    for (ShortcutData sc : nearbyShortcuts)
                    {
                        Map<String, Object> shortcutMap = new LinkedHashMap<>();
                        shortcutMap.put("name", sc.getName());
                        shortcutMap.put("level", sc.getRequiredLevel());
                        shortcutMap.put("desc", sc.getDescription());
                        // Prüfe deine Agilität gegen Shortcut-Requirements
                        shortcutMap.put("canUse", agility >= sc.getRequiredLevel());
                        scList.add(shortcutMap);
                    }
                }
                gpsMap.put("shortcuts", scList);

                data.put("gpsTarget", gpsMap);
            }
        }

        if (server != null)
        {
            server.updateTelemetry(data);
        }

        if (panel != null)
        {
            panel.updateTelemetry(data);
        }
    }

    // The getters return the current references without copying; the lists are replaced, not
    // changed, by this class.
    public WorldPoint getGpsTarget()
    {
        return gpsTarget;
    }

    public List<WorldPoint> getGpsPath()
    {
        return gpsPath;
    }

    public List<ShortcutData> getNearbyShortcuts()
    {
        return nearbyShortcuts;
    }
}
