/*
 * Tracks charges, stored contents and degradation for many game items, and turns them into short
 * coloured labels for display. A static table maps each item id to a definition that names where
 * its number comes from: a live varbit, a fixed value, or a per-account count cached in memory and
 * persisted to the config store. The event handlers for ticks, animations, menu clicks, container
 * changes and chat messages keep those cached counts current, and chargesFor reads them to build
 * at most two labels per item. loadAccountDataIfNecessary must run before any cached count is read
 * or changed, saveAccountData writes the caches back after each change, and leaving the logged-in
 * state calls reset, which saves and then clears everything.
 */
package com.example.essentialsplus.helpers;

import com.example.essentialsplus.EssentialsPlusConfig;
import com.example.essentialsplus.EssentialsPlusPlugin;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.ChatMessageType;
import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.GameState;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.ItemContainer;
import net.runelite.api.Player;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.ChatMessage;
import net.runelite.api.events.GameStateChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.ItemContainerChanged;
import net.runelite.api.events.MenuOptionClicked;
import net.runelite.client.config.ConfigManager;
import net.runelite.client.config.RuneScapeProfileType;
import net.runelite.client.eventbus.Subscribe;
import net.runelite.client.game.ItemManager;
import net.runelite.client.util.QuantityFormatter;
import net.runelite.client.util.Text;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Singleton scope gives every injection point the same instance, so the event handlers and every
 * caller of chargesFor share one set of caches and pending flags.
 */
@Singleton
public class ItemCharges
{
	private static final Logger log = LoggerFactory.getLogger(ItemCharges.class);

	/**
	 * Prefix of every persisted charge key in the "essentialsplus" config group. A full key is
	 * this prefix, an item key, a dot and the account key, for example the prefix followed by
	 * "coal_bag." and the key from currentAccountKey.
	 */
	public static final String CONFIG_PREFIX = "itemCharges.";

	/**
	 * Identifies one Barrows piece independently of its degradation tier. Every tier id of a piece
	 * maps to the same constant, so cachedBarrows and barrowsCombatTicks hold one percentage and
	 * one tick counter per piece rather than per item id. matchBarrowsPiece turns chat item names
	 * into these constants.
	 */
	public enum BarrowsPiece
	{
		DHAROK_HELM("dharoks_helm"),
		DHAROK_BODY("dharoks_platebody"),
		DHAROK_LEGS("dharoks_platelegs"),
		DHAROK_WEAPON("dharoks_greataxe"),
		AHRIM_HOOD("ahrims_hood"),
		AHRIM_BODY("ahrims_robetop"),
		AHRIM_LEGS("ahrims_robeskirt"),
		AHRIM_WEAPON("ahrims_staff"),
		GUTHAN_HELM("guthans_helm"),
		GUTHAN_BODY("guthans_platebody"),
		GUTHAN_LEGS("guthans_chainskirt"),
		GUTHAN_WEAPON("guthans_warspear"),
		KARIL_COIF("karils_coif"),
		KARIL_BODY("karils_leathertop"),
		KARIL_LEGS("karils_leatherskirt"),
		KARIL_WEAPON("karils_crossbow"),
		TORAG_HELM("torags_helm"),
		TORAG_BODY("torags_platebody"),
		TORAG_LEGS("torags_platelegs"),
		TORAG_WEAPON("torags_hammers"),
		VERAC_HELM("veracs_helm"),
		VERAC_BODY("veracs_brassard"),
		VERAC_LEGS("veracs_plateskirt"),
		VERAC_WEAPON("veracs_flail");

		/**
		 * Becomes part of the persisted key "barrows_" + configKey, so renaming a value orphans
		 * anything already saved under the old key, and that value would no longer be loaded.
		 */
		private final String configKey;

		BarrowsPiece(String configKey)
		{
			this.configKey = configKey;
		}

		public String getConfigKey()
		{
			return configKey;
		}
	}

	/**
	 * Identifies one moon armour piece across its intact, degraded and broken ids. cachedMoons
	 * stores a charge count out of 3000 for each constant, and chargesFor converts that count into
	 * a percentage.
	 */
	public enum MoonPiece
	{
		BLOOD_CHEST("blood_moon_chestplate"),
		BLOOD_HELM("blood_moon_helm"),
		BLOOD_LEGS("blood_moon_tassets"),
		BLUE_CHEST("blue_moon_chestplate"),
		BLUE_HELM("blue_moon_helm"),
		BLUE_LEGS("blue_moon_tassets"),
		ECLIPSE_CHEST("eclipse_moon_chestplate"),
		ECLIPSE_HELM("eclipse_moon_helm"),
		ECLIPSE_LEGS("eclipse_moon_tassets");

		/**
		 * Forms the persisted key "moons_" + configKey; changing it stops earlier saved counts
		 * from being found on load.
		 */
		private final String configKey;

		MoonPiece(String configKey)
		{
			this.configKey = configKey;
		}

		public String getConfigKey()
		{
			return configKey;
		}
	}

	/**
	 * One label produced by chargesFor: the text to draw and its colour. Blowpipes and quivers
	 * yield two of these, where the first is the main value and the second is a secondary value
	 * such as scales or the second quiver varbit.
	 */
	public static class ChargeValue
	{
		private final String text;
		private final Color color;

		public ChargeValue(String text, Color color)
		{
			this.text = text;
			this.color = color;
		}

		public String getText()
		{
			return text;
		}

		public Color getColor()
		{
			return color;
		}
	}

	/**
	 * Chooses the branch of the switch in chargesFor. Each constant currently has a case there; a
	 * new constant without a case would fall through to the name-based parsing at the end of
	 * chargesFor.
	 */
	private enum SourceType
	{
		VARBIT,
		BOWFA_BLADE,
		DIZANAS_QUIVER,
		BLOWPIPE,
		BARROWS,
		MOONS,
		CONFIG_COUNT,
		BAG,
		LOOTING_BAG,
		MASTER_SCROLL_BOOK,
		GHOMMALS_HILT,
		FIXED_VALUE
	}

	/**
	 * Single record type for every source kind. Fields that do not apply to a kind hold -1, 0,
	 * false or null, and only the factory methods below set them, so each kind has one fixed
	 * shape. primaryVarbit is the shown value for VARBIT, BOWFA_BLADE and DIZANAS_QUIVER and the
	 * used count for GHOMMALS_HILT; fixedAmount is the shown value for FIXED_VALUE and the maximum
	 * for GHOMMALS_HILT.
	 */
	private static class ItemChargeDef
	{
		final SourceType type;
		/**
		 * -1 means no varbit; chargesFor checks for -1 before it calls getVarbitValue on VARBIT
		 * and BOWFA_BLADE entries.
		 */
		final int primaryVarbit;
		/**
		 * For BOWFA_BLADE a value of 1 in this varbit makes the label an infinity sign; for
		 * DIZANAS_QUIVER its positive value is added as the second label.
		 */
		final int secondaryVarbit;
		final boolean isUncharged;
		final boolean isInfinite;
		final boolean hasDarts;
		final BarrowsPiece barrowsPiece;
		final int barrowsTier;
		final MoonPiece moonPiece;
		final int moonTier;
		final String configKey;
		/**
		 * Boxed so null can mean no default; a CONFIG_COUNT entry with null shows "?" until a chat
		 * message stores a real count.
		 */
		final Integer defaultCharges;
		final int fixedAmount;

		ItemChargeDef(SourceType type, int primaryVarbit, int secondaryVarbit, boolean isUncharged, boolean isInfinite, boolean hasDarts, BarrowsPiece barrowsPiece, int barrowsTier, MoonPiece moonPiece, int moonTier, String configKey, Integer defaultCharges, int fixedAmount)
		{
			this.type = type;
			this.primaryVarbit = primaryVarbit;
			this.secondaryVarbit = secondaryVarbit;
			this.isUncharged = isUncharged;
			this.isInfinite = isInfinite;
			this.hasDarts = hasDarts;
			this.barrowsPiece = barrowsPiece;
			this.barrowsTier = barrowsTier;
			this.moonPiece = moonPiece;
			this.moonTier = moonTier;
			this.configKey = configKey;
			this.defaultCharges = defaultCharges;
			this.fixedAmount = fixedAmount;
		}

		/**
		 * Definition whose label is read live from the given varbit on each call to chargesFor,
		 * with no caching.
		 */
		static ItemChargeDef varbit(int varbitId)
		{
			return new ItemChargeDef(SourceType.VARBIT, varbitId, -1, false, false, false, null, 0, null, 0, null, null, 0);
		}

		/**
		 * Reuses the VARBIT kind with isUncharged set, so chargesFor shows "0" without reading any
		 * varbit.
		 */
		static ItemChargeDef uncharged()
		{
			return new ItemChargeDef(SourceType.VARBIT, -1, -1, true, false, false, null, 0, null, 0, null, null, 0);
		}

		/**
		 * Reuses the VARBIT kind with isInfinite set; chargesFor shows the infinity sign and never
		 * reads a varbit.
		 */
		static ItemChargeDef infinite()
		{
			return new ItemChargeDef(SourceType.VARBIT, -1, -1, false, true, false, null, 0, null, 0, null, null, 0);
		}

		/**
		 * Definition whose label is the constant amount whatever the game state; unlike other
		 * kinds it is shown when either the weapons or the bags toggle is on.
		 */
		static ItemChargeDef fixed(int amount)
		{
			return new ItemChargeDef(SourceType.FIXED_VALUE, -1, -1, false, false, false, null, 0, null, 0, null, null, amount);
		}

		/**
		 * The first varbit gives the count and the second is checked for the value 1, which turns
		 * the label into an infinity sign.
		 */
		static ItemChargeDef bowfaBlade(int chargesVarbit, int corruptionVarbit, boolean uncharged, boolean infinite)
		{
			return new ItemChargeDef(SourceType.BOWFA_BLADE, chargesVarbit, corruptionVarbit, uncharged, infinite, false, null, 0, null, 0, null, null, 0);
		}

		/**
		 * Both varbit ids are fixed here, so every quiver id in the table reads the same pair; the
		 * flags only decide whether the varbits are read at all.
		 */
		static ItemChargeDef quiver(boolean uncharged, boolean infinite)
		{
			return new ItemChargeDef(SourceType.DIZANAS_QUIVER, 16127, 16124, uncharged, infinite, false, null, 0, null, 0, null, null, 0);
		}

		/**
		 * hasDarts only matters when no count is cached: it makes the unknown text "?" instead of
		 * "0". The varbit id is stored, but chargesFor reads the same id directly for its scales
		 * fallback.
		 */
		static ItemChargeDef blowpipe(boolean isUncharged, boolean hasDarts)
		{
			return new ItemChargeDef(SourceType.BLOWPIPE, 16147, -1, isUncharged, false, hasDarts, null, 0, null, 0, null, null, 0);
		}

		/**
		 * Tier is the percentage band of the id, 100, 75, 50, 25 or 0, and tier 0 marks the broken
		 * id, which also sets isUncharged. checkWornDegradedTiers uses the tier as an upper bound
		 * on the cached percentage.
		 */
		static ItemChargeDef barrows(BarrowsPiece piece, int tier)
		{
			return new ItemChargeDef(SourceType.BARROWS, -1, -1, tier == 0, false, false, piece, tier, null, 0, piece.getConfigKey(), tier, 0);
		}

		/**
		 * Tier 3000 marks the intact id, -1 a degraded id whose count is unknown, and 0 the broken
		 * id; only a positive tier becomes defaultCharges, while chargesFor itself reads moonTier
		 * as the fallback count.
		 */
		static ItemChargeDef moons(MoonPiece piece, int tier)
		{
			return new ItemChargeDef(SourceType.MOONS, -1, -1, tier == 0, false, false, null, 0, piece, tier, piece.getConfigKey(), tier > 0 ? tier : null, 0);
		}

		/**
		 * fixedAmount holds the maximum uses and the varbit counts uses taken, so the label is max
		 * minus used, floored at zero.
		 */
		static ItemChargeDef ghommalsHilt(int maxCharges, int varbitId)
		{
			return new ItemChargeDef(SourceType.GHOMMALS_HILT, varbitId, -1, false, false, false, null, 0, null, 0, null, null, maxCharges);
		}

		/**
		 * Carries no data: chargesFor sums the varbits listed in MASTER_SCROLL_BOOK_VARBITS for
		 * this kind.
		 */
		static ItemChargeDef masterScrollBook()
		{
			return new ItemChargeDef(SourceType.MASTER_SCROLL_BOOK, -1, -1, false, false, false, null, 0, null, 0, null, null, 0);
		}

		/**
		 * Label comes from cachedCounts under configKey. Several ids can share one key and
		 * therefore one count, and defaultCharges is shown only while nothing is cached for the
		 * key.
		 */
		static ItemChargeDef configCount(String configKey, Integer defaultCharges, boolean isUncharged)
		{
			return new ItemChargeDef(SourceType.CONFIG_COUNT, -1, -1, isUncharged, false, false, null, 0, null, 0, configKey, defaultCharges, 0);
		}

		/**
		 * Works like configCount but is governed by the bags toggle, has no default, shows "?"
		 * when unknown and prints the count without K or M shortening.
		 */
		static ItemChargeDef bag(String configKey)
		{
			return new ItemChargeDef(SourceType.BAG, -1, -1, false, false, false, null, 0, null, 0, configKey, null, 0);
		}

		/**
		 * Label is the coin total read by updateLootingBag, not a cached count keyed by name.
		 */
		static ItemChargeDef lootingBag()
		{
			return new ItemChargeDef(SourceType.LOOTING_BAG, -1, -1, false, false, false, null, 0, null, 0, null, null, 0);
		}
	}

	/**
	 * Every varbit listed here is added into one total for the MASTER_SCROLL_BOOK label, so a new
	 * id only has to be appended to be included in the sum.
	 */
	private static final int[] MASTER_SCROLL_BOOK_VARBITS = {
		5672, 5673, 5674, 5675, 5676, 5677, 5678,
		5679, 5680, 5681, 5682, 5683, 5684,
		6056,
		8253, 10967, 10995, 11029, 16238
	};

	/**
	 * Matches a bracketed number at the very end of an item name, allowing letters or spaces
	 * before the digits; group 2 holds the digits. For "Super restore(2)" group 1 is empty and
	 * group 2 is "2", and for a name ending "(t4)" group 2 is "4".
	 */
	private static final Pattern NUMBER_IN_PARENS_PATTERN = Pattern.compile("\\(([a-zA-Z\\s]*?)(\\d+)\\)$");

	/**
	 * Keyed by item id and filled once by the static block; HashMap.put replaces, so when an id is
	 * put twice the later definition is the one chargesFor sees.
	 */
	private static final Map<Integer, ItemChargeDef> CHARGE_MAP;
	static
	{
		CHARGE_MAP = new HashMap<>();

		// Blowpipe ids come in pairs: the first of each pair is registered uncharged without
		// darts, the second charged with darts, so only the second can show "?" while its counts
		// are unknown.
		CHARGE_MAP.put(12924, ItemChargeDef.blowpipe(true, false));
		CHARGE_MAP.put(12926, ItemChargeDef.blowpipe(false, true));
		CHARGE_MAP.put(28687, ItemChargeDef.blowpipe(true, false));
		CHARGE_MAP.put(28688, ItemChargeDef.blowpipe(false, true));
		CHARGE_MAP.put(30373, ItemChargeDef.blowpipe(true, false));
		CHARGE_MAP.put(30374, ItemChargeDef.blowpipe(false, true));
		CHARGE_MAP.put(31577, ItemChargeDef.blowpipe(true, false));
		CHARGE_MAP.put(31575, ItemChargeDef.blowpipe(false, true));
		CHARGE_MAP.put(31581, ItemChargeDef.blowpipe(true, false));
		CHARGE_MAP.put(31579, ItemChargeDef.blowpipe(false, true));
		CHARGE_MAP.put(31585, ItemChargeDef.blowpipe(true, false));
		CHARGE_MAP.put(31583, ItemChargeDef.blowpipe(false, true));

		// Each call registers six ids for one piece, the base id and the full id both at tier 100.
		registerBarrows(BarrowsPiece.DHAROK_HELM, 4716, 4880, 4881, 4882, 4883, 4884);
		registerBarrows(BarrowsPiece.DHAROK_BODY, 4720, 4892, 4893, 4894, 4895, 4896);
		registerBarrows(BarrowsPiece.DHAROK_LEGS, 4722, 4898, 4899, 4900, 4901, 4902);
		registerBarrows(BarrowsPiece.DHAROK_WEAPON, 4718, 4886, 4887, 4888, 4889, 4890);

		registerBarrows(BarrowsPiece.AHRIM_HOOD, 4708, 4856, 4857, 4858, 4859, 4860);
		registerBarrows(BarrowsPiece.AHRIM_BODY, 4712, 4868, 4869, 4870, 4871, 4872);
		registerBarrows(BarrowsPiece.AHRIM_LEGS, 4714, 4874, 4875, 4876, 4877, 4878);
		registerBarrows(BarrowsPiece.AHRIM_WEAPON, 4710, 4862, 4863, 4864, 4865, 4866);
		// A second set of ids is registered onto the same Ahrim constants, so items from both sets
		// share one cached percentage and one combat tick counter.
		registerBarrows(BarrowsPiece.AHRIM_HOOD, 30445, 30519, 30525, 30531, 30537, 30543);
		registerBarrows(BarrowsPiece.AHRIM_BODY, 30447, 30521, 30527, 30533, 30539, 30545);
		registerBarrows(BarrowsPiece.AHRIM_LEGS, 30449, 30523, 30529, 30535, 30541, 30547);
		registerBarrows(BarrowsPiece.AHRIM_WEAPON, 30568, 30570, 30571, 30572, 30573, 30574);

		registerBarrows(BarrowsPiece.GUTHAN_HELM, 4724, 4904, 4905, 4906, 4907, 4908);
		registerBarrows(BarrowsPiece.GUTHAN_BODY, 4728, 4916, 4917, 4918, 4919, 4920);
		registerBarrows(BarrowsPiece.GUTHAN_LEGS, 4730, 4922, 4923, 4924, 4925, 4926);
		registerBarrows(BarrowsPiece.GUTHAN_WEAPON, 4726, 4910, 4911, 4912, 4913, 4914);

		registerBarrows(BarrowsPiece.KARIL_COIF, 4732, 4928, 4929, 4930, 4931, 4932);
		registerBarrows(BarrowsPiece.KARIL_BODY, 4736, 4940, 4941, 4942, 4943, 4944);
		registerBarrows(BarrowsPiece.KARIL_LEGS, 4738, 4946, 4947, 4948, 4949, 4950);
		registerBarrows(BarrowsPiece.KARIL_WEAPON, 4734, 4934, 4935, 4936, 4937, 4938);

		registerBarrows(BarrowsPiece.TORAG_HELM, 4745, 4952, 4953, 4954, 4955, 4956);
		registerBarrows(BarrowsPiece.TORAG_BODY, 4749, 4964, 4965, 4966, 4967, 4968);
		registerBarrows(BarrowsPiece.TORAG_LEGS, 4751, 4970, 4971, 4972, 4973, 4974);
		registerBarrows(BarrowsPiece.TORAG_WEAPON, 4747, 4958, 4959, 4960, 4961, 4962);

		registerBarrows(BarrowsPiece.VERAC_HELM, 4753, 4976, 4977, 4978, 4979, 4980);
		registerBarrows(BarrowsPiece.VERAC_BODY, 4757, 4988, 4989, 4990, 4991, 4992);
		registerBarrows(BarrowsPiece.VERAC_LEGS, 4759, 4994, 4995, 4996, 4997, 4998);
		registerBarrows(BarrowsPiece.VERAC_WEAPON, 4755, 4982, 4983, 4984, 4985, 4986);

		// Each moon piece passes 0 as the second degraded id, so registerMoons adds one degraded
		// id per piece besides the intact and broken ids.
		registerMoons(MoonPiece.BLOOD_CHEST, 29022, 29043, 0, 29067);
		registerMoons(MoonPiece.BLOOD_HELM, 29028, 29047, 0, 29073);
		registerMoons(MoonPiece.BLOOD_LEGS, 29025, 29045, 0, 29070);
		registerMoons(MoonPiece.BLUE_CHEST, 29013, 29037, 0, 29058);
		registerMoons(MoonPiece.BLUE_HELM, 29019, 29041, 0, 29064);
		registerMoons(MoonPiece.BLUE_LEGS, 29016, 29039, 0, 29061);
		registerMoons(MoonPiece.ECLIPSE_CHEST, 29004, 29031, 0, 29049);
		registerMoons(MoonPiece.ECLIPSE_HELM, 29010, 29035, 0, 29055);
		registerMoons(MoonPiece.ECLIPSE_LEGS, 29007, 29033, 0, 29052);

		// These keys have no default, so their ids show "?" until a check message stores a count;
		// each paired uncharged id shows "0" regardless of the cache.
		CHARGE_MAP.put(11283, ItemChargeDef.configCount("dragonfire_shield", null, false));
		CHARGE_MAP.put(11284, ItemChargeDef.uncharged());
		CHARGE_MAP.put(22002, ItemChargeDef.configCount("dragonfire_ward", null, false));
		CHARGE_MAP.put(22003, ItemChargeDef.uncharged());
		CHARGE_MAP.put(21633, ItemChargeDef.configCount("ancient_wyvern_shield", null, false));
		CHARGE_MAP.put(21634, ItemChargeDef.uncharged());

		// The uncharged entries here show "0" and 26818 reads one varbit live, while 21389 sums
		// the whole MASTER_SCROLL_BOOK_VARBITS list.
		CHARGE_MAP.put(21389, ItemChargeDef.masterScrollBook());
		CHARGE_MAP.put(21387, ItemChargeDef.uncharged());
		CHARGE_MAP.put(26815, ItemChargeDef.uncharged());
		CHARGE_MAP.put(26818, ItemChargeDef.varbit(13707));

		// Both capacity tiers of a set read the same usage varbit and differ only in the maximum,
		// 3 or 5; the third id of each set is infinite and never reads a varbit.
		CHARGE_MAP.put(25926, ItemChargeDef.ghommalsHilt(3, 12875));
		CHARGE_MAP.put(25928, ItemChargeDef.ghommalsHilt(5, 12875));
		CHARGE_MAP.put(25930, ItemChargeDef.infinite());

		CHARGE_MAP.put(25932, ItemChargeDef.ghommalsHilt(3, 12876));
		CHARGE_MAP.put(25934, ItemChargeDef.ghommalsHilt(5, 12876));
		CHARGE_MAP.put(25936, ItemChargeDef.infinite());

		CHARGE_MAP.put(22997, ItemChargeDef.configCount("bottomless_compost_bucket", null, false));
		CHARGE_MAP.put(22994, ItemChargeDef.uncharged());
		CHARGE_MAP.put(33091, ItemChargeDef.configCount("bottomless_milk_bucket", null, false));
		CHARGE_MAP.put(33091, ItemChargeDef.uncharged());
		// With a default of 1000 this can shows "1K" before any check message has stored a real
		// count.
		CHARGE_MAP.put(13353, ItemChargeDef.configCount("gricollers_can", 1000, false));

		CHARGE_MAP.put(29309, ItemChargeDef.bag("huntsmans_kit"));
		CHARGE_MAP.put(25580, ItemChargeDef.bag("tackle_box"));
		// Both ids write and read "colossal_pouch", which is also the key pouchKey returns when a
		// pouch message names the colossal pouch or says "this pouch".
		CHARGE_MAP.put(26784, ItemChargeDef.configCount("colossal_pouch", 40, false));
		CHARGE_MAP.put(26786, ItemChargeDef.configCount("colossal_pouch", 40, false));

		// The small pouch has a fixed label of 3; the medium, large and giant pairs share one key
		// per size and show 6, 9 or 12 until a pouch message stores a count.
		CHARGE_MAP.put(5509, ItemChargeDef.fixed(3));
		CHARGE_MAP.put(5510, ItemChargeDef.configCount("essence_pouch_medium", 6, false));
		CHARGE_MAP.put(5511, ItemChargeDef.configCount("essence_pouch_medium", 6, false));
		CHARGE_MAP.put(5512, ItemChargeDef.configCount("essence_pouch_large", 9, false));
		CHARGE_MAP.put(5513, ItemChargeDef.configCount("essence_pouch_large", 9, false));
		CHARGE_MAP.put(5514, ItemChargeDef.configCount("essence_pouch_giant", 12, false));
		CHARGE_MAP.put(5515, ItemChargeDef.configCount("essence_pouch_giant", 12, false));

		// Several ids map onto the same two keys, so all meat pouch ids show one count and all fur
		// pouch ids another.
		CHARGE_MAP.put(29295, ItemChargeDef.bag("meat_pouch"));
		CHARGE_MAP.put(29462, ItemChargeDef.bag("meat_pouch"));
		CHARGE_MAP.put(29297, ItemChargeDef.bag("meat_pouch"));
		CHARGE_MAP.put(29464, ItemChargeDef.bag("meat_pouch"));
		CHARGE_MAP.put(29299, ItemChargeDef.bag("fur_pouch"));
		CHARGE_MAP.put(29466, ItemChargeDef.bag("fur_pouch"));
		CHARGE_MAP.put(29303, ItemChargeDef.bag("fur_pouch"));
		CHARGE_MAP.put(29470, ItemChargeDef.bag("fur_pouch"));

		CHARGE_MAP.put(12854, ItemChargeDef.bag("flamtaer_bag"));
		CHARGE_MAP.put(28140, ItemChargeDef.bag("log_basket"));
		CHARGE_MAP.put(28143, ItemChargeDef.bag("log_basket"));

		// Three ids share one key but carry different defaults; once a count is cached the default
		// is ignored and all three show that count.
		CHARGE_MAP.put(29271, ItemChargeDef.configCount("quetzal_whistle", 5, false));
		CHARGE_MAP.put(29273, ItemChargeDef.configCount("quetzal_whistle", 20, false));
		CHARGE_MAP.put(29275, ItemChargeDef.configCount("quetzal_whistle", 50, false));

		CHARGE_MAP.put(30000, ItemChargeDef.configCount("chugging_barrel", null, false));
		CHARGE_MAP.put(30002, ItemChargeDef.uncharged());
		// Four ids share one key; the defaults only apply until FALADOR_SHIELD_CHECK_PATTERN
		// stores a count, after which every id shows it.
		CHARGE_MAP.put(13117, ItemChargeDef.configCount("falador_shield", 1, false));
		CHARGE_MAP.put(13118, ItemChargeDef.configCount("falador_shield", 1, false));
		CHARGE_MAP.put(13119, ItemChargeDef.configCount("falador_shield", 1, false));
		CHARGE_MAP.put(13120, ItemChargeDef.configCount("falador_shield", 2, false));

		CHARGE_MAP.put(21760, ItemChargeDef.configCount("kharedsts_memoirs", null, false));
		CHARGE_MAP.put(25818, ItemChargeDef.configCount("kharedsts_memoirs", null, false));

		// In each of the following sets the lower ids share one count key and the last id is
		// infinite, so the infinite id never consults the cache.
		CHARGE_MAP.put(13121, ItemChargeDef.configCount("ardougne_cloak", 1, false));
		CHARGE_MAP.put(13122, ItemChargeDef.configCount("ardougne_cloak", 3, false));
		CHARGE_MAP.put(13123, ItemChargeDef.configCount("ardougne_cloak", 5, false));
		CHARGE_MAP.put(13124, ItemChargeDef.infinite());
		CHARGE_MAP.put(13125, ItemChargeDef.configCount("explorers_ring", null, false));
		CHARGE_MAP.put(13126, ItemChargeDef.configCount("explorers_ring", null, false));
		CHARGE_MAP.put(13127, ItemChargeDef.configCount("explorers_ring", null, false));
		CHARGE_MAP.put(13128, ItemChargeDef.configCount("explorers_ring", null, false));
		CHARGE_MAP.put(13129, ItemChargeDef.configCount("fremennik_sea_boots", 1, false));
		CHARGE_MAP.put(13130, ItemChargeDef.configCount("fremennik_sea_boots", 1, false));
		CHARGE_MAP.put(13131, ItemChargeDef.configCount("fremennik_sea_boots", 1, false));
		CHARGE_MAP.put(13132, ItemChargeDef.infinite());
		CHARGE_MAP.put(13137, ItemChargeDef.configCount("kandarin_headgear", 1, false));
		CHARGE_MAP.put(13138, ItemChargeDef.configCount("kandarin_headgear", 1, false));
		CHARGE_MAP.put(13139, ItemChargeDef.configCount("kandarin_headgear", 1, false));
		CHARGE_MAP.put(13140, ItemChargeDef.infinite());
		CHARGE_MAP.put(13112, ItemChargeDef.configCount("morytania_legs", 2, false));
		CHARGE_MAP.put(13113, ItemChargeDef.configCount("morytania_legs", 5, false));
		CHARGE_MAP.put(13114, ItemChargeDef.infinite());
		CHARGE_MAP.put(13115, ItemChargeDef.infinite());
		CHARGE_MAP.put(13141, ItemChargeDef.configCount("western_banner", 1, false));
		CHARGE_MAP.put(13142, ItemChargeDef.configCount("western_banner", 1, false));
		CHARGE_MAP.put(13143, ItemChargeDef.configCount("western_banner", 1, false));
		CHARGE_MAP.put(13144, ItemChargeDef.infinite());
		// MAGIC_CAPE_CHECK_PATTERN is what stores a count for this key; until then both ids show
		// 5.
		CHARGE_MAP.put(9762, ItemChargeDef.configCount("magic_cape", 5, false));
		CHARGE_MAP.put(9763, ItemChargeDef.configCount("magic_cape", 5, false));

		// The tentacle and scythe keys are also decremented per attack in onAnimationChanged,
		// besides being set from check messages.
		CHARGE_MAP.put(12006, ItemChargeDef.configCount("abyssal_tentacle", null, false));
		CHARGE_MAP.put(26484, ItemChargeDef.configCount("abyssal_tentacle", null, false));

		CHARGE_MAP.put(22325, ItemChargeDef.configCount("scythe_of_vitur", null, false));
		CHARGE_MAP.put(25736, ItemChargeDef.configCount("scythe_of_vitur", null, false));
		CHARGE_MAP.put(25739, ItemChargeDef.configCount("scythe_of_vitur", null, false));
		CHARGE_MAP.put(28543, ItemChargeDef.configCount("scythe_of_vitur", null, false));

		CHARGE_MAP.put(22486, ItemChargeDef.uncharged());
		CHARGE_MAP.put(25738, ItemChargeDef.uncharged());
		CHARGE_MAP.put(25741, ItemChargeDef.uncharged());
		CHARGE_MAP.put(28545, ItemChargeDef.uncharged());

		// All four ids share "ibans_staff", so the per-id default only shows before a count
		// exists; IBANS_RECHARGE_PATTERN later sets the shared count to 2500.
		CHARGE_MAP.put(1409, ItemChargeDef.configCount("ibans_staff", 120, false));
		CHARGE_MAP.put(12658, ItemChargeDef.configCount("ibans_staff", 2500, false));
		CHARGE_MAP.put(33330, ItemChargeDef.configCount("ibans_staff", 120, false));
		CHARGE_MAP.put(33332, ItemChargeDef.configCount("ibans_staff", 2500, false));

		CHARGE_MAP.put(21255, ItemChargeDef.configCount("slayers_staff_e", null, false));

		// Three tools share "infernal_tools", so a check on one tool updates the label of every id
		// in this group.
		CHARGE_MAP.put(13241, ItemChargeDef.configCount("infernal_tools", 5000, false));
		CHARGE_MAP.put(13242, ItemChargeDef.uncharged());
		CHARGE_MAP.put(13243, ItemChargeDef.configCount("infernal_tools", 5000, false));
		CHARGE_MAP.put(13244, ItemChargeDef.uncharged());
		CHARGE_MAP.put(21031, ItemChargeDef.configCount("infernal_tools", 5000, false));
		CHARGE_MAP.put(21033, ItemChargeDef.uncharged());

		CHARGE_MAP.put(9013, ItemChargeDef.configCount("skull_sceptre", null, false));
		CHARGE_MAP.put(21276, ItemChargeDef.infinite());

		CHARGE_MAP.put(9625, ItemChargeDef.configCount("crystal_saw", 28, false));
		CHARGE_MAP.put(11258, ItemChargeDef.configCount("jar_generator", 100, false));

		// These two ids have constant labels of 1 and 2 that no event changes.
		CHARGE_MAP.put(10028, ItemChargeDef.fixed(1));
		CHARGE_MAP.put(10027, ItemChargeDef.fixed(2));

		CHARGE_MAP.put(4251, ItemChargeDef.fixed(1));
		CHARGE_MAP.put(4252, ItemChargeDef.uncharged());
		CHARGE_MAP.put(19564, ItemChargeDef.infinite());

		// BLOOD_ESSENCE_CHECK_PATTERN and BLOOD_ESSENCE_EMPTY_PATTERN maintain this key; 26390
		// stays "0".
		CHARGE_MAP.put(26392, ItemChargeDef.configCount("blood_essence", 1000, false));
		CHARGE_MAP.put(26390, ItemChargeDef.uncharged());

		// Each break message in onChatMessage resets its key to the same number used as the
		// default here, for example 140 for "ring_of_forging" and 40 for "ring_of_recoil".
		CHARGE_MAP.put(21143, ItemChargeDef.configCount("dodgy_necklace", 10, false));
		CHARGE_MAP.put(2568, ItemChargeDef.configCount("ring_of_forging", 140, false));
		CHARGE_MAP.put(2550, ItemChargeDef.configCount("ring_of_recoil", 40, false));
		CHARGE_MAP.put(5521, ItemChargeDef.configCount("binding_necklace", 16, false));
		CHARGE_MAP.put(21163, ItemChargeDef.configCount("amulet_of_chemistry", 5, false));
		CHARGE_MAP.put(21160, ItemChargeDef.configCount("amulet_of_bounty", 10, false));
		CHARGE_MAP.put(24738, ItemChargeDef.configCount("strange_old_lockpick", 50, false));
		CHARGE_MAP.put(24740, ItemChargeDef.configCount("strange_old_lockpick", 50, false));
		CHARGE_MAP.put(13660, ItemChargeDef.configCount("chronicle", 1000, false));
		CHARGE_MAP.put(21183, ItemChargeDef.configCount("bracelet_of_slaughter", 30, false));
		CHARGE_MAP.put(21177, ItemChargeDef.configCount("expeditious_bracelet", 30, false));
		CHARGE_MAP.put(11074, ItemChargeDef.configCount("bracelet_of_clay", 28, false));
		CHARGE_MAP.put(21180, ItemChargeDef.configCount("flamtaer_bracelet", 80, false));
		// A constant label of 1, unlike the neighbouring entries that read cached counts.
		CHARGE_MAP.put(11090, ItemChargeDef.fixed(1));
		CHARGE_MAP.put(11088, ItemChargeDef.configCount("inoculation_bracelet", 100, false));
		CHARGE_MAP.put(24736, ItemChargeDef.configCount("ring_of_endurance", null, false));
		CHARGE_MAP.put(24735, ItemChargeDef.uncharged());

		CHARGE_MAP.put(19707, ItemChargeDef.infinite());
		CHARGE_MAP.put(23946, ItemChargeDef.infinite());

		// Every bag key listed here also appears in the key lists of loadAccountDataIfNecessary
		// and resetAllTracked, which is what lets its count survive a restart and be cleared on
		// demand.
		CHARGE_MAP.put(12019, ItemChargeDef.bag("coal_bag"));
		CHARGE_MAP.put(24480, ItemChargeDef.bag("coal_bag"));
		CHARGE_MAP.put(12020, ItemChargeDef.bag("gem_bag"));
		CHARGE_MAP.put(24481, ItemChargeDef.bag("gem_bag"));
		CHARGE_MAP.put(19473, ItemChargeDef.bag("gem_bag"));
		CHARGE_MAP.put(24853, ItemChargeDef.bag("gem_bag"));
		CHARGE_MAP.put(25537, ItemChargeDef.bag("gem_bag"));
		CHARGE_MAP.put(13226, ItemChargeDef.bag("herb_sack"));
		CHARGE_MAP.put(24478, ItemChargeDef.bag("herb_sack"));
		CHARGE_MAP.put(33135, ItemChargeDef.bag("herb_sack"));
		CHARGE_MAP.put(33137, ItemChargeDef.bag("herb_sack"));
		CHARGE_MAP.put(25582, ItemChargeDef.bag("fish_barrel"));
		CHARGE_MAP.put(25584, ItemChargeDef.bag("fish_barrel"));
		CHARGE_MAP.put(24882, ItemChargeDef.bag("plank_sack"));
		CHARGE_MAP.put(13639, ItemChargeDef.bag("seed_box"));
		CHARGE_MAP.put(24482, ItemChargeDef.bag("seed_box"));

		// Both ids show the same coin total from updateLootingBag.
		CHARGE_MAP.put(11941, ItemChargeDef.lootingBag());
		CHARGE_MAP.put(22586, ItemChargeDef.lootingBag());

		// From here each charged id reads one varbit live and its partner id is registered
		// uncharged; several ids can share a varbit, as the three ids reading 16128 do.
		CHARGE_MAP.put(12929, ItemChargeDef.uncharged());
		CHARGE_MAP.put(12931, ItemChargeDef.varbit(16128));
		CHARGE_MAP.put(13196, ItemChargeDef.uncharged());
		CHARGE_MAP.put(13197, ItemChargeDef.varbit(16128));
		CHARGE_MAP.put(13198, ItemChargeDef.uncharged());
		CHARGE_MAP.put(13199, ItemChargeDef.varbit(16128));

		CHARGE_MAP.put(28583, ItemChargeDef.uncharged());
		CHARGE_MAP.put(28585, ItemChargeDef.varbit(16155));
		CHARGE_MAP.put(27275, ItemChargeDef.varbit(16156));
		CHARGE_MAP.put(27277, ItemChargeDef.uncharged());
		CHARGE_MAP.put(28547, ItemChargeDef.varbit(16156));
		CHARGE_MAP.put(28549, ItemChargeDef.uncharged());
		CHARGE_MAP.put(25987, ItemChargeDef.varbit(16156));
		CHARGE_MAP.put(25989, ItemChargeDef.uncharged());

		CHARGE_MAP.put(22323, ItemChargeDef.varbit(16143));
		CHARGE_MAP.put(22481, ItemChargeDef.uncharged());
		CHARGE_MAP.put(25731, ItemChargeDef.varbit(16143));
		CHARGE_MAP.put(25733, ItemChargeDef.uncharged());

		CHARGE_MAP.put(11905, ItemChargeDef.varbit(16126));
		CHARGE_MAP.put(11907, ItemChargeDef.varbit(16126));
		CHARGE_MAP.put(11908, ItemChargeDef.uncharged());
		CHARGE_MAP.put(33323, ItemChargeDef.varbit(16126));
		CHARGE_MAP.put(33322, ItemChargeDef.varbit(16126));
		CHARGE_MAP.put(33434, ItemChargeDef.uncharged());

		CHARGE_MAP.put(22288, ItemChargeDef.varbit(16164));
		CHARGE_MAP.put(22290, ItemChargeDef.uncharged());
		CHARGE_MAP.put(33326, ItemChargeDef.varbit(16164));
		CHARGE_MAP.put(33328, ItemChargeDef.uncharged());

		CHARGE_MAP.put(12899, ItemChargeDef.varbit(665));
		CHARGE_MAP.put(12900, ItemChargeDef.uncharged());
		CHARGE_MAP.put(33314, ItemChargeDef.varbit(665));
		CHARGE_MAP.put(33316, ItemChargeDef.uncharged());
		CHARGE_MAP.put(22292, ItemChargeDef.varbit(665));
		CHARGE_MAP.put(22294, ItemChargeDef.uncharged());
		CHARGE_MAP.put(33318, ItemChargeDef.varbit(665));
		CHARGE_MAP.put(33320, ItemChargeDef.uncharged());

		CHARGE_MAP.put(12902, ItemChargeDef.uncharged());
		CHARGE_MAP.put(12904, ItemChargeDef.varbit(16129));
		CHARGE_MAP.put(33035, ItemChargeDef.uncharged());
		CHARGE_MAP.put(33036, ItemChargeDef.varbit(16129));

		// Thirteen ids share one count varbit and one second varbit; the infinite ones return
		// before either is read, and 25862 shows "0".
		CHARGE_MAP.put(25862, ItemChargeDef.bowfaBlade(16130, 16120, true, false));
		CHARGE_MAP.put(25865, ItemChargeDef.bowfaBlade(16130, 16120, false, false));
		CHARGE_MAP.put(25867, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(25869, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(25884, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(25886, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(25888, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(25890, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(25892, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(25894, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(25896, ItemChargeDef.bowfaBlade(16130, 16120, false, true));
		CHARGE_MAP.put(27187, ItemChargeDef.bowfaBlade(16130, 16120, false, false));
		CHARGE_MAP.put(33021, ItemChargeDef.bowfaBlade(16130, 16120, false, true));

		// Same layout as the group above with its own pair of varbits.
		CHARGE_MAP.put(23997, ItemChargeDef.bowfaBlade(16133, 16121, true, false));
		CHARGE_MAP.put(23995, ItemChargeDef.bowfaBlade(16133, 16121, false, false));
		CHARGE_MAP.put(24551, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(24553, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(25870, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(25872, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(25874, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(25876, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(25878, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(25880, ItemChargeDef.bowfaBlade(16133, 16121, false, true));
		CHARGE_MAP.put(25882, ItemChargeDef.bowfaBlade(16133, 16121, false, true));

		CHARGE_MAP.put(27612, ItemChargeDef.uncharged());
		CHARGE_MAP.put(27610, ItemChargeDef.varbit(16146));
		CHARGE_MAP.put(30434, ItemChargeDef.varbit(16146));
		CHARGE_MAP.put(30436, ItemChargeDef.uncharged());

		CHARGE_MAP.put(28919, ItemChargeDef.uncharged());
		CHARGE_MAP.put(28922, ItemChargeDef.varbit(16161));
		CHARGE_MAP.put(19675, ItemChargeDef.varbit(16134));
		CHARGE_MAP.put(30305, ItemChargeDef.uncharged());

		// The flags decide whether the two quiver varbits are read: uncharged ids show "0",
		// infinite ids show the infinity sign plus the second varbit when positive, and the rest
		// show both values.
		CHARGE_MAP.put(28951, ItemChargeDef.quiver(false, false));
		CHARGE_MAP.put(28953, ItemChargeDef.quiver(false, false));
		CHARGE_MAP.put(28947, ItemChargeDef.quiver(true, false));
		CHARGE_MAP.put(28949, ItemChargeDef.quiver(true, false));
		CHARGE_MAP.put(28955, ItemChargeDef.quiver(false, true));
		CHARGE_MAP.put(28957, ItemChargeDef.quiver(false, true));
		CHARGE_MAP.put(28826, ItemChargeDef.quiver(true, false));
		CHARGE_MAP.put(28828, ItemChargeDef.quiver(false, true));
		CHARGE_MAP.put(33524, ItemChargeDef.quiver(true, false));
		CHARGE_MAP.put(33526, ItemChargeDef.quiver(true, false));
		CHARGE_MAP.put(33528, ItemChargeDef.quiver(false, true));
		CHARGE_MAP.put(33530, ItemChargeDef.quiver(false, true));
		CHARGE_MAP.put(28902, ItemChargeDef.quiver(false, false));
		CHARGE_MAP.put(28906, ItemChargeDef.quiver(false, false));
		CHARGE_MAP.put(28830, ItemChargeDef.quiver(true, false));
		CHARGE_MAP.put(33532, ItemChargeDef.quiver(true, false));
		CHARGE_MAP.put(33533, ItemChargeDef.quiver(true, false));

		CHARGE_MAP.put(20714, ItemChargeDef.varbit(16153));
		CHARGE_MAP.put(20716, ItemChargeDef.uncharged());
		CHARGE_MAP.put(27358, ItemChargeDef.varbit(16153));

		CHARGE_MAP.put(25574, ItemChargeDef.varbit(16152));
		CHARGE_MAP.put(25576, ItemChargeDef.uncharged());

		CHARGE_MAP.put(30064, ItemChargeDef.varbit(16165));
		CHARGE_MAP.put(30066, ItemChargeDef.uncharged());

		CHARGE_MAP.put(25781, ItemChargeDef.varbit(16137));
		CHARGE_MAP.put(13116, ItemChargeDef.varbit(16136));
		CHARGE_MAP.put(22986, ItemChargeDef.varbit(16136));

		CHARGE_MAP.put(22370, ItemChargeDef.varbit(16139));
		CHARGE_MAP.put(22368, ItemChargeDef.uncharged());
		CHARGE_MAP.put(26969, ItemChargeDef.varbit(16138));
		CHARGE_MAP.put(26967, ItemChargeDef.uncharged());

		CHARGE_MAP.put(19634, ItemChargeDef.varbit(16160));
		CHARGE_MAP.put(19636, ItemChargeDef.uncharged());
		CHARGE_MAP.put(25541, ItemChargeDef.varbit(16163));
		CHARGE_MAP.put(25539, ItemChargeDef.uncharged());

		CHARGE_MAP.put(22545, ItemChargeDef.varbit(16135));
		CHARGE_MAP.put(22542, ItemChargeDef.uncharged());
		CHARGE_MAP.put(22550, ItemChargeDef.varbit(16135));
		CHARGE_MAP.put(22547, ItemChargeDef.uncharged());
		CHARGE_MAP.put(22555, ItemChargeDef.varbit(16135));
		CHARGE_MAP.put(22552, ItemChargeDef.uncharged());
		CHARGE_MAP.put(27788, ItemChargeDef.varbit(16135));
		CHARGE_MAP.put(27785, ItemChargeDef.uncharged());
		CHARGE_MAP.put(27655, ItemChargeDef.varbit(16135));
		CHARGE_MAP.put(27652, ItemChargeDef.uncharged());
		CHARGE_MAP.put(27660, ItemChargeDef.varbit(16135));
		CHARGE_MAP.put(27657, ItemChargeDef.uncharged());
		CHARGE_MAP.put(27665, ItemChargeDef.varbit(16135));
		CHARGE_MAP.put(27662, ItemChargeDef.uncharged());
		CHARGE_MAP.put(27679, ItemChargeDef.varbit(16135));
		CHARGE_MAP.put(27676, ItemChargeDef.uncharged());

		CHARGE_MAP.put(21816, ItemChargeDef.varbit(16162));
		CHARGE_MAP.put(21817, ItemChargeDef.uncharged());

		CHARGE_MAP.put(19550, ItemChargeDef.varbit(16144));
		CHARGE_MAP.put(19710, ItemChargeDef.varbit(16144));
		CHARGE_MAP.put(20655, ItemChargeDef.varbit(16144));
		CHARGE_MAP.put(20657, ItemChargeDef.varbit(16144));
		CHARGE_MAP.put(25246, ItemChargeDef.varbit(16144));
		CHARGE_MAP.put(25248, ItemChargeDef.varbit(16144));
		CHARGE_MAP.put(26761, ItemChargeDef.varbit(16144));
		CHARGE_MAP.put(26762, ItemChargeDef.varbit(16144));

		CHARGE_MAP.put(13393, ItemChargeDef.varbit(16145));
		CHARGE_MAP.put(13392, ItemChargeDef.uncharged());

		CHARGE_MAP.put(28327, ItemChargeDef.varbit(16154));
		CHARGE_MAP.put(28329, ItemChargeDef.uncharged());

		CHARGE_MAP.put(28945, ItemChargeDef.varbit(16157));
		CHARGE_MAP.put(24780, ItemChargeDef.varbit(16151));

		CHARGE_MAP.put(30638, ItemChargeDef.varbit(16174));
		CHARGE_MAP.put(30637, ItemChargeDef.uncharged());

		CHARGE_MAP.put(31113, ItemChargeDef.varbit(16623));
		CHARGE_MAP.put(31115, ItemChargeDef.uncharged());

		CHARGE_MAP.put(31241, ItemChargeDef.varbit(18162));
		CHARGE_MAP.put(31243, ItemChargeDef.uncharged());

		CHARGE_MAP.put(32399, ItemChargeDef.varbit(18161));
		CHARGE_MAP.put(32398, ItemChargeDef.uncharged());

		CHARGE_MAP.put(33104, ItemChargeDef.varbit(20097));
		CHARGE_MAP.put(33103, ItemChargeDef.uncharged());

		CHARGE_MAP.put(29893, ItemChargeDef.varbit(16175));
		CHARGE_MAP.put(29892, ItemChargeDef.uncharged());

		CHARGE_MAP.put(31084, ItemChargeDef.varbit(16173));
		CHARGE_MAP.put(29990, ItemChargeDef.varbit(16173));
		CHARGE_MAP.put(29988, ItemChargeDef.uncharged());

		CHARGE_MAP.put(23971, ItemChargeDef.varbit(16142));
		CHARGE_MAP.put(23973, ItemChargeDef.uncharged());
		CHARGE_MAP.put(23975, ItemChargeDef.varbit(16142));
		CHARGE_MAP.put(23977, ItemChargeDef.uncharged());
		CHARGE_MAP.put(23979, ItemChargeDef.varbit(16142));
		CHARGE_MAP.put(23981, ItemChargeDef.uncharged());

		// The two arrays are registered position by position in separate loops: every id in the
		// first reads varbit 16142, every id in the second shows "0".
		int[] crystalArmourIds = {27697, 27701, 27709, 27713, 27721, 27725, 27733, 27737, 27745, 27749, 27757, 27761, 27769, 27773};
		for (int id : crystalArmourIds)
		{
			CHARGE_MAP.put(id, ItemChargeDef.varbit(16142));
		}
		int[] crystalArmourInactiveIds = {27699, 27703, 27711, 27715, 27723, 27727, 27735, 27739, 27747, 27751, 27759, 27763, 27771, 27775};
		for (int id : crystalArmourInactiveIds)
		{
			CHARGE_MAP.put(id, ItemChargeDef.uncharged());
		}

		CHARGE_MAP.put(23673, ItemChargeDef.varbit(16148));
		CHARGE_MAP.put(23675, ItemChargeDef.uncharged());
		CHARGE_MAP.put(28220, ItemChargeDef.varbit(16148));
		CHARGE_MAP.put(28223, ItemChargeDef.uncharged());
		CHARGE_MAP.put(23680, ItemChargeDef.varbit(16148));
		CHARGE_MAP.put(23682, ItemChargeDef.uncharged());
		CHARGE_MAP.put(23762, ItemChargeDef.varbit(16148));
		CHARGE_MAP.put(23764, ItemChargeDef.uncharged());

		CHARGE_MAP.put(23983, ItemChargeDef.varbit(16172));
		CHARGE_MAP.put(23985, ItemChargeDef.uncharged());
		CHARGE_MAP.put(23987, ItemChargeDef.varbit(16172));
		CHARGE_MAP.put(23989, ItemChargeDef.uncharged());
		CHARGE_MAP.put(23991, ItemChargeDef.varbit(16172));
		CHARGE_MAP.put(23993, ItemChargeDef.uncharged());
	}

	/**
	 * The base id and the full id both register tier 100. The tier is the cap
	 * checkWornDegradedTiers applies when a piece is equipped: with a cached 90 and the 75 id
	 * worn, the cache drops to 75. Tier 0 marks the broken id and drives it to 0.
	 */
	private static void registerBarrows(BarrowsPiece piece, int baseId, int id100, int id75, int id50, int id25, int id0)
	{
		CHARGE_MAP.put(baseId, ItemChargeDef.barrows(piece, 100));
		CHARGE_MAP.put(id100, ItemChargeDef.barrows(piece, 100));
		CHARGE_MAP.put(id75, ItemChargeDef.barrows(piece, 75));
		CHARGE_MAP.put(id50, ItemChargeDef.barrows(piece, 50));
		CHARGE_MAP.put(id25, ItemChargeDef.barrows(piece, 25));
		CHARGE_MAP.put(id0, ItemChargeDef.barrows(piece, 0));
	}

	/**
	 * The intact id gets 3000, which chargesFor uses as its count when nothing is cached (100%);
	 * degraded ids get -1 and show "?" until a count is cached; the broken id gets 0. A
	 * degradedId2 of 0 means there is no second degraded id to register.
	 */
	private static void registerMoons(MoonPiece piece, int baseId, int degradedId1, int degradedId2, int brokenId)
	{
		CHARGE_MAP.put(baseId, ItemChargeDef.moons(piece, 3000));
		CHARGE_MAP.put(degradedId1, ItemChargeDef.moons(piece, -1));
		if (degradedId2 != 0)
		{
			CHARGE_MAP.put(degradedId2, ItemChargeDef.moons(piece, -1));
		}
		CHARGE_MAP.put(brokenId, ItemChargeDef.moons(piece, 0));
	}

	/**
	 * Full blowpipe check text. For "Darts: Rune dart x 1,234. Scales: 5,678 (33.8%)" the groups
	 * are dart "Rune dart", darts "1,234" and scales "5,678"; parseIntOrNull later removes the
	 * commas.
	 */
	private static final Pattern BLOWPIPE_CHECK_PATTERN = Pattern.compile(
		"Darts:\\s*(?<dart>.+?)\\s+x\\s+(?<darts>[0-9,]+)\\.\\s*Scales:\\s*(?<scales>[0-9,]+)\\s*\\((?<percent>[0-9.]+)%\\)", Pattern.CASE_INSENSITIVE);
	/**
	 * Used when the dart part reads "None", which the first pattern cannot match because it needs
	 * " x " followed by a count.
	 */
	private static final Pattern BLOWPIPE_CHECK_NO_DARTS_PATTERN = Pattern.compile(
		"Darts:\\s*None\\.\\s*Scales:\\s*(?<scales>[0-9,]+)\\s*\\((?<percent>[0-9.]+)%\\)", Pattern.CASE_INSENSITIVE);
	private static final Pattern BLOWPIPE_CHECK_NO_SCALES_PATTERN = Pattern.compile(
		"Darts:\\s*(?<dart>.+?)\\s+x\\s+(?<darts>[0-9,]+)\\.\\s*Scales:\\s*0\\s*\\(0%\\)", Pattern.CASE_INSENSITIVE);
	private static final Pattern BLOWPIPE_CHECK_EMPTY_PATTERN = Pattern.compile(
		"Darts:\\s*None\\.\\s*Scales:\\s*0\\s*\\(0%\\)", Pattern.CASE_INSENSITIVE);

	/**
	 * Group 1 is the loaded count and group 2 the dart name up to a full stop or the end of the
	 * text; "You load the blowpipe with 500 rune darts." gives 500 and "rune darts".
	 */
	private static final Pattern BLOWPIPE_LOAD_DARTS_PATTERN = Pattern.compile("You load the blowpipe with ([0-9,]+) (.+?)(?:\\.|\\z)", Pattern.CASE_INSENSITIVE);
	/**
	 * Accepts "add" or "load", an optional "Zulrah's", and "the" or "your"; group 1 is the number
	 * of scales added.
	 */
	private static final Pattern BLOWPIPE_ADD_SCALES_PATTERN = Pattern.compile("You (?:add|load) ([0-9,]+) (?:Zulrah's )?scales (?:to|into) (?:the|your) blowpipe", Pattern.CASE_INSENSITIVE);
	private static final Pattern BLOWPIPE_UNCHARGE_PATTERN = Pattern.compile("You uncharge the blowpipe\\.", Pattern.CASE_INSENSITIVE);

	private static final Pattern BLOWPIPE_OUT_OF_DARTS_PATTERN = Pattern.compile("Your blowpipe has run out of darts\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern BLOWPIPE_OUT_OF_SCALES_PATTERN = Pattern.compile("Your blowpipe has run out of scales\\.", Pattern.CASE_INSENSITIVE);
	/**
	 * One pattern for both wordings of the fully-empty message; it is checked together with the
	 * empty-check and uncharge patterns, and all three zero darts and scales at once.
	 */
	private static final Pattern BLOWPIPE_OUT_OF_CHARGES_PATTERN = Pattern.compile("Your blowpipe has run out of (?:charges|darts and scales)\\.", Pattern.CASE_INSENSITIVE);

	/**
	 * Matches "name: N%" text. "Dharok's helm: 75% remaining" gives item "Dharok's helm" and pct
	 * "75". Any colon followed by a percentage matches, so onChatMessage only acts when the item
	 * resolves to a Barrows or moon piece and otherwise carries on to later patterns.
	 */
	private static final Pattern BARROWS_COLON_PATTERN = Pattern.compile("(?<item>[^:]+?):\\s*(?<pct>\\d+)%\\s*(?:remaining|left|charges?|until degradation)?.*", Pattern.CASE_INSENSITIVE);
	/**
	 * The colon form of a fully degraded message; the item name is taken from before the colon.
	 */
	private static final Pattern BARROWS_COLON_DEGRADED_PATTERN = Pattern.compile("(?<item>[^:]+?):\\s*(?:fully\\s+degraded|degraded|broken|0% remaining).*?", Pattern.CASE_INSENSITIVE);
	/**
	 * The optional tier number after the name is dropped from the item group: "Your Dharok's helm
	 * 75 has been repaired." gives "Dharok's helm".
	 */
	private static final Pattern BARROWS_REPAIRED_SINGLE_PATTERN = Pattern.compile(
		"(?:Your\\s+)?(?<item>.+?)(?:\\s+(?:100|75|50|25|0))?\\s+has\\s+been\\s+repaired\\b.*",
		Pattern.CASE_INSENSITIVE);
	/**
	 * Wording that repairs everything at once; onChatMessage then sets every Barrows and moon
	 * piece to full.
	 */
	private static final Pattern BARROWS_REPAIRED_ALL_PATTERN = Pattern.compile("(?:You repair (?:all )?your (?:degraded )?(?:items|equipment|armour)|Your equipment has been repaired|All your items have been repaired)\\.?", Pattern.CASE_INSENSITIVE);
	/**
	 * Percentage check. "Your Verac's flail has 50% of its charges left." gives item "Verac's
	 * flail" in group 1 and "50" in group 2, which onChatMessage reads by number.
	 */
	private static final Pattern BARROWS_CHECK_PERCENT_PATTERN = Pattern.compile(
		"(?:Your\\s+)?(?<item>.+?)(?:\\s+(?:100|75|50|25|0))?\\s+(?:only\\s+)?has\\s+(\\d+)%\\s+(?:of\\s+its\\s+)?charges?\\s+(?:remaining|left)\\.?",
		Pattern.CASE_INSENSITIVE);
	/**
	 * Numeric check whose count onChatMessage converts to a percentage; group 1 is the item and
	 * group 2 the count with commas.
	 */
	private static final Pattern BARROWS_CHECK_NUMERIC_PATTERN = Pattern.compile(
		"(?:Your\\s+)?(?<item>.+?)(?:\\s+(?:100|75|50|25|0))?\\s+has\\s+([0-9,]+)\\s+charges?\\s+(?:remaining|left)\\.?",
		Pattern.CASE_INSENSITIVE);
	/**
	 * Out-of-charges or fully degraded wording without a colon; the resolved piece is set to 0.
	 */
	private static final Pattern BARROWS_DEGRADED_PATTERN = Pattern.compile(
		"(?:Your\\s+)?(?<item>.+?)(?:\\s+(?:100|75|50|25|0))?\\s+has\\s+(?:run\\s+out\\s+of\\s+charges|fully\\s+degraded)\\.?",
		Pattern.CASE_INSENSITIVE);

	/**
	 * The item group is a colour word, "moon" and one more word; "Your Blood moon helm has 1,500
	 * charges left." gives item "Blood moon helm" and charges "1,500".
	 */
	private static final Pattern MOONS_CHECK_PATTERN = Pattern.compile(
		"Your (?<item>(?:Blood|Blue|Eclipse) moon [a-z]+)(?: only)? (?:has|have) (?<charges>[0-9,]+) charges? (?:remaining|left)\\.", Pattern.CASE_INSENSITIVE);

	/**
	 * Only "The shield" or "Your shield" may name the item, so the handler cannot tell which of
	 * the three shields was checked.
	 */
	private static final Pattern DRAGONFIRE_CHECK_PATTERN = Pattern.compile(
		"(?:The shield|Your shield|Your dragonfire shield|Your dragonfire ward|Your ancient wyvern shield) (?:only )?has (?<charges>[0-9,]+) charges?(?: remaining| left)?\\.", Pattern.CASE_INSENSITIVE);
	/**
	 * A single charge gained; the handler adds one and caps at 50.
	 */
	private static final Pattern DRAGONFIRE_INC_PATTERN = Pattern.compile("Your dragonfire (?:shield|ward) glows more brightly\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern DRAGONFIRE_VENT_PATTERN = Pattern.compile("You vent the shield's remaining charges harmlessly into the air\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern DRAGONFIRE_FULL_PATTERN = Pattern.compile("Your (?:dragonfire shield|dragonfire ward|ancient wyvern shield) is already fully charged\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern DRAGONFIRE_EMPTY_PATTERN = Pattern.compile("Your (?:shield|dragonfire shield|dragonfire ward|ancient wyvern shield) (?:has run out of charges|has no charges left)\\.", Pattern.CASE_INSENSITIVE);

	private static final Pattern TENTACLE_CHECK_PATTERN = Pattern.compile("Your (?:abyssal tentacle|tentacle whip) (?:only )?has ([0-9,]+) charges? (?:remaining|left)\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern TENTACLE_DEGRADED_PATTERN = Pattern.compile("Your (?:abyssal tentacle|tentacle whip) (?:has degraded|has run out of charges)\\.", Pattern.CASE_INSENSITIVE);

	private static final Pattern SCYTHE_CHECK_PATTERN = Pattern.compile("Your Scythe of [Vv]itur (?:only )?has ([0-9,]+) charges? (?:remaining|left)\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern SCYTHE_EMPTY_PATTERN = Pattern.compile("Your Scythe of [Vv]itur (?:has run out of charges|has no charges left)\\.", Pattern.CASE_INSENSITIVE);

	/**
	 * Both wordings give the count in group 1.
	 */
	private static final Pattern IBANS_CHECK_PATTERN = Pattern.compile("(?:You have|Your staff (?:only )?has) ([0-9,]+) charges left(?: on the staff)?\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern IBANS_EMPTY_PATTERN = Pattern.compile("(?:You have no charges left on the staff\\.|Your staff has run out of charges\\.)", Pattern.CASE_INSENSITIVE);
	private static final Pattern IBANS_RECHARGE_PATTERN = Pattern.compile("You hold the staff above the well and feel the power of Zamorak flow through you\\.", Pattern.CASE_INSENSITIVE);

	private static final Pattern SLAYER_STAFF_E_PATTERN = Pattern.compile("Your Slayer's staff \\(e\\) has ([0-9,]+) charges left\\.", Pattern.CASE_INSENSITIVE);

	private static final Pattern INFERNAL_CHECK_PATTERN = Pattern.compile("Your infernal (?:axe|pickaxe|harpoon) (?:only )?has ([0-9,]+) charges? left\\.", Pattern.CASE_INSENSITIVE);

	private static final Pattern SKULL_SCEPTRE_CHECK_PATTERN = Pattern.compile("Your [Ss]kull [Ss]ceptre has ([0-9,]+) charges left\\.", Pattern.CASE_INSENSITIVE);

	private static final Pattern CRYSTAL_SAW_CHECK_PATTERN = Pattern.compile("Your crystal saw has ([0-9,]+) charges left\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern JAR_GENERATOR_CHECK_PATTERN = Pattern.compile("Your jar generator has ([0-9,]+) charges left\\.", Pattern.CASE_INSENSITIVE);

	/**
	 * The protection clause is optional, so both a plain check and a protection message that still
	 * reports a remaining count match.
	 */
	private static final Pattern DODGY_CHECK_PATTERN = Pattern.compile("Your dodgy necklace (?:protects you\\..*It )?has (\\d+) charges? left\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern DODGY_BREAK_PATTERN = Pattern.compile("Your dodgy necklace protects you\\..*It then crumbles to dust\\.", Pattern.CASE_INSENSITIVE);

	/**
	 * Group 1 is digits or the word "one"; parseWordOrInt converts either.
	 */
	private static final Pattern FORGING_CHECK_PATTERN = Pattern.compile("You can smelt ([0-9]+|one) more pieces? of iron ore before a ring melts\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern FORGING_BREAK_PATTERN = Pattern.compile("Your Ring of Forging has melted\\.", Pattern.CASE_INSENSITIVE);

	/**
	 * Group 1 is null when the message says "one", which the handler turns into 1.
	 */
	private static final Pattern RECOIL_CHECK_PATTERN = Pattern.compile("Your [Rr]ing of [Rr]ecoil has (?:one|(\\d+)) charges? left\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern RECOIL_BREAK_PATTERN = Pattern.compile("Your [Rr]ing of [Rr]ecoil has shattered\\.", Pattern.CASE_INSENSITIVE);

	private static final Pattern BINDING_CHECK_PATTERN = Pattern.compile("Your Binding necklace has (\\d+) charges? left\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern BINDING_BREAK_PATTERN = Pattern.compile("Your Binding necklace has disintegrated\\.", Pattern.CASE_INSENSITIVE);

	/**
	 * The potion-making clause is optional, so a plain check and a use that reports the new count
	 * both update the key.
	 */
	private static final Pattern CHEMISTRY_CHECK_PATTERN = Pattern.compile("Your amulet of chemistry (?:helps you create a \\d-dose potion\\. It )?has (\\d+|one) charges? left\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern CHEMISTRY_BREAK_PATTERN = Pattern.compile("Your amulet of chemistry helps you create a \\d-dose potion\\. It then crumbles to dust\\.", Pattern.CASE_INSENSITIVE);

	private static final Pattern BOUNTY_CHECK_PATTERN = Pattern.compile("Your amulet of bounty (?:saves some seeds for you\\. It )?has (\\d+|one) charges? left\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern BOUNTY_BREAK_PATTERN = Pattern.compile("Your amulet of bounty saves some seeds for you\\. It then crumbles to dust\\.", Pattern.CASE_INSENSITIVE);

	private static final Pattern SLAUGHTER_CHECK_PATTERN = Pattern.compile("Your bracelet of slaughter has ([0-9,]+) charges? remaining\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern EXPEDITIOUS_CHECK_PATTERN = Pattern.compile("Your expeditious bracelet has ([0-9,]+) charges? remaining\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern CLAY_CHECK_PATTERN = Pattern.compile("Your bracelet of clay has ([0-9,]+) charges? remaining\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern ENDURANCE_CHECK_PATTERN = Pattern.compile("Your ring of endurance has ([0-9,]+) charges? left\\.", Pattern.CASE_INSENSITIVE);

	private static final Pattern BLOOD_ESSENCE_CHECK_PATTERN = Pattern.compile("Your blood essence has (?:activated! It now has )?([0-9,]+) charges? (?:remaining|left)\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern BLOOD_ESSENCE_EMPTY_PATTERN = Pattern.compile("Your blood essence has run out of charges and has disintegrated\\.", Pattern.CASE_INSENSITIVE);

	/**
	 * Both the percentage and the charge wordings store the same number into one key, so the label
	 * shows whichever form was last seen.
	 */
	private static final Pattern LOCKPICK_CHECK_PATTERN = Pattern.compile("Your strange old lockpick has (\\d+)(?:% of its charges remaining| charges? left)\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern CHRONICLE_CHECK_PATTERN = Pattern.compile("Your book has ([0-9,]+) charges left\\.", Pattern.CASE_INSENSITIVE);
	/**
	 * Group 1 is the total after adding, not the amount added; "It now has one charge." stores 1
	 * via parseWordOrInt.
	 */
	private static final Pattern CHRONICLE_ADD_PATTERN = Pattern.compile("You add (?:[0-9,]+|a single) charges? to your book\\. It now has ([0-9,]+|one) charges?\\.", Pattern.CASE_INSENSITIVE);

	/**
	 * Group 1 may be digits, "one" or "a single"; the compost type group is captured but not used
	 * by the handler.
	 */
	private static final Pattern COMPOST_BUCKET_HOLDING_PATTERN = Pattern.compile("Your bottomless compost bucket is currently holding ([0-9,]+|one|a single) uses?(?: of (?<type>.+?)? ?compost)?\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern COMPOST_BUCKET_REMAINING_PATTERN = Pattern.compile("Your bottomless compost bucket has ([0-9,]+|a single) uses?(?: of (?<type>.+?)? ?compost)? remaining\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern COMPOST_BUCKET_FILL_PATTERN = Pattern.compile("You fill your bottomless compost bucket with .*buckets? of (?<type>.+?)? ?compost\\. Your bottomless compost bucket now contains a total of ([0-9,]+) uses\\.", Pattern.CASE_INSENSITIVE);
	/**
	 * Each match stands for one use of the bucket and decrements the count by one.
	 */
	private static final Pattern COMPOST_BUCKET_TREAT_PATTERN = Pattern.compile("You treat the .* with (?<type>.*) ?compost\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern COMPOST_BUCKET_EMPTY_PATTERN = Pattern.compile("(?:Your bottomless compost bucket has run out of compost!|You discard the contents of your bottomless compost bucket\\.)", Pattern.CASE_INSENSITIVE);

	/**
	 * Group 1 is a percentage and group 2 a raw count, and only one of them is filled per message.
	 * The handler stores the percentage times ten, so 45% becomes 450 on the same 1000 scale as
	 * the can's default.
	 */
	private static final Pattern GRICOLLERS_CAN_CHECK_PATTERN = Pattern.compile("(?:Watering can charges remaining:\\s*([0-9,]+)%|Your Gricoller's can (?:contains|has)\\s*([0-9,]+)\\s*charges?)", Pattern.CASE_INSENSITIVE);
	private static final Pattern GRICOLLERS_CAN_FILL_PATTERN = Pattern.compile("You fill the watering can", Pattern.CASE_INSENSITIVE);
	/**
	 * find() succeeds on any message containing "You water", so each such message decrements the
	 * can by one.
	 */
	private static final Pattern GRICOLLERS_CAN_WATER_PATTERN = Pattern.compile("You water", Pattern.CASE_INSENSITIVE);

	/**
	 * The count may be digits or one of the listed words, and the pouch group is null when the
	 * text says "this pouch"; pouchKey maps that null onto the colossal key.
	 */
	private static final Pattern ESSENCE_POUCH_CHECK_PATTERN = Pattern.compile("There (?:is|are) ([0-9]+|one|two|three|four|five|six|seven|eight|nine|ten|eleven|twelve|thirteen|fourteen|fifteen|sixteen|seventeen|eighteen|nineteen|twenty|twenty-five|thirty|thirty-five|forty) (?<essence>normal|pure|daeyalt|guardian) essences? in (?:this|your(?: (?<pouch>colossal|giant|large|medium))?) pouch\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern ESSENCE_POUCH_EMPTY_PATTERN = Pattern.compile("There is no essence in (?:this|your(?: (?<pouch>colossal|giant|large|medium))?) pouch\\.", Pattern.CASE_INSENSITIVE);

	private static final Pattern KHAREDST_CHECK_PATTERN = Pattern.compile("(?:(?:Kharedst's Memoirs)|(?:The Book of the Dead)) now has ([0-9,]+) (?:memories|memory|charges)", Pattern.CASE_INSENSITIVE);
	/**
	 * Group 1 is the number before the slash, the part that remains.
	 */
	private static final Pattern KHAREDST_COVER_PATTERN = Pattern.compile("On the inside of the cover a message is displayed in dark ink\\. It reads: ([0-9,]+)/.+? (?:memories|memory) remain\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern KHAREDST_EMPTY_PATTERN = Pattern.compile("(?:(?:Kharedst's Memoirs)|(?:The Book of the Dead)) holds no charges\\.", Pattern.CASE_INSENSITIVE);

	private static final Pattern QUETZAL_CHECK_PATTERN = Pattern.compile("Your quetzal whistle has ([0-9,]+) charges? remaining\\.", Pattern.CASE_INSENSITIVE);

	private static final Pattern MAGIC_CAPE_CHECK_PATTERN = Pattern.compile("You have ([0-9,]+) spellbook swaps left today\\.", Pattern.CASE_INSENSITIVE);

	/**
	 * Accepts "one", "two" or digits; parseWordOrInt turns each into a number.
	 */
	private static final Pattern FALADOR_SHIELD_CHECK_PATTERN = Pattern.compile("You have (one|two|\\d+) remaining charges? for today\\.", Pattern.CASE_INSENSITIVE);

	/**
	 * Digits only; the single-piece wording is caught by COAL_BAG_ONE_PATTERN instead.
	 */
	private static final Pattern COAL_BAG_AMOUNT_PATTERN = Pattern.compile("The coal bag contains ([0-9]+) pieces? of coal\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern COAL_BAG_ONE_PATTERN = Pattern.compile("The coal bag contains one piece of coal\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern COAL_BAG_EMPTY_PATTERN = Pattern.compile("(The coal bag is empty\\.|You empty (all of )?the coal from the coal bag\\.|The coal bag is now empty\\.|You empty the coal bag\\.)", Pattern.CASE_INSENSITIVE);
	/**
	 * On a match the handler stores the capacity from getCoalBagCapacity rather than a number from
	 * the text.
	 */
	private static final Pattern COAL_BAG_FULL_PATTERN = Pattern.compile("(The coal bag is now full\\.|The coal bag cannot hold any more coal\\.)", Pattern.CASE_INSENSITIVE);
	/**
	 * Group 1 is the amount moved in, added to the current cached count and capped at capacity.
	 */
	private static final Pattern COAL_BAG_FILL_AMOUNT_PATTERN = Pattern.compile("You fill the coal bag with ([0-9]+) pieces? of coal\\.", Pattern.CASE_INSENSITIVE);

	/**
	 * Five counts in fixed order; the handler adds them into one total, so 3, 2, 1, 0 and 4 give
	 * 10.
	 */
	private static final Pattern GEM_BAG_AMOUNT_PATTERN = Pattern.compile("The gem bag contains ([0-9]+) sapphires?, ([0-9]+) emeralds?, ([0-9]+) rub(?:y|ies), ([0-9]+) diamonds?, ([0-9]+) dragonstones?\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern GEM_BAG_TOTAL_PATTERN = Pattern.compile("The gem bag contains (\\d+) uncut gems?\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern GEM_BAG_EMPTY_PATTERN = Pattern.compile("(The gem bag is empty\\.|You empty (all of )?the gems from the gem bag\\.)", Pattern.CASE_INSENSITIVE);

	private static final Pattern HERB_SACK_AMOUNT_PATTERN = Pattern.compile("The herb sack contains ([0-9]+) grimy herbs?\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern HERB_SACK_EMPTY_PATTERN = Pattern.compile("(The herb sack is empty\\.|You empty (all of )?the herbs from the herb sack\\.)", Pattern.CASE_INSENSITIVE);

	private static final Pattern FISH_BARREL_AMOUNT_PATTERN = Pattern.compile("The fish barrel contains ([0-9]+) (?:raw )?fish\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern FISH_BARREL_EMPTY_PATTERN = Pattern.compile("(The fish barrel is empty\\.|You empty (all of )?the fish from the fish barrel\\.)", Pattern.CASE_INSENSITIVE);

	private static final Pattern PLANK_SACK_AMOUNT_PATTERN = Pattern.compile("The plank sack contains ([0-9]+) planks?\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern PLANK_SACK_EMPTY_PATTERN = Pattern.compile("(The plank sack is empty\\.|You empty (all of )?the planks from the plank sack\\.)", Pattern.CASE_INSENSITIVE);

	private static final Pattern SEED_BOX_AMOUNT_PATTERN = Pattern.compile("The seed box contains (\\d+) seeds?\\.", Pattern.CASE_INSENSITIVE);
	private static final Pattern SEED_BOX_EMPTY_PATTERN = Pattern.compile("The seed box is empty\\.", Pattern.CASE_INSENSITIVE);

	/**
	 * No full stop is required, so text after the count does not stop the match.
	 */
	private static final Pattern MEAT_POUCH_AMOUNT_PATTERN = Pattern.compile("Your meat pouch is currently holding (\\d+) meat", Pattern.CASE_INSENSITIVE);
	private static final Pattern MEAT_POUCH_EMPTY_PATTERN = Pattern.compile("(?:Your meat pouch is empty\\.|Your meat pouch is currently holding 0 meat)", Pattern.CASE_INSENSITIVE);
	private static final Pattern FUR_POUCH_AMOUNT_PATTERN = Pattern.compile("Your fur pouch is currently holding (\\d+) fur", Pattern.CASE_INSENSITIVE);
	private static final Pattern FUR_POUCH_EMPTY_PATTERN = Pattern.compile("(?:Your fur pouch is empty\\.|Your fur pouch is currently holding 0 fur)", Pattern.CASE_INSENSITIVE);

	private static final Pattern LOG_BASKET_AMOUNT_PATTERN = Pattern.compile("The log basket contains ([0-9]+) logs?\\.", Pattern.CASE_INSENSITIVE);

	/**
	 * Decides by item name only: any name containing "smithing cape" passes, while "max cape" must
	 * match exactly. A non-positive id, no item manager or a missing name yields false.
	 */
	private boolean isSmithingOrMaxCape(int itemId)
	{
		if (itemId <= 0 || itemManager == null) return false;
		ItemComposition comp = itemManager.getItemComposition(itemId);
		if (comp == null || comp.getName() == null) return false;
		String name = comp.getName().toLowerCase(Locale.ENGLISH);
		return name.contains("smithing cape") || name.equals("max cape");
	}

	/**
	 * Capacity used by coal fill tracking and by the full and fill-amount messages: 36 when the
	 * cape slot or any inventory item passes isSmithingOrMaxCape, otherwise 27. The cape slot is
	 * checked first, and the inventory scan stops at the first matching item.
	 */
	public int getCoalBagCapacity()
	{
		// Check cape slot
		ItemContainer worn = client.getItemContainer(InventoryID.EQUIPMENT);
		if (worn != null)
		{
			Item cape = worn.getItem(EquipmentInventorySlot.CAPE.getSlotIdx());
			if (cape != null && isSmithingOrMaxCape(cape.getId()))
			{
				return 36;
			}
		}

		// Check inventory
		ItemContainer inv = client.getItemContainer(InventoryID.INVENTORY);
		if (inv != null)
		{
			for (Item item : inv.getItems())
			{
				if (item != null && isSmithingOrMaxCape(item.getId()))
				{
					return 36;
				}
			}
		}

		return 27;
	}

	private final Client client;
	private final EssentialsPlusConfig config;
	private final EssentialsPlusPlugin plugin;
	private final ItemManager itemManager;
	private final ConfigManager configManager;

	/**
	 * Null means unknown and is distinct from 0: chargesFor shows "?" or "0" for null but a
	 * low-coloured "0" for a known zero. These three fields are persisted by saveAccountData and
	 * restored on load.
	 */
	private Integer cachedBlowpipeDarts = null;
	private String cachedBlowpipeDartType = null;
	private Integer cachedBlowpipeScales = null;
	/**
	 * Percentages 0 to 100 per Barrows piece; cachedMoons holds charge counts out of 3000. A piece
	 * with no entry is unknown.
	 */
	private final Map<BarrowsPiece, Integer> cachedBarrows = new HashMap<>();
	private final Map<MoonPiece, Integer> cachedMoons = new HashMap<>();

	/**
	 * Counts keyed by the same strings that follow CONFIG_PREFIX in the config store; CONFIG_COUNT
	 * and BAG definitions both read from it, and its entries are written back by saveAccountData.
	 */
	private final Map<String, Integer> cachedCounts = new HashMap<>();

	/**
	 * Combat tick counters per piece, kept in memory only; they are cleared by reset and
	 * resetAllTracked and never written to config.
	 */
	private final Map<BarrowsPiece, Integer> barrowsCombatTicks = new HashMap<>();
	private final Map<MoonPiece, Integer> moonsCombatTicks = new HashMap<>();
	/**
	 * -1 means no inventory has been seen yet, so the first inventory event only records a
	 * baseline and no change is inferred from it.
	 */
	private int lastIronOreCount = -1;
	private int lastCoalCount = -1;
	/**
	 * Set by onMenuOptionClicked and consumed by onItemContainerChanged, which honours a flag only
	 * if the coal count changes within two ticks of the click.
	 */
	private boolean pendingCoalFill = false;
	private int pendingCoalFillTick = 0;
	private boolean pendingCoalEmpty = false;
	private int pendingCoalEmptyTick = 0;
	/**
	 * lootingBagKnown stays false until the looting bag container has been seen once; until then
	 * chargesFor shows "?" instead of 0.
	 */
	private long cachedLootingBagCoins = 0;
	private boolean lootingBagKnown = false;

	/**
	 * The account whose data currently sits in the caches; null forces the next
	 * loadAccountDataIfNecessary call to reload from config.
	 */
	private String lastAccountKey = null;

	@Inject
	public ItemCharges(Client client, EssentialsPlusConfig config, EssentialsPlusPlugin plugin, ItemManager itemManager, ConfigManager configManager)
	{
		this.client = client;
		this.config = config;
		this.plugin = plugin;
		this.itemManager = itemManager;
		this.configManager = configManager;
	}

	/**
	 * Saves first so the caches are written under the account they were loaded for before they are
	 * wiped; clearing lastAccountKey then makes the next access reload from config. Combat
	 * counters, inventory baselines and the looting bag state restart as well.
	 */
	public void reset()
	{
		saveAccountData();
		cachedBlowpipeDarts = null;
		cachedBlowpipeDartType = null;
		cachedBlowpipeScales = null;
		cachedBarrows.clear();
		cachedMoons.clear();
		cachedCounts.clear();
		barrowsCombatTicks.clear();
		moonsCombatTicks.clear();
		lastIronOreCount = -1;
		lastCoalCount = -1;
		cachedLootingBagCoins = 0;
		lootingBagKnown = false;
		lastAccountKey = null;
	}

	/**
	 * Deletes both the current key and the older "coalBag." key; if only the current key were
	 * removed, loadAccountDataIfNecessary would find the old key and bring the count back on the
	 * next load.
	 */
	public void resetCoalBag()
	{
		cachedCounts.remove("coal_bag");
		String key = currentAccountKey();
		if (key != null && configManager != null)
		{
			configManager.unsetConfiguration("essentialsplus", CONFIG_PREFIX + "coal_bag." + key);
			configManager.unsetConfiguration("essentialsplus", "coalBag." + key);
		}
	}

	/**
	 * Clears memory and deletes the persisted keys of the current account without touching
	 * lastAccountKey, so no reload follows and the cleared values stay unknown until new messages
	 * arrive.
	 */
	public void resetAllTracked()
	{
		cachedBlowpipeDarts = null;
		cachedBlowpipeDartType = null;
		cachedBlowpipeScales = null;
		cachedBarrows.clear();
		cachedMoons.clear();
		cachedCounts.clear();
		barrowsCombatTicks.clear();
		moonsCombatTicks.clear();
		String currentKey = currentAccountKey();
		if (currentKey != null && configManager != null)
		{
			configManager.unsetConfiguration("essentialsplus", CONFIG_PREFIX + "blowpipe_darts." + currentKey);
			configManager.unsetConfiguration("essentialsplus", CONFIG_PREFIX + "blowpipe_type." + currentKey);
			configManager.unsetConfiguration("essentialsplus", CONFIG_PREFIX + "blowpipe_scales." + currentKey);
			for (BarrowsPiece piece : BarrowsPiece.values())
			{
				configManager.unsetConfiguration("essentialsplus", CONFIG_PREFIX + "barrows_" + piece.getConfigKey() + "." + currentKey);
			}
			for (MoonPiece piece : MoonPiece.values())
			{
				configManager.unsetConfiguration("essentialsplus", CONFIG_PREFIX + "moons_" + piece.getConfigKey() + "." + currentKey);
			}
			// Must list the same keys as the list in loadAccountDataIfNecessary; a key present
			// there but missing here would survive this reset and come back on the next load.
			String[] keys = {
				"coal_bag", "gem_bag", "herb_sack", "fish_barrel", "plank_sack", "seed_box",
				"abyssal_tentacle", "scythe_of_vitur", "ibans_staff", "slayers_staff_e", "infernal_tools",
				"skull_sceptre", "crystal_saw", "jar_generator", "blood_essence", "dodgy_necklace",
				"ring_of_forging", "ring_of_recoil", "binding_necklace", "amulet_of_chemistry", "amulet_of_bounty",
				"bracelet_of_slaughter", "expeditious_bracelet", "bracelet_of_clay", "flamtaer_bracelet", "inoculation_bracelet",
				"ring_of_endurance", "strange_old_lockpick", "chronicle", "dragonfire_shield", "dragonfire_ward",
				"ancient_wyvern_shield", "bottomless_compost_bucket", "bottomless_milk_bucket", "gricollers_can",
				"colossal_pouch", "essence_pouch_medium", "essence_pouch_large", "essence_pouch_giant",
				"meat_pouch", "fur_pouch", "flamtaer_bag", "log_basket", "quetzal_whistle", "chugging_barrel",
				"falador_shield", "kharedsts_memoirs", "ardougne_cloak", "explorers_ring", "fremennik_sea_boots",
				"kandarin_headgear", "morytania_legs", "western_banner", "magic_cape"
			};
			for (String k : keys)
			{
				configManager.unsetConfiguration("essentialsplus", CONFIG_PREFIX + k + "." + currentKey);
			}
			configManager.unsetConfiguration("essentialsplus", "coalBag." + currentKey);
		}
	}

	/**
	 * Returns 0 for an unknown key and clamps a negative stored value to 0, so callers cannot tell
	 * unknown from empty.
	 */
	public int getTrackedCount(String key)
	{
		loadAccountDataIfNecessary();
		Integer val = cachedCounts.get(key);
		return val == null ? 0 : Math.max(0, val);
	}

	/**
	 * Changes only a known positive count, so an unknown count stays unknown instead of becoming
	 * 0. The result is floored at zero: a count of 3 decremented by 5 becomes 0. Each change is
	 * saved at once.
	 */
	public void decrementCount(String key, int amount)
	{
		loadAccountDataIfNecessary();
		Integer val = cachedCounts.get(key);
		if (val != null && val > 0)
		{
			cachedCounts.put(key, Math.max(0, val - amount));
			saveAccountData();
		}
	}

	/**
	 * An account hash of -1 yields null, and every load and save then does nothing. When the
	 * client reports no world type the profile falls back to STANDARD, so the key is still built.
	 */
	private String currentAccountKey()
	{
		long hash = client.getAccountHash();
		if (hash == -1L) return null;
		RuneScapeProfileType profile = client.getWorldType() != null ?
			RuneScapeProfileType.getCurrent(client) :
			RuneScapeProfileType.STANDARD;
		return EssentialsPlusPlugin.accountKey(hash, profile);
	}

	/**
	 * Reloads only when the account key differs from the one already loaded, so calling this on
	 * every event is cheap. The maps are cleared before reading, and the blowpipe fields are
	 * overwritten with whatever the config holds, including null. Without a config manager the
	 * caches stay empty.
	 */
	private void loadAccountDataIfNecessary()
	{
		String currentKey = currentAccountKey();
		if (currentKey == null) return;
		if (!currentKey.equals(lastAccountKey))
		{
			lastAccountKey = currentKey;
			cachedBarrows.clear();
			cachedMoons.clear();
			cachedCounts.clear();
			if (configManager != null)
			{
				String dartsStr = configManager.getConfiguration("essentialsplus", CONFIG_PREFIX + "blowpipe_darts." + currentKey);
				cachedBlowpipeDarts = parseIntOrNull(dartsStr);
				cachedBlowpipeDartType = configManager.getConfiguration("essentialsplus", CONFIG_PREFIX + "blowpipe_type." + currentKey);
				String scalesStr = configManager.getConfiguration("essentialsplus", CONFIG_PREFIX + "blowpipe_scales." + currentKey);
				cachedBlowpipeScales = parseIntOrNull(scalesStr);
				for (BarrowsPiece piece : BarrowsPiece.values())
				{
					String val = configManager.getConfiguration("essentialsplus", CONFIG_PREFIX + "barrows_" + piece.getConfigKey() + "." + currentKey);
					Integer parsed = parseIntOrNull(val);
					if (parsed != null)
					{
						cachedBarrows.put(piece, parsed);
					}
				}
				for (MoonPiece piece : MoonPiece.values())
				{
					String val = configManager.getConfiguration("essentialsplus", CONFIG_PREFIX + "moons_" + piece.getConfigKey() + "." + currentKey);
					Integer parsed = parseIntOrNull(val);
					if (parsed != null)
					{
						cachedMoons.put(piece, parsed);
					}
				}
				// Only keys in this list are loaded at login, so a new count key used in
				// CHARGE_MAP must also be added here to persist across sessions.
				String[] keys = {
					"coal_bag", "gem_bag", "herb_sack", "fish_barrel", "plank_sack", "seed_box",
					"abyssal_tentacle", "scythe_of_vitur", "ibans_staff", "slayers_staff_e", "infernal_tools",
					"skull_sceptre", "crystal_saw", "jar_generator", "blood_essence", "dodgy_necklace",
					"ring_of_forging", "ring_of_recoil", "binding_necklace", "amulet_of_chemistry", "amulet_of_bounty",
					"bracelet_of_slaughter", "expeditious_bracelet", "bracelet_of_clay", "flamtaer_bracelet", "inoculation_bracelet",
					"ring_of_endurance", "strange_old_lockpick", "chronicle", "dragonfire_shield", "dragonfire_ward",
					"ancient_wyvern_shield", "bottomless_compost_bucket", "bottomless_milk_bucket", "gricollers_can",
					"colossal_pouch", "essence_pouch_medium", "essence_pouch_large", "essence_pouch_giant",
					"meat_pouch", "fur_pouch", "flamtaer_bag", "log_basket", "quetzal_whistle", "chugging_barrel",
					"falador_shield", "kharedsts_memoirs", "ardougne_cloak", "explorers_ring", "fremennik_sea_boots",
					"kandarin_headgear", "morytania_legs", "western_banner", "magic_cape"
				};
				for (String k : keys)
				{
					String val = configManager.getConfiguration("essentialsplus", CONFIG_PREFIX + k + "." + currentKey);
					Integer parsed = parseIntOrNull(val);
					if (parsed != null)
					{
						cachedCounts.put(k, parsed);
					}
				}
				// Falls back to the older "coalBag." key only when the current key has no value;
				// the next saveAccountData writes the count under the current key.
				if (!cachedCounts.containsKey("coal_bag"))
				{
					String oldCoal = configManager.getConfiguration("essentialsplus", "coalBag." + currentKey);
					Integer parsedCoal = parseIntOrNull(oldCoal);
					if (parsedCoal != null)
					{
						cachedCounts.put("coal_bag", parsedCoal);
					}
				}
			}
		}
	}

	/**
	 * Prefers lastAccountKey so data goes to the account it was loaded for even if the live key
	 * has already changed. Only entries present in the maps are written; an entry removed from a
	 * map is not unset here, which is why resetCoalBag and resetAllTracked unset keys themselves.
	 */
	private void saveAccountData()
	{
		String currentKey = lastAccountKey != null ? lastAccountKey : currentAccountKey();
		if (currentKey == null || configManager == null) return;
		setOrUnset(CONFIG_PREFIX + "blowpipe_darts." + currentKey, cachedBlowpipeDarts);
		setOrUnsetString(CONFIG_PREFIX + "blowpipe_type." + currentKey, cachedBlowpipeDartType);
		setOrUnset(CONFIG_PREFIX + "blowpipe_scales." + currentKey, cachedBlowpipeScales);
		for (Map.Entry<BarrowsPiece, Integer> entry : cachedBarrows.entrySet())
		{
			setOrUnset(CONFIG_PREFIX + "barrows_" + entry.getKey().getConfigKey() + "." + currentKey, entry.getValue());
		}
		for (Map.Entry<MoonPiece, Integer> entry : cachedMoons.entrySet())
		{
			setOrUnset(CONFIG_PREFIX + "moons_" + entry.getKey().getConfigKey() + "." + currentKey, entry.getValue());
		}
		for (Map.Entry<String, Integer> entry : cachedCounts.entrySet())
		{
			setOrUnset(CONFIG_PREFIX + entry.getKey() + "." + currentKey, entry.getValue());
		}
	}

	/**
	 * A null value removes the key, so an unknown count is stored as absent and loads back as
	 * null.
	 */
	private void setOrUnset(String key, Integer value)
	{
		if (configManager == null) return;
		if (value != null)
		{
			configManager.setConfiguration("essentialsplus", key, value);
		}
		else
		{
			configManager.unsetConfiguration("essentialsplus", key);
		}
	}

	/**
	 * An empty string is treated like null and removes the key.
	 */
	private void setOrUnsetString(String key, String value)
	{
		if (configManager == null) return;
		if (value != null && !value.isEmpty())
		{
			configManager.setConfiguration("essentialsplus", key, value);
		}
		else
		{
			configManager.unsetConfiguration("essentialsplus", key);
		}
	}

	/** The count key of the pouch a check names; "this pouch" is taken for the colossal one, as before. */
	private static String pouchKey(String pouch)
	{
		return pouch == null || pouch.equalsIgnoreCase("colossal") ? "colossal_pouch" : "essence_pouch_" + pouch.toLowerCase(Locale.ENGLISH);
	}

	/**
	 * Removes commas and surrounding spaces before parsing, so "1,234" gives 1234; null or
	 * non-numeric text gives null.
	 */
	private Integer parseIntOrNull(String str)
	{
		if (str == null) return null;
		try
		{
			return Integer.parseInt(str.replace(",", "").trim());
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	/**
	 * Converts the number words used in game messages; anything else goes through parseIntOrNull
	 * and falls back to 0. "twenty-five" gives 25, "1,200" gives 1200, and text such as "many"
	 * gives 0.
	 */
	private int parseWordOrInt(String str)
	{
		if (str == null) return 0;
		String s = str.trim().toLowerCase();
		switch (s)
		{
			case "one": case "a single": return 1;
			case "two": case "both": return 2;
			case "three": return 3;
			case "four": return 4;
			case "five": return 5;
			case "six": return 6;
			case "seven": return 7;
			case "eight": return 8;
			case "nine": return 9;
			case "ten": return 10;
			case "eleven": return 11;
			case "twelve": return 12;
			case "thirteen": return 13;
			case "fourteen": return 14;
			case "fifteen": return 15;
			case "sixteen": return 16;
			case "seventeen": return 17;
			case "eighteen": return 18;
			case "nineteen": return 19;
			case "twenty": return 20;
			case "twenty-five": return 25;
			case "thirty": return 30;
			case "thirty-five": return 35;
			case "forty": return 40;
			default:
				Integer parsed = parseIntOrNull(s);
				return parsed != null ? parsed : 0;
		}
	}

	/**
	 * Runs each tick: first the account data and looting bag are refreshed, then, while the local
	 * player is interacting with something, combat degradation is estimated for pieces worn in the
	 * four slots below.
	 */
	@Subscribe
	public void onGameTick(GameTick event)
	{
		loadAccountDataIfNecessary();
		updateLootingBag();

		Player me = client.getLocalPlayer();

		if (me != null && me.getInteracting() != null)
		{
			ItemContainer worn = client.getItemContainer(InventoryID.EQUIPMENT);
			if (worn == null) return;

			// Only these four slots are scanned, so a degradable item worn in any other slot is
			// not counted.
			EquipmentInventorySlot[] slots = {
				EquipmentInventorySlot.HEAD,
				EquipmentInventorySlot.BODY,
				EquipmentInventorySlot.LEGS,
				EquipmentInventorySlot.WEAPON
			};

			for (EquipmentInventorySlot slot : slots)
			{
				Item item = worn.getItem(slot.getSlotIdx());
				if (item == null) continue;

				ItemChargeDef def = CHARGE_MAP.get(item.getId());
				if (def == null) continue;

				// Each tick of combat adds one to the piece counter; at 900 the counter restarts
				// and the cached percentage drops by one, so 900 ticks with a cached 100% leave
				// 99%. Broken pieces with tier 0 are skipped.
				if (def.type == SourceType.BARROWS && def.barrowsPiece != null && def.barrowsTier > 0)
				{
					int ticks = barrowsCombatTicks.getOrDefault(def.barrowsPiece, 0) + 1;
					if (ticks >= 900)
					{
						ticks = 0;
						Integer cur = cachedBarrows.get(def.barrowsPiece);
						// Only a known positive value is lowered; an unknown piece stays unknown
						// instead of being guessed.
						if (cur != null && cur > 0)
						{
							cachedBarrows.put(def.barrowsPiece, cur - 1);
							saveAccountData();
						}
					}
					barrowsCombatTicks.put(def.barrowsPiece, ticks);
				}
				else if (def.type == SourceType.MOONS && def.moonPiece != null && def.moonTier != 0)
				{
					int ticks = moonsCombatTicks.getOrDefault(def.moonPiece, 0) + 1;
					if (ticks >= 90)
					{
						ticks = 0;
						Integer cur = cachedMoons.get(def.moonPiece);
						if (cur != null && cur > 0)
						{
							cachedMoons.put(def.moonPiece, cur - 1);
							saveAccountData();
						}
					}
					moonsCombatTicks.put(def.moonPiece, ticks);
				}
			}
		}
	}

	/**
	 * Estimates per-attack charge use from the local player's animation together with the equipped
	 * weapon. Each weapon group decrements one count key; blowpipe darts are decremented with a
	 * probability that depends on the cape.
	 */
	@Subscribe
	public void onAnimationChanged(AnimationChanged event)
	{
		if (!config.itemCharges()) return;
		Player me = client.getLocalPlayer();
		if (event.getActor() != me || me == null) return;

		int anim = me.getAnimation();
		if (anim == -1) return;

		ItemContainer worn = client.getItemContainer(InventoryID.EQUIPMENT);
		if (worn == null) return;
		Item weapon = worn.getItem(EquipmentInventorySlot.WEAPON.getSlotIdx());
		if (weapon == null) return;

		int weaponId = weapon.getId();

		// Animation ids compared against getAnimation; a weapon only loses a charge when its own
		// listed ids play.
		final int ANIM_TENTACLE = 1658;
		final int ANIM_SCYTHE_1 = 8056;
		final int ANIM_SCYTHE_2 = 1203;
		final int ANIM_IBANS_1 = 708;
		final int ANIM_IBANS_2 = 710;
		final int ANIM_IBANS_3 = 711;
		final int ANIM_BLOWPIPE_1 = 5061;
		final int ANIM_BLOWPIPE_2 = 10023;

		if ((weaponId == 12006 || weaponId == 26484) && anim == ANIM_TENTACLE)
		{
			decrementCount("abyssal_tentacle", 1);
		}
		else if ((weaponId == 22325 || weaponId == 25736 || weaponId == 25739 || weaponId == 28543) && (anim == ANIM_SCYTHE_1 || anim == ANIM_SCYTHE_2))
		{
			decrementCount("scythe_of_vitur", 1);
		}
		else if ((weaponId == 1409 || weaponId == 12658 || weaponId == 33330 || weaponId == 33332) && (anim == ANIM_IBANS_1 || anim == ANIM_IBANS_2 || anim == ANIM_IBANS_3))
		{
			decrementCount("ibans_staff", 1);
		}
		else if (CHARGE_MAP.containsKey(weaponId) && CHARGE_MAP.get(weaponId).type == SourceType.BLOWPIPE && (anim == ANIM_BLOWPIPE_1 || anim == ANIM_BLOWPIPE_2))
		{
			loadAccountDataIfNecessary();
			if (cachedBlowpipeDarts != null && cachedBlowpipeDarts > 0)
			{
				Item cape = worn.getItem(EquipmentInventorySlot.CAPE.getSlotIdx());
				int capeId = cape != null ? cape.getId() : -1;
				boolean hasAssembler = false;
				boolean hasAccumulator = false;
				if (capeId > 0 && itemManager != null)
				{
					// The cape is classified by name: names with "assembler", "dizana" or "quiver"
					// count as the first group, "accumulator" as the second.
					String name = itemManager.getItemComposition(capeId).getName().toLowerCase();
					hasAssembler = name.contains("assembler") || name.contains("dizana") || name.contains("quiver");
					hasAccumulator = name.contains("accumulator");
				}
				// Probability that one attack uses a dart: 0.20, 0.28, or 1.0 with neither cape.
				// Since the decrement is random, 100 attacks with the first group remove about 20
				// darts, and the cached count drifts until a check message sets it again.
				double consumeChance = hasAssembler ? 0.20 : (hasAccumulator ? 0.28 : 1.0);
				if (ThreadLocalRandom.current().nextDouble() < consumeChance)
				{
					cachedBlowpipeDarts = Math.max(0, cachedBlowpipeDarts - 1);
					saveAccountData();
				}
			}
		}
	}

	/**
	 * Only the Fill and Empty options on the two coal bag ids matter; each records the tick of the
	 * click so that onItemContainerChanged can tie the next change in coal to that action.
	 */
	@Subscribe
	public void onMenuOptionClicked(MenuOptionClicked event)
	{
		if (!config.itemCharges()) return;
		int itemId = event.getItemId();
		String option = event.getMenuOption();
		if (option == null) return;

		if (itemId == 12019 || itemId == 24480)
		{
			if (option.equalsIgnoreCase("Fill"))
			{
				pendingCoalFill = true;
				pendingCoalFillTick = client.getTickCount();
			}
			else if (option.equalsIgnoreCase("Empty"))
			{
				pendingCoalEmpty = true;
				pendingCoalEmptyTick = client.getTickCount();
			}
		}
	}

	/**
	 * Equipment changes check worn degradation tiers; inventory changes count the stacks of ids
	 * 440 and 453 to track ring of forging use and coal moving in and out of the bag.
	 */
	@Subscribe
	public void onItemContainerChanged(ItemContainerChanged event)
	{
		if (!config.itemCharges()) return;
		if (event.getContainerId() == InventoryID.EQUIPMENT.getId())
		{
			checkWornDegradedTiers(event.getItemContainer());
		}
		else if (event.getContainerId() == InventoryID.INVENTORY.getId())
		{
			ItemContainer inv = event.getItemContainer();
			int ironOre = 0;
			int coal = 0;
			for (Item item : inv.getItems())
			{
				if (item == null) continue;
				if (item.getId() == 440)
				{
					ironOre += item.getQuantity();
				}
				else if (item.getId() == 453)
				{
					coal += item.getQuantity();
				}
			}

			// A drop in the 440 count while the ring with id 2568 is worn decrements
			// "ring_of_forging" by the difference, for example 28 to 25 takes off 3. Any drop
			// counts while the ring is worn, whatever removed the items.
			if (lastIronOreCount != -1 && ironOre < lastIronOreCount)
			{
				ItemContainer worn = client.getItemContainer(InventoryID.EQUIPMENT);
				if (worn != null)
				{
					Item ring = worn.getItem(EquipmentInventorySlot.RING.getSlotIdx());
					if (ring != null && ring.getId() == 2568)
					{
						int smelted = lastIronOreCount - ironOre;
						decrementCount("ring_of_forging", smelted);
					}
				}
			}
			lastIronOreCount = ironOre;

			int currentTick = client.getTickCount();
			// Runs only once a baseline exists and the coal count has changed; a Fill or Empty
			// click older than two ticks is not honoured.
			if (lastCoalCount != -1 && coal != lastCoalCount)
			{
				loadAccountDataIfNecessary();
				Integer bagCoal = cachedCounts.get("coal_bag");
				if (bagCoal == null) bagCoal = 0;

				if (pendingCoalFill && (currentTick - pendingCoalFillTick <= 2))
				{
					// Filled bag: coal went down, bag balance goes up.
					int diff = lastCoalCount - coal;
					// The bag gains the coal that left the inventory, capped by the space left:
					// with 10 in the bag, capacity 27 and inventory coal going from 26 to 0, it
					// gains min(26, 17) = 17 and holds 27.
					if (diff > 0)
					{
						int cap = getCoalBagCapacity();
						int add = Math.min(diff, cap - bagCoal);
						cachedCounts.put("coal_bag", bagCoal + add);
						saveAccountData();
					}
					pendingCoalFill = false;
				}
				else if (pendingCoalEmpty && (currentTick - pendingCoalEmptyTick <= 2))
				{
					// Emptied bag: coal goes up, bag balance goes down.
					int diff = coal - lastCoalCount;
					// The bag loses the coal that arrived in the inventory, capped by what it
					// held: 27 in the bag and inventory coal going from 0 to 26 leaves 1.
					if (diff > 0)
					{
						int rem = Math.min(diff, bagCoal);
						cachedCounts.put("coal_bag", Math.max(0, bagCoal - rem));
						saveAccountData();
					}
					pendingCoalEmpty = false;
				}
			}
			// The baseline is updated on every inventory event, including those where no flag was
			// honoured.
			lastCoalCount = coal;
		}
	}

	/**
	 * Brings cached degradation in line with the tier of the ids actually worn: a broken Barrows
	 * or moon id forces 0, and a Barrows piece whose cached percentage exceeds its id's tier is
	 * lowered to that tier. Values are never raised here, and unknown Barrows values stay unknown.
	 */
	private void checkWornDegradedTiers(ItemContainer worn)
	{
		if (worn == null) return;
		EquipmentInventorySlot[] slots = {
			EquipmentInventorySlot.HEAD,
			EquipmentInventorySlot.BODY,
			EquipmentInventorySlot.LEGS,
			EquipmentInventorySlot.WEAPON
		};
		for (EquipmentInventorySlot slot : slots)
		{
			Item item = worn.getItem(slot.getSlotIdx());
			if (item == null) continue;
			ItemChargeDef def = CHARGE_MAP.get(item.getId());
			if (def == null) continue;

			if (def.type == SourceType.BARROWS && def.barrowsPiece != null)
			{
				Integer cached = cachedBarrows.get(def.barrowsPiece);
				if (def.barrowsTier == 0)
				{
					cachedBarrows.put(def.barrowsPiece, 0);
					saveAccountData();
				}
				else if (cached != null && cached > def.barrowsTier)
				{
					cachedBarrows.put(def.barrowsPiece, def.barrowsTier);
					saveAccountData();
				}
			}
			else if (def.type == SourceType.MOONS && def.moonPiece != null)
			{
				if (def.moonTier == 0)
				{
					cachedMoons.put(def.moonPiece, 0);
					saveAccountData();
				}
			}
		}
	}

	/**
	 * Sums coins from container 516 each time it is available. When the container is absent the
	 * previous total and known flag are kept, so the last seen amount keeps being shown.
	 */
	private void updateLootingBag()
	{
		ItemContainer container = client.getItemContainer(516);
		if (container != null)
		{
			lootingBagKnown = true;
			long coins = 0;
			for (Item item : container.getItems())
			{
				if (item != null && item.getId() == 995)
				{
					coins += item.getQuantity();
				}
			}
			cachedLootingBagCoins = coins;
		}
	}

	/**
	 * Any state other than LOGGED_IN saves and clears via reset, so the next login reloads counts
	 * for whichever account is then active.
	 */
	@Subscribe
	public void onGameStateChanged(GameStateChanged event)
	{
		if (event.getGameState() != GameState.LOGGED_IN)
		{
			reset();
		}
	}

	/**
	 * Parses game, spam and message-box texts into charge updates. Patterns are tried in a fixed
	 * order and the first one that updates something returns, so an earlier pattern wins when two
	 * could match; matching uses find, so a pattern may match inside longer text.
	 */
	@Subscribe
	public void onChatMessage(ChatMessage event)
	{
		if (event.getType() != ChatMessageType.GAMEMESSAGE
			&& event.getType() != ChatMessageType.SPAM
			&& event.getType() != ChatMessageType.MESBOX)
		{
			return;
		}

		// Tags are stripped and curly apostrophes turned into plain ones, so the patterns can use
		// a plain apostrophe, as in "Dharok's" or "Zulrah's".
		String message = Text.removeTags(event.getMessage())
			.replace('\u2019', '\'')
			.replace('\u2018', '\'')
			.trim();

		// Loads before any cache is written so the update lands in the maps of the current account
		// and is saved under its key.
		loadAccountDataIfNecessary();

		Matcher mBpCheck = BLOWPIPE_CHECK_PATTERN.matcher(message);
		if (mBpCheck.find())
		{
			cachedBlowpipeDartType = mBpCheck.group("dart").trim();
			cachedBlowpipeDarts = parseIntOrNull(mBpCheck.group("darts"));
			cachedBlowpipeScales = parseIntOrNull(mBpCheck.group("scales"));
			saveAccountData();
			return;
		}
		Matcher mBpNoDarts = BLOWPIPE_CHECK_NO_DARTS_PATTERN.matcher(message);
		if (mBpNoDarts.find())
		{
			cachedBlowpipeDartType = null;
			cachedBlowpipeDarts = 0;
			cachedBlowpipeScales = parseIntOrNull(mBpNoDarts.group("scales"));
			saveAccountData();
			return;
		}
		Matcher mBpNoScales = BLOWPIPE_CHECK_NO_SCALES_PATTERN.matcher(message);
		if (mBpNoScales.find())
		{
			cachedBlowpipeDartType = mBpNoScales.group("dart").trim();
			cachedBlowpipeDarts = parseIntOrNull(mBpNoScales.group("darts"));
			cachedBlowpipeScales = 0;
			saveAccountData();
			return;
		}
		// The empty check, uncharging and running fully empty all reset darts and scales to known
		// zeros and forget the dart type.
		if (BLOWPIPE_CHECK_EMPTY_PATTERN.matcher(message).find() || BLOWPIPE_UNCHARGE_PATTERN.matcher(message).find() || BLOWPIPE_OUT_OF_CHARGES_PATTERN.matcher(message).find())
		{
			cachedBlowpipeDartType = null;
			cachedBlowpipeDarts = 0;
			cachedBlowpipeScales = 0;
			saveAccountData();
			return;
		}

		// Loaded darts are added to the cached count, treating unknown as 0, and the dart type is
		// replaced by the name from the message.
		Matcher mBpLoadDarts = BLOWPIPE_LOAD_DARTS_PATTERN.matcher(message);
		if (mBpLoadDarts.find())
		{
			int count = parseIntOrNull(mBpLoadDarts.group(1));
			String type = mBpLoadDarts.group(2).trim();
			cachedBlowpipeDartType = type;
			cachedBlowpipeDarts = (cachedBlowpipeDarts != null ? cachedBlowpipeDarts : 0) + count;
			saveAccountData();
			return;
		}

		Matcher mBpAddScales = BLOWPIPE_ADD_SCALES_PATTERN.matcher(message);
		if (mBpAddScales.find())
		{
			int count = parseIntOrNull(mBpAddScales.group(1));
			cachedBlowpipeScales = (cachedBlowpipeScales != null ? cachedBlowpipeScales : 0) + count;
			saveAccountData();
			return;
		}

		if (BLOWPIPE_OUT_OF_DARTS_PATTERN.matcher(message).find())
		{
			cachedBlowpipeDarts = 0;
			saveAccountData();
			return;
		}
		if (BLOWPIPE_OUT_OF_SCALES_PATTERN.matcher(message).find())
		{
			cachedBlowpipeScales = 0;
			saveAccountData();
			return;
		}

		// If the name resolves to no moon piece the message falls through to the patterns below
		// instead of returning.
		Matcher mMoons = MOONS_CHECK_PATTERN.matcher(message);
		if (mMoons.find())
		{
			String itemName = mMoons.group("item");
			int charges = parseIntOrNull(mMoons.group("charges"));
			MoonPiece piece = matchMoonPiece(itemName);
			if (piece != null)
			{
				cachedMoons.put(piece, charges);
				saveAccountData();
				return;
			}
		}

		// A colon percentage is tried as a Barrows piece first, then as a moon piece, where the
		// percentage is scaled to charges out of 3000: 40% becomes 40 * 3000 / 100 = 1200.
		Matcher mBarrowsColon = BARROWS_COLON_PATTERN.matcher(message);
		if (mBarrowsColon.find())
		{
			String itemName = mBarrowsColon.group("item");
			int pct = Integer.parseInt(mBarrowsColon.group("pct"));
			BarrowsPiece piece = matchBarrowsPiece(itemName);
			if (piece != null)
			{
				cachedBarrows.put(piece, pct);
				saveAccountData();
				return;
			}
			MoonPiece moonPiece = matchMoonPiece(itemName);
			if (moonPiece != null)
			{
				cachedMoons.put(moonPiece, pct * 3000 / 100);
				saveAccountData();
				return;
			}
		}

		Matcher mBarrowsColonDeg = BARROWS_COLON_DEGRADED_PATTERN.matcher(message);
		if (mBarrowsColonDeg.find())
		{
			String itemName = mBarrowsColonDeg.group("item");
			BarrowsPiece piece = matchBarrowsPiece(itemName);
			if (piece != null)
			{
				cachedBarrows.put(piece, 0);
				saveAccountData();
				return;
			}
			MoonPiece moonPiece = matchMoonPiece(itemName);
			if (moonPiece != null)
			{
				cachedMoons.put(moonPiece, 0);
				saveAccountData();
				return;
			}
		}

		// Sets every Barrows piece to 100% and every moon piece to 3000, including pieces the
		// player may not own.
		if (BARROWS_REPAIRED_ALL_PATTERN.matcher(message).find())
		{
			for (BarrowsPiece piece : BarrowsPiece.values())
			{
				cachedBarrows.put(piece, 100);
			}
			for (MoonPiece piece : MoonPiece.values())
			{
				cachedMoons.put(piece, 3000);
			}
			saveAccountData();
			return;
		}

		// A single repair sets the named piece to full: 100% for Barrows, 3000 for moons.
		Matcher mBarrowsRepaired = BARROWS_REPAIRED_SINGLE_PATTERN.matcher(message);
		if (mBarrowsRepaired.find())
		{
			String itemName = mBarrowsRepaired.group("item");
			BarrowsPiece piece = matchBarrowsPiece(itemName);
			if (piece != null)
			{
				cachedBarrows.put(piece, 100);
				saveAccountData();
				return;
			}
			MoonPiece moonPiece = matchMoonPiece(itemName);
			if (moonPiece != null)
			{
				cachedMoons.put(moonPiece, 3000);
				saveAccountData();
				return;
			}
		}

		// Groups are read by number here: group 1 is the named item group and group 2 the
		// percentage.
		Matcher mBarrowsPct = BARROWS_CHECK_PERCENT_PATTERN.matcher(message);
		if (mBarrowsPct.find())
		{
			String itemName = mBarrowsPct.group(1);
			int pct = Integer.parseInt(mBarrowsPct.group(2));
			BarrowsPiece piece = matchBarrowsPiece(itemName);
			if (piece != null)
			{
				cachedBarrows.put(piece, pct);
				saveAccountData();
				return;
			}
		}

		Matcher mBarrowsNum = BARROWS_CHECK_NUMERIC_PATTERN.matcher(message);
		if (mBarrowsNum.find())
		{
			String itemName = mBarrowsNum.group(1);
			Integer count = parseIntOrNull(mBarrowsNum.group(2));
			if (count != null)
			{
				// Counts up to 100 are taken as a percentage; larger counts are scaled against
				// 100000, rounded and clamped to 0 to 100, so 45,000 becomes 45 and 250 becomes 0.
				int pct = count <= 100 ? count : Math.max(0, Math.min(100, (int) Math.round(count * 100.0 / 100000.0)));
				BarrowsPiece piece = matchBarrowsPiece(itemName);
				if (piece != null)
				{
					cachedBarrows.put(piece, pct);
					saveAccountData();
					return;
				}
			}
		}

		Matcher mBarrowsDeg = BARROWS_DEGRADED_PATTERN.matcher(message);
		if (mBarrowsDeg.find())
		{
			String itemName = mBarrowsDeg.group("item");
			BarrowsPiece piece = matchBarrowsPiece(itemName);
			if (piece != null)
			{
				cachedBarrows.put(piece, 0);
				saveAccountData();
				return;
			}
			MoonPiece moonPiece = matchMoonPiece(itemName);
			if (moonPiece != null)
			{
				cachedMoons.put(moonPiece, 0);
				saveAccountData();
				return;
			}
		}

		// The check message does not say which shield it is, so the same count is stored under all
		// three shield keys.
		Matcher mDf = DRAGONFIRE_CHECK_PATTERN.matcher(message);
		if (mDf.find())
		{
			int charges = parseIntOrNull(mDf.group("charges"));
			cachedCounts.put("dragonfire_shield", charges);
			cachedCounts.put("dragonfire_ward", charges);
			cachedCounts.put("ancient_wyvern_shield", charges);
			saveAccountData();
			return;
		}
		// Acts only when the shield count is known; the ward is set from the shield count as well,
		// so both become min(50, shield + 1): 49 gives 50, and 50 stays 50.
		if (DRAGONFIRE_INC_PATTERN.matcher(message).find())
		{
			Integer cur = cachedCounts.get("dragonfire_shield");
			if (cur != null)
			{
				cachedCounts.put("dragonfire_shield", Math.min(50, cur + 1));
				cachedCounts.put("dragonfire_ward", Math.min(50, cur + 1));
				saveAccountData();
			}
			return;
		}
		if (DRAGONFIRE_VENT_PATTERN.matcher(message).find() || DRAGONFIRE_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("dragonfire_shield", 0);
			cachedCounts.put("dragonfire_ward", 0);
			cachedCounts.put("ancient_wyvern_shield", 0);
			saveAccountData();
			return;
		}
		if (DRAGONFIRE_FULL_PATTERN.matcher(message).find())
		{
			cachedCounts.put("dragonfire_shield", 50);
			cachedCounts.put("dragonfire_ward", 50);
			cachedCounts.put("ancient_wyvern_shield", 50);
			saveAccountData();
			return;
		}

		Matcher mTent = TENTACLE_CHECK_PATTERN.matcher(message);
		if (mTent.find())
		{
			cachedCounts.put("abyssal_tentacle", parseIntOrNull(mTent.group(1)));
			saveAccountData();
			return;
		}
		if (TENTACLE_DEGRADED_PATTERN.matcher(message).find())
		{
			cachedCounts.put("abyssal_tentacle", 0);
			saveAccountData();
			return;
		}

		Matcher mScythe = SCYTHE_CHECK_PATTERN.matcher(message);
		if (mScythe.find())
		{
			cachedCounts.put("scythe_of_vitur", parseIntOrNull(mScythe.group(1)));
			saveAccountData();
			return;
		}
		if (SCYTHE_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("scythe_of_vitur", 0);
			saveAccountData();
			return;
		}

		Matcher mIban = IBANS_CHECK_PATTERN.matcher(message);
		if (mIban.find())
		{
			cachedCounts.put("ibans_staff", parseIntOrNull(mIban.group(1)));
			saveAccountData();
			return;
		}
		if (IBANS_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("ibans_staff", 0);
			saveAccountData();
			return;
		}
		// Recharging at the well sets the shared staff count to 2500 whichever staff id is used.
		if (IBANS_RECHARGE_PATTERN.matcher(message).find())
		{
			cachedCounts.put("ibans_staff", 2500);
			saveAccountData();
			return;
		}

		Matcher mSlayerStaff = SLAYER_STAFF_E_PATTERN.matcher(message);
		if (mSlayerStaff.find())
		{
			cachedCounts.put("slayers_staff_e", parseIntOrNull(mSlayerStaff.group(1)));
			saveAccountData();
			return;
		}

		Matcher mInfernal = INFERNAL_CHECK_PATTERN.matcher(message);
		if (mInfernal.find())
		{
			cachedCounts.put("infernal_tools", parseIntOrNull(mInfernal.group(1)));
			saveAccountData();
			return;
		}

		Matcher mSkull = SKULL_SCEPTRE_CHECK_PATTERN.matcher(message);
		if (mSkull.find())
		{
			cachedCounts.put("skull_sceptre", parseIntOrNull(mSkull.group(1)));
			saveAccountData();
			return;
		}

		Matcher mSaw = CRYSTAL_SAW_CHECK_PATTERN.matcher(message);
		if (mSaw.find())
		{
			cachedCounts.put("crystal_saw", parseIntOrNull(mSaw.group(1)));
			saveAccountData();
			return;
		}

		Matcher mJar = JAR_GENERATOR_CHECK_PATTERN.matcher(message);
		if (mJar.find())
		{
			cachedCounts.put("jar_generator", parseIntOrNull(mJar.group(1)));
			saveAccountData();
			return;
		}

		Matcher mDodgy = DODGY_CHECK_PATTERN.matcher(message);
		if (mDodgy.find())
		{
			cachedCounts.put("dodgy_necklace", parseIntOrNull(mDodgy.group(1)));
			saveAccountData();
			return;
		}
		// A breaking necklace resets the count to 10, the same value as its default in CHARGE_MAP.
		if (DODGY_BREAK_PATTERN.matcher(message).find())
		{
			cachedCounts.put("dodgy_necklace", 10);
			saveAccountData();
			return;
		}

		Matcher mForging = FORGING_CHECK_PATTERN.matcher(message);
		if (mForging.find())
		{
			cachedCounts.put("ring_of_forging", parseWordOrInt(mForging.group(1)));
			saveAccountData();
			return;
		}
		// Melting resets the ring to 140 charges, matching its CHARGE_MAP default.
		if (FORGING_BREAK_PATTERN.matcher(message).find())
		{
			cachedCounts.put("ring_of_forging", 140);
			saveAccountData();
			return;
		}

		Matcher mRecoil = RECOIL_CHECK_PATTERN.matcher(message);
		if (mRecoil.find())
		{
			String charges = mRecoil.group(1);
			// A null group means the message said "one", so 1 is stored.
			cachedCounts.put("ring_of_recoil", charges == null ? 1 : parseIntOrNull(charges));
			saveAccountData();
			return;
		}
		// Shattering resets the ring to 40 charges, matching its CHARGE_MAP default.
		if (RECOIL_BREAK_PATTERN.matcher(message).find())
		{
			cachedCounts.put("ring_of_recoil", 40);
			saveAccountData();
			return;
		}

		Matcher mBinding = BINDING_CHECK_PATTERN.matcher(message);
		if (mBinding.find())
		{
			cachedCounts.put("binding_necklace", parseIntOrNull(mBinding.group(1)));
			saveAccountData();
			return;
		}
		// Disintegration resets the necklace to 16, matching its CHARGE_MAP default.
		if (BINDING_BREAK_PATTERN.matcher(message).find())
		{
			cachedCounts.put("binding_necklace", 16);
			saveAccountData();
			return;
		}

		Matcher mChem = CHEMISTRY_CHECK_PATTERN.matcher(message);
		if (mChem.find())
		{
			cachedCounts.put("amulet_of_chemistry", parseWordOrInt(mChem.group(1)));
			saveAccountData();
			return;
		}
		// Crumbling resets the amulet to 5, and the bounty amulet below to 10, each matching its
		// CHARGE_MAP default.
		if (CHEMISTRY_BREAK_PATTERN.matcher(message).find())
		{
			cachedCounts.put("amulet_of_chemistry", 5);
			saveAccountData();
			return;
		}

		Matcher mBounty = BOUNTY_CHECK_PATTERN.matcher(message);
		if (mBounty.find())
		{
			cachedCounts.put("amulet_of_bounty", parseWordOrInt(mBounty.group(1)));
			saveAccountData();
			return;
		}
		if (BOUNTY_BREAK_PATTERN.matcher(message).find())
		{
			cachedCounts.put("amulet_of_bounty", 10);
			saveAccountData();
			return;
		}

		Matcher mSlaughter = SLAUGHTER_CHECK_PATTERN.matcher(message);
		if (mSlaughter.find())
		{
			cachedCounts.put("bracelet_of_slaughter", parseIntOrNull(mSlaughter.group(1)));
			saveAccountData();
			return;
		}

		Matcher mExpeditious = EXPEDITIOUS_CHECK_PATTERN.matcher(message);
		if (mExpeditious.find())
		{
			cachedCounts.put("expeditious_bracelet", parseIntOrNull(mExpeditious.group(1)));
			saveAccountData();
			return;
		}

		Matcher mClay = CLAY_CHECK_PATTERN.matcher(message);
		if (mClay.find())
		{
			cachedCounts.put("bracelet_of_clay", parseIntOrNull(mClay.group(1)));
			saveAccountData();
			return;
		}

		Matcher mEndurance = ENDURANCE_CHECK_PATTERN.matcher(message);
		if (mEndurance.find())
		{
			cachedCounts.put("ring_of_endurance", parseIntOrNull(mEndurance.group(1)));
			saveAccountData();
			return;
		}

		Matcher mEss = BLOOD_ESSENCE_CHECK_PATTERN.matcher(message);
		if (mEss.find())
		{
			cachedCounts.put("blood_essence", parseIntOrNull(mEss.group(1)));
			saveAccountData();
			return;
		}
		if (BLOOD_ESSENCE_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("blood_essence", 0);
			saveAccountData();
			return;
		}

		Matcher mLock = LOCKPICK_CHECK_PATTERN.matcher(message);
		if (mLock.find())
		{
			cachedCounts.put("strange_old_lockpick", parseIntOrNull(mLock.group(1)));
			saveAccountData();
			return;
		}

		Matcher mChron = CHRONICLE_CHECK_PATTERN.matcher(message);
		if (mChron.find())
		{
			cachedCounts.put("chronicle", parseIntOrNull(mChron.group(1)));
			saveAccountData();
			return;
		}
		Matcher mChronAdd = CHRONICLE_ADD_PATTERN.matcher(message);
		if (mChronAdd.find())
		{
			// Stores the new total reported by the message, not an increment on the cached value.
			cachedCounts.put("chronicle", parseWordOrInt(mChronAdd.group(1)));
			saveAccountData();
			return;
		}

		Matcher mCompHold = COMPOST_BUCKET_HOLDING_PATTERN.matcher(message);
		if (mCompHold.find())
		{
			cachedCounts.put("bottomless_compost_bucket", parseWordOrInt(mCompHold.group(1)));
			saveAccountData();
			return;
		}
		Matcher mCompRem = COMPOST_BUCKET_REMAINING_PATTERN.matcher(message);
		if (mCompRem.find())
		{
			cachedCounts.put("bottomless_compost_bucket", parseWordOrInt(mCompRem.group(1)));
			saveAccountData();
			return;
		}
		Matcher mCompFill = COMPOST_BUCKET_FILL_PATTERN.matcher(message);
		if (mCompFill.find())
		{
			cachedCounts.put("bottomless_compost_bucket", parseIntOrNull(mCompFill.group(2)));
			saveAccountData();
			return;
		}
		// decrementCount saves by itself and leaves an unknown count unknown, so no save follows
		// here.
		if (COMPOST_BUCKET_TREAT_PATTERN.matcher(message).find())
		{
			decrementCount("bottomless_compost_bucket", 1);
			return;
		}
		if (COMPOST_BUCKET_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("bottomless_compost_bucket", 0);
			saveAccountData();
			return;
		}

		Matcher mGricoller = GRICOLLERS_CAN_CHECK_PATTERN.matcher(message);
		if (mGricoller.find())
		{
			// Exactly one group is filled: a percentage times ten, or a raw count stored as given.
			if (mGricoller.group(1) != null)
			{
				int pct = Integer.parseInt(mGricoller.group(1));
				cachedCounts.put("gricollers_can", pct * 10);
			}
			else if (mGricoller.group(2) != null)
			{
				int charges = parseIntOrNull(mGricoller.group(2));
				cachedCounts.put("gricollers_can", charges);
			}
			saveAccountData();
			return;
		}
		if (GRICOLLERS_CAN_FILL_PATTERN.matcher(message).find())
		{
			// Filling sets the can to 1000, the same value as its CHARGE_MAP default.
			cachedCounts.put("gricollers_can", 1000);
			saveAccountData();
			return;
		}
		if (GRICOLLERS_CAN_WATER_PATTERN.matcher(message).find())
		{
			decrementCount("gricollers_can", 1);
			return;
		}

		// The count key comes from pouchKey, so a pouch size named in the text updates that pouch
		// and "this pouch" updates the colossal key.
		Matcher mPouch = ESSENCE_POUCH_CHECK_PATTERN.matcher(message);
		if (mPouch.find())
		{
			int amount = parseWordOrInt(mPouch.group(1));
			cachedCounts.put(pouchKey(mPouch.group("pouch")), amount);
			saveAccountData();
			return;
		}
		Matcher mPouchEmpty = ESSENCE_POUCH_EMPTY_PATTERN.matcher(message);
		if (mPouchEmpty.find())
		{
			cachedCounts.put(pouchKey(mPouchEmpty.group("pouch")), 0);
			saveAccountData();
			return;
		}

		Matcher mKharedst = KHAREDST_CHECK_PATTERN.matcher(message);
		if (mKharedst.find())
		{
			cachedCounts.put("kharedsts_memoirs", parseIntOrNull(mKharedst.group(1)));
			saveAccountData();
			return;
		}
		Matcher mKharedstCover = KHAREDST_COVER_PATTERN.matcher(message);
		if (mKharedstCover.find())
		{
			cachedCounts.put("kharedsts_memoirs", parseIntOrNull(mKharedstCover.group(1)));
			saveAccountData();
			return;
		}
		if (KHAREDST_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("kharedsts_memoirs", 0);
			saveAccountData();
			return;
		}

		Matcher mQuetzal = QUETZAL_CHECK_PATTERN.matcher(message);
		if (mQuetzal.find())
		{
			cachedCounts.put("quetzal_whistle", parseIntOrNull(mQuetzal.group(1)));
			saveAccountData();
			return;
		}

		Matcher mMagicCape = MAGIC_CAPE_CHECK_PATTERN.matcher(message);
		if (mMagicCape.find())
		{
			cachedCounts.put("magic_cape", parseIntOrNull(mMagicCape.group(1)));
			saveAccountData();
			return;
		}

		Matcher mFalador = FALADOR_SHIELD_CHECK_PATTERN.matcher(message);
		if (mFalador.find())
		{
			cachedCounts.put("falador_shield", parseWordOrInt(mFalador.group(1)));
			saveAccountData();
			return;
		}

		Matcher mCoal = COAL_BAG_AMOUNT_PATTERN.matcher(message);
		if (mCoal.find())
		{
			cachedCounts.put("coal_bag", parseIntOrNull(mCoal.group(1)));
			saveAccountData();
			return;
		}
		// The single-piece wording that COAL_BAG_AMOUNT_PATTERN cannot match because it expects
		// digits.
		if (COAL_BAG_ONE_PATTERN.matcher(message).find())
		{
			cachedCounts.put("coal_bag", 1);
			saveAccountData();
			return;
		}
		if (COAL_BAG_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("coal_bag", 0);
			saveAccountData();
			return;
		}
		if (COAL_BAG_FULL_PATTERN.matcher(message).find())
		{
			// A full bag is recorded at the current capacity, 36 or 27 depending on what
			// getCoalBagCapacity finds.
			cachedCounts.put("coal_bag", getCoalBagCapacity());
			saveAccountData();
			return;
		}

		Matcher mCoalFill = COAL_BAG_FILL_AMOUNT_PATTERN.matcher(message);
		if (mCoalFill.find())
		{
			// Adds the filled amount to the cached count, treating unknown as 0, and caps the
			// result at capacity: 20 cached plus 15 filled with capacity 27 gives 27.
			int filled = parseIntOrNull(mCoalFill.group(1));
			int current = cachedCounts.getOrDefault("coal_bag", 0);
			cachedCounts.put("coal_bag", Math.min(getCoalBagCapacity(), current + filled));
			saveAccountData();
			return;
		}

		// The five gem counts are summed, so the bag label shows the total, not a per-type
		// breakdown.
		Matcher mGem = GEM_BAG_AMOUNT_PATTERN.matcher(message);
		if (mGem.find())
		{
			int sapphires = parseIntOrNull(mGem.group(1));
			int emeralds = parseIntOrNull(mGem.group(2));
			int rubies = parseIntOrNull(mGem.group(3));
			int diamonds = parseIntOrNull(mGem.group(4));
			int dragonstones = parseIntOrNull(mGem.group(5));
			cachedCounts.put("gem_bag", sapphires + emeralds + rubies + diamonds + dragonstones);
			saveAccountData();
			return;
		}
		Matcher mGemTotal = GEM_BAG_TOTAL_PATTERN.matcher(message);
		if (mGemTotal.find())
		{
			cachedCounts.put("gem_bag", parseIntOrNull(mGemTotal.group(1)));
			saveAccountData();
			return;
		}
		if (GEM_BAG_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("gem_bag", 0);
			saveAccountData();
			return;
		}

		Matcher mHerb = HERB_SACK_AMOUNT_PATTERN.matcher(message);
		if (mHerb.find())
		{
			cachedCounts.put("herb_sack", parseIntOrNull(mHerb.group(1)));
			saveAccountData();
			return;
		}
		if (HERB_SACK_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("herb_sack", 0);
			saveAccountData();
			return;
		}

		Matcher mFish = FISH_BARREL_AMOUNT_PATTERN.matcher(message);
		if (mFish.find())
		{
			cachedCounts.put("fish_barrel", parseIntOrNull(mFish.group(1)));
			saveAccountData();
			return;
		}
		if (FISH_BARREL_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("fish_barrel", 0);
			saveAccountData();
			return;
		}

		Matcher mPlank = PLANK_SACK_AMOUNT_PATTERN.matcher(message);
		if (mPlank.find())
		{
			cachedCounts.put("plank_sack", parseIntOrNull(mPlank.group(1)));
			saveAccountData();
			return;
		}
		if (PLANK_SACK_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("plank_sack", 0);
			saveAccountData();
			return;
		}

		Matcher mSeed = SEED_BOX_AMOUNT_PATTERN.matcher(message);
		if (mSeed.find())
		{
			cachedCounts.put("seed_box", parseIntOrNull(mSeed.group(1)));
			saveAccountData();
			return;
		}
		if (SEED_BOX_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("seed_box", 0);
			saveAccountData();
			return;
		}

		Matcher mMeat = MEAT_POUCH_AMOUNT_PATTERN.matcher(message);
		if (mMeat.find())
		{
			cachedCounts.put("meat_pouch", parseIntOrNull(mMeat.group(1)));
			saveAccountData();
			return;
		}
		if (MEAT_POUCH_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("meat_pouch", 0);
			saveAccountData();
			return;
		}
		Matcher mFur = FUR_POUCH_AMOUNT_PATTERN.matcher(message);
		if (mFur.find())
		{
			cachedCounts.put("fur_pouch", parseIntOrNull(mFur.group(1)));
			saveAccountData();
			return;
		}
		if (FUR_POUCH_EMPTY_PATTERN.matcher(message).find())
		{
			cachedCounts.put("fur_pouch", 0);
			saveAccountData();
			return;
		}

		Matcher mLogBasket = LOG_BASKET_AMOUNT_PATTERN.matcher(message);
		if (mLogBasket.find())
		{
			cachedCounts.put("log_basket", parseIntOrNull(mLogBasket.group(1)));
			saveAccountData();
			return;
		}
	}

	/**
	 * Lowercases the name, drops apostrophes and turns hyphens into spaces, then picks a brother
	 * by name and a part by keyword, checking helm, body, legs and weapon in that order; the first
	 * keyword hit wins. "Guthan's warspear" finds no helm, body or legs keyword and matches
	 * "spear". Returns null when no brother or keyword is found.
	 */
	private BarrowsPiece matchBarrowsPiece(String itemName)
	{
		if (itemName == null) return null;
		String s = itemName.toLowerCase().replace("'", "").replace("-", " ").trim();
		if (s.contains("dharok"))
		{
			if (s.contains("helm") || s.contains("head")) return BarrowsPiece.DHAROK_HELM;
			if (s.contains("body") || s.contains("platebody") || s.contains("chest")) return BarrowsPiece.DHAROK_BODY;
			if (s.contains("leg") || s.contains("plateleg")) return BarrowsPiece.DHAROK_LEGS;
			if (s.contains("axe") || s.contains("great") || s.contains("weapon")) return BarrowsPiece.DHAROK_WEAPON;
		}
		else if (s.contains("ahrim"))
		{
			if (s.contains("hood") || s.contains("head") || s.contains("helm")) return BarrowsPiece.AHRIM_HOOD;
			if (s.contains("top") || s.contains("body") || s.contains("robetop")) return BarrowsPiece.AHRIM_BODY;
			if (s.contains("skirt") || s.contains("leg") || s.contains("bottom") || s.contains("robeskirt")) return BarrowsPiece.AHRIM_LEGS;
			if (s.contains("staff") || s.contains("weapon")) return BarrowsPiece.AHRIM_WEAPON;
		}
		else if (s.contains("guthan"))
		{
			if (s.contains("helm") || s.contains("head")) return BarrowsPiece.GUTHAN_HELM;
			if (s.contains("body") || s.contains("plate") || s.contains("chest")) return BarrowsPiece.GUTHAN_BODY;
			if (s.contains("skirt") || s.contains("chain") || s.contains("leg")) return BarrowsPiece.GUTHAN_LEGS;
			if (s.contains("spear") || s.contains("war") || s.contains("weapon")) return BarrowsPiece.GUTHAN_WEAPON;
		}
		else if (s.contains("karil"))
		{
			if (s.contains("coif") || s.contains("head") || s.contains("helm")) return BarrowsPiece.KARIL_COIF;
			if (s.contains("top") || s.contains("body") || s.contains("leathertop")) return BarrowsPiece.KARIL_BODY;
			if (s.contains("skirt") || s.contains("leg") || s.contains("bottom")) return BarrowsPiece.KARIL_LEGS;
			if (s.contains("crossbow") || s.contains("bow") || s.contains("weapon")) return BarrowsPiece.KARIL_WEAPON;
		}
		else if (s.contains("torag"))
		{
			if (s.contains("helm") || s.contains("head")) return BarrowsPiece.TORAG_HELM;
			if (s.contains("body") || s.contains("platebody") || s.contains("chest")) return BarrowsPiece.TORAG_BODY;
			if (s.contains("leg")) return BarrowsPiece.TORAG_LEGS;
			if (s.contains("hammer") || s.contains("weapon")) return BarrowsPiece.TORAG_WEAPON;
		}
		else if (s.contains("verac"))
		{
			if (s.contains("helm") || s.contains("head")) return BarrowsPiece.VERAC_HELM;
			if (s.contains("brassard") || s.contains("body") || s.contains("top")) return BarrowsPiece.VERAC_BODY;
			if (s.contains("skirt") || s.contains("plate") || s.contains("leg")) return BarrowsPiece.VERAC_LEGS;
			if (s.contains("flail") || s.contains("weapon")) return BarrowsPiece.VERAC_WEAPON;
		}
		return null;
	}

	/**
	 * Requires the colour word followed by "moon", with or without a space, then picks chest, helm
	 * or legs by keyword in that order; anything else gives null.
	 */
	private MoonPiece matchMoonPiece(String itemName)
	{
		if (itemName == null) return null;
		String s = itemName.toLowerCase().replace("'", "").replace("-", " ").trim();
		if (s.contains("blood moon") || s.contains("bloodmoon"))
		{
			if (s.contains("chest") || s.contains("body") || s.contains("top")) return MoonPiece.BLOOD_CHEST;
			if (s.contains("helm") || s.contains("head") || s.contains("hood")) return MoonPiece.BLOOD_HELM;
			if (s.contains("tasset") || s.contains("leg") || s.contains("skirt") || s.contains("bottom")) return MoonPiece.BLOOD_LEGS;
		}
		else if (s.contains("blue moon") || s.contains("bluemoon"))
		{
			if (s.contains("chest") || s.contains("body") || s.contains("top")) return MoonPiece.BLUE_CHEST;
			if (s.contains("helm") || s.contains("head") || s.contains("hood")) return MoonPiece.BLUE_HELM;
			if (s.contains("tasset") || s.contains("leg") || s.contains("skirt") || s.contains("bottom")) return MoonPiece.BLUE_LEGS;
		}
		else if (s.contains("eclipse moon") || s.contains("eclipsemoon"))
		{
			if (s.contains("chest") || s.contains("body") || s.contains("top")) return MoonPiece.ECLIPSE_CHEST;
			if (s.contains("helm") || s.contains("head") || s.contains("hood")) return MoonPiece.ECLIPSE_HELM;
			if (s.contains("tasset") || s.contains("leg") || s.contains("skirt") || s.contains("bottom")) return MoonPiece.ECLIPSE_LEGS;
		}
		return null;
	}

	/**
	 * Builds the labels for one item id. The id is looked up directly and then in its canonical
	 * form from the item manager; a known definition picks a branch by source type, and an unknown
	 * id falls back to a number in brackets at the end of the item name. An empty list means
	 * nothing should be drawn.
	 */
	public List<ChargeValue> chargesFor(int itemId)
	{
		if (!config.itemCharges()) return Collections.emptyList();

		// The weapons toggle governs every source kind except BAG and LOOTING_BAG, which follow
		// the bags toggle; FIXED_VALUE shows if either is on.
		boolean weapons = plugin.getHelperValue("itemChargesWeapons", Boolean.class, true);
		boolean bags = plugin.getHelperValue("itemChargesBags", Boolean.class, true);
		Color primaryColor = plugin.getHelperValue("itemChargesColor", Color.class, Color.WHITE);
		Color secondaryColor = plugin.getHelperValue("itemChargesSecondaryColor", Color.class, new Color(0xC0C0C0));
		Color lowColor = plugin.getHelperValue("itemChargesLowColor", Color.class, new Color(0xFF3333));
		// A lowAt of 0 or less disables the threshold, so only the explicit zero and broken rules
		// use lowColor.
		int lowAt = plugin.getHelperValue("itemChargesLowAt", Integer.class, 0);

		ItemChargeDef def = CHARGE_MAP.get(itemId);
		if (def == null && itemManager != null)
		{
			final int canonical = itemManager.canonicalize(itemId);
			if (canonical != itemId)
			{
				def = CHARGE_MAP.get(canonical);
			}
		}

		List<ChargeValue> result = new ArrayList<>(2);

		if (def != null)
		{
			switch (def.type)
			{
				case MASTER_SCROLL_BOOK:
					if (!weapons) return Collections.emptyList();
					// Sums every listed varbit, so the label is the total across all of them,
					// shortened by formatQuantity.
					int totalScrolls = 0;
					for (int v : MASTER_SCROLL_BOOK_VARBITS)
					{
						totalScrolls += client.getVarbitValue(v);
					}
					Color scrollColor = lowAt > 0 && totalScrolls <= lowAt ? lowColor : primaryColor;
					result.add(new ChargeValue(formatQuantity(totalScrolls), scrollColor));
					return result;

				case GHOMMALS_HILT:
					if (!weapons) return Collections.emptyList();
					// Remaining uses are the maximum minus the used varbit, floored at zero: a
					// maximum of 5 with 2 used shows "3". Zero remaining is low-coloured even with
					// no threshold set.
					int used = client.getVarbitValue(def.primaryVarbit);
					int remaining = Math.max(0, def.fixedAmount - used);
					Color hiltColor = (remaining != 0 && (lowAt <= 0 || remaining > lowAt)) ? primaryColor : lowColor;
					result.add(new ChargeValue(String.valueOf(remaining), hiltColor));
					return result;

				case FIXED_VALUE:
					if (!weapons && !bags) return Collections.emptyList();
					Color fixColor = lowAt > 0 && def.fixedAmount <= lowAt ? lowColor : primaryColor;
					result.add(new ChargeValue(String.valueOf(def.fixedAmount), fixColor));
					return result;

				case VARBIT:
					if (!weapons) return Collections.emptyList();
					if (def.isUncharged)
					{
						// A known empty item uses lowColor only when a threshold is configured;
						// with lowAt at 0 it shows "0" in the primary colour.
						result.add(new ChargeValue("0", lowAt > 0 ? lowColor : primaryColor));
						return result;
					}
					if (def.isInfinite)
					{
						result.add(new ChargeValue("\u221E", primaryColor));
						return result;
					}
					// An entry with no varbit and neither flag set returns an empty list, so
					// nothing is drawn.
					if (def.primaryVarbit != -1)
					{
						int val = client.getVarbitValue(def.primaryVarbit);
						Color c = lowAt > 0 && val <= lowAt ? lowColor : primaryColor;
						result.add(new ChargeValue(formatQuantity(val), c));
					}
					return result;

				case BOWFA_BLADE:
					if (!weapons) return Collections.emptyList();
					if (def.isUncharged)
					{
						result.add(new ChargeValue("0", lowAt > 0 ? lowColor : primaryColor));
						return result;
					}
					if (def.isInfinite)
					{
						result.add(new ChargeValue("\u221E", primaryColor));
						return result;
					}
					// Corrupted variants do not use charges
					if (def.secondaryVarbit != -1 && client.getVarbitValue(def.secondaryVarbit) == 1)
					{
						result.add(new ChargeValue("\u221E", primaryColor));
						return result;
					}
					if (def.primaryVarbit != -1)
					{
						int val = client.getVarbitValue(def.primaryVarbit);
						Color c = lowAt > 0 && val <= lowAt ? lowColor : primaryColor;
						result.add(new ChargeValue(formatQuantity(val), c));
					}
					return result;

				case DIZANAS_QUIVER:
					if (!weapons) return Collections.emptyList();
					if (def.isUncharged)
					{
						result.add(new ChargeValue("0", lowAt > 0 ? lowColor : primaryColor));
						return result;
					}
					// Even infinite quivers show the second varbit as a second label when it is
					// positive.
					if (def.isInfinite)
					{
						result.add(new ChargeValue("\u221E", primaryColor));
						int blessing = client.getVarbitValue(def.secondaryVarbit);
						if (blessing > 0)
						{
							result.add(new ChargeValue(formatQuantity(blessing), secondaryColor));
						}
						return result;
					}
					// The low threshold applies only to the first value; the second always uses
					// secondaryColor.
					int ammo = client.getVarbitValue(def.primaryVarbit);
					int blessing = client.getVarbitValue(def.secondaryVarbit);
					Color c = lowAt > 0 && ammo <= lowAt ? lowColor : primaryColor;
					result.add(new ChargeValue(formatQuantity(ammo), c));
					if (blessing > 0)
					{
						result.add(new ChargeValue(formatQuantity(blessing), secondaryColor));
					}
					return result;

				case BLOWPIPE:
					if (!weapons) return Collections.emptyList();
					loadAccountDataIfNecessary();
					// Uncharged blowpipes show two zeros, the first coloured by the threshold rule
					// and the second in secondaryColor.
					if (def.isUncharged)
					{
						result.add(new ChargeValue("0", lowAt > 0 ? lowColor : primaryColor));
						result.add(new ChargeValue("0", secondaryColor));
						return result;
					}

					Integer darts = cachedBlowpipeDarts;
					// Unknown darts show "?" only for ids registered with darts and "0" otherwise;
					// the colour follows the cached dart type, and a known zero switches to
					// lowColor.
					String dartsText = darts != null ? formatQuantity(darts) : (def.hasDarts ? "?" : "0");
					Color dartColor = colorForDart(cachedBlowpipeDartType, secondaryColor);
					if (darts != null && darts == 0)
					{
						dartColor = lowColor;
					}
					result.add(new ChargeValue(dartsText, dartColor));

					Integer scales = cachedBlowpipeScales;
					// Without a cached scale count the varbit is read directly, and a positive
					// value is used for this label only, without being cached.
					if (scales == null)
					{
						int varbitVal = client.getVarbitValue(16147);
						if (varbitVal > 0)
						{
							scales = varbitVal;
						}
					}
					String scalesText = scales != null ? formatQuantity(scales) : (def.hasDarts ? "?" : "0");
					// Scales are low-coloured at zero or at or below a positive threshold: with
					// lowAt 100, 100 scales are low and 101 are not. Unknown scales stay in the
					// primary colour.
					Color scalesColor = (scales != null && ((lowAt > 0 && scales <= lowAt) || scales == 0)) ? lowColor : primaryColor;
					result.add(new ChargeValue(scalesText, scalesColor));
					return result;

				case BARROWS:
					if (!weapons) return Collections.emptyList();
					loadAccountDataIfNecessary();
					int tier = def.barrowsTier;
					// A broken tier shows "0%" in lowColor without consulting the cache.
					if (tier == 0)
					{
						result.add(new ChargeValue("0%", lowColor));
						return result;
					}
					Integer cachedPct = cachedBarrows.get(def.barrowsPiece);
					if (cachedPct == null)
					{
						result.add(new ChargeValue("?", primaryColor));
						return result;
					}
					// 25% or less is always low-coloured, and so is any value at or below a
					// positive threshold: 25 is low, 26 is primary unless lowAt is 26 or more.
					Color barrowsColor = (cachedPct > 25 && (lowAt <= 0 || cachedPct > lowAt)) ? primaryColor : lowColor;
					result.add(new ChargeValue(cachedPct + "%", barrowsColor));
					return result;

				case MOONS:
					if (!weapons) return Collections.emptyList();
					loadAccountDataIfNecessary();
					if (def.moonTier == 0)
					{
						result.add(new ChargeValue("0%", lowColor));
						return result;
					}
					Integer cachedMoonCharges = cachedMoons.get(def.moonPiece);
					if (cachedMoonCharges == null)
					{
						if (def.moonTier > 0)
						{
							// An intact id with nothing cached counts as 3000 charges, which is
							// 100%; a degraded id with nothing cached shows "?".
							cachedMoonCharges = def.moonTier;
						}
						else
						{
							result.add(new ChargeValue("?", primaryColor));
							return result;
						}
					}
					// Integer division truncates: 1,499 charges give 149900 / 3000 = 49, so the
					// label reads "49%" and the value is clamped to 0 to 100.
					int moonPct = Math.max(0, Math.min(100, cachedMoonCharges * 100 / 3000));
					Color moonColor = (moonPct > 25 && (lowAt <= 0 || moonPct > lowAt)) ? primaryColor : lowColor;
					result.add(new ChargeValue(moonPct + "%", moonColor));
					return result;

				case CONFIG_COUNT:
					if (!weapons) return Collections.emptyList();
					if (def.isUncharged)
					{
						result.add(new ChargeValue("0", lowAt > 0 ? lowColor : primaryColor));
						return result;
					}
					// Uncharged ids return before the cache is loaded, since they never read it.
					loadAccountDataIfNecessary();
					Integer count = cachedCounts.get(def.configKey);
					if (count == null)
					{
						if (def.defaultCharges != null)
						{
							// A default of 0 or less, or at or below a positive threshold, is
							// low-coloured just like a real count.
							Color countColor = (def.defaultCharges > 0 && (lowAt <= 0 || def.defaultCharges > lowAt)) ? primaryColor : lowColor;
							result.add(new ChargeValue(formatQuantity(def.defaultCharges), countColor));
						}
						else
						{
							result.add(new ChargeValue("?", primaryColor));
						}
					}
					else
					{
						Color countColor = (count > 0 && (lowAt <= 0 || count > lowAt)) ? primaryColor : lowColor;
						result.add(new ChargeValue(formatQuantity(count), countColor));
					}
					return result;

				case BAG:
					if (!bags) return Collections.emptyList();
					loadAccountDataIfNecessary();
					Integer bagCount = cachedCounts.get(def.configKey);
					if (bagCount == null)
					{
						result.add(new ChargeValue("?", primaryColor));
					}
					else
					{
						// Bags print the raw count without K or M shortening, and a known zero
						// uses the primary colour unless a threshold is set.
						Color countColor = lowAt > 0 && bagCount <= lowAt ? lowColor : primaryColor;
						result.add(new ChargeValue(String.valueOf(bagCount), countColor));
					}
					return result;

				case LOOTING_BAG:
					if (!bags) return Collections.emptyList();
					// The container is re-read on every call, so the label can update between
					// ticks.
					updateLootingBag();
					if (!lootingBagKnown)
					{
						result.add(new ChargeValue("?", primaryColor));
					}
					else
					{
						result.add(new ChargeValue(QuantityFormatter.quantityToStackSize(cachedLootingBagCoins), primaryColor));
					}
					return result;
			}
		}

		// Fallback for ids with no definition: the name comes from the item manager, or from the
		// client when there is no item manager.
		String name = null;
		if (itemManager != null)
		{
			ItemComposition comp = itemManager.getItemComposition(itemId);
			if (comp != null)
			{
				name = comp.getName();
			}
		}
		else if (client != null)
		{
			ItemComposition comp = client.getItemDefinition(itemId);
			if (comp != null)
			{
				name = comp.getName();
			}
		}
		if (name != null)
		{
			Matcher m = NUMBER_IN_PARENS_PATTERN.matcher(name);
			if (m.find())
			{
				int num = Integer.parseInt(m.group(2));
				// Dose counts are coloured by value: 4 uses the primary colour, 3 and 2 use fixed
				// colours, and any other count, 1 included, uses lowColor.
				if (isPotion(name))
				{
					Color doseColor;
					switch (num)
					{
						case 4: doseColor = primaryColor; break;     // 4 doses
						case 3: doseColor = new Color(0x4DD0E1); break; // 3 doses
						case 2: doseColor = new Color(0xFFB74D); break; // 2 doses
						default: doseColor = lowColor; break;        // Any other dose count
					}
					result.add(new ChargeValue(String.valueOf(num), doseColor));
					return result;
				}
				else
				{
					// A bracketed number on a name that isPotion rejects is coloured by the
					// threshold rule like a charge count.
					Color c = lowAt > 0 && num <= lowAt ? lowColor : primaryColor;
					result.add(new ChargeValue(String.valueOf(num), c));
					return result;
				}
			}
			String lower = name.toLowerCase();
			// Names that mark an emptied item show a zero label even without a bracketed number.
			if (lower.endsWith("(0)") || lower.endsWith("(empty)") || lower.equals("basket") || lower.equals("empty sack") || lower.equals("vial"))
			{
				result.add(new ChargeValue("0", lowAt > 0 ? lowColor : primaryColor));
				return result;
			}
		}

		return Collections.emptyList();
	}

	/**
	 * Treats any name containing one of these substrings as a potion. Words such as "magic",
	 * "combat", "attack" or "super" also occur in names of other items, and such an item with a
	 * bracketed number gets dose colours instead of the threshold rule.
	 */
	private static boolean isPotion(String name)
	{
		String lower = name.toLowerCase();
		return lower.contains("potion") || lower.contains("brew") || lower.contains("restore") || lower.contains("mix") ||
			   lower.contains("serum") || lower.contains("balm") || lower.contains("elixir") || lower.contains("dressing") ||
			   lower.contains("salts") || lower.contains("tears of elidinis") || lower.contains("overload") || lower.contains("salve") ||
			   lower.contains("guthix rest") || lower.contains("menaphite remedy") || lower.contains("absorption") ||
			   lower.contains("surge") || lower.contains("egniol") || lower.contains("xeric's aid") || lower.contains("twisted") ||
			   lower.contains("kodai") || lower.contains("elder") || lower.contains("revitalisation") || lower.contains("prayer enhance") ||
			   lower.contains("nectar") || lower.contains("liquid adrenaline") || lower.contains("ambrosia") || lower.contains("antidote") ||
			   lower.contains("antivenom") || lower.contains("antifire") || lower.contains("antipoison") || lower.contains("sanfew") ||
			   lower.contains("relicym") || lower.contains("combat") || lower.contains("ranging") || lower.contains("magic") ||
			   lower.contains("strength") || lower.contains("defence") || lower.contains("attack") || lower.contains("agility") ||
			   lower.contains("hunter") || lower.contains("fishing") || lower.contains("stamina") || lower.contains("energy") ||
			   lower.contains("bastion") || lower.contains("battlemage") || lower.contains("zamorak") || lower.contains("saradomin") ||
			   lower.contains("guthix") || lower.contains("super") || lower.contains("divine") || lower.contains("extended") ||
			   lower.contains("blighted");
	}

	/**
	 * The first substring that matches decides the colour, in the order written, so a name
	 * containing two of these words gets the colour of the earlier check. A null or unrecognised
	 * type returns the given default.
	 */
	private Color colorForDart(String dartType, Color defaultColor)
	{
		if (dartType == null) return defaultColor;
		String lower = dartType.toLowerCase();
		if (lower.contains("dragon")) return new Color(0xFF7043);
		if (lower.contains("amethyst")) return new Color(0xBA68C8);
		if (lower.contains("rune")) return new Color(0x4DD0E1);
		if (lower.contains("adamant")) return new Color(0x81C784);
		if (lower.contains("mithril")) return new Color(0x64B5F6);
		if (lower.contains("black")) return new Color(0x616161);
		if (lower.contains("steel")) return new Color(0xB0BEC5);
		if (lower.contains("iron")) return new Color(0x9E9E9E);
		if (lower.contains("bronze")) return new Color(0xA1887F);
		return defaultColor;
	}

	/**
	 * Shortens large counts: 999 stays "999", 1,000 gives "1K", 12,345 gives "12.3K", 150,000
	 * gives "150K", 123,456 truncates to "123K", and 12,500,000 gives "12M". Negative values are
	 * printed unchanged.
	 */
	private String formatQuantity(int val)
	{
		if (val >= 10_000_000)
		{
			return (val / 1_000_000) + "M";
		}
		else if (val >= 100_000)
		{
			return (val / 1_000) + "K";
		}
		else if (val >= 1_000)
		{
			// Exact thousands drop the decimal, so 5,000 prints "5K" rather than "5.0K".
			if (val % 1_000 == 0)
			{
				return (val / 1_000) + "K";
			}
			else
			{
				double k = val / 1_000.0;
				return String.format(Locale.ENGLISH, "%.1fK", k);
			}
		}
		return String.valueOf(val);
	}
}
