/*
 * Values one game account's items across bank, inventory, equipment, storage sources, coffers and
 * Grand Exchange offers, records that value over time, and also wires loot, combat, skill,
 * currency, wiki and helper-overlay services into the RuneLite client. Client events feed
 * `lastInvItems`/`lastWornItems`, `seenContainers`, the account's stored containers and
 * `bankPending`, and set dirty flags. `onGameTick` decides from `dirty`, `urgent`, `quietTicks`
 * and `dirtyTicks` when `compute` runs. `compute` reads containers and varbits into a `Valuation`,
 * and `apply` stores current values, history snapshots and item-ledger points in `WealthStore`.
 * Disk work goes to the injected executor, wiki and monster lookups to a private three-thread
 * pool, and panel queries are resolved on the client thread and delivered on the Swing thread.
 * `startUp` must have run before any event handler, since the handlers use `collectionLog`,
 * `progress` and `currencyTracker`, which it creates.
 */
package com.example.essentialsplus;

import com.example.essentialsplus.collectionlog.CollectionLogService;
import com.example.essentialsplus.currency.CurrencyStore;
import com.example.essentialsplus.currency.CurrencyTracker;
import com.example.essentialsplus.data.AccountData;
import com.example.essentialsplus.data.GeBuyLimit;
import com.example.essentialsplus.data.GeLimitInfo;
import com.example.essentialsplus.data.GeRow;
import com.example.essentialsplus.data.GeSlot;
import com.example.essentialsplus.data.ItemLedger;
import com.example.essentialsplus.data.ItemRow;
import com.example.essentialsplus.data.ItemSnapshot;
import com.example.essentialsplus.data.Snapshot;
import com.example.essentialsplus.data.SourceValue;
import com.example.essentialsplus.data.TopItem;
import com.example.essentialsplus.helpers.AttackStyles;
import com.example.essentialsplus.helpers.AttackTimerOverlay;
import com.example.essentialsplus.helpers.AttackTimers;
import com.example.essentialsplus.helpers.BlastFurnace;
import com.example.essentialsplus.helpers.BlastFurnaceItemsOverlay;
import com.example.essentialsplus.helpers.BlastFurnaceOverlay;
import com.example.essentialsplus.helpers.BlastFurnacePanelOverlay;
import com.example.essentialsplus.helpers.ItemCharges;
import com.example.essentialsplus.helpers.ItemChargesOverlay;
import com.example.essentialsplus.helpers.ItemPriceOverlay;
import com.example.essentialsplus.helpers.TreeCooldownOverlay;
import com.example.essentialsplus.helpers.TreeCooldowns;
import com.example.essentialsplus.loot.LootTrackerStore;
import com.example.essentialsplus.loot.combat.CombatTracker;
import com.example.essentialsplus.loot.gear.FightService;
import com.example.essentialsplus.loot.gear.MonsterService;
import com.example.essentialsplus.progress.ProgressService;
import com.example.essentialsplus.skills.SkillGoals;
import com.example.essentialsplus.skills.SkillHistory;
import com.example.essentialsplus.skills.SkillStore;
import com.example.essentialsplus.skills.SkillsHudOverlay;
import com.example.essentialsplus.ui.EssentialsPlusPanel;
import com.example.essentialsplus.ui.TimeFilter;
import com.example.essentialsplus.ui.TimeRange;
import com.example.essentialsplus.ui.WealthPanel;
import com.example.essentialsplus.wiki.WikiApi;
import com.example.essentialsplus.wiki.WikiOverlay;
import com.example.essentialsplus.wiki.WikiWindow;
import com.example.essentialsplus.wiki.WikiWindows;
import com.google.gson.Gson;
import com.google.inject.Provides;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;
import java.util.function.IntUnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.swing.SwingUtilities;

import net.runelite.api.Client;
import net.runelite.api.EnumComposition;
import net.runelite.api.GameState;
import net.runelite.api.GrandExchangeOffer;
import net.runelite.api.GrandExchangeOfferState;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.ItemContainer;
import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;
import net.runelite.api.NPC;
import net.runelite.api.NPCComposition;
import net.runelite.api.ObjectComposition;
import net.runelite.api.Player;
import net.runelite.api.Skill;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.ClientTick;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.GrandExchangeOfferChanged;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.api.events.ItemContainerChanged;
import net.runelite.api.events.MenuOpened;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.ProjectileMoved;
import net.runelite.api.events.ScriptCallbackEvent;
import net.runelite.api.events.ScriptPreFired;
import net.runelite.api.events.StatChanged;
import net.runelite.api.events.VarbitChanged;
import net.runelite.api.events.WidgetClosed;
import net.runelite.api.events.WidgetLoaded;
import net.runelite.api.widgets.Widget;
import net.runelite.api.widgets.WidgetUtil;
import net.runelite.client.callback.ClientThread;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.config.RuneScapeProfileType;
import net.runelite.client.eventbus.EventBus;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.events.ConfigChanged;
import net.runelite.client.events.NpcLootReceived;
import net.runelite.client.events.OverlayMenuClicked;
import net.runelite.client.events.PlayerLootReceived;
import net.runelite.client.events.ServerNpcLoot;
import net.runelite.client.game.ItemManager;
import net.runelite.client.game.ItemStack;
import net.runelite.client.game.ItemStats;
import net.runelite.client.game.LootManager;
import net.runelite.client.game.SkillIconManager;
import net.runelite.client.game.SpriteManager;
import net.runelite.client.input.MouseManager;
import net.runelite.client.plugins.Plugin;
import net.runelite.client.plugins.PluginDescriptor;
import net.runelite.client.plugins.loottracker.LootReceived;
import net.runelite.client.ui.ClientToolbar;
import net.runelite.client.ui.NavigationButton;
import net.runelite.client.ui.components.colorpicker.ColorPickerManager;
import net.runelite.client.ui.overlay.OverlayManager;
import net.runelite.client.util.ImageUtil;
import net.runelite.client.util.Text;

import okhttp3.OkHttpClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@PluginDescriptor(
        name = "Essentials Plus",
        description = "Moderne Plugin-Suite & Übersicht (Wealth Tracker, Net Worth, Bank, GE limits und mehr)",
        tags = {"essentials", "plus", "wiki", "wealth", "net worth", "bank", "gp", "graph", "coffer", "value", "history", "analysis"}
)
public class EssentialsPlusPlugin extends Plugin
{
	// Guice calls this to bind `EssentialsPlusConfig`, so the injected `config` field reads its
	// values through `ConfigManager` under the plugin's config group.
	@Provides
	EssentialsPlusConfig provideConfig(ConfigManager configManager)
	{
		return configManager.getConfig(EssentialsPlusConfig.class);
	}
	private static final Logger log = LoggerFactory.getLogger(EssentialsPlusPlugin.class);

	// Ties a client container id to three things: the key under which its contents are kept in
	// `AccountData.containers` and `seenContainers`, the label used as the source name in a
	// valuation, and the category that its value is added to.
	private static final class ContainerSource
	{
		final int id;
		final String key;
		final String label;
		final WealthCategory category;

		ContainerSource(int id, String key, String label, WealthCategory category)
		{
			this.id = id;
			this.key = key;
			this.label = label;
			this.category = category;
		}
	}

	// These containers are read by id on `ItemContainerChanged` and on every `compute`, and their
	// order fixes the order of container sources in a `Valuation`. Only the first entry has
	// category `BANK`, which turns on the bank-specific sync rules. `revalueOffline` also uses
	// these labels to tell container sources from carried-over ones.
	private static final ContainerSource[] CONTAINERS = {
			new ContainerSource(InventoryID.BANK.getId(), "bank", "Bank", WealthCategory.BANK),
			new ContainerSource(InventoryID.INVENTORY.getId(), "inventory", "Inventory", WealthCategory.INVENTORY),
			new ContainerSource(InventoryID.EQUIPMENT.getId(), "equipment", "Equipment", WealthCategory.EQUIPMENT),
			new ContainerSource(516, "lootingBag", "Looting bag", WealthCategory.STORAGE),
			new ContainerSource(626, "seedVault", "Seed vault", WealthCategory.STORAGE),
	};

	// Container read by `recordDoomReward` when script 7928 fires.
	private static final int DOOM_REWARD_CONTAINER = 923;
	// Enum that `readRunePouch` uses to turn a pouch type varbit value into an item id.
	private static final int RUNEPOUCH_RUNE_ENUM = 982;
	// Parallel to `RUNE_POUCH_QUANTITIES`: index i of both arrays gives the type varbit and the
	// amount varbit of the same pouch slot, so both must keep the same length and order.
	private static final int[] RUNE_POUCH_TYPES = {29, 1622, 1623, 14285, 15373, 15374};
	private static final int[] RUNE_POUCH_QUANTITIES = {1624, 1625, 1626, 14286, 15375, 15376};
	// Varbits that `onVarbitChanged` reacts to; any other varbit change is ignored. It is a
	// mutable `HashSet`, not a fixed set, because the static block below adds every furnace varbit
	// to it.
	private static final Set<Integer> WATCHED_VARBITS = new HashSet<>(Arrays.asList(74, 5357, 3948, 29, 1622, 1623, 14285, 15373, 15374, 1624, 1625, 1626, 14286, 15375, 15376));

	// Blast Furnace varbit id -> item id it stores
	private static final int[][] BLAST_FURNACE_ITEMS = {
			{950, 438},
			{959, 436},
			{951, 440},
			{952, 447},
			{953, 449},
			{954, 451},
			{955, 444},
			{956, 442},
			{949, 453},
			{18167, 31716},
			{18168, 31719},
			{941, 2349},
			{942, 2351},
			{943, 2353},
			{944, 2359},
			{945, 2361},
			{946, 2363},
			{947, 2357},
			{948, 2355},
			{18169, 32889},
			{18170, 32892},
	};

	// Changes to these varbits set `coffersDirty`. `compute` reads the same three ids, in this
	// order, into `cofferCache[0]` to `cofferCache[2]`.
	private static final Set<Integer> COFFER_VARBITS = Set.of(74, 5357, 3948);
	// Filled from the first column of `BLAST_FURNACE_ITEMS`. A change to one of these varbits only
	// counts while `atBlastFurnace()` is true.
	private static final Set<Integer> BLAST_FURNACE_VARBITS = new HashSet<>();

	// Static fields are initialized in text order, so both sets exist by the time this block adds
	// each furnace varbit id to them.
	static
	{
		for (int[] bf : BLAST_FURNACE_ITEMS)
		{
			WATCHED_VARBITS.add(bf[0]);
			BLAST_FURNACE_VARBITS.add(bf[0]);
		}
	}

	// Region id compared against the player's world location in `atBlastFurnace`.
	private static final int BLAST_FURNACE_REGION = 7757;
	// After a dirty mark, `compute` waits for this many quiet ticks, unless `urgent` is set or the
	// cycle reaches `COMPUTE_MAX_DELAY_TICKS`.
	private static final int COMPUTE_MIN_TICKS = 2;
	// Hard deadline for one dirty cycle. Example: if an event arrives between every pair of ticks,
	// `quietTicks` never gets past 1, but `dirtyTicks` reaches 5 on the fifth tick and `compute`
	// runs then.
	private static final int COMPUTE_MAX_DELAY_TICKS = 5;
	// With no marks at all, `compute` still runs every 100 ticks, so the valuation keeps following
	// price changes.
	private static final int COMPUTE_IDLE_TICKS = 100;
	// `compute` saves an unsaved account at most once per minute. Closing the bank or group 192
	// sets `lastSave` to 0, so the save happens on the next compute.
	private static final long SAVE_INTERVAL_MS = 60_000L;
	// Ledger saves in `compute` run on this five-minute cadence whether or not anything changed;
	// `saveLedgerAsync` only writes when the ledger is dirty.
	private static final long LEDGER_SAVE_INTERVAL_MS = 5 * 60_000L;
	// Used for three things: same-hour replacement of ledger points, the once-per-hour limit on
	// offline revaluation, and the minimum gap between offline history points.
	private static final long HOUR_MS = 60 * 60_000L;
	// Accounts updated more recently than this are not revalued offline.
	private static final long OFFLINE_GRACE_MS = 10 * 60_000L;
	// `topItems` keeps only the most valuable entries of a valuation, up to this count.
	private static final int TOP_ITEMS = 60;

	@Inject private Client client;
	@Inject private ClientThread clientThread;
	@Inject private ClientToolbar clientToolbar;
	@Inject private ItemManager itemManager;
	@Inject private EssentialsPlusConfig config;
	@Inject private WealthStore store;
	@Inject private LootTrackerStore lootTrackerStore;
	@Inject private CombatTracker combatTracker;
	@Inject private LootManager lootManager;
	@Inject private SkillStore skillStore;
	// Created in `startUp` from `ConfigManager` rather than injected.
	private SkillGoals skillGoals;
	@Inject private CurrencyStore currencyStore;
	// Built in `startUp` from the client and `currencyStore`. It is fed each tick by
	// `trackCurrencies` and after each compute through `onItems`.
	private CurrencyTracker currencyTracker;
	@Inject private SkillIconManager skillIconManager;
	@Inject private OverlayManager overlayManager;
	@Inject private SkillsHudOverlay skillsHudOverlay;
	@Inject private AttackTimers attackTimers;
	@Inject private AttackStyles attackStyles;
	@Inject private AttackTimerOverlay attackTimerOverlay;
	@Inject private ItemPriceOverlay itemPriceOverlay;
	@Inject private TreeCooldowns treeCooldowns;
	@Inject private TreeCooldownOverlay treeCooldownOverlay;
	@Inject private ItemCharges itemCharges;
	@Inject private ItemChargesOverlay itemChargesOverlay;
	@Inject private BlastFurnace blastFurnace;
	@Inject private BlastFurnaceOverlay blastFurnaceOverlay;
	@Inject private BlastFurnacePanelOverlay blastFurnacePanelOverlay;
	@Inject private BlastFurnaceItemsOverlay blastFurnaceItemsOverlay;
	@Inject private EventBus eventBus;
	@Inject private ColorPickerManager colorPickerManager;
	@Inject private OkHttpClient okHttpClient;
	@Inject private Gson gson;
	@Inject private MouseManager mouseManager;
	@Inject private SpriteManager spriteManager;
	private WikiApi wikiApi;
	private FightService fightService;
	private CollectionLogService collectionLog;
	private ProgressService progress;
	private ExecutorService wikiExecutor;
	private WikiWindows wikiWindows;
	private WikiOverlay wikiOverlay;
	private TimeFilter timeFilter;
	// Key of the account whose skills were recorded last.
	private volatile String skillKey;
	// Set when XP may have changed - XP is only recorded from the third tick after login.
	private boolean xpDirty;
	// Fixed-delay task that flushes the skill and currency stores every minute. `shutDown` cancels
	// it before a final flush.
	private ScheduledFuture<?> skillSaveTask;

	// Tracks the last interacted supply/reward-crate item name and inventory quantities
	// right before the crate is opened! So we can calculate the gained item delta.
	private String pendingCrateName;
	// Tick of the crate click. An inventory change counts only when it arrives within four ticks
	// of it.
	private int pendingCrateTick;
	private Map<Integer, Integer> invSnapshotBeforeOpen;

	// Shared executor for disk work and periodic reloads. Tasks scheduled on it that touch client
	// state, such as the revalue task, go back through `clientThread` first.
	@Inject private ScheduledExecutorService executor;
	@Inject private ConfigManager configManager;

	// When set, the next snapshot is pinned to this timestamp with the 'k' marker (session baseline).
	private volatile long pinLedgerAt;
	// Stays true from the login screen until the next `LOGGED_IN`; that transition starts a new
	// session, resets `bankSeenThisSession` and pins the ledger.
	private boolean awaitingLogin = true;

	// Latches once the bank has been seen in this session.
	private boolean bankSeenThisSession;


	private EssentialsPlusPanel panel;
	private NavigationButton navButton;
	// Repeating task that reloads account files changed outside this client; it is cancelled in
	// `shutDown`.
	private ScheduledFuture<?> reloadTask;
	private ScheduledFuture<?> revalueTask;

	// --- Tracking state ----------------------

	private volatile String activeKey;          // read by panels on other threads
	// Checked each tick. `compute` clears it before running, and sets it again when it cannot
	// finish, for example while prices are not loaded or GE offers are not yet live.
	private boolean dirty = true;
	// Ticks since the last `compute`; it drives the idle recompute at `COMPUTE_IDLE_TICKS`.
	private int ticksSinceCompute;
	// Ticks since the last `markDirty`; reaching `COMPUTE_MIN_TICKS` ends the quiet period.
	private int quietTicks;

	// Age of the current dirty cycle. `markDirty` resets it only when a new cycle begins.
	private int dirtyTicks;
	// Only honoured while `dirty` is set; it is cleared together with `dirty` when `compute` runs.
	private boolean urgent;                     // compute on the next tick
	// Per-source re-read flags. `compute` reads the rune pouch, coffer and furnace varbits only
	// while the matching flag is set, and reuses the cached result otherwise. All three start true
	// so that the first compute reads everything.
	private boolean pouchDirty = true;
	private boolean coffersDirty = true;
	private boolean furnaceDirty = true;
	// Coffer gp values in `COFFER_VARBITS` order, kept between computes and counted on every
	// compute.
	private final long[] cofferCache = new long[3];
	// Furnace contents as item id to quantity. It is replaced on an account switch so that one
	// character's furnace is not counted for another.
	private Map<Integer, Long> furnaceCache = new HashMap<>();
	// -1 while not logged in, otherwise ticks since the last login
	private int ticksSinceLogin = -1;
	// Set by a bank container event. The next `compute` clears `bankPending` if the live bank
	// container exists, and resets this flag in either case.
	private boolean bankUpdated;
	// Set when bank group 12 loads and cleared when it closes, on the login screen, and by
	// `compute` once no bank widget is visible. `isBankOpen` also latches it from widget
	// visibility.
	private volatile boolean bankOpen;
	// Lets the first `compute` after the bank opens replace an already known bank with the live
	// container. It is cleared once that sync happens or the bank closes.
	private volatile boolean justOpenedBank;
	// Previous inventory and equipment contents, used as the "before" side of the diff in
	// `trackBankAndContainers`. They are null until the first change this session, and then the
	// stored container is used instead.
	private Map<Integer, Long> lastInvItems;
	private Map<Integer, Long> lastWornItems;

	// Container contents as of the last ItemContainerChanged event.
	private final Map<String, Map<Integer, Long>> seenContainers = new ConcurrentHashMap<>();


	// Grand Exchange: items and coins held in offers.
	private final GrandExchangeTracker geTracker = new GrandExchangeTracker();

	// --- Persistence cadence -------------------------------------------------------

	private long lastSave;
	// Zero at start, so the first `compute` also saves the ledger.
	private long lastLedgerSave;
	// Set whenever current values, history, the bank or pending deltas change; `saveAsync` clears
	// it.
	private boolean unsaved;

	/** Last offline revaluation time per account. */
	private final Map<String, Long> lastRevalue = new HashMap<>();

	// Stored as "x,y,width,height" by `saveWikiBounds` and parsed back by `loadWikiBounds`.
	private static final String WIKI_BOUNDS = "wikiBounds";
	// One string of titles joined by '|', newest first.
	private static final String WIKI_RECENT = "wikiRecent";
	private static final int WIKI_RECENT_MAX = 10;

	@Override
	protected void startUp()
	{
		// Restores the saved time range, and writes every range the filter reports back under the
		// same config key.
		timeFilter = new TimeFilter(
				TimeFilter.parse(configManager.getConfiguration("essentialsplus", "timeRange")),
				r -> configManager.setConfiguration("essentialsplus", "timeRange", r.name()));
		// When the plugin loads while already in game, there is no `LOGGED_IN` transition to start
		// a session. So the session baseline is pinned right away from the filter's stored start.
		awaitingLogin = client.getGameState() != GameState.LOGGED_IN;
		if (!awaitingLogin)
		{
			pinLedgerAt = timeFilter.getSessionStart();
		}
		skillStore.load();
		skillGoals = new SkillGoals(configManager);
		// Helpers receive events through their own event bus registration; `shutDown` unregisters
		// and resets each of them.
		overlayManager.add(skillsHudOverlay);
		eventBus.register(attackTimers);
		eventBus.register(attackStyles);
		eventBus.register(treeCooldowns);
		eventBus.register(itemCharges);
		eventBus.register(blastFurnace);
		overlayManager.add(attackTimerOverlay);
		overlayManager.add(itemPriceOverlay);
		overlayManager.add(treeCooldownOverlay);
		overlayManager.add(itemChargesOverlay);
		overlayManager.add(blastFurnaceOverlay);
		overlayManager.add(blastFurnacePanelOverlay);
		overlayManager.add(blastFurnaceItemsOverlay);
		blastFurnacePanelOverlay.applyPosition();
		currencyStore.load();
		currencyTracker = new CurrencyTracker(client, currencyStore);
		// Both stores are flushed every 60 seconds off the client thread. `shutDown` flushes once
		// more after cancelling this task.
		skillSaveTask = executor.scheduleWithFixedDelay(
				() ->
				{
					skillStore.saveDirty();
					currencyStore.saveDirty();
				}, 60, 60, TimeUnit.SECONDS);
		// Must run before the services below, because they share `wikiExecutor` for their network
		// work.
		startWiki();
		collectionLog = new CollectionLogService(client, configManager);
		progress = new ProgressService(client, okHttpClient, wikiExecutor);
		// The monster-loaded callback reads `fightService` only when it fires, so it can be built
		// before `fightService` is assigned on the next statement.
		MonsterService monsters = new MonsterService(okHttpClient, gson, wikiExecutor,
				() -> fightService.onMonsterLoaded());
		fightService = new FightService(client, itemManager, combatTracker, attackStyles, monsters,
				wikiExecutor, this::getActiveBank);
		panel = new EssentialsPlusPanel(this);
		BufferedImage icon = loadIcon();
		navButton = NavigationButton.builder()
				.tooltip("Essentials Plus")
				.icon(icon)
				.priority(7)
				.panel(panel)
				.build();
		clientToolbar.addNavigation(navButton);

		// Load stored accounts off the client thread.
		executor.execute(() ->
		{
			store.reloadExternal(activeKey);
			refreshPanel();
		});
		// Polls every 30 seconds, and refreshes the panel only when `reloadExternal` reports that
		// something changed.
		reloadTask = executor.scheduleWithFixedDelay(() ->
		{
			if (store.reloadExternal(activeKey))
			{
				refreshPanel();
			}
		}, 30, 30, TimeUnit.SECONDS);
		// Periodically revalues offline accounts on the client thread.
		revalueTask = executor.scheduleWithFixedDelay(
				() -> clientThread.invokeLater(this::revalueOffline),
				20, 600, TimeUnit.SECONDS);
		lootTrackerStore.load();
		// Any loot tracker change refreshes the panel.
		lootTrackerStore.addChangeListener(this::refreshPanel);
		// A plugin reload loses the tick state - recompute right away if already logged in.
		dirty = true;
		// `dirty` is set just above, so the first tick after loading computes at once.
		if (client.getGameState() == GameState.LOGGED_IN)
		{
			// Already logged in at load time: start the login tick counter and read the GE offers now.
			if (ticksSinceLogin < 0)
			{
				// Starting the counter at 0 makes the tick-5 GE resync and the settled-login rules
				// in `compute` apply as they would after a real login.
				ticksSinceLogin = 0;
			}
			// Queued onto the client thread, where the client's GE offers are read.
			clientThread.invokeLater(this::syncGeOffers);
		}
	}

	@Override
	protected void shutDown()
	{
		// Wiki windows, overlay and threads stop first. A lookup still finishing afterwards sees
		// `wikiWindows` as null and opens nothing.
		stopWiki();
		// Event handlers null-check `fightService`, so clearing it stops fight updates from any
		// event still being delivered.
		fightService = null;
		lootTrackerStore.save();
		overlayManager.remove(skillsHudOverlay);
		overlayManager.remove(attackTimerOverlay);
		overlayManager.remove(itemPriceOverlay);
		overlayManager.remove(treeCooldownOverlay);
		overlayManager.remove(itemChargesOverlay);
		overlayManager.remove(blastFurnaceOverlay);
		overlayManager.remove(blastFurnacePanelOverlay);
		overlayManager.remove(blastFurnaceItemsOverlay);
		eventBus.unregister(attackTimers);
		eventBus.unregister(attackStyles);
		eventBus.unregister(treeCooldowns);
		eventBus.unregister(itemCharges);
		eventBus.unregister(blastFurnace);
		attackTimers.reset();
		attackStyles.reset();
		treeCooldowns.reset();
		itemCharges.reset();
		blastFurnace.reset();
		// The periodic flush is cancelled before the final `saveDirty` calls, so the last write is
		// the one made here.
		if (skillSaveTask != null)
		{
			skillSaveTask.cancel(false);
			skillSaveTask = null;
		}
		skillStore.saveDirty();
		currencyStore.saveDirty();
		skillKey = null;
		if (reloadTask != null)
		{
			reloadTask.cancel(false);
			reloadTask = null;
		}
		if (revalueTask != null)
		{
			revalueTask.cancel(false);
			revalueTask = null;
		}
		// The active account gets a final history point, then compaction and a save on this thread
		// rather than through the executor. Its ledger is written only if it holds unsaved points.
		AccountData acc = store.get(activeKey);
		if (acc != null)
		{
			recordFinal(acc);
			WealthStore.compact(acc, config.rawDays(), config.hourlyDays(),
					System.currentTimeMillis());
			store.save(acc);
			ItemLedger ledger = store.ledger(acc.key, true);
			if (ledger.dirty)
			{
				store.saveLedger(acc.key, ledger);
			}
		}
		// Clears per-session state so that a later `startUp` begins from a fresh account switch in
		// `compute`.
		activeKey = null;
		bankOpen = false;
		lastInvItems = null;
		lastWornItems = null;

		clientToolbar.removeNavigation(navButton);
		if (panel != null)
		{
			panel.dispose();
		}
		panel = null;
		navButton = null;
	}

	// --- UI ------------------------------------------------------------------------

	private void refreshPanel()
	{
		// Reads `panel` once into a local, because this runs on executor threads too and
		// `shutDown` may clear the field in the meantime.
		EssentialsPlusPanel p = panel;
		if (p != null)
		{
			p.refreshLater();
		}
	}

	private void startWiki()
	{
		// The counter numbers the pool's threads essentials-wiki-1, -2 and -3; they are daemon
		// threads, so they do not keep the JVM running.
		AtomicInteger threads = new AtomicInteger();
		wikiExecutor = Executors.newFixedThreadPool(3, r ->
		{
			Thread t = new Thread(r, "essentials-wiki-" + threads.incrementAndGet());
			t.setDaemon(true);
			return t;
		});
		wikiApi = new WikiApi(okHttpClient, gson);
		// Window bounds are restored from config, and the bound-saving and recent-title callbacks
		// are passed in so the windows can report back.
		wikiWindows = new WikiWindows(wikiApi, wikiExecutor,
				client::getCanvasWidth, client::getCanvasHeight, loadWikiBounds(),
				this::saveWikiBounds, this::addWikiRecent);
		wikiOverlay = new WikiOverlay(spriteManager, wikiWindows);
		overlayManager.add(wikiOverlay);
		// `WikiWindows` receives mouse and wheel events directly; `stopWiki` unregisters both.
		mouseManager.registerMouseListener(wikiWindows);
		mouseManager.registerMouseWheelListener(wikiWindows);
	}

	private void stopWiki()
	{
		// Each part is null-checked, so calling this twice, or after a partial start, does nothing
		// extra.
		if (wikiWindows != null)
		{
			mouseManager.unregisterMouseListener(wikiWindows);
			mouseManager.unregisterMouseWheelListener(wikiWindows);
			wikiWindows.closeAll();
			wikiWindows = null;
		}
		if (wikiOverlay != null)
		{
			overlayManager.remove(wikiOverlay);
			wikiOverlay = null;
		}
		if (wikiExecutor != null)
		{
			// `shutdownNow` also interrupts lookups that are still running.
			wikiExecutor.shutdownNow();
			wikiExecutor = null;
		}
	}

	/** Opens a wiki window for the given page. */
	public void openWikiPage(String title)
	{
		// Local copy of the field, since `stopWiki` may set it to null between the check and the
		// call.
		WikiWindows w = wikiWindows;
		if (w != null)
		{
			w.open(title, null);
		}
	}

	/** As {@link #openWikiPage} but always in a new window. */
	public void openWikiPageNewWindow(String title)
	{
		WikiWindows w = wikiWindows;
		if (w != null)
		{
			w.openNew(title, null);
		}
	}

	/** Overview setting, stored in the plugin config. */
	public String getOverviewSetting(String name)
	{
		// All overview keys share the "overview." prefix inside the plugin's config group.
		return configManager.getConfiguration("essentialsplus", "overview." + name);
	}

	public void setOverviewSetting(String name, String value)
	{
		// Null or empty unsets the key, so the getter then returns null rather than an empty
		// string.
		if (value == null || value.isEmpty())
		{
			configManager.unsetConfiguration("essentialsplus", "overview." + name);
		}
		else
		{
			configManager.setConfiguration("essentialsplus", "overview." + name, value);
		}
	}

	/** Reads one of the helper toggles (see the section in {@link EssentialsPlusConfig}). */
	public boolean isHelperOption(String key)
	{
		// Unknown keys read as false rather than failing.
		switch (key)
		{
			case "attackTimer": return config.attackTimer();
			case "enemyAttackTimer": return config.enemyAttackTimer();
			case "enemyAttackStyle": return config.enemyAttackStyle();
			case "itemPrices": return config.itemPrices();
			case "treeCooldowns": return config.treeCooldowns();
			case "itemCharges": return config.itemCharges();
			case "blastFurnace": return config.blastFurnace();
			default: return false;
		}
	}

	/** Writes a helper setting; null unsets it. */
	public void setHelperOption(String key, Object value)
	{
		if (value == null)
		{
			configManager.unsetConfiguration("essentialsplus", key);
		}
		else
		{
			configManager.setConfiguration("essentialsplus", key, value);
		}
	}

	/** Reads a typed helper setting, falling back to {@code def} when unset. */
	public <T> T getHelperValue(String key, Class<T> type, T def)
	{
		// An unset key, or a value that `ConfigManager` returns as null, gives `def`.
		T v = configManager.getConfiguration("essentialsplus", key, type);
		return v == null ? def : v;
	}

	/** The item charge tracker. */
	public ItemCharges getItemCharges()
	{
		return itemCharges;
	}

	/** The tracked bank of the active account, or null. */
	public Map<Integer, Long> getActiveBank()
	{
		// Returns the stored map itself, not a copy; `startUp` hands this method to `FightService`
		// as a supplier.
		AccountData acc = activeKey != null ? store.get(activeKey) : null;
		return acc != null ? acc.containers.get("bank") : null;
	}

	/** The client's color picker manager. */
	public ColorPickerManager getColorPickerManager()
	{
		return colorPickerManager;
	}

	/** Whether right-click menus get Wiki entries. */
	public boolean isWikiMenuEnabled()
	{
		return config.wikiMenuOption();
	}

	public void setWikiMenuEnabled(boolean enabled)
	{
		configManager.setConfiguration("essentialsplus", "wikiMenuOption", enabled);
	}

	/**
	 * Adds "Wiki" entries to the right-click menu for examinable NPCs, objects and items
	 * and for some interface widgets.
	 */
	@Subscribe
	public void onMenuOpened(MenuOpened event)
	{
		// Nothing is added while the option is off or the wiki has been stopped.
		if (!config.wikiMenuOption() || wikiWindows == null)
		{
			return;
		}
		// Entries are walked from the end of the array. An entry gets a widget target first; only
		// entries without one fall back to their Examine entry.
		MenuEntry[] entries = client.getMenu().getMenuEntries();
		List<WikiTarget> targets = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		for (int i = entries.length - 1; i >= 0; i--)
		{
			MenuEntry entry = entries[i];
			WikiTarget target = widgetWikiTarget(entry);
			if (target == null && "Examine".equalsIgnoreCase(Text.removeTags(entry.getOption())))
			{
				target = wikiTarget(entry);
			}
			// Plain pages are deduplicated by title and entities by type and id. Example: two
			// Examine entries for the same NPC id give one Wiki entry.
			if (target != null && seen.add(target.type == null ? "page:" + target.name : target.type + ":" + target.id))
			{
				targets.add(target);
			}
		}
		// Every Wiki entry is created at index 1, or at index 0 when the menu is empty.
		int index = Math.min(1, entries.length);
		for (WikiTarget target : targets)
		{
			client.getMenu().createMenuEntry(index)
				.setOption("Wiki")
				.setTarget(target.menuTarget)
				.setType(MenuAction.RUNELITE)
				.onClick(e -> lookupWiki(target));
		}
	}

	/** Resolves the wiki lookup target from a right-click menu entry, if it names an item/NPC/object. */
	private WikiTarget wikiTarget(MenuEntry entry)
	{
		String name = null;
		String type = null;
		int id = -1;
		// Each case fills `type`, `id` and, for NPCs and objects, `name`; item names are looked up
		// after the switch from the canonical id.
		switch (entry.getType())
		{
			case EXAMINE_NPC:
			{
				NPC npc = entry.getNpc();
				if (npc != null)
				{
					// The transformed composition is the one for the NPC's current form; the base
					// composition is the fallback.
					NPCComposition comp = npc.getTransformedComposition();
					if (comp == null)
					{
						comp = npc.getComposition();
					}
					if (comp != null)
					{
						type = "npc";
						id = comp.getId();
						name = comp.getName();
					}
				}
				break;
			}
			case EXAMINE_OBJECT:
			{
				ObjectComposition comp = client.getObjectDefinition(entry.getIdentifier());
				// An object with impostors is replaced by the impostor the client currently
				// resolves, so the page matches the shown object.
				if (comp != null && comp.getImpostorIds() != null && comp.getImpostor() != null)
				{
					comp = comp.getImpostor();
				}
				if (comp != null)
				{
					type = "object";
					id = comp.getId();
					name = comp.getName();
				}
				break;
			}
			// For ground items, the item id is carried in the entry's identifier.
			case EXAMINE_ITEM_GROUND:
				type = "item";
				id = entry.getIdentifier();
				break;
			default:
				// Any other entry with a positive item id, such as an inventory Examine, is
				// treated as an item.
				if (entry.getItemId() > 0)
				{
					type = "item";
					id = entry.getItemId();
				}
				break;
		}
		if (type == null || id < 0)
		{
			return null;
		}
		if ("item".equals(type))
		{
			// Canonicalizing maps noted and placeholder variants to their base item, so they all
			// open the same page.
			id = itemManager.canonicalize(id);
			ItemComposition comp = itemManager.getItemComposition(id);
			name = comp == null ? null : comp.getName();
		}
		name = name == null ? null : Text.removeTags(name).trim();
		// Empty names, and names that read "null", give no Wiki entry.
		if (name == null || name.isEmpty() || name.equalsIgnoreCase("null"))
		{
			return null;
		}
		return new WikiTarget(type, id, name, entry.getTarget());
	}

	/** Skill page names by stats-tab child index (child 1 is the first entry). */
	private static final String[] STAT_SKILLS = {
		"Attack", "Strength", "Defence", "Ranged", "Prayer", "Magic", "Runecraft", "Construction",
		"Hitpoints", "Agility", "Herblore", "Thieving", "Crafting", "Fletching", "Slayer",
		"Hunter", "Mining", "Smithing", "Fishing", "Cooking", "Firemaking", "Woodcutting",
		"Farming", "Sailing"
	};

	/** Worn equipment widget component -> equipment slot index. */
	private static final Map<Integer, Integer> WORN_SLOT_WIDGETS = new HashMap<>();
	// Maps packed widget component ids to equipment container slot indices. It is used when a
	// worn-equipment menu entry carries no item id.
	static
	{
		int[][] slots = {
			{25362447, 0}, {25362448, 1}, {25362449, 2}, {25362450, 3}, {25362451, 4},
			{25362452, 5}, {25362453, 7}, {25362454, 9}, {25362455, 10}, {25362456, 12},
			{25362457, 13}
		};
		for (int[] s : slots)
		{
			WORN_SLOT_WIDGETS.put(s[0], s[1]);
		}
	}

	/**
	 * Wiki entries for interface widgets: the stats skill icons, the worn equipment items,
	 * the prayer list and the combat options. Returns null for any other component.
	 */
	private WikiTarget widgetWikiTarget(MenuEntry entry)
	{
		if (entry.getWidget() == null)
		{
			return null;
		}
		// `param1` holds the packed component id, and `componentToInterface` takes its group part,
		// which selects the case below.
		int component = entry.getParam1();
		int group = WidgetUtil.componentToInterface(component);
		String option = Text.removeTags(entry.getOption()).trim();
		String target = Text.removeTags(entry.getTarget()).trim();
		switch (group)
		{
			case 320:
			{
				int child = WidgetUtil.componentToId(component);
				// Children 1 to 24 map to `STAT_SKILLS[child - 1]`, so child 3 gives "Defence".
				// One other fixed component opens the general "Skills" page, and anything else
				// gives null.
				String page = (child >= 1 && child <= STAT_SKILLS.length)
					? STAT_SKILLS[child - 1]
					: (component == 20971545 ? "Skills" : null);
				return page == null ? null
					: new WikiTarget(null, -1, page, "<col=ff9040>" + page + "</col>");
			}
			case 387:
			{
				int itemId = entry.getItemId();
				Integer slot = WORN_SLOT_WIDGETS.get(component);
				// Slot widgets may carry no item id, so the item is read from the equipment
				// container at the mapped slot.
				if (itemId <= 0 && slot != null)
				{
					ItemContainer worn = client.getItemContainer(InventoryID.EQUIPMENT);
					Item item = worn == null ? null : worn.getItem(slot);
					itemId = item == null ? -1 : item.getId();
				}
				if (itemId <= 0)
				{
					return null;
				}
				itemId = itemManager.canonicalize(itemId);
				ItemComposition comp = itemManager.getItemComposition(itemId);
				String name = comp == null ? null : Text.removeTags(comp.getName()).trim();
				if (name == null || name.isEmpty() || name.equalsIgnoreCase("null"))
				{
					return null;
				}
				return new WikiTarget("item", itemId, name, "<col=ff9040>" + name + "</col>");
			}
			// Only this range of components counts. The page title is the entry's target, or the
			// widget's name when the target is empty.
			case 541:
				if (component >= 35454985 && component <= 35455014)
				{
					String name = target.isEmpty() ? Text.removeTags(
						entry.getWidget().getName()).trim() : target;
					return name.isEmpty() ? null
						: new WikiTarget(null, -1, name, "<col=ff9040>" + name + "</col>");
				}
				return null;
			// Two fixed components get their own pages and every other component in the group gets
			// "Combat Options". The menu label prefers the target, then the option, then the page
			// name.
			case 593:
			{
				String page;
				if (component == 38862880)
				{
					page = "Auto Retaliate";
				}
				else if (component == 38862886 || component == 38862887)
				{
					page = "Special attacks";
				}
				else
				{
					page = "Combat Options";
				}
				String label = target.isEmpty() ? option : target;
				return new WikiTarget(null, -1, page, "<col=ff9040>"
					+ (label.isEmpty() ? page : label) + "</col>");
			}
			default:
				return null;
		}
	}

	/** Resolves the wiki page of a game entity off-thread, then opens it. */
	private void lookupWiki(WikiTarget target)
	{
		// Plain page titles open directly; entity targets need a network lookup first.
		if (target.type == null)
		{
			// Already a plain wiki page title.
			WikiWindows w = wikiWindows;
			if (w != null)
			{
				w.open(target.name, null);
			}
			return;
		}
		ExecutorService ex = wikiExecutor;
		if (ex == null)
		{
			return;
		}
		// The lookup runs on the wiki pool. Any failure falls back to the entity name as the
		// title, with no anchor.
		ex.execute(() ->
		{
			String title = target.name;
			String anchor = null;
			try
			{
				WikiWindow.Target resolved = WikiWindow.parseWikiUrl(
					wikiApi.lookup(target.type, target.id, target.name));
				if (resolved != null)
				{
					title = resolved.title;
					anchor = resolved.anchor;
				}
			}
			catch (Exception e)
			{
				log.debug("wiki lookup for {} failed", target.name, e);
			}
			// `wikiWindows` is read again after the lookup, because `stopWiki` may have run while
			// it was in progress.
			WikiWindows w = wikiWindows;
			if (w != null)
			{
				w.open(title, anchor);
			}
		});
	}

	/** The most recently opened wiki pages, newest first. */
	public List<String> getWikiRecent()
	{
		// Blank pieces are dropped and each title is trimmed, so a missing key gives an empty
		// list.
		String raw = configManager.getConfiguration("essentialsplus", WIKI_RECENT);
		List<String> out = new ArrayList<>();
		if (raw != null)
		{
			for (String t : raw.split("\\|"))
			{
				if (!t.trim().isEmpty())
				{
					out.add(t.trim());
				}
			}
		}
		return out;
	}

	private void addWikiRecent(String title)
	{
		List<String> recent = getWikiRecent();
		// Deduplication ignores case, and the new spelling wins. Example: opening "dragon" while
		// the list holds "Dragon" removes the old entry and puts "dragon" first; the list is then
		// cut to 10 titles.
		recent.removeIf(t -> t.equalsIgnoreCase(title));
		recent.add(0, title);
		while (recent.size() > WIKI_RECENT_MAX)
		{
			recent.remove(recent.size() - 1);
		}
		configManager.setConfiguration("essentialsplus", WIKI_RECENT, String.join("|", recent));
		EssentialsPlusPanel p = panel;
		if (p != null)
		{
			p.refreshWikiLater();
		}
	}

	/** The last saved wiki window bounds, or null. */
	private Rectangle loadWikiBounds()
	{
		// No stored value gives null.
		String raw = configManager.getConfiguration("essentialsplus", WIKI_BOUNDS);
		if (raw == null)
		{
			return null;
		}
		// Exactly four comma-separated integers are expected; a wrong count or a non-number yields
		// null.
		String[] parts = raw.split(",");
		try
		{
			if (parts.length != 4)
			{
				return null;
			}
			return new Rectangle(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
				Integer.parseInt(parts[2]), Integer.parseInt(parts[3]));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	private void saveWikiBounds(Rectangle r)
	{
		configManager.setConfiguration("essentialsplus", WIKI_BOUNDS,
			r.x + "," + r.y + "," + r.width + "," + r.height);
	}

	/** A wiki page to open from a menu entry; {@code type} is null for plain page titles. */
	private static final class WikiTarget
	{
		/**
		 * `type` is "npc", "object", "item", or null for a plain title; `menuTarget` is the text
		 * shown in the menu entry.
		 */
		final String type;
		final int id;
		final String name;
		final String menuTarget;

		WikiTarget(String type, int id, String name, String menuTarget)
		{
			this.type = type;
			this.id = id;
			this.name = name;
			this.menuTarget = menuTarget;
		}
	}

	/** Stable account key, e.g. {@code 123456} or {@code 123456-ironman}. */
	public static String accountKey(long accountHash, RuneScapeProfileType type)
	{
		String base = String.valueOf(accountHash);
		// Example: hash 42 with the standard profile, or with none, gives "42"; any other profile
		// type appends its lower-cased enum name, as in "42-beta". The default locale is used for
		// lower-casing.
		return type == null || type == RuneScapeProfileType.STANDARD ? base : base + "-" + type.name().toLowerCase();
	}

	// --- Events ----------------------------------------------------------------

	@Subscribe
	public void onItemContainerChanged(ItemContainerChanged event)
	{
		// `combatTracker` is not registered on the event bus in `startUp`, so container events
		// reach it only through this handler.
		combatTracker.onItemContainerChanged(event);
		if (fightService != null)
		{
			fightService.onContainerChanged();
		}
		int containerId = event.getContainerId();

		// Track reward crate gains directly from inventory changes.
		if (containerId == InventoryID.INVENTORY.getId() && pendingCrateName != null)
		{
			// A 4-tick buffer (~2.4 seconds) to accommodate server lag.
			if (client.getTickCount() - pendingCrateTick <= 4)
			{
				// Compares the new inventory with the snapshot frozen at the crate click.
				ItemContainer inv = event.getItemContainer();
				Map<Integer, Integer> newInv = new HashMap<>();
				if (inv != null)
				{
					for (Item item : inv.getItems())
					{
						if (item != null && item.getId() > 0 && item.getQuantity() > 0)
						{
							// Quantities are summed per id, because one item can fill several
							// slots.
							newInv.merge(item.getId(), item.getQuantity(), Integer::sum);
						}
					}
				}

				List<ItemStack> gained = new ArrayList<>();
				if (invSnapshotBeforeOpen != null)
				{
					for (Map.Entry<Integer, Integer> entry : newInv.entrySet())
					{
						int id = entry.getKey();
						int currentQty = entry.getValue();
						int prevQty = invSnapshotBeforeOpen.getOrDefault(id, 0);
						// Only increases count. Example: 3 of an item before and 5 after records a
						// gain of 2, while items used up or reduced are ignored.
						if (currentQty > prevQty)
						{
							gained.add(new ItemStack(id, currentQty - prevQty));
						}
					}
				}

				// Only log if new items were actually found!
				if (!gained.isEmpty())
				{
					// The whole gain is logged as one opening of the clicked item, under its item
					// name.
					lootTrackerStore.addLoot(pendingCrateName, "EVENT", gained, 1, itemManager, client.getTickCount());
				}
			}
			// Always reset when the update arrives, regardless of match outcome
			pendingCrateName = null;
			invSnapshotBeforeOpen = null;
		}

		// Chest rewards are logged independently of the crate and bank tracking.
		checkChestContainers(event);

		// Runs before the container loop below overwrites `acc.containers`. So when no in-memory
		// "before" exists yet, it still diffs against the previously stored inventory or
		// equipment.
		trackBankAndContainers(containerId, event.getItemContainer());

		// At most one container matches; the method returns after handling it.
		for (ContainerSource c : CONTAINERS)
		{
			if (c.id == containerId)
			{
				ItemContainer changed = event.getItemContainer();
				if (changed != null)
				{
					// The same freshly read map goes to `seenContainers` for the next `compute`
					// and into the account's stored containers.
					Map<Integer, Long> items = readContainer(changed);
					seenContainers.put(c.key, items);
					// Store directly in the account data as well.
					AccountData acc = activeAccount();
					if (acc != null)
					{
						acc.containers.put(c.key, items);
						if (c.category == WealthCategory.BANK)
						{
							acc.bankKnown = true;
							bankUpdated = true;
							bankSeenThisSession = true;
							// A real bank read replaces the deltas that were guessed while the
							// bank could not be read.
							if (acc.bankPending != null && !acc.bankPending.isEmpty())
							{
								acc.bankPending = new HashMap<>();
							}
						}
					}
				}

				// Any bank container update lets the next compute drop the pending bank deltas.
				if (c.category == WealthCategory.BANK)
				{
					// Runs even when the event carries no container, so `compute` still gets the
					// chance to clear the pending deltas.
					bankUpdated = true;
					bankSeenThisSession = true;
				}

				// Equipment changes are computed on the next tick; other containers wait for the
				// quiet period.
				if (c.category == WealthCategory.EQUIPMENT)
				{
					markUrgent();
				}
				else
				{
					markDirty();
				}
				return;
			}
		}
	}

	/**
	 * The account of the current session: the active one, or the logged-in player's
	 * account when none is active yet.
	 */
	private AccountData activeAccount()
	{
		// The active account is preferred. Before the first compute sets `activeKey`, the account
		// is looked up or created from the logged-in player, so early container events still land
		// in the right account.
		if (activeKey != null)
		{
			AccountData acc = store.get(activeKey);
			if (acc != null)
			{
				return acc;
			}
		}
		if (client.getGameState() != GameState.LOGGED_IN)
		{
			return null;
		}
		Player player = client.getLocalPlayer();
		long hash = client.getAccountHash();
		// The player, the name and the account hash must all be known; otherwise null is returned
		// and callers skip their update.
		if (player == null || player.getName() == null || hash == -1)
		{
			return null;
		}
		String name = player.getName();
		RuneScapeProfileType type = RuneScapeProfileType.getCurrent(client);
		String key = accountKey(hash, type);
		return store.getOrCreate(key, name);
	}

	/** Whether the bank interface is open. */
	private boolean isBankOpen()
	{
		if (bankOpen)
		{
			return true;
		}
		Widget w = client.getWidget(786433);
		if (w != null && !w.isHidden())
		{
			bankOpen = true;
			return true;
		}
		Widget ic = client.getWidget(786444);
		if (ic != null && !ic.isHidden())
		{
			bankOpen = true;
			return true;
		}
		// Two bank widgets latch `bankOpen` when visible. The group checks at the end answer
		// without latching it.
		return isWidgetOpen(12) || isWidgetOpen(15);
	}

	/** Deducts from the bank; what the exact id does not cover is taken from entries with the same canonical id. */
	void deductFromBank(Map<Integer, Long> bank, int itemId, long quantity)
	{
		// Uses identity canonicalization when `itemManager` is null.
		deductFromBank(bank, itemId, quantity, itemManager != null ? itemManager::canonicalize : id -> id);
	}

	/** Core with an injectable canonicalize function. */
	static void deductFromBank(Map<Integer, Long> bank, int itemId, long quantity,
		IntUnaryOperator canonicalize)
	{
		// Takes from the exact id first, then from other entries with the same canonical id, in
		// map order. Example: bank {A:3, B:5} with B canonicalizing like A; deducting 6 of A
		// removes A (3), then takes 3 from B, leaving {B:2}. Any amount beyond what the bank holds
		// is dropped.
		if (bank == null || quantity <= 0)
		{
			return;
		}
		int canonical = canonicalize.applyAsInt(itemId);
		Long current = bank.get(itemId);
		if (current != null)
		{
			if (current > quantity)
			{
				bank.put(itemId, current - quantity);
				return;
			}
			bank.remove(itemId);
			quantity -= current;
		}
		if (quantity <= 0)
		{
			return;
		}
		// An explicit iterator lets emptied entries be removed while the map is being walked.
		Iterator<Map.Entry<Integer, Long>> it = bank.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<Integer, Long> entry = it.next();
			if (canonicalize.applyAsInt(entry.getKey()) != canonical)
			{
				continue;
			}
			long available = entry.getValue();
			if (available > quantity)
			{
				entry.setValue(available - quantity);
				quantity = 0;
				break;
			}
			it.remove();
			quantity -= available;
			if (quantity <= 0)
			{
				break;
			}
		}
	}

	/** Deposit path: item added to bank from inventory/equip. */
	void addToBank(Map<Integer, Long> bank, int itemId, long quantity)
	{
		addToBank(bank, itemId, quantity, itemManager != null ? itemManager::canonicalize : id -> id);
	}

	/** Core mirroring {@link #deductFromBank}. */
	static void addToBank(Map<Integer, Long> bank, int itemId, long quantity,
		IntUnaryOperator canonicalize)
	{
		// Adds to the exact id if present, otherwise to the first entry that shares the canonical
		// id, otherwise to a new entry under the canonical id. Example: depositing 4 of an id N
		// that canonicalizes to U, with bank {U:10}, gives {U:14}.
		if (bank == null || quantity <= 0)
		{
			return;
		}
		int canonical = canonicalize.applyAsInt(itemId);
		if (bank.containsKey(itemId))
		{
			bank.merge(itemId, quantity, Long::sum);
			return;
		}
		for (Map.Entry<Integer, Long> entry : bank.entrySet())
		{
			if (canonicalize.applyAsInt(entry.getKey()) == canonical)
			{
				entry.setValue(entry.getValue() + quantity);
				return;
			}
		}
		bank.merge(canonical, quantity, Long::sum);
	}

	private void trackBankAndContainers(int containerId, ItemContainer container)
	{
		// Only inventory and equipment changes can move items to or from the bank.
		boolean inv = containerId == InventoryID.INVENTORY.getId();
		boolean worn = containerId == InventoryID.EQUIPMENT.getId();
		if (!inv && !worn)
		{
			return;
		}
		// A missing container is read as empty.
		Map<Integer, Long> now = container == null ? Map.of() : readContainer(container);
		Map<Integer, Long> before = inv ? lastInvItems : lastWornItems;
		// The cached "before" is replaced first, so the next event diffs against these contents
		// even if no account is found below.
		if (inv)
		{
			lastInvItems = now;
		}
		else
		{
			lastWornItems = now;
		}
		AccountData acc = activeAccount();
		if (acc == null)
		{
			return;
		}
		// Without in-memory tracking yet, compare against the stored container.
		if (before == null)
		{
			Map<Integer, Long> saved = acc.containers.get(inv ? "inventory" : "equipment");
			before = (saved != null) ? saved : Map.of();
		}

		// While the bank is open and its live container exists, that container replaces the stored
		// bank outright, and no diff is needed.
		if (isBankOpen())
		{
			ItemContainer liveBank = client.getItemContainer(InventoryID.BANK);
			if (liveBank != null)
			{
				Map<Integer, Long> bank = readContainer(liveBank);
				acc.containers.put("bank", bank);
			    acc.bankKnown = true;
                seenContainers.put("bank", bank);
				unsaved = true;
				markUrgent();
				return;
			}
			// With the bank open but no live bank container, the stored bank is kept in step with
			// the diff. Gains in inventory or equipment count as withdrawals and losses as
			// deposits. Example: inventory going from 0 to 28 of an item deducts 28 of it from the
			// bank.
			Map<Integer, Long> bank = acc.containers.get("bank");
			if (bank == null)
			{
				bank = new HashMap<>();
				acc.containers.put("bank", bank);
			}

			boolean bankChanged = false;
			// Track what was added to live INV/WORN (means we WITHDREW from the bank)
			for (Map.Entry<Integer, Long> e : now.entrySet())
			{
				int id = e.getKey();
				long currentQty = e.getValue();
				long prevQty = before.getOrDefault(id, 0L);
				if (currentQty > prevQty)
				{
					long withdrawn = currentQty - prevQty;
					deductFromBank(bank, id, withdrawn);
					bankChanged = true;
					log.info("Wealth tracker: Withdrew item {} x{} from bank (into {})", id, withdrawn, inv ? "INV" : "WORN");
				}
			}
			// Track what left live INV/WORN (means we DEPOSITED into the bank)
			for (Map.Entry<Integer, Long> e : before.entrySet())
			{
				int id = e.getKey();
				long prevQty = e.getValue();
				long currentQty = now.getOrDefault(id, 0L);
				if (prevQty > currentQty)
				{
					long deposited = prevQty - currentQty;
					addToBank(bank, id, deposited);
					bankChanged = true;
					log.info("Wealth tracker: Deposited item {} x{} into bank (from {})", id, deposited, inv ? "INV" : "WORN");
				}
			}

			if (bankChanged)
			{
				// `seenContainers` gets a copy, so the later `compute` and further edits to the
				// stored bank do not share one map.
				acc.containers.put("bank", bank);
				seenContainers.put("bank", new HashMap<>(bank));
				unsaved = true;
				markUrgent();
			}
			return;
		}

		// With one of these other interfaces open, items that leave inventory or equipment are
		// counted as pending bank deposits. `valueContainers` adds them to the bank until a real
		// bank read clears them.
		if (isWidgetOpen(192)
			|| isWidgetOpen(478)
			|| isWidgetOpen(630)
			|| isWidgetOpen(724)
			|| isWidgetOpen(725))
		{
			// The pending map is copied and replaces `acc.bankPending` only when something was
			// actually added.
			Map<Integer, Long> pending = new HashMap<>(acc.bankPending);
			boolean changed = false;
			for (Map.Entry<Integer, Long> e : before.entrySet())
			{
				long gone = e.getValue() - now.getOrDefault(e.getKey(), 0L);
				if (gone > 0)
				{
					// Pending amounts are keyed by canonical id, so noted and unnoted deposits of
					// one item share an entry.
					pending.merge(itemManager.canonicalize(e.getKey()), gone, Long::sum);
					changed = true;
				}
			}
			if (changed)
			{
				acc.bankPending = pending;
				unsaved = true;
				markUrgent();
			}
		}
	}

	private boolean isWidgetOpen(int group)
	{
		// A group counts as open when its child 0 exists and is not hidden.
		Widget w = client.getWidget(group, 0);
		return w != null && !w.isHidden();
	}

	private void checkChestContainers(ItemContainerChanged event)
	{
		// Maps each known reward container to the encounter name it is logged under.
		int cid = event.getContainerId();
		String chestName = null;
		if (cid == InventoryID.BARROWS_REWARD.getId()) chestName = "Barrows Chest";
		else if (cid == InventoryID.CHAMBERS_OF_XERIC_CHEST.getId()) chestName = "Chambers of Xeric";
		else if (cid == InventoryID.THEATRE_OF_BLOOD_CHEST.getId()) chestName = "Theatre of Blood";
		else if (cid == InventoryID.TOA_REWARD_CHEST.getId()) chestName = "Tombs of Amascut";
		else if (cid == InventoryID.LUNAR_CHEST.getId()) chestName = "Lunar Chest";
        else if (cid == InventoryID.FORTIS_COLOSSEUM_REWARD_CHEST.getId()) chestName = "Fortis Colosseum";
		else if (cid == InventoryID.WILDERNESS_LOOT_CHEST.getId()) chestName = "Wilderness Loot Chest";

		if (chestName != null)
		{
			ItemContainer cont = event.getItemContainer();
			if (cont != null)
			{
				List<ItemStack> items = new ArrayList<>();
				for (Item item : cont.getItems())
				{
					if (item != null && item.getId() > 0 && item.getQuantity() > 0)
					{
						items.add(new ItemStack(item.getId(), item.getQuantity()));
					}
				}
				if (!items.isEmpty())
				{
					// Each event that fills one of these containers is logged as one CHEST opening
					// with every non-empty stack.
					lootTrackerStore.addLoot(chestName, "CHEST", items, 1, itemManager, client.getTickCount());
				}
			}
		}
	}

	@Subscribe
	public void onMenuOptionClicked(MenuOptionClicked event)
	{
		// Clicking Open, Search or Loot on a crate-like item arms crate tracking: its name, the
		// tick, and a per-id inventory snapshot. The next inventory change within four ticks turns
		// the difference into EVENT loot.
		String option = event.getMenuOption();
		if (option != null && (option.equalsIgnoreCase("Open") || option.equalsIgnoreCase("Search") || option.equalsIgnoreCase("Loot")))
		{
			int itemId = event.getItemId();
			if (itemId > 0)
			{
				ItemComposition comp = itemManager.getItemComposition(itemId);
				if (comp != null && comp.getName() != null)
				{
					String name = comp.getName();
					// Only item names accepted by `isRewardCrateOrChest` arm the tracking; other
					// items leave any earlier pending state as it was.
					if (isRewardCrateOrChest(name))
					{
						pendingCrateName = name;
						pendingCrateTick = client.getTickCount();
						// Freeze current inventory
						ItemContainer inv = client.getItemContainer(InventoryID.INVENTORY);
						// A fresh snapshot replaces any earlier one, so only the most recent click
						// is tracked.
						invSnapshotBeforeOpen = new HashMap<>();
						if (inv != null)
						{
							for (Item item : inv.getItems())
							{
								if (item != null && item.getId() > 0 && item.getQuantity() > 0)
								{
									invSnapshotBeforeOpen.merge(item.getId(), item.getQuantity(), Integer::sum);
								}
							}
						}
					}
				}
			}
		}
	}

	private static boolean isRewardCrateOrChest(String name)
	{
		if (name == null) return false;
		// Substring match on the name lower-cased with the English locale, so any item name
		// containing one of these phrases counts.
		String lower = name.toLowerCase(Locale.ENGLISH);
		return lower.contains("supply crate")
			|| lower.contains("casket")
			|| lower.contains("spoils of war")
			|| lower.contains("bag full of gems")
			|| lower.contains("seed pack")
			|| lower.contains("bird nest")
			|| lower.contains("hallowed sack")
			|| lower.contains("ore pack")
			|| lower.contains("lockbox")
			|| lower.contains("reward pool");
	}

	@Subscribe
	public void onHitsplatApplied(HitsplatApplied event)
	{
		// Combat events are forwarded because `combatTracker` is not registered on the event bus
		// in `startUp`.
		combatTracker.onHitsplatApplied(event);
	}

	@Subscribe
	public void onAnimationChanged(AnimationChanged event)
	{
		combatTracker.onAnimationChanged(event);
	}


	@Subscribe
	public void onProjectileMoved(ProjectileMoved event)
	{
		combatTracker.onProjectileMoved(event);
	}

	@Subscribe
	public void onActorDeath(ActorDeath event)
	{
		combatTracker.onActorDeath(event);
	}

	@Subscribe
	public void onNpcDespawned(NpcDespawned event)
	{
		combatTracker.onNpcDespawned(event);
	}

	@Subscribe
	public void onServerNpcLoot(ServerNpcLoot event)
	{
		// The name has its tags stripped and is canonicalized, so loot and kill value attach to
		// the same encounter name that the other loot handlers use.
		NPCComposition comp = event.getComposition();
		if (comp != null && comp.getName() != null && event.getItems() != null && !event.getItems().isEmpty())
		{
			String rawName = Text.removeTags(comp.getName());
			String name = CombatTracker.getCanonicalEncounterName(rawName);
			// The drop value uses `ItemManager` prices and is passed to the combat tracker along
			// with the loot entry.
			long dropVal = calculateDropValue(event.getItems());
			lootTrackerStore.addLoot(name, "NPC", event.getItems(), 1, itemManager, client.getTickCount());
			combatTracker.onLootReceivedForEnemy(name, dropVal);
		}
	}

	@Subscribe
	public void onVarbitChanged(VarbitChanged event)
	{
		// Order matters: coffer ids are checked first, then furnace ids, and every other watched
		// varbit is treated as a rune pouch varbit.
		int id = event.getVarbitId();
		if (!WATCHED_VARBITS.contains(id))
		{
			return;
		}
		if (COFFER_VARBITS.contains(id))
		{
			coffersDirty = true;
		}
		else if (BLAST_FURNACE_VARBITS.contains(id))
		{
			// Furnace varbit changes only count while at the Blast Furnace.
			if (!atBlastFurnace())
			{
				return;
			}
			furnaceDirty = true;
		}
		else
		{
			pouchDirty = true;
		}
		// Varbit changes coalesce through the quiet period rather than forcing a compute on the
		// next tick.
		markDirty();
	}

	@Subscribe
	public void onGrandExchangeOfferChanged(GrandExchangeOfferChanged event)
	{
		markDirty();
		// The offer also updates buy-limit tracking for its slot, besides triggering a recompute.
		checkGeOfferChanged(event.getSlot(), event.getOffer());
	}

	@Subscribe
	public void onNpcLootReceived(NpcLootReceived event)
	{
		var npc = event.getNpc();
		if (npc != null && npc.getName() != null && event.getItems() != null && !event.getItems().isEmpty())
		{
			String rawName = Text.removeTags(npc.getName());
			String name = CombatTracker.getCanonicalEncounterName(rawName);
			long dropVal = calculateDropValue(event.getItems());
			lootTrackerStore.addLoot(name, "NPC", event.getItems(), 1, itemManager, client.getTickCount());
			combatTracker.onLootReceivedForEnemy(name, dropVal);
		}
	}

	@Subscribe
	public void onPlayerLootReceived(PlayerLootReceived event)
	{
		var player = event.getPlayer();
		if (player != null && player.getName() != null && event.getItems() != null && !event.getItems().isEmpty())
		{
			String name = Text.removeTags(player.getName());
			long dropVal = calculateDropValue(event.getItems());
			// The loot entry is stored under the player name as given, and the combat tracker gets
			// the tag-stripped name.
			lootTrackerStore.addLoot(player.getName(), "PLAYER", event.getItems(), 1, itemManager, client.getTickCount());
			combatTracker.onLootReceivedForEnemy(name, dropVal);
		}
	}

	@Subscribe
	public void onScriptPreFired(ScriptPreFired event)
	{
		collectionLog.onScriptPreFired(event);
		// When script 7928 fires, the delve is taken from the second space-separated word of the
		// widget child's text; for a text "X 8" that is 8. Any parse failure leaves delve at -1,
		// and the reward is still recorded.
		if (event.getScriptId() == 7928)
		{
			int delve = -1;
			try
			{
				Widget widget = client.getWidget(60227586);
				if (widget != null)
				{
					Widget child = widget.getChild(1);
					if (child != null && child.getText() != null)
					{
						String text = child.getText();
						String[] parts = text.split(" ");
						if (parts.length > 1)
						{
							delve = Integer.parseInt(parts[1].trim());
							combatTracker.setDoomDelve(delve);
						}
					}
				}
			}
			catch (Exception e)
			{
				log.debug("Failed parsing delve from script 7928", e);
			}
			recordDoomReward(delve);
		}
	}

	private void recordDoomReward(int delve)
	{
		// Nothing is recorded when the reward container is absent.
		ItemContainer container = client.getItemContainer(DOOM_REWARD_CONTAINER);
		if (container == null)
		{
			return;
		}

		List<ItemStack> items = new ArrayList<>();
		for (Item item : container.getItems())
		{
			// Slots with ids of -1 or less are skipped.
			if (item.getId() <= -1)
			{
				continue;
			}
			items.add(new ItemStack(item.getId(), item.getQuantity()));
		}

		if (items.isEmpty())
		{
			return;
		}

		String name = "Doom of Mokhaiotl";
		// Logged as an EVENT with amount -1.
		lootTrackerStore.addLoot(name, "EVENT", items, -1, itemManager, client.getTickCount());
		// An unknown delve of -1 is recorded as 0.
		combatTracker.onLootReceivedForEnemy(name, calculateDropValue(items), Math.max(0, delve));
	}

	@Subscribe
	public void onChatMessage(ChatMessage event)
	{
		collectionLog.onChatMessage(event);
		String msg = event.getMessage();
		// Both spellings pass this prefilter. The regex then takes the first number after "delve"
		// with any case and any spacing, so "delve 12" and "Delve12" both set 12.
		if (msg != null && (msg.contains("Delve") || msg.contains("delve")))
		{
			Matcher m = Pattern.compile("(?i)delve\\s*(\\d+)").matcher(msg);
			if (m.find())
			{
				try
				{
					int delve = Integer.parseInt(m.group(1));
					combatTracker.setDoomDelve(delve);
				}
				catch (Exception e) {}
			}
		}
	}

	@Subscribe
	public void onLootReceived(LootReceived event)
	{
		if (event.getName() != null && event.getItems() != null && !event.getItems().isEmpty())
		{
			String name = CombatTracker.getCanonicalEncounterName(event.getName());
			// Loot without a type is stored as EVENT.
			String typeName = event.getType() != null ? event.getType().name() : "EVENT";
			int amount = event.getAmount();
			long dropVal = calculateDropValue(event.getItems());

			// Extract delve level from metadata if available (DOOM or others)
			int delve = 0;
			// Metadata counts as the delve only when it is a `Number`; otherwise the delve is 0.
			if (event.getMetadata() instanceof Number)
			{
				delve = ((Number) event.getMetadata()).intValue();
			}

			// The event's amount is passed through to the store unchanged.
			lootTrackerStore.addLoot(name, typeName, event.getItems(), amount, itemManager, client.getTickCount());
			combatTracker.onLootReceivedForEnemy(name, dropVal, delve);
		}
	}

	private long calculateDropValue(Collection<ItemStack> items)
	{
		// A null collection is worth 0, and stacks with non-positive ids or quantities are
		// skipped.
		if (items == null) return 0L;
		long total = 0L;
		for (ItemStack item : items)
		{
			if (item != null && item.getId() > 0 && item.getQuantity() > 0)
			{
				// The price is widened to long before multiplying. Example: 2,000,000 items at
				// 5,000 gp give 10,000,000,000, which would overflow an int.
				total += (long) itemManager.getItemPrice(item.getId()) * item.getQuantity();
			}
		}
		return total;
	}

	/** Kicks off the recalc quiet period while keeping the dirty age of an active cycle. */
	private void markDirty()
	{
		// Example: marks on ticks 1 and 3 of one cycle leave `dirtyTicks` counting from tick 1, so
		// the five-tick deadline is not pushed back by the second mark.
		if (!dirty)
		{
			dirtyTicks = 0;
		}
		dirty = true;
		quietTicks = 0;
	}

	/** Marks dirty and computes on the next tick. */
	private void markUrgent()
	{
		markDirty();
		urgent = true;
	}

	private void invalidateSources()
	{
		// Called on login and on an account switch, so the next compute reads all three sources
		// from their varbits again.
		pouchDirty = true;
		coffersDirty = true;
		furnaceDirty = true;
	}

	private boolean atBlastFurnace()
	{
		Player player = client.getLocalPlayer();
		// False while the player or its location is unknown.
		return player != null &&
				player.getWorldLocation() != null &&
				player.getWorldLocation().getRegionID() == BLAST_FURNACE_REGION;
	}

	@Subscribe
	public void onWidgetLoaded(WidgetLoaded event)
	{
		// Group 12 marks the bank open and lets the next compute re-sync from the live bank; group
		// 192 only asks for a prompt compute.
		if (event.getGroupId() == 12)
		{
			bankOpen = true;
			justOpenedBank = true;
			markUrgent();
			log.info("Wealth tracker: Bank opened (WidgetLoaded 12)");
		}
		else if (event.getGroupId() == 192)
		{
			// Group 192 also counts as a storage interface in `trackBankAndContainers` and in
			// `compute`'s `itemsSync`.
			markUrgent();
		}
	}

	@Subscribe
	public void onWidgetClosed(WidgetClosed event)
	{
		if (event.getGroupId() == 12)
		{
			bankOpen = false;
			justOpenedBank = false;
			// Save on the next compute when the bank closes
			lastSave = 0;
			// Resetting `lastSave` only forces the save if `unsaved` is also set at the next
			// compute.
			markUrgent();
			log.info("Wealth tracker: Bank closed (WidgetClosed 12)");
		}
		else if (event.getGroupId() == 192)
		{
			// Save on the next compute when this interface closes
			lastSave = 0;
			markUrgent();
		}
	}

	/**
	 * Recomputes on plugin config changes and refreshes the affected panel sections.
	 */
	@Subscribe
	public void onConfigChanged(ConfigChanged event)
	{
		// Any change in the plugin group forces a recompute, whatever the key.
		if ("essentialsplus".equals(event.getGroup()))
		{
			dirty = true;
			EssentialsPlusPanel p = panel;
			if (p != null && "showSkillsHud".equals(event.getKey()))
			{
				p.refreshSkillsLater();
			}
			if ("blastFurnacePosition".equals(event.getKey()))
			{
				blastFurnacePanelOverlay.applyPosition();
			}
			// The key matches are case-insensitive substrings, so a key such as "enemyAttackTimer"
			// also refreshes the helpers section.
			if (p != null && (
				event.getKey().toLowerCase().contains("attacktimer") ||
				event.getKey().toLowerCase().contains("attackstyle") ||
				event.getKey().toLowerCase().contains("treecooldown") ||
				event.getKey().toLowerCase().contains("itemcharge") ||
				event.getKey().toLowerCase().contains("itemprices") ||
				event.getKey().toLowerCase().contains("blastfurnace")))
			{
				p.refreshHelpersLater();
			}
		}
	}

	// --- Account & tick handling ---------------------------------------------------

	@Subscribe
	public void onGameStateChanged(GameStateChanged event)
	{
		// The checks below are independent `if`s, so several can apply to one state. Example:
		// `LOGIN_SCREEN` clears session state, stops the tick counter, resets the services and
		// ends the active account.
		GameState state = event.getGameState();
		// Back at the login screen: forget the per-session container state.
		if (state == GameState.LOGIN_SCREEN || state == GameState.LOGIN_SCREEN_AUTHENTICATOR)
		{
			awaitingLogin = true;
			// Clears per-session container state so that contents seen by the previous character
			// are not used for the next one.
			seenContainers.clear();
			bankOpen = false;
			lastInvItems = null;
			lastWornItems = null;
		}
		// First login after the login screen starts a new session.
		if (state == GameState.LOGGED_IN && awaitingLogin)
		{
			// Only the first `LOGGED_IN` after the login screen starts a session; world hops keep
			// the current one.
			awaitingLogin = false;
			bankSeenThisSession = false;
			long now = System.currentTimeMillis();
			// Setting `pinLedgerAt` here makes the next `apply` for the active account add a
			// session-baseline ledger point stamped with this login time.
			timeFilter.setSessionStart(now);
			pinLedgerAt = now;
		}
		// Every `LOGGED_IN`, including after a hop, re-reads pouch, coffers and furnace and
		// computes on the next tick.
		if (state == GameState.LOGGED_IN)
		{
			// Re-read rune pouch, coffers and furnace after login.
			invalidateSources();
			markUrgent();
			if (ticksSinceLogin < 0)
			{
				ticksSinceLogin = 0;
			}
		}
		else if (state == GameState.LOGGING_IN || state == GameState.HOPPING
				|| state == GameState.LOGIN_SCREEN || state == GameState.CONNECTION_LOST)
		{
			// These states end the current login: the tick counter stops and GE tracking is reset
			// until the offers are read again.
			ticksSinceLogin = -1;
			geTracker.reset();
		}
		if (state == GameState.LOGGED_IN)
		{
			xpDirty = true; // recorded once the character actually stands in the world
		}
		if (state == GameState.LOGIN_SCREEN)
		{
			// Per-login services are reset and the currency store is flushed on the executor, not
			// on this thread.
			collectionLog.reset();
			progress.reset();
			currencyTracker.reset();
			executor.execute(currencyStore::saveDirty);
		}
		if (state == GameState.LOGIN_SCREEN && skillKey != null)
		{
			skillKey = null;
			executor.execute(skillStore::saveDirty);
		}
		if (state == GameState.LOGIN_SCREEN && activeKey != null)
		{
			// The key is copied and `activeKey` cleared before saving, so the next compute treats
			// the next login as an account switch and re-reads from disk.
			AccountData acc = store.get(activeKey);
			String key = activeKey;
			activeKey = null;
			if (acc != null)
			{
				recordFinal(acc);
				saveAsync(acc);
				saveLedgerAsync(key);
			}
			refreshPanel();
		}
	}


	@Subscribe
	public void onGameTick(GameTick event)
	{
		// Per-tick services run before the value scheduler.
		collectionLog.onGameTick();
		progress.onGameTick();
		combatTracker.onGameTick(event);
		if (fightService != null)
		{
			fightService.onGameTick();
		}
		trackCurrencies();
		// `recordXp` keeps `xpDirty` set while the skills are not loaded, so it is retried on
		// every later tick.
		if (xpDirty && ticksSinceLogin >= 3)
		{
			recordXp();
		}
		// All three counters advance each tick; `markDirty` and `compute` reset them.
		ticksSinceCompute++;
		quietTicks++;
		dirtyTicks++;
		if (ticksSinceLogin >= 0)
		{
			ticksSinceLogin++;
			if (ticksSinceLogin == 5)
			{
				// Re-read the Grand Exchange slots once the login has settled.
				syncGeOffers();
			}
		}
		// Trickling events coalesce via a quiet period, but sustained activity is capped by a hard deadline.
		boolean due = dirty && (urgent || quietTicks >= COMPUTE_MIN_TICKS
			|| dirtyTicks >= COMPUTE_MAX_DELAY_TICKS);
		// The idle branch runs even when nothing is dirty. Example: with `dirty` false, the 100th
		// tick since the last compute still runs `compute` and restarts the counter.
		if (due || ticksSinceCompute >= COMPUTE_IDLE_TICKS)
		{
			// Flags are cleared before `compute`, so marks made during it, and `compute`'s own
			// resetting of `dirty`, start a new cycle.
			dirty = false;
			urgent = false;
			ticksSinceCompute = 0;
			compute();
		}
	}

	private void trackCurrencies()
	{
		// Same guards as `recordXp`; nothing is tracked before the account hash and player name
		// are known.
		Player player = client.getLocalPlayer();
		long hash = client.getAccountHash();
		if (client.getGameState() != GameState.LOGGED_IN
				|| player == null || player.getName() == null || hash == -1L)
		{
			return;
		}
		// The tracker gets the account key, the player name and the ticks since login on every
		// tick.
		currencyTracker.onGameTick(
				accountKey(hash, RuneScapeProfileType.getCurrent(client)),
				player.getName(), ticksSinceLogin);
	}

	@Subscribe
	public void onStatChanged(StatChanged event)
	{
		// Any stat change asks for a new XP record on a later tick.
		xpDirty = true;
	}

	private void recordXp()
	{
		// The guards leave `xpDirty` set, so a failed attempt is retried.
		Player player = client.getLocalPlayer();
		long hash = client.getAccountHash();
		if (client.getGameState() != GameState.LOGGED_IN
				|| player == null || player.getName() == null || hash == -1L)
		{
			return;
		}
		// Skills are not loaded yet while Hitpoints is below level 10 XP.
		if (client.getSkillExperience(Skill.HITPOINTS) < 1_154)
		{
			return;
		}
		// Cleared only once the skills are known to be loaded.
		xpDirty = false;
		// The XP array follows `SkillHistory.SKILLS` order.
		int[] xp = new int[SkillHistory.SKILLS.length];
		for (int i = 0; i < xp.length; i++)
		{
			xp[i] = client.getSkillExperience(SkillHistory.SKILLS[i]);
		}
		String key = accountKey(hash, RuneScapeProfileType.getCurrent(client));
		// An account switch refreshes the skills panel even when `record` reports no change.
		boolean switched = !key.equals(skillKey);
		skillKey = key;
		if (skillStore.record(key, player.getName(), xp, System.currentTimeMillis()) || switched)
		{
			EssentialsPlusPanel p = panel;
			if (p != null)
			{
				p.refreshSkillsLater();
			}
		}
	}

	/** Resets the hourly skill counters of the given account; does nothing for {@code null}. */
	public void resetSkillsHourly(String key)
	{
		if (key == null)
		{
			return;
		}
		// The reset runs on the executor for the current time range; the panel refresh is queued
		// right away.
		executor.execute(() -> skillStore.resetHourly(key, timeFilter.getRange()));
		EssentialsPlusPanel p = panel;
		if (p != null)
		{
			p.refreshSkillsLater();
		}
	}

	/** Resets the hourly wealth counters - only in the session or current view. */
	public void resetWealthHourly(String key)
	{
		// Example: with the wealth panel in session view, the session counters reset whatever the
		// range; with a range that is neither session nor the current view, the call returns with
		// no effect.
		long now = System.currentTimeMillis();
		TimeRange range = timeFilter.getRange();
		EssentialsPlusPanel p = panel;
		WealthPanel wp =
			p != null ? p.getWealthPanel() : null;
		// `&&` binds tighter than `||`: this is true when the panel shows the session view or the
		// filter range is `SESSION`.
		boolean isSession = wp != null && wp.isSessionView() || range == TimeRange.SESSION;
		boolean isCurrent = timeFilter.isCurrent() && !isSession;
		if (!isSession && !isCurrent)
		{
			return;
		}
		if (wp != null)
		{
			// The panel's own counters reset first, then those stored in the accounts.
			wp.resetHourly(isSession, now);
		}
		// A specific key resets one account; null or 'ALL' resets all of them.
		if (key != null && !WealthPanel.ALL.equals(key))
		{
			AccountData a = store.get(key);
			if (a != null)
			{
				a.resetHourly(isSession);
			}
		}
		else
		{
			for (AccountData a : store.all())
			{
				a.resetHourly(isSession);
			}
		}
		// Persist the active account.
		AccountData cur = store.get(activeKey);
		// Only the active account is saved here.
		if (cur != null)
		{
			saveAsync(cur);
		}
		if (p != null)
		{
			p.refreshWealthLater();
		}
	}

	// "Reset Hourly" entry of the skills HUD overlay menu.
	@Subscribe
	public void onOverlayMenuClicked(OverlayMenuClicked event)
	{
		// Only the "Reset Hourly" entry of the skills HUD overlay is handled; the reset applies to
		// the account whose skills were recorded last.
		if (event.getOverlay() == skillsHudOverlay
			&& "Reset Hourly".equals(event.getEntry().getOption()))
		{
			resetSkillsHourly(skillKey);
		}
	}

	public boolean isSkillsHudEnabled()
	{
		return config.showSkillsHud();
	}

	public void setSkillsHudEnabled(boolean enabled)
	{
		configManager.setConfiguration("essentialsplus", "showSkillsHud", enabled);
	}

	/** Reads one of the HUD field toggles. */
	public boolean isHudOption(String key)
	{
		// Unknown keys read as false.
		switch (key)
		{
			case "skillsHudLevel": return config.skillsHudLevel();
			case "skillsHudPercent": return config.skillsHudPercent();
			case "skillsHudXpLeft": return config.skillsHudXpLeft();
			case "skillsHudTimeToLevel": return config.skillsHudTimeToLevel();
			case "skillsHudXpHour": return config.skillsHudXpHour();
			case "skillsHudProgressBar": return config.skillsHudProgressBar();
			default: return false;
		}
	}

	public void setHudOption(String key, boolean enabled)
	{
		configManager.setConfiguration("essentialsplus", key, enabled);
	}

	/** The stored session start, or 0 if none yet. */
	public long getSessionStart()
	{
		// A missing or unparsable value reads as 0.
		String v = configManager.getConfiguration("essentialsplus", "sessionStart");
		try
		{
			return v == null ? 0L : Long.parseLong(v);
		}
		catch (NumberFormatException e)
		{
			return 0L;
		}
	}

	/**
	 * Starts a fresh session from now and pins the next ledger snapshot to it.
	 * Persisted in the config.
	 */
	public void startSession()
	{
		long now = System.currentTimeMillis();
		// The start is stored as epoch milliseconds in text form, which `getSessionStart` parses
		// back.
		configManager.setConfiguration("essentialsplus", "sessionStart", String.valueOf(now));
		// The next apply for the active account adds a session-baseline ledger point at this time.
		pinLedgerAt = now;
		markDirty();
	}

	/** Panel asked for fresh data - pick up external changes right away. */
	public void requestUpdate()
	{
		// Sets `dirty` without `markDirty`, so the counters keep their old values and compute
		// usually runs on the next tick.
		dirty = true;
		executor.execute(() ->
		{
			store.reloadExternal(activeKey);
			refreshPanel();
		});
	}

	/** Deletes all stored data of an account and follows up with the UI - tick state included. */
	public void deleteAccount(String key)
	{
		// Runs on the client thread, the same thread as `compute`, so a delete never interleaves
		// with a computation.
		clientThread.invokeLater(() ->
		{
			store.delete(key);
			// For the active account, the next compute creates it again from live data.
			if (key.equals(activeKey))
			{
				dirty = true;
			}
			refreshPanel();
		});
	}

	// --- Value calculation ---------------------------------------------------------

	private boolean pricesLoaded()
	{
		// Prices count as loaded once a common tradeable item has a price.
		return itemManager.getItemPrice(4151) > 0;
	}

	private void compute()
	{
		// Nothing is valued outside the logged-in state, and `dirty` is not set again here.
		if (client.getGameState() != GameState.LOGGED_IN)
		{
			return;
		}
		Player player = client.getLocalPlayer();
		long hash = client.getAccountHash();
		// A missing player, account hash or price data keeps `dirty` set, so the next tick tries
		// again.
		if (player == null || player.getName() == null || hash == -1 || !pricesLoaded())
		{
			dirty = true;
			return;
		}

		String name = player.getName();
		RuneScapeProfileType type = RuneScapeProfileType.getCurrent(client);
		String key = accountKey(hash, type);

		// On a character change, the previous account gets a final point and is saved. Per-account
		// caches are then reset before the new account is re-read from disk.
		if (!key.equals(activeKey))
		{
			AccountData previous = store.get(activeKey);
			if (previous != null)
			{
				recordFinal(previous);
				saveAsync(previous);
				saveLedgerAsync(previous.key);
			}
			activeKey = key;
			invalidateSources();
			furnaceCache = new HashMap<>();
            // re-read this account from disk
            store.refreshFromDisk(key);
			// GE tracking starts over for the new account.
			geTracker.reset();
		}

		// Identity fields are refreshed on every compute from the live client.
		AccountData acc = store.getOrCreate(key, name);
		acc.name = name;
		acc.accountHash = hash;
		acc.profile = type == null ? null : type.name();
		long now = System.currentTimeMillis();

		// clear bankOpen if the bank interface is no longer visible
		if (bankOpen)
		{
			// A latched `bankOpen` is cleared once neither bank widget nor group 12 is visible.
			Widget w = client.getWidget(786433);
			Widget ic = client.getWidget(786444);
			boolean widgetVisible = (w != null && !w.isHidden()) || (ic != null && !ic.isHidden());
			if (!widgetVisible && !isWidgetOpen(12))
			{
				bankOpen = false;
				justOpenedBank = false;
			}
		}

		// containers: what an event saw first, then the live container
		for (ContainerSource c : CONTAINERS)
		{
			ItemContainer container = client.getItemContainer(c.id);
			// `remove` consumes the event's copy, so contents delivered by an event are used once
			// and take priority over the live container.
			Map<Integer, Long> items = seenContainers.remove(c.key);

			if (items == null && container != null)
			{
				// A known bank is only replaced from the live container right after opening it,
				// and only when the container does not look like it is still streaming in.
				if (c.category == WealthCategory.BANK)
				{
					// A known bank is only replaced from the live container right after it opens.
					if (acc.containers.containsKey("bank") && !acc.containers.get("bank").isEmpty() && !justOpenedBank)
					{
						continue; // bank known and not just opened - keep known state
					}
					Map<Integer, Long> candidate = readContainer(container);
					Map<Integer, Long> existingBank = acc.containers.get("bank");
					// Example: a known bank of 400 distinct items and a live read of 150 is
					// skipped, since 150 < 400 / 2 = 200; a read of 250 is accepted.
					if (existingBank != null && !existingBank.isEmpty() && candidate.size() < existingBank.size() / 2)
					{
						log.debug("Wealth tracker: Bank container streaming ({} items vs {} known), deferring sync", candidate.size(), existingBank.size());
						continue; // still streaming - don't overwrite with incomplete snapshot
					}
					items = candidate;
					// The sync is used up, so later computes keep the known bank again.
					justOpenedBank = false;
					log.info("Wealth tracker: Synced live bank container ({} items)", items.size());
				}
				else
				{
					items = readContainer(container);
				}
			}
			// After ten ticks, a missing inventory or equipment container counts as empty. Before
			// that nothing is stored, and the last known contents stay.
			if (items == null && container == null && ticksSinceLogin >= 10
				&& (c.category == WealthCategory.INVENTORY || c.category == WealthCategory.EQUIPMENT))
			{
				// no container once the login has settled means it is empty
				items = new HashMap<>();
			}
			// A bank entry from any source marks the bank as known, which lets `apply` record
			// history.
			if (items != null)
			{
				if (c.category == WealthCategory.BANK)
				{
					bankSeenThisSession = true;
					acc.bankKnown = true;
				}
				acc.containers.put(c.key, items);
			}
		}
		// An updated bank container makes the pending bank deltas obsolete.
		if (bankUpdated)
		{
			// `bankUpdated` is reset even when the live bank is missing, so the pending deltas
			// then stay until the next bank event.
			if (client.getItemContainer(InventoryID.BANK) != null)
			{
				acc.bankPending = new HashMap<>();
			}
		}
		bankUpdated = false;

		// Stays empty when GE offers are excluded by config.
		Map<Integer, Long> ge = Map.of();
		// GE offers are only read from the fifth tick after login on.
		boolean offersLive = ticksSinceLogin >= 5;
		if (config.includeGe())
		{
			// Returning early leaves `acc.current` and the history as they were; `dirty` brings
			// `compute` back each tick until the offers are live.
			if (!offersLive)
			{
				dirty = true; // keep the last value, the offers are picked up later
				return;
			}
			// GE items and coins held in offers, as tracked for this account.
			ge = geTracker.update(acc, client, itemManager::canonicalize, true);
		}

		// A new valuation with its own price cache is built on every compute.
		Valuation val = new Valuation();
		valueContainers(acc, val);

		// special sources: read from varbits, no container id
		Map<Integer, Long> pouch = acc.containers.get("runePouch");
		// The rune pouch is cached in `acc.containers` under "runePouch". It is re-read only when
		// its varbits changed or no copy is stored.
		if (pouchDirty || pouch == null)
		{
			pouchDirty = false;
			pouch = readRunePouch();
			acc.containers.put("runePouch", pouch);
		}
		// An empty pouch adds no source entry, unlike containers, which are added even when empty.
		if (!pouch.isEmpty())
		{
			val.add("Rune pouch", WealthCategory.STORAGE, pouch);
		}
		// Furnace varbits are only read at the Blast Furnace or in the first ten ticks after login.
		if (furnaceDirty && (atBlastFurnace() || ticksSinceLogin <= 10))
		{
			// Outside these conditions `furnaceDirty` stays set and the old cache stays in use, so
			// the read happens at a later compute.
			furnaceDirty = false;
			Map<Integer, Long> read = new HashMap<>();
			for (int[] bf : BLAST_FURNACE_ITEMS)
			{
				// Quantities are summed per item id, in case two varbits map to the same item.
				int qty = client.getVarbitValue(bf[0]);
				if (qty > 0)
				{
					read.merge(bf[1], (long) qty, Long::sum);
				}
			}
			furnaceCache = read;
		}
		Map<Integer, Long> furnace = furnaceCache;
		if (!furnace.isEmpty())
		{
			val.add("Blast Furnace", WealthCategory.STORAGE, furnace);
		}
		if (coffersDirty)
		{
			coffersDirty = false;
			// Indices 0 to 2 follow the order of `COFFER_VARBITS`.
			cofferCache[0] = client.getVarbitValue(74);
			cofferCache[1] = client.getVarbitValue(5357);
			cofferCache[2] = client.getVarbitValue(3948);
		}
		// `addGp` skips values of 0, so empty coffers add no source entry.
		val.addGp("Miscellania coffer", WealthCategory.COFFERS, cofferCache[0]);
		val.addGp("Blast Furnace coffer", WealthCategory.COFFERS, cofferCache[1]);
		val.addGp("Nightmare Zone coffer", WealthCategory.COFFERS, cofferCache[2]);
		if (!ge.isEmpty())
		{
			val.add("GE offers", WealthCategory.GRAND_EXCHANGE, ge);
		}

		// Compares per category with the previous current values; the same values leave `unsaved`
		// as it was.
		if (!Arrays.equals(acc.current, val.values))
		{
			unsaved = true;
		}
		// `snapshotSeconds` sets the minimum gap between history points; for example, 60 gives
		// 60,000 ms.
		apply(acc, val, now, config.snapshotSeconds() * 1000L, true);

		// True right after login or while the bank or another storage interface is open.
		boolean itemsSync = ticksSinceLogin < 10 || isBankOpen()
			|| isWidgetOpen(192)
			|| isWidgetOpen(478)
			|| isWidgetOpen(630);
		// The currency tracker gets the stored containers and pending deposits after every
		// successful compute.
		currencyTracker.onItems(key, name, acc.containers, acc.bankPending,
				itemsSync, itemManager::canonicalize);
		// Saves when something changed and a minute has passed, or right away when an interface
		// close has reset `lastSave`.
		if (unsaved && now - lastSave >= SAVE_INTERVAL_MS)
		{
			saveAsync(acc);
		}
		// The ledger check runs on its own five-minute cadence.
		if (now - lastLedgerSave >= LEDGER_SAVE_INTERVAL_MS)
		{
			saveLedgerAsync(key);
		}
		// The panel refreshes after every successful compute.
		refreshPanel();
	}

	/**
	 * Stores a valuation as the account's current value and, once the bank is known and
	 * {@code record} is set, adds history and item ledger points. {@code minGap} is the
	 * minimum time between two history points.
	 */
	private void apply(AccountData acc, Valuation val, long now, long minGap, boolean record)
	{
		// Current values, sources and top items are stored even when nothing is recorded below, so
		// the panel always shows the latest valuation.
		acc.current = val.values;
		acc.sources = val.sources;
		acc.topItems = topItems(val);
		acc.lastUpdated = now;
		// Without a known bank, or when recording is off, no history or ledger point is made.
		if (!acc.bankKnown || !record)
		{
			return;
		}
		// Nothing is recorded for the active account in the first ticks after login.
		if (acc.key.equals(activeKey) && ticksSinceLogin < 10)
		{
			return;
		}
		// The market effect compares the previous ledger point's prices with the prices of this
		// valuation, and accumulates into `acc.market`.
		ItemLedger ledger = store.ledger(acc.key, true);
		// Market effect: value change from price moves of the previously held items.
		acc.market += marketEffect(ledger.last(), val);
		// `last` may change below when trailing points are removed.
		Snapshot last = acc.lastSnapshot();
		// Totals are compared with the new value in the spike tests.
		long valTotal = val.total();
		// Drop recent points that were only short spikes before adding the new one.
		if (last != null && acc.history.size() >= 2)
		{
			// The one-point test runs first; the two- and three-point tests run only when the
			// shorter tests reject and the history is long enough. Each match drops that many
			// trailing points.
			Snapshot prev = acc.history.get(acc.history.size() - 2);
			if (AccountData.isTransientSpike(prev.t, prev.total(), last.t, last.total(), now, valTotal))
			{
				acc.history.remove(acc.history.size() - 1);
				last = acc.lastSnapshot();
				unsaved = true;
			}
			else if (acc.history.size() >= 3)
			{
				// Two-point spike
				Snapshot prev2 = acc.history.get(acc.history.size() - 3);
				if (AccountData.isDoubleTransientSpike(prev2.t, prev2.total(),
					prev.t, prev.total(), last.t, last.total(), now, valTotal))
				{
					acc.history.remove(acc.history.size() - 1);
					acc.history.remove(acc.history.size() - 1);
					last = acc.lastSnapshot();
					unsaved = true;
				}
				else if (acc.history.size() >= 4)
				{
					// Three-point spike
					Snapshot prev3 = acc.history.get(acc.history.size() - 4);
					if (AccountData.isTripleTransientSpike(prev3.t, prev3.total(),
						prev2.t, prev2.total(), prev.t, prev.total(),
						last.t, last.total(), now, valTotal))
					{
						acc.history.remove(acc.history.size() - 1);
						acc.history.remove(acc.history.size() - 1);
						acc.history.remove(acc.history.size() - 1);
						last = acc.lastSnapshot();
						unsaved = true;
					}
				}
			}
		}
		// A point is added only when the values changed and at least `minGap` has passed since the
		// last kept point. Example: with a 60,000 ms gap and the last point 45 s old, no point is
		// added; the next compute adds it if the values still differ.
		boolean differs = last == null || !last.sameValues(val.values);
		if (differs && (last == null || now - last.t >= minGap))
		{
			// The values are cloned, so later changes to `val` do not alter the stored point.
			Snapshot point = new Snapshot(now, val.values.clone());
			point.m = acc.market;
			acc.history.add(point);
			unsaved = true;
		}
		// A pin is used only for the active account; offline revaluation never consumes it.
		long pin = pinLedgerAt;
		if (pin > 0 && acc.key.equals(activeKey))
		{
			// Session baseline: pinned to the session start time.
			pinLedgerAt = 0;
			// The pinned point carries the current items and prices but the session start's
			// timestamp.
			ItemSnapshot pinned = val.itemSnapshot(pin);
			pinned.k = true; // session marker
			ledger.snapshots.add(pinned);
			ledger.dirty = true;
		}
		else
		{
			// Without a pin, a new ledger point is made only when the items or prices differ from
			// the last one.
			ItemSnapshot snap = val.itemSnapshot(now);
			ItemSnapshot prev = ledger.last();
			if (prev == null || !prev.sameAs(snap))
			{
				// Same hour - replace the last point instead of adding one.
				// A session baseline (k=true) must never be overwritten, otherwise the reset point vanishes.
				boolean sameHour = prev != null && !Boolean.TRUE.equals(prev.k)
					&& now / HOUR_MS == prev.t / HOUR_MS;
				// The first ledger point is never replaced. Example: ledger [09:50, 10:05] and a
				// changed snapshot at 10:40 replaces the 10:05 point; with only [10:05] in the
				// ledger, it is appended. Hours are counted on epoch time, so they break on whole
				// hours in UTC.
				if (sameHour && ledger.snapshots.size() > 1)
				{
					// The replaced point keeps the ledger to at most one non-baseline point per
					// hour.
					ledger.snapshots.set(ledger.snapshots.size() - 1, snap);
				}
				else
				{
					ledger.snapshots.add(snap);
				}
				ledger.dirty = true;
			}
		}
	}

	/**
	 * Market effect: value change from price moves alone - the previous quantities times
	 * the difference between the current and the previous price.
	 */
	private static long marketEffect(ItemSnapshot prev, Valuation val)
	{
		// Returns 0 when there is no earlier ledger point.
		if (prev == null || prev.ids == null)
		{
			return 0;
		}
		long effect = 0;
		for (int i = 0; i < prev.ids.length; i++)
		{
			// Only ids held in the previous point are walked, so newly gained items add nothing.
			Integer price = val.prices.get(prev.ids[i]);
			if (price != null && price > 0 && prev.p[i] > 0)
			{
				// Example: 100 items held at 200 gp and now priced 210 give 100 * 10 = 1,000. An
				// old or new price of 0, or a missing one, contributes nothing.
				effect += prev.q[i] * (price - prev.p[i]);
			}
		}
		return effect;
	}

	private void valueContainers(AccountData acc, Valuation val)
	{
		// Containers are valued in `CONTAINERS` order, each as its own source.
		for (ContainerSource c : CONTAINERS)
		{
			Map<Integer, Long> items = acc.containers.get(c.key);
			// Pending deposits are merged into a copy, so the stored bank keeps only contents
			// actually read. When the bank was never read, pending deltas are not counted.
			if (c.category == WealthCategory.BANK && items != null && !acc.bankPending.isEmpty())
			{
				// pending deposits count towards the bank
				Map<Integer, Long> withPending = new HashMap<>(items);
				acc.bankPending.forEach((id, q) -> withPending.merge(id, q, Long::sum));
				items = withPending;
			}
			// A container never seen adds no source at all.
			if (items != null)
			{
				val.add(c.label, c.category, items);
			}
		}
	}

	/**
	 * Re-values all stored offline accounts with current prices - on the client thread,
	 * at most once per hour per account.
	 */
	private void revalueOffline()
	{
		// The ordinal check skips the client states declared before `LOGIN_SCREEN`, so this also
		// runs at the login screen.
		if (!config.revalueOffline() || client.getGameState().ordinal() < GameState.LOGIN_SCREEN.ordinal() || !pricesLoaded())
		{
			return;
		}
		long now = System.currentTimeMillis();
		boolean any = false;
		for (AccountData acc : store.all())
		{
			// Skipped: the active account, accounts with no stored containers, accounts updated
			// within the last 10 minutes, and accounts revalued within the last hour.
			if (acc.key.equals(activeKey) || acc.containers.isEmpty()
					|| now - acc.lastUpdated < OFFLINE_GRACE_MS
					|| now - lastRevalue.getOrDefault(acc.key, 0L) < HOUR_MS)
			{
				continue;
			}
			// `lastRevalue` lives in memory only, so after a restart every stored account may be
			// revalued on the first run.
			lastRevalue.put(acc.key, now);
			// Containers are re-priced with current prices through the same path that `compute`
			// uses.
			Valuation val = new Valuation();
			valueContainers(acc, val);
			// Non-container sources are carried over with their last gp value.
			Set<String> containerLabels = new HashSet<>();
			for (ContainerSource c : CONTAINERS)
			{
				containerLabels.add(c.label);
			}
			// Sources other than containers, such as the rune pouch, the furnace, coffers and GE
			// offers, are carried over at their stored gp, because their varbits and offers cannot
			// be read for an offline account.
			for (SourceValue s : acc.sources)
			{
				// Sources whose category index is out of range are skipped.
				if (!containerLabels.contains(s.name)
					&& s.category < WealthCategory.COUNT)
				{
					val.addGp(s.name, WealthCategory.values()[s.category], s.value);
				}
			}
			long lastUpdated = acc.lastUpdated;
			// An hourly minimum gap limits offline history to one point per hour.
			apply(acc, val, now, HOUR_MS, true);
			acc.lastUpdated = lastUpdated; // keep the time of the last real update
			// History is compacted on the client thread; the ledger is compacted on the executor,
			// together with both saves.
			WealthStore.compact(acc, config.rawDays(), config.hourlyDays(), now);
			executor.execute(() ->
			{
				store.save(acc);
				ItemLedger ledger = store.ledger(acc.key, false);
				WealthStore.compact(ledger, now);
				store.saveLedger(acc.key, ledger);
			});
			any = true;
		}
		if (any)
		{
			refreshPanel();
		}
	}

	/** A final snapshot before the character changes or the client closes. */
	private void recordFinal(AccountData acc)
	{
		// Without a known bank or any valuation there is nothing to record.
		if (!acc.bankKnown || acc.current == null)
		{
			return;
		}
		Snapshot last = acc.lastSnapshot();
		// Unlike `apply`, no minimum gap and no spike check are used, so a changed last value is
		// always kept.
		if (last == null || !last.sameValues(acc.current))
		{
			Snapshot point = new Snapshot(System.currentTimeMillis(), acc.current.clone());
			point.m = acc.market;
			acc.history.add(point);
		}
	}

	private void saveAsync(AccountData acc)
	{
		long now = System.currentTimeMillis();
		// Compaction runs on the calling thread before the same `AccountData` object is handed to
		// the executor.
		WealthStore.compact(acc, config.rawDays(), config.hourlyDays(), now);
		lastSave = now;
		unsaved = false;
		// `lastSave` and `unsaved` are updated at once, before the write finishes.
		executor.execute(() -> store.save(acc));
	}

	private void saveLedgerAsync(String key)
	{
		long now = System.currentTimeMillis();
		// The timestamp is updated even when nothing is written, so the next check waits another
		// five minutes.
		lastLedgerSave = now;
		ItemLedger ledger = store.ledger(key, true);
		WealthStore.compact(ledger, now);
		// Only a dirty ledger is written.
		if (ledger.dirty)
		{
			executor.execute(() -> store.saveLedger(key, ledger));
		}
	}

	// --- Stack reading ---------------------------------------------------------------

	/** All item stacks of a RuneScape container, added up per item id. */
	private Map<Integer, Long> readContainer(ItemContainer container)
	{
		// Stacks of one id in several slots are summed. Example: two slots of 5 and 3 of the same
		// item give 8.
		Map<Integer, Long> items = new HashMap<>();
		for (Item item : container.getItems())
		{
			// Empty slots, non-positive ids and placeholders are skipped.
			if (item != null && item.getId() > 0 && item.getQuantity() > 0 && !isPlaceholder(item.getId()))
			{
				items.merge(item.getId(), (long) item.getQuantity(), Long::sum);
			}
		}
		return items;
	}

	private boolean isPlaceholder(int itemId)
	{
		ItemComposition comp = itemManager.getItemComposition(itemId);
		// A template id of -1 marks a regular item; anything else is a placeholder.
		return comp != null && comp.getPlaceholderTemplateId() != -1;
	}

	/**
	 * The rune pouch contents: the type varbits are mapped to item ids through the rune enum.
	 */
	private Map<Integer, Long> readRunePouch()
	{
		Map<Integer, Long> items = new HashMap<>();
		// When the enum is missing, every slot is skipped and the pouch reads as empty.
		EnumComposition runes = client.getEnum(RUNEPOUCH_RUNE_ENUM);
		for (int i = 0; i < RUNE_POUCH_TYPES.length; i++)
		{
			int type = client.getVarbitValue(RUNE_POUCH_TYPES[i]);
			int qty = client.getVarbitValue(RUNE_POUCH_QUANTITIES[i]);
			// A type or quantity of 0 marks an empty slot.
			if (type <= 0 || qty <= 0 || runes == null) continue;
			// The type varbit's value is the enum key; the value found there is the rune's item
			// id.
			int itemId = runes.getIntValue(type);
			if (itemId > 0)
			{
				items.merge(itemId, (long) qty, Long::sum);
			}
		}
		return items;
	}

	// --- Top items ---------------------------------------------------------------

	/** Price per canonical item id, cached in the given map; coins are 1 gp, platinum tokens 1000 gp. */
	private int price(int canonicalId, Map<Integer, Integer> priceCache)
	{
		// `computeIfAbsent` caches each canonical id once per cache map; negative prices are
		// clamped to 0.
		return priceCache.computeIfAbsent(canonicalId, id ->
				id == 995 ? 1 : id == 13204 ? 1000 : Math.max(0, itemManager.getItemPrice(id))
		);
	}


	private List<TopItem> topItems(Valuation val)
	{
		// Items are ranked from the merged, canonical quantities of all sources together.
		List<TopItem> list = new ArrayList<>();
		for (Map.Entry<Integer, Long> e : val.merged.entrySet())
		{
			// The int price is widened by the long quantity, so large stacks do not overflow.
			long value = price(e.getKey(), val.prices) * e.getValue();
			if (value > 0)
			{
				list.add(new TopItem(e.getKey(), null, e.getValue(), value));
			}
		}
		// Sorted by value, highest first.
		list.sort((a, b) -> Long.compare(b.value, a.value));
		if (list.size() > TOP_ITEMS)
		{
			list = new ArrayList<>(list.subList(0, TOP_ITEMS));
		}
		// Only the kept entries get names, so compositions are looked up for at most 60 items.
		for (TopItem item : list)
		{
			item.name = itemName(item.id);
		}
		return list;
	}

	private String itemName(int id)
	{
		// Unknown items get "Item <id>".
		ItemComposition comp = itemManager.getItemComposition(id);
		return comp != null ? comp.getName() : "Item " + id;
	}

	// --- Panel drill-down (requested on the client thread, delivered on the EDT) -----------------

	/**
	 * Aggregated items of the given view over the given accounts - count and value, sorted
	 * from expensive to cheap. {@code view} is a container key, "storage", "all", "ge" or
	 * "coffers".
	 */
	public void loadItems(List<AccountData> accounts, String view, Consumer<List<ItemRow>> callback)
	{
		// Runs on the client thread, where `ItemManager` compositions and prices are read. The
		// result is handed to the callback on the Swing thread.
		clientThread.invokeLater(() ->
		{
			Map<Integer, Long> merged = new HashMap<>();
			List<ItemRow> rows = new ArrayList<>();
			for (AccountData acc : accounts)
			{
				for (String key : viewContainers(view))
				{
					// "ge" and "coffers" are not container keys and are built from other account
					// data.
					if (key.equals("ge"))
					{
						// GE offers come from the tracked slots.
						if (acc.geSlots != null)
						{
							// GE items and coins both count, each as escrowed plus collectable.
							// Coins go under 995, the id that `price` values at 1 gp.
							for (GeSlot slot : acc.geSlots)
							{
								if (slot != null)
								{
									merged.merge(itemManager.canonicalize(slot.item),
											slot.escrowItems + slot.collectItems, Long::sum);
									merged.merge(995, slot.escrowCoins + slot.collectCoins,
											Long::sum);
								}
							}
						}
						continue;
					}
					// Coffers bypass `merged` and become rows directly.
					if (key.equals("coffers"))
					{
						// Coffers are listed as one coin row per source.
						for (SourceValue sv : acc.sources)
						{
							if (sv.category == WealthCategory.COFFERS.ordinal() && sv.value > 0)
							{
								// Each coffer is a coin row with its gp value as the quantity and
								// a price of 1. The name is prefixed with the account name when
								// several accounts are shown.
								rows.add(new ItemRow(995,
									(accounts.size() > 1 ? acc.name + ": " : "") + sv.name,
									sv.value, 1));
							}
						}
						continue;
					}
					// Stored containers are merged under canonical ids, so noted and unnoted
					// stacks share one row.
					Map<Integer, Long> items = acc.containers.get(key);
					if (items != null)
					{
						items.forEach((id, q) ->
						{
							// Placeholders have no value.
							if (!isPlaceholder(id))
							{
								merged.merge(itemManager.canonicalize(id), q, Long::sum);
							}
						});
					}
					// The bank view includes pending deposits, just as `valueContainers` counts
					// them.
					if (key.equals("bank"))
					{
						acc.bankPending.forEach((id, q) ->
								merged.merge(itemManager.canonicalize(id), q, Long::sum));
					}
				}
			}
			// Each request gets a fresh price cache.
			Map<Integer, Integer> prices = new HashMap<>();
			merged.forEach((id, q) ->
			{
				if (q > 0)
				{
					rows.add(new ItemRow(id, itemName(id), q, price(id, prices)));
				}
			});
			// Sorted by value, highest first, with ties broken by larger quantity.
			rows.sort((a, b) -> b.value != a.value
					? Long.compare(b.value, a.value)
					: Long.compare(b.qty, a.qty));
			SwingUtilities.invokeLater(() -> callback.accept(rows));
		});
	}

	/** The GE slots of the given accounts - empty slots without item, name and value resolved. */
	public void loadGe(List<AccountData> accounts, Consumer<List<GeRow>> callback)
	{
		// Runs on the client thread for item stats and names; the rows are delivered on the Swing
		// thread.
		clientThread.invokeLater(() ->
		{
			List<GeRow> rows = new ArrayList<>();
			Map<Integer, Integer> prices = new HashMap<>();
			for (AccountData acc : accounts)
			{
				GeSlot[] slots = acc.geSlots;
				// Always eight rows per account, slots 0 to 7; null or missing slots become empty
				// rows.
				for (int i = 0; i < 8; i++)
				{
					GeSlot s = slots != null && i < slots.length ? slots[i] : null;
					if (s == null)
					{
						rows.add(new GeRow(acc.name, i, null, null, 0));
					}
					else
					{
						int id = itemManager.canonicalize(s.item);
						GeLimitInfo limitInfo = null;
						// Buy-limit info is attached only to buy offers, using the item's GE limit
						// from its stats, or 0 when there are none.
						if (s.buy)
						{
							ItemStats stats = itemManager.getItemStats(id);
							int geLimit = stats != null ? stats.getGeLimit() : 0;
							limitInfo = getBuyLimitInfo(acc, id, geLimit);
						}
						rows.add(new GeRow(acc.name, i, s, itemName(id), price(id, prices), limitInfo));
					}
				}
			}
			SwingUtilities.invokeLater(() -> callback.accept(rows));
		});
	}

	/** Sources backing each view - 'all' is the union of all item sources. */
	private static List<String> viewContainers(String view)
	{
		// "all" lists every item source including "ge", but not "coffers".
		switch (view)
		{
			case "storage":
				return List.of("lootingBag", "seedVault", "runePouch");
			case "all":
				return List.of("bank", "inventory", "equipment",
						"lootingBag", "seedVault", "runePouch", "ge");
			// Any other view name is used as a single source key, as in "bank" or "ge".
			default:
				return List.of(view);
		}
	}

	/**
	 * Resolves item names on the client thread; unknown items fall back to "Item &lt;id&gt;".
	 */
	public void resolveItemNames(Collection<Integer> ids, Consumer<Map<Integer, String>> callback)
	{
		// Names are resolved on the client thread and handed over on the Swing thread.
		clientThread.invokeLater(() ->
		{
			Map<Integer, String> names = new HashMap<>();
			for (int id : ids)
			{
				names.put(id, itemName(id));
			}
			SwingUtilities.invokeLater(() -> callback.accept(names));
		});
	}

	/**
	 * Reads the current GE offers from the client for every slot, so offers that already
	 * existed at login are tracked too.
	 */
	private void syncGeOffers()
	{
		// Needs `activeKey`, because `checkGeOfferChanged` stores its tracking in the active
		// account.
		if (client.getGameState() != GameState.LOGGED_IN || activeKey == null)
		{
			return;
		}
		GrandExchangeOffer[] offers = client.getGrandExchangeOffers();
		if (offers == null)
		{
			return;
		}
		// Every slot is passed through, including empty ones.
		for (int i = 0; i < offers.length; i++)
		{
			checkGeOfferChanged(i, offers[i]);
		}
	}

	/**
	 * Dumps the given accounts to CSV: value timeline (per category) and item ledger
	 * (item/count/price) - per account a file pair in the export folder.
	 */
	public void exportCsv(List<AccountData> accounts, Runnable done)
	{
		// Ledgers and names are read on the client thread, and the files are written on the
		// executor.
		clientThread.invokeLater(() ->
		{
			// Ledgers and item names are read on the client thread, the files are written on the executor.
			Set<Integer> ids = new TreeSet<>();
			Map<String, ItemLedger> ledgers = new HashMap<>();
			for (AccountData a : accounts)
			{
				// Each account's ledger is read with the second argument true only for the active
				// account.
				ItemLedger l = store.ledger(a.key, a.key.equals(activeKey));
				ledgers.put(a.key, l);
				for (ItemSnapshot s : l.snapshots)
				{
					for (int id : s.ids)
					{
						ids.add(id);
					}
				}
			}
			// Each item id is named once for all accounts.
			Map<Integer, String> names = new HashMap<>();
			for (int id : ids)
			{
				names.put(id, itemName(id));
			}
			// A failed write is logged, and `done` still runs on the Swing thread.
			executor.execute(() ->
			{
				try
				{
					writeExport(accounts, ledgers, names);
				}
				catch (IOException e)
				{
					log.warn("Wealth tracker: export failed", e);
				}
				if (done != null)
				{
					SwingUtilities.invokeLater(done);
				}
			});
		});
	}

	private static void writeExport(List<AccountData> accounts, Map<String, ItemLedger> ledgers,
									Map<Integer, String> names) throws IOException
	{
		File dir = new File(WealthStore.DIR, "export");
		Files.createDirectories(dir.toPath());
		DateTimeFormatter iso = DateTimeFormatter.ISO_OFFSET_DATE_TIME;
		ZoneId zone = ZoneId.systemDefault();
		// Files are named by account name, or by key when there is no name, plus today's date, so
		// a second export on the same day overwrites them.
		String date = LocalDate.now().toString();
		for (AccountData a : accounts)
		{
			// `fileBase` turns the name into the file prefix.
			String base = WealthStore.fileBase(a.name == null ? a.key : a.name) + "-" + date;
			// Value timeline: one row per snapshot, categories as columns
			try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(
					new File(dir, base + "-timeline.csv").toPath(), StandardCharsets.UTF_8)))
			{
				// One column per `WealthCategory`, in enum order, then the total and the open,
				// close, low and high columns.
				StringBuilder header = new StringBuilder("time,epoch_ms,resolution");
				for (WealthCategory c : WealthCategory.values())
				{
					header.append(',').append(c.name().toLowerCase());
				}
				header.append(",total,open,close,low,high");
				w.println(header);
				for (Snapshot s : a.history)
				{
					StringBuilder row = new StringBuilder();
					// Resolution is "raw" when the point has no grouping, "hour" for "h", and
					// "day" for any other value.
					row.append(Instant.ofEpochMilli(s.t).atZone(zone).format(iso))
							.append(',').append(s.t)
							.append(',').append(s.g == null ? "raw" : s.g.equals("h") ? "hour" : "day");
					for (WealthCategory c : WealthCategory.values())
					{
						// Category values are written in the same order as the header.
						row.append(',').append(s.get(c));
					}
					row.append(',').append(s.total())
							.append(',').append(s.open())
							.append(',').append(s.close())
							.append(',').append(s.low())
							.append(',').append(s.high());
					w.println(row);
				}
			}
			// Item ledger: item, count, price per snapshot
			ItemLedger ledger = ledgers.get(a.key);
			// Accounts without ledger points get only the timeline file.
			if (ledger == null || ledger.snapshots.isEmpty())
			{
				continue;
			}
			try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(
					new File(dir, base + "-items.csv").toPath(), StandardCharsets.UTF_8)))
			{
				w.println("time,epoch_ms,item_id,item_name,quantity,price,value");
				for (ItemSnapshot s : ledger.snapshots)
				{
					String time = Instant.ofEpochMilli(s.t).atZone(zone).format(iso);
					for (int i = 0; i < s.ids.length; i++)
					{
						// Names are quoted, with inner quotes doubled, so commas in a name do not
						// split the row.
						String n = names.getOrDefault(s.ids[i], "").replace("\"", "\"\"");
						// The value column is quantity times price, computed in long.
						w.println(time + "," + s.t + "," + s.ids[i] + ",\"" + n + "\","
								+ s.q[i] + "," + s.p[i] + "," + (s.q[i] * s.p[i]));
					}
				}
			}
		}
	}

	// --- GE offer tracking ----------------------------------------------------------

	/** Records bought quantities of buy offers for the 4-hour buy limit. */
	private void checkGeOfferChanged(int slot, GrandExchangeOffer offer)
	{
		// Slots outside 0 to 7 are ignored.
		if (slot < 0 || slot >= 8)
		{
			return;
		}
		// Without an active account, nothing is tracked.
		AccountData acc = store.get(activeKey);
		if (acc == null)
		{
			return;
		}
		// The slot array is created, or replaced, whenever it is missing or does not have eight
		// entries.
		if (acc.geBuyLimitSlots == null || acc.geBuyLimitSlots.length != 8)
		{
			acc.geBuyLimitSlots = new AccountData.GeBuyLimitSlot[8];
		}
		// Empty slots clear their tracking only while logged in.
		if (offer == null || offer.getItemId() <= 0 || offer.getState() == GrandExchangeOfferState.EMPTY)
		{
			if (client.getGameState() == GameState.LOGGED_IN)
			{
				acc.geBuyLimitSlots[slot] = null;
			}
			return;
		}
		GrandExchangeOfferState state = offer.getState();
		// Bought, buying and cancelled buy offers count; selling offers drop the slot's tracking.
		boolean buy = state == GrandExchangeOfferState.BUYING || state == GrandExchangeOfferState.BOUGHT
			|| state == GrandExchangeOfferState.CANCELLED_BUY;
		if (!buy)
		{
			acc.geBuyLimitSlots[slot] = null;
			return;
		}
		// Limits are keyed by canonical id, while the slot keeps the raw item id.
		int canonicalId = itemManager.canonicalize(offer.getItemId());
		AccountData.GeBuyLimitSlot prev = acc.geBuyLimitSlots[slot];
		AccountData.GeBuyLimitSlot current = new AccountData.GeBuyLimitSlot(offer.getItemId(), offer.getPrice(),
			offer.getTotalQuantity(), offer.getQuantitySold(), offer.getSpent());
		// For the same offer, when its quantity has not gone down, only the increase counts;
		// otherwise the whole quantity counts as new. Example: 300 before and 500 now records 200;
		// a new offer showing 50 records 50.
		boolean sameOffer = current.isSameOffer(prev) && current.quantity >= prev.quantity;
		int quantityDelta = sameOffer ? current.quantity - prev.quantity : current.quantity;
		if (quantityDelta > 0)
		{
			long now = System.currentTimeMillis();
			// Nothing is recorded when the quantity did not grow.
			acc.recordBuy(canonicalId, quantityDelta, now);
			GeBuyLimit limit = acc.geBuyLimits != null ? acc.geBuyLimits.get(canonicalId) : null;
			// After recording, the reset time of the window is written to the grandexchange
			// profile config; any failure there is ignored.
			if (limit != null && limit.windowStart > 0)
			{
				try
				{
					// Reset time of the 4-hour window in the grandexchange profile config.
					configManager.setRSProfileConfiguration("grandexchange", String.valueOf(canonicalId),
						Instant.ofEpochMilli(limit.windowStart + AccountData.FOUR_HOURS_MS));
				}
				catch (Exception e) {}
			}
		}
		// The latest slot state is kept as the baseline for the next change.
		acc.geBuyLimitSlots[slot] = current;
	}

	@Subscribe
	public void onClientTick(ClientTick event)
	{
		// Re-checks the GE widgets every client tick; the update methods only set text when it
		// differs.
		updateGeBuyLimitWidgets();
	}

	/** Appends the buy limit line to the GE item examine text. */
	@Subscribe
	public void onScriptCallbackEvent(ScriptCallbackEvent event)
	{
		// Only the "geBuyExamineText" callback is handled, and only when the option is on.
		if (!config.showGeBuyLimits())
		{
			return;
		}
		if (!"geBuyExamineText".equals(event.getEventName()))
		{
			return;
		}
		// The examine text is the top string of the script's object stack and is replaced there in
		// place.
		Object[] objectStack = client.getObjectStack();
		int objectStackSize = client.getObjectStackSize();
		if (objectStack == null || objectStackSize < 1)
		{
			return;
		}
		// Varp 1151 is read as the item id, as the code uses it; 0 or less means no item.
		int itemId = client.getVarpValue(1151);
		if (itemId <= 0)
		{
			return;
		}
		itemId = itemManager.canonicalize(itemId);
		ItemStats stats = itemManager.getItemStats(itemId);
		int geLimit = stats != null ? stats.getGeLimit() : 0;
		AccountData acc = store.get(activeKey);
		// With no active account, `getBuyLimitInfo` still uses the profile config.
		GeLimitInfo info = getBuyLimitInfo(acc, itemId, geLimit);
		// Nothing is appended when the item has no limit and no purchases.
		if (info != null && (info.limit > 0 || info.bought > 0))
		{
			// A null top entry is treated as empty text.
			String current = (String) objectStack[objectStackSize - 1];
			if (current == null)
			{
				current = "";
			}
			String limitLine = formatBuyLimitLine(info);
			// Earlier limit lines are stripped first, so repeated callbacks do not stack lines.
			String base = stripBuyLimitLine(current);
			String updated = base.isEmpty() ? limitLine : base + "<br>" + limitLine;
			objectStack[objectStackSize - 1] = updated;
		}
	}

	/** Shows the buy limit in the GE offer details and offer setup screens. */
	private void updateGeBuyLimitWidgets()
	{
		// Runs only while the option is on and the player is logged in.
		if (!config.showGeBuyLimits() || client.getGameState() != GameState.LOGGED_IN)
		{
			return;
		}
		// The GE root widget must be visible; otherwise nothing is touched.
		Widget geUniverse = client.getWidget(465, 0);
		if (geUniverse == null || geUniverse.isHidden())
		{
			return;
		}
		// The active account may be null, which `getBuyLimitInfo` handles.
		AccountData acc = store.get(activeKey);
		Widget details = client.getWidget(465, 15);
		Widget detailsDesc = client.getWidget(465, 16);
		// The details pane is updated only when both its container and its description widget are
		// visible.
		if (details != null && !details.isHidden() && detailsDesc != null && !detailsDesc.isHidden())
		{
			updateDetailsWidget(acc, details, detailsDesc);
		}
		Widget setup = client.getWidget(465, 26);
		Widget setupDesc = client.getWidget(465, 27);
		if (setup != null && !setup.isHidden() && setupDesc != null && !setupDesc.isHidden())
		{
			updateSetupWidget(acc, setup, setupDesc);
		}
	}

	private void updateDetailsWidget(AccountData acc, Widget details, Widget detailsDesc)
	{
		// Sell offers get no limit line.
		if (!isGeDetailsBuyOffer(details))
		{
			return;
		}
		int itemId = getGeDetailsItemId(details);
		if (itemId <= 0)
		{
			return;
		}
		itemId = itemManager.canonicalize(itemId);
		ItemStats stats = itemManager.getItemStats(itemId);
		int geLimit = stats != null ? stats.getGeLimit() : 0;
		GeLimitInfo info = getBuyLimitInfo(acc, itemId, geLimit);
		// Items with no limit and no purchases are left unchanged.
		if (info == null || (info.limit <= 0 && info.bought <= 0))
		{
			return;
		}
		String limitLine = formatBuyLimitLine(info);
		String current = detailsDesc.getText();
		if (current == null)
		{
			current = "";
		}
		// Stripping the old line and rebuilding the text makes the result the same on every tick.
		String base = stripBuyLimitLine(current);
		String updated = base.isEmpty() ? limitLine : base + "<br>" + limitLine;
		// The text is set only when it changed, and the description's height is raised to at least
		// 38 and revalidated.
		if (!updated.equals(current))
		{
			detailsDesc.setText(updated);
			if (detailsDesc.getOriginalHeight() < 38)
			{
				detailsDesc.setOriginalHeight(38);
				detailsDesc.revalidate();
			}
		}
	}

	private void updateSetupWidget(AccountData acc, Widget setup, Widget setupDesc)
	{
		// A value of 0 for varbit 4397 goes on directly; any other value needs a "Buy" text
		// somewhere in the setup tree.
		int offerType = client.getVarbitValue(4397);
		if (offerType != 0 && !hasWidgetWithText(setup, "Buy"))
		{
			return;
		}
		int varpItem = client.getVarpValue(1151);
		// The item comes from varp 1151 when it is set, otherwise from the first item found in the
		// setup widget tree.
		int itemId = varpItem > 0 ? varpItem : findItemIdInWidget(setup);
		if (itemId <= 0)
		{
			return;
		}
		itemId = itemManager.canonicalize(itemId);
		ItemStats stats = itemManager.getItemStats(itemId);
		int geLimit = stats != null ? stats.getGeLimit() : 0;
		GeLimitInfo info = getBuyLimitInfo(acc, itemId, geLimit);
		if (info == null || (info.limit <= 0 && info.bought <= 0))
		{
			return;
		}
		String limitLine = formatBuyLimitLine(info);
		String current = setupDesc.getText();
		if (current == null)
		{
			current = "";
		}
		String base = stripBuyLimitLine(current);
		String updated = base.isEmpty() ? limitLine : base + "<br>" + limitLine;
		if (!updated.equals(current))
		{
			setupDesc.setText(updated);
			if (setupDesc.getOriginalHeight() < 38)
			{
				setupDesc.setOriginalHeight(38);
				setupDesc.revalidate();
			}
		}
	}

	/** Whether the shown offer details belong to a buy offer; defaults to true when unclear. */
	private boolean isGeDetailsBuyOffer(Widget details)
	{
		if (details == null)
		{
			return true;
		}
		// Explicit "Buy offer" or "Sell offer" text decides first.
		if (hasWidgetWithText(details, "Buy offer"))
		{
			return true;
		}
		if (hasWidgetWithText(details, "Sell offer"))
		{
			return false;
		}
		// Otherwise the first current offer with the same canonical item decides through its
		// state; when there is none, the answer is true.
		int id = getGeDetailsItemId(details);
		if (id > 0)
		{
			GrandExchangeOffer[] offers = client.getGrandExchangeOffers();
			if (offers != null)
			{
				for (GrandExchangeOffer o : offers)
				{
					if (o != null && itemManager.canonicalize(o.getItemId()) == id)
					{
						GrandExchangeOfferState state = o.getState();
						return state == GrandExchangeOfferState.BUYING || state == GrandExchangeOfferState.BOUGHT
							|| state == GrandExchangeOfferState.CANCELLED_BUY;
					}
				}
			}
		}
		return true;
	}

	/** The item of the shown offer details, or -1. */
	private int getGeDetailsItemId(Widget details)
	{
		// Sources are tried in order: varp 1151, the item widgets in children 15 to 25, the
		// details tree, then current offers whose item name appears in the details text.
		int varp = client.getVarpValue(1151);
		if (varp > 0)
		{
			return varp;
		}
		// The first child that holds an item id wins.
		for (int c = 15; c <= 25; c++)
		{
			Widget w = client.getWidget(465, c);
			if (w != null)
			{
				int id = findItemIdInWidget(w);
				if (id > 0)
				{
					return id;
				}
			}
		}
		if (details != null)
		{
			int id = findItemIdInWidget(details);
			if (id > 0)
			{
				return id;
			}
			// As a last resort, offers are matched by item name, and the first name found in the
			// details text wins.
			GrandExchangeOffer[] offers = client.getGrandExchangeOffers();
			if (offers != null)
			{
				for (GrandExchangeOffer o : offers)
				{
					if (o != null && o.getItemId() > 0)
					{
						ItemComposition comp = itemManager.getItemComposition(o.getItemId());
						if (comp != null && hasWidgetWithText(details, comp.getName()))
						{
							return o.getItemId();
						}
					}
				}
			}
		}
		return -1;
	}

	/** The first item id found in the widget tree, or -1. */
	private static int findItemIdInWidget(Widget root)
	{
		// A null root gives -1.
		if (root == null)
		{
			return -1;
		}
		// The root's own item id wins over its children's.
		if (root.getItemId() > 0)
		{
			return root.getItemId();
		}
		// Depth-first search over the static, dynamic, nested and static-children lists in that
		// order; the first positive id wins.
		Widget[] children = root.getChildren();
		if (children != null)
		{
			for (Widget c : children)
			{
				int id = findItemIdInWidget(c);
				if (id > 0)
				{
					return id;
				}
			}
		}
		Widget[] dynamic = root.getDynamicChildren();
		if (dynamic != null)
		{
			for (Widget c : dynamic)
			{
				int id = findItemIdInWidget(c);
				if (id > 0)
				{
					return id;
				}
			}
		}
		Widget[] nested = root.getNestedChildren();
		if (nested != null)
		{
			for (Widget c : nested)
			{
				int id = findItemIdInWidget(c);
				if (id > 0)
				{
					return id;
				}
			}
		}
		Widget[] stat = root.getStaticChildren();
		if (stat != null)
		{
			for (Widget c : stat)
			{
				int id = findItemIdInWidget(c);
				if (id > 0)
				{
					return id;
				}
			}
		}
		return -1;
	}

	/** Whether any widget in the tree contains the text, ignoring case. */
	private static boolean hasWidgetWithText(Widget root, String textToFind)
	{
		// A null root or null text gives false.
		if (root == null || textToFind == null)
		{
			return false;
		}
		// Case-insensitive substring match, so searching "buy" matches "Buy offer". The children
		// are then searched depth-first.
		String txt = root.getText();
		if (txt != null && txt.toLowerCase().contains(textToFind.toLowerCase()))
		{
			return true;
		}
		Widget[] children = root.getChildren();
		if (children != null)
		{
			for (Widget c : children)
			{
				if (hasWidgetWithText(c, textToFind))
				{
					return true;
				}
			}
		}
		Widget[] dynamic = root.getDynamicChildren();
		if (dynamic != null)
		{
			for (Widget c : dynamic)
			{
				if (hasWidgetWithText(c, textToFind))
				{
					return true;
				}
			}
		}
		Widget[] nested = root.getNestedChildren();
		if (nested != null)
		{
			for (Widget c : nested)
			{
				if (hasWidgetWithText(c, textToFind))
				{
					return true;
				}
			}
		}
		Widget[] stat = root.getStaticChildren();
		if (stat != null)
		{
			for (Widget c : stat)
			{
				if (hasWidgetWithText(c, textToFind))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Buy limit state of an item: the account's own tracking first, then the reset time
	 * stored in the grandexchange profile config.
	 */
	public GeLimitInfo getBuyLimitInfo(AccountData acc, int itemId, int itemGeLimit)
	{
		// The account's own tracking is used while its window is active; otherwise the reset time
		// from the profile config is tried.
		long now = System.currentTimeMillis();
		if (acc != null)
		{
			// The account's own limit info is used only while its window is active.
			GeLimitInfo info = acc.getBuyLimitInfo(itemId, itemGeLimit, now);
			if (info.windowActive)
			{
				return info;
			}
		}
		// Any failure reading the profile config falls through to the "no purchases" result.
		try
		{
			Instant rlReset = configManager.getRSProfileConfiguration("grandexchange", String.valueOf(itemId),
				Instant.class);
			if (rlReset != null && rlReset.isAfter(Instant.now()))
			{
				long resetInMs = Duration.between(Instant.now(), rlReset).toMillis();
				// The bought count still comes from the account's stored limits; 0 falls through.
				int bought = acc != null && acc.geBuyLimits != null && acc.geBuyLimits.containsKey(itemId)
					? acc.geBuyLimits.get(itemId).bought : 0;
				if (bought > 0)
				{
					// Example: limit 10,000 and 2,500 bought give 7,500 remaining. An item without
					// a known limit gives 0 remaining.
					int remaining = Math.max(0, itemGeLimit > 0 ? itemGeLimit - bought : 0);
					return new GeLimitInfo(itemId, itemGeLimit, bought, remaining, resetInMs, true);
				}
			}
		}
		catch (Exception e) {}
		// The default is nothing bought, the full limit remaining, and no active window.
		return new GeLimitInfo(itemId, itemGeLimit, 0, itemGeLimit, 0L, false);
	}

	/** The colored buy limit line for GE texts, or "" when there is nothing to show. */
	public static String formatBuyLimitLine(GeLimitInfo info)
	{
		// A null info gives an empty string.
		if (info == null)
		{
			return "";
		}
		// With a known limit there are three forms: exhausted, active with a reset time, and
		// untouched.
		if (info.limit > 0)
		{
			String formattedBought = String.format(Locale.US, "%,d", info.bought);
			String formattedLimit = String.format(Locale.US, "%,d", info.limit);
			String formattedRemaining = String.format(Locale.US, "%,d", info.remaining);
			// Example: limit 10,000 with 0 left in an active window shows "10,000 / 10,000 (0
			// left)" plus the reset time, when it is known.
			if (info.remaining <= 0 && info.windowActive)
			{
				String time = info.resetInMs > 0
					? " - <col=ffff00>reset in " + formatDuration(info.resetInMs) + "</col>" : "";
				return "<col=ff5050>Buy limit (4h): " + formattedLimit + " / " + formattedLimit + " (0 left)</col>"
					+ time;
			}
			// Example: 2,500 bought of 10,000 with 90 minutes to go shows "2,500 / 10,000 (7,500
			// left) - reset in 1h 30m".
			if (info.windowActive && info.resetInMs > 0)
			{
				return "<col=ff981f>Buy limit (4h):</col> <col=ffffff>" + formattedBought + "</col> / <col=ff981f>"
					+ formattedLimit + "</col> <col=70d070>(" + formattedRemaining
					+ " left)</col> - <col=ffff00>reset in " + formatDuration(info.resetInMs) + "</col>";
			}
			// Without an active window, the line always shows 0 bought and the full limit left.
			return "<col=ff981f>Buy limit (4h):</col> <col=ffffff>0</col> / <col=ff981f>" + formattedLimit
				+ "</col> <col=70d070>(" + formattedLimit + " left)</col>";
		}
		// Without a known limit, only the bought count and any reset time are shown.
		if (info.bought > 0)
		{
			String formattedBought = String.format(Locale.US, "%,d", info.bought);
			String time = info.resetInMs > 0
				? " - <col=ffff00>reset in " + formatDuration(info.resetInMs) + "</col>" : "";
			return "<col=ff981f>Bought in 4h:</col> <col=ffffff>" + formattedBought + "</col>" + time;
		}
		return "";
	}

	/** Short duration text: minutes, hours and minutes, or days and hours. */
	public static String formatDuration(long ms)
	{
		// Negative input reads as 0. Example: 59,999 ms gives "0m".
		long m = Math.max(0L, ms) / 60_000L;
		if (m < 60)
		{
			return m + "m";
		}
		// Example: 90 minutes gives "1h 30m".
		long h = m / 60;
		if (h < 24)
		{
			return h + "h " + m % 60 + "m";
		}
		// Example: 50 hours gives "2d 2h"; leftover minutes are dropped at this size.
		return h / 24 + "d " + h % 24 + "h";
	}

	/** Removes previously added buy limit lines from a GE text. */
	public static String stripBuyLimitLine(String text)
	{
		// Null or empty text gives "".
		if (text == null || text.isEmpty())
		{
			return "";
		}
		// Lines are the `<br>`-separated parts.
		String[] lines = text.split("<br>");
		StringBuilder sb = new StringBuilder();
		for (String line : lines)
		{
			// Any line containing either phrase, in any case, is dropped; the others are joined
			// again with `<br>`.
			String lower = line.toLowerCase();
			if (!lower.contains("buy limit") && !lower.contains("bought in 4h"))
			{
				if (sb.length() > 0)
				{
					sb.append("<br>");
				}
				sb.append(line);
			}
		}
		return sb.toString();
	}

	// --- Icon ----------------------------------------------------------------------

	private static BufferedImage loadIcon()
	{
		// A failed resource load falls back to the drawn icon.
		try
		{
			BufferedImage img = ImageUtil.loadImageResource(
					EssentialsPlusPlugin.class, "/com/example/essentialsplus/icon.png");
			if (img != null)
			{
				return img;
			}
		}
		catch (Exception e)
		{
			// Resource may be missing - fall back to generated icon
		}
		// The drawn icon is used when the resource is missing or could not be loaded.
		return createIcon();
	}

	/** Fallback icon: an "E" and a plus sign on a dark rounded square. */
	private static BufferedImage createIcon()
	{
		// A 16x16 image with alpha; `g.dispose()` releases the graphics context after drawing.
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(35, 35, 42));
		g.fillRoundRect(0, 0, 16, 16, 4, 4);
		g.setColor(new Color(225, 145, 20));
		g.drawRoundRect(0, 0, 15, 15, 4, 4);
		g.setColor(Color.WHITE);
		g.fillRect(3, 4, 2, 8);   // 'E'
		g.fillRect(5, 4, 3, 2);
		g.fillRect(5, 7, 2, 2);
		g.fillRect(5, 10, 3, 2);
		g.setColor(new Color(255, 175, 40));
		g.fillRect(11, 5, 2, 6);  // plus sign
		g.fillRect(9, 7, 6, 2);
		g.dispose();
		return img;
	}

	// --- Panel accessors (EDT/client thread) ------------------------------------------

	public ItemManager getItemManager()
	{
		return itemManager;
	}

	public WealthStore getStore()
	{
		return store;
	}

	public LootTrackerStore getLootTrackerStore()
	{ return lootTrackerStore; }

	public CombatTracker getCombatTracker()
	{ return combatTracker; }

	public SkillStore getSkillStore()
	{
		return skillStore;
	}

	public SkillGoals getSkillGoals()
	{
		return skillGoals;
	}

	public CurrencyTracker getCurrencyTracker()
	{
		return currencyTracker;
	}

	public SkillIconManager getSkillIconManager()
	{
		return skillIconManager;
	}

	public SpriteManager getSpriteManager()
	{
		return spriteManager;
	}

	public WikiApi getWikiApi()
	{
		return wikiApi;
	}

	// Null before `startUp` and after `shutDown`.
	public FightService getFightService()
	{
		return fightService;
	}

	public CollectionLogService getCollectionLog()
	{
		return collectionLog;
	}

	public ProgressService getProgress()
	{
		return progress;
	}

	// Null once `stopWiki` has run.
	public ExecutorService getWikiExecutor()
	{
		return wikiExecutor;
	}

	public TimeFilter getTimeFilter()
	{
		return timeFilter;
	}

	public String getSkillKey()
	{
		return skillKey;
	}

	public String getActiveKey()
	{
		return activeKey;
	}

	/**
	 * One valuation's value composition, priced through a local price cache.
	 */
	private final class Valuation
	{
		/**
		 * Indexed by `WealthCategory` ordinal. The class is an inner class because it prices items
		 * through the plugin's `itemManager`, `isPlaceholder` and `price`.
		 */
		final long[] values = new long[WealthCategory.COUNT];
		/**
		 * One entry per `add` or non-zero `addGp` call, in call order.
		 */
		final List<SourceValue> sources = new ArrayList<>();
		/**
		 * Quantities per canonical id summed over every item source; it feeds the top items and
		 * the ledger snapshot.
		 */
		final Map<Integer, Long> merged = new HashMap<>();
		/**
		 * Price cache for this valuation only, so prices read within one compute stay consistent.
		 */
		final Map<Integer, Integer> prices = new HashMap<>();

		long total()
		{
			// The sum over all categories, in long.
			long sum = 0;
			for (long v : values)
			{
				sum += v;
			}
			return sum;
		}

		void add(String label, WealthCategory category, Map<Integer, Long> items)
		{
			// Placeholders are skipped and ids canonicalized. Example: 10 of an item at 150 gp
			// plus 5 noted of the same item give a total of 2,250 and a merged quantity of 15.
			long total = 0;
			for (Map.Entry<Integer, Long> e : items.entrySet())
			{
				if (isPlaceholder(e.getKey()))
				{
					continue;
				}
				int id = itemManager.canonicalize(e.getKey());
				long qty = e.getValue();
				total += price(id, prices) * qty;
				merged.merge(id, qty, Long::sum);
			}
			// A source entry is added even when its total is 0.
			values[category.ordinal()] += total;
			sources.add(new SourceValue(label, category.ordinal(), total));
		}

		/** Counted directly in gp - coffer contents need no stored items. */
		void addGp(String label, WealthCategory category, long gp)
		{
			// Only positive amounts count, and the coin value is added without touching `merged`.
			if (gp > 0)
			{
				values[category.ordinal()] += gp;
				sources.add(new SourceValue(label, category.ordinal(), gp));
			}
		}

		/** Item ledger snapshot of the merged items, sorted by id. */
		ItemSnapshot itemSnapshot(long t)
		{
			// The `TreeMap` gives ascending ids, and `ids[i]`, `q[i]` and `p[i]` describe the same
			// item.
			TreeMap<Integer, Long> sorted = new TreeMap<>(merged);
			int[] ids = new int[sorted.size()];
			long[] q = new long[sorted.size()];
			int[] p = new int[sorted.size()];
			int i = 0;
			for (Map.Entry<Integer, Long> e : sorted.entrySet())
			{
				ids[i] = e.getKey();
				q[i] = e.getValue();
				// Prices come from this valuation's cache, so they match the values computed in
				// `add`.
				p[i] = price(e.getKey(), prices);
				i++;
			}
			return new ItemSnapshot(t, ids, q, p);
		}
	}
}
