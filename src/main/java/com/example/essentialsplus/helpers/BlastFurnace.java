package com.example.essentialsplus.helpers;

import com.example.essentialsplus.EssentialsPlusPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.GameState;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.ItemContainer;
import net.runelite.api.Player;
import net.runelite.api.Tile;
import net.runelite.api.events.GameObjectDespawned;
import net.runelite.api.events.GameObjectSpawned;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.ItemContainerChanged;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.game.ItemManager;

/**
 * Blast Furnace — tracks the furnace objects, reads the furnace state
 * (bars/coal/coffer) and estimates the bars the available materials yield,
 * for {@link BlastFurnaceOverlay} and {@link BlastFurnaceItemsOverlay}.
 */
@Singleton
public class BlastFurnace
{
	/** Gold drained from the Blast Furnace coffer per hour. */
	public static final double COFFER_GP_PER_HOUR = 72_000;

	/** Blast Furnace region. */
	public static final int REGION_ID = 7757;

	private static final int COAL = 453;
	private static final int CONVEYOR_BELT = 9100;
	private static final int BAR_DISPENSER = 9092;
	private static final int BANK_CHEST_BLAST_FURNACE = 26707;
	private static final int COAL_VARBIT = 949;
	private static final int COFFER_VARBIT = 5357;
	private static final int INVENTORY = 93;
	private static final int BANK = 95;

	/**
	 * Each ore id pairs with the amount at the same index in oreAmounts.
	 */
	public enum BarType
	{
		BRONZE("Bronze", 2349, 941, 0,
				new int[] { 436, 438 }, new int[] { 1, 1 }),
		IRON("Iron", 2351, 942, 0,
				new int[] { 440 }, new int[] { 1 }),
		STEEL("Steel", 2353, 943, 1,
				new int[] { 440 }, new int[] { 1 }),
		SILVER("Silver", 2355, 948, 0,
				new int[] { 442 }, new int[] { 1 }),
		GOLD("Gold", 2357, 947, 0,
				new int[] { 444 }, new int[] { 1 }),
		MITHRIL("Mithril", 2359, 944, 2,
				new int[] { 447 }, new int[] { 1 }),
		ADAMANTITE("Adamantite", 2361, 945, 3,
				new int[] { 449 }, new int[] { 1 }),
		RUNITE("Runite", 2363, 946, 4,
				new int[] { 451 }, new int[] { 1 }),
		LEAD("Lead", 32889, 18169, 0,
				new int[] { 31716 }, new int[] { 2 }),
		CUPRONICKEL("Cupronickel", 32892, 18170, 0,
				new int[] { 436, 31719 }, new int[] { 2, 1 });

		private final String label;
		private final int barItemId;
		/** Bar count varbit of this bar type. */
		private final int barVarbit;
		/** Coal consumed per bar (0 = no coal needed). */
		private final int coalPerBar;
		private final int[] oreItemIds;
		private final int[] oreAmounts;

		BarType(String label, int barItemId, int barVarbit, int coalPerBar, int[] oreItemIds, int[] oreAmounts)
		{
			this.label = label;
			this.barItemId = barItemId;
			this.barVarbit = barVarbit;
			this.coalPerBar = coalPerBar;
			this.oreItemIds = oreItemIds;
			this.oreAmounts = oreAmounts;
		}

		public String getLabel()
		{
			return label;
		}

		public int getBarItemId()
		{
			return barItemId;
		}

		public int getBarVarbit()
		{
			return barVarbit;
		}

		public int getCoalPerBar()
		{
			return coalPerBar;
		}

		public int[] getOreItemIds()
		{
			return oreItemIds;
		}

		public int[] getOreAmounts()
		{
			return oreAmounts;
		}
	}

	/** How many bars of one type the available materials yield. */
	public static final class Estimate
	{
		public final BarType type;
		public final int bars;
		/** true if coal (not the ores) is the limiting factor. */
		public final boolean coalLimited;

		Estimate(BarType type, int bars, boolean coalLimited)
		{
			this.type = type;
			this.bars = bars;
			this.coalLimited = coalLimited;
		}
	}

	/**
	 * Both sets are filled by the static block below, so they must be declared above it. ORE_IDS
	 * holds coal plus every ore of every bar type.
	 */
	private static final Set<Integer> ORE_IDS = new HashSet<>();
	private static final Map<Integer, BarType> BAR_TYPES = new LinkedHashMap<>();

	/**
	 * BAR_TYPES keys are bar item ids in enum order; isBar and barTypeOf look up this map.
	 */
	static
	{
		ORE_IDS.add(COAL);
		for (BarType type : BarType.values())
		{
			BAR_TYPES.put(type.getBarItemId(), type);
			for (int ore : type.getOreItemIds())
			{
				ORE_IDS.add(ore);
			}
		}
	}

	private final Client client;
	private final ItemManager itemManager;
	private final EssentialsPlusPlugin plugin;
	private final ItemCharges itemCharges;

	private GameObject conveyorBelt;
	private GameObject barDispenser;
	private GameObject bankChest;
	private int scannedTick = -1;

	private List<Estimate> remainingCache;
	private Set<Integer> markableCache;

	@Inject
	public BlastFurnace(Client client, ItemManager itemManager, EssentialsPlusPlugin plugin, ItemCharges itemCharges)
	{
		this.client = client;
		this.itemManager = itemManager;
		this.plugin = plugin;
		this.itemCharges = itemCharges;
	}

	@Subscribe
	public void onGameObjectSpawned(GameObjectSpawned event)
	{
		GameObject object = event.getGameObject();
		if (object == null)
		{
			return;
		}
		switch (object.getId())
		{
			case CONVEYOR_BELT:
				conveyorBelt = object;
				break;
			case BAR_DISPENSER:
				barDispenser = object;
				break;
			case BANK_CHEST_BLAST_FURNACE:
				bankChest = object;
				break;
		}
	}

	@Subscribe
	public void onGameObjectDespawned(GameObjectDespawned event)
	{
		GameObject object = event.getGameObject();
		if (object == null)
		{
			return;
		}
		// Clears on the same instance or on any object with the same id, so a replaced copy can't
		// leave a stale reference behind.
		if (object == conveyorBelt || object.getId() == CONVEYOR_BELT)
		{
			conveyorBelt = null;
		}
		if (object == barDispenser || object.getId() == BAR_DISPENSER)
		{
			barDispenser = null;
		}
		if (object == bankChest || object.getId() == BANK_CHEST_BLAST_FURNACE)
		{
			bankChest = null;
		}
	}

	@Subscribe
	public void onGameStateChanged(GameStateChanged event)
	{
		if (event.getGameState() == GameState.LOADING)
		{
			reset();
		}
	}

	// Fresh results per tick and container change; the overlays query the
	// caches every frame.
	@Subscribe
	public void onGameTick(GameTick event)
	{
		// Both caches are rebuilt lazily on the next query, at most once per tick or container
		// change.
		remainingCache = null;
		markableCache = null;
	}

	@Subscribe
	public void onItemContainerChanged(ItemContainerChanged event)
	{
		remainingCache = null;
		markableCache = null;
	}

	public void reset()
	{
		conveyorBelt = null;
		barDispenser = null;
		bankChest = null;
		// Set back to -1 so the next ensureTracked call rescans, even within the tick that
		// triggered the reset.
		scannedTick = -1;
		remainingCache = null;
		markableCache = null;
	}

	public GameObject getConveyorBelt()
	{
		return conveyorBelt;
	}

	public GameObject getBarDispenser()
	{
		return barDispenser;
	}

	public GameObject getBankChest()
	{
		return bankChest;
	}

	/** @return true if the conveyor belt or the bar dispenser is tracked. */
	public boolean isAtBlastFurnace()
	{
		ensureTracked();
		return conveyorBelt != null || barDispenser != null;
	}

	private boolean inRegion()
	{
		Player player = client.getLocalPlayer();
		return player != null
				&& player.getWorldLocation() != null
				&& player.getWorldLocation().getRegionID() == REGION_ID;
	}

	/** While inside the region, scans the current plane at most once per tick
	 *  for the furnace objects that are not tracked yet. */
	private void ensureTracked()
	{
		// Scans only while one of the three objects is still untracked. scannedTick is set before
		// the region check, so a tick spent outside the region also counts as scanned.
		if (conveyorBelt != null && barDispenser != null && bankChest != null)
		{
			return;
		}
		int tick = client.getTickCount();
		if (tick == scannedTick)
		{
			return;
		}
		scannedTick = tick;
		if (!inRegion())
		{
			return;
		}
		Tile[][][] tiles = client.getScene().getTiles();
		int plane = client.getPlane();
		if (tiles == null || plane < 0 || plane >= tiles.length)
		{
			return;
		}
		// Only the current plane is scanned. Objects already set by the spawn event are never
		// overwritten (first match wins).
		for (Tile[] row : tiles[plane])
		{
			if (row == null)
			{
				continue;
			}
			for (Tile tile : row)
			{
				if (tile == null || tile.getGameObjects() == null)
				{
					continue;
				}
				for (GameObject object : tile.getGameObjects())
				{
					if (object == null)
					{
						continue;
					}
					switch (object.getId())
					{
						case CONVEYOR_BELT:
							if (conveyorBelt == null)
							{
								conveyorBelt = object;
							}
							break;
						case BAR_DISPENSER:
							if (barDispenser == null)
							{
								barDispenser = object;
							}
							break;
						case BANK_CHEST_BLAST_FURNACE:
							if (bankChest == null)
							{
								bankChest = object;
							}
							break;
					}
				}
			}
		}
	}

	/** @return the coal currently in the furnace (VARBIT). */
	public int coalInFurnace()
	{
		return client.getVarbitValue(COAL_VARBIT);
	}

	/** @return bars in the furnace, per type (VARBIT); only types present. */
	public Map<BarType, Integer> barsInFurnace()
	{
		Map<BarType, Integer> bars = new LinkedHashMap<>();
		for (BarType type : BarType.values())
		{
			int amount = client.getVarbitValue(type.getBarVarbit());
			if (amount > 0)
			{
				bars.put(type, amount);
			}
		}
		return bars;
	}

	/** @return true if any bar in the furnace can be collected. */
	public boolean barsReady()
	{
		for (BarType type : BarType.values())
		{
			if (client.getVarbitValue(type.getBarVarbit()) > 0)
			{
				return true;
			}
		}
		return false;
	}

	/** @return gold in the Blast Furnace coffer (VARBIT). */
	public long cofferGp()
	{
		return client.getVarbitValue(COFFER_VARBIT);
	}

	/**
	 * @return ms the given coffer gold lasts at {@link #COFFER_GP_PER_HOUR}.
	 */
	public static long cofferMillis(long gp)
	{
		// Negative gold counts as 0. Example: 36,000 gp / 72,000 gp per hour = 0.5 h = 1,800,000
		// ms.
		return (long) (Math.max(0, gp) / COFFER_GP_PER_HOUR * 3_600_000);
	}

	public boolean inventoryHasOres()
	{
		return containerHas(client.getItemContainer(INVENTORY), ORE_IDS);
	}

	public boolean inventoryHasBars()
	{
		return containerHas(client.getItemContainer(INVENTORY), BAR_TYPES.keySet());
	}

	/** @return true if the coal bag currently holds coal. */
	public boolean bagHasCoal()
	{
		return bagCoal() > 0;
	}

	/** @return the coal in the coal bag, as tracked by {@link ItemCharges}. */
	private int bagCoal()
	{
		// No ItemCharges means the bag counts as empty.
		return itemCharges == null ? 0 : itemCharges.getTrackedCount("coal_bag");
	}

	/** @return the available ores (canonicalized item id → quantity) from the
	 *  inventory and the bank (live, or the saved bank state). */
	public Map<Integer, Integer> availableOres()
	{
		Map<Integer, Integer> ores = new HashMap<>();
		countOres(ores, client.getItemContainer(INVENTORY), true);
		ItemContainer bank = client.getItemContainer(BANK);
		// An open bank has a non-empty container; otherwise the saved bank state stands in for it.
		if (bank != null && bank.size() > 0)
		{
			countOres(ores, bank, true);
		}
		else
		{
			Map<Integer, Long> saved = plugin.getActiveBank();
			if (saved != null)
			{
				for (Map.Entry<Integer, Long> entry : saved.entrySet())
				{
					int id = itemManager.canonicalize(entry.getKey());
					if (id > 0 && ORE_IDS.contains(id) && entry.getValue() != null && entry.getValue() > 0)
					{
						// Saved counts are longs; they are clamped to Integer.MAX_VALUE before the
						// cast.
						ores.merge(id, (int) Math.min(Integer.MAX_VALUE, entry.getValue()), Integer::sum);
					}
				}
			}
		}
		return ores;
	}

	/** @return per bar type the estimated bar count with the materials on
	 *  hand; sorted descending, only types that run at all. Cached per tick. */
	public List<Estimate> remainingBars()
	{
		if (remainingCache == null)
		{
			Map<Integer, Integer> ores = availableOres();
			// Total coal is the coal in the inventory and bank plus the coal bag. Steel, for
			// example, can draw on all three.
			remainingCache = estimates(ores, ores.getOrDefault(COAL, 0) + bagCoal());
		}
		return remainingCache;
	}

	/** Items worth marking: the ores of every bar type that can still yield
	 *  a bar, plus coal if such a type needs coal. */
	public Set<Integer> markableOres()
	{
		if (markableCache == null)
		{
			Set<Integer> markable = new HashSet<>();
			for (Estimate estimate : remainingBars())
			{
				if (estimate.bars <= 0)
				{
					continue;
				}
				for (int ore : estimate.type.getOreItemIds())
				{
					markable.add(ore);
				}
				if (estimate.type.getCoalPerBar() > 0)
				{
					markable.add(COAL);
				}
			}
			markableCache = markable;
		}
		return markableCache;
	}

	public static boolean isOre(int itemId)
	{
		return ORE_IDS.contains(itemId);
	}

	public static boolean isBar(int itemId)
	{
		return BAR_TYPES.containsKey(itemId);
	}

	public static BarType barTypeOf(int itemId)
	{
		return BAR_TYPES.get(itemId);
	}

	/** All bar types with ≥1 possible bar, sorted descending. */
	private static List<Estimate> estimates(Map<Integer, Integer> ores, int coal)
	{
		List<Estimate> list = new ArrayList<>();
		for (BarType type : BarType.values())
		{
			Estimate estimate = estimate(type, ores, coal);
			if (estimate.bars > 0)
			{
				list.add(estimate);
			}
		}
		// List.sort is stable, so bar types with equal counts keep enum order.
		list.sort((a, b) -> Integer.compare(b.bars, a.bars));
		return list;
	}

	public static Estimate estimate(BarType type, Map<Integer, Integer> ores, int coal)
	{
		// Starts at Integer.MAX_VALUE so each ore can only lower it. If a type had no ore ids and
		// no coal, it would stay at MAX_VALUE, which is reset to 0 below.
		int bars = Integer.MAX_VALUE;
		int[] ids = type.getOreItemIds();
		int[] amounts = type.getOreAmounts();
		// Stops at the shorter array, so a length mismatch between ids and amounts ignores the
		// extra entries.
		for (int i = 0; i < ids.length && i < amounts.length; i++)
		{
			// Clamped to at least 1 so a zero or negative amount can't divide by zero. For Lead (2
			// ore per bar), 7 ore gives 7 / 2 = 3 bars.
			int needed = Math.max(1, amounts[i]);
			bars = Math.min(bars, ores.getOrDefault(ids[i], 0) / needed);
		}
		boolean coalLimited = false;
		// For Steel with 10 iron ore and 15 coal, ore allows 10 and coal 15, so 10 bars and not
		// coal-limited. With 8 coal, 8 < 10 gives 8 bars and coalLimited = true. Types that need
		// no coal are never coal-limited.
		if (type.getCoalPerBar() > 0)
		{
			int byCoal = coal / type.getCoalPerBar();
			coalLimited = byCoal < bars;
			bars = Math.min(bars, byCoal);
		}
		if (bars == Integer.MAX_VALUE)
		{
			bars = 0;
		}
		return new Estimate(type, Math.max(0, bars), coalLimited);
	}

	private void countOres(Map<Integer, Integer> out, ItemContainer container, boolean canonicalize)
	{
		if (container == null)
		{
			return;
		}
		for (Item item : container.getItems())
		{
			if (item == null || item.getId() <= 0 || item.getQuantity() <= 0)
			{
				continue;
			}
			int id = item.getId();
			// Ids already in ORE_IDS skip the item lookups. Placeholders are skipped before
			// canonicalizing so they are never counted as ore.
			if (!ORE_IDS.contains(id))
			{
				if (isPlaceholder(id))
				{
					continue;
				}
				id = canonicalize ? itemManager.canonicalize(id) : id;
				if (!ORE_IDS.contains(id))
				{
					continue;
				}
			}
			out.merge(id, item.getQuantity(), Integer::sum);
		}
	}

	private boolean isPlaceholder(int itemId)
	{
		ItemComposition composition = itemManager.getItemComposition(itemId);
		return composition != null && composition.getPlaceholderTemplateId() != -1;
	}

	private static boolean containerHas(ItemContainer container, Set<Integer> ids)
	{
		if (container == null)
		{
			return false;
		}
		for (Item item : container.getItems())
		{
			if (item != null && item.getId() > 0 && item.getQuantity() > 0 && ids.contains(item.getId()))
			{
				return true;
			}
		}
		return false;
	}
}
