/*
 * Follows one fight at a time against an NPC using client events, building a FightSession from the
 * player's hits, attack animations, hits taken and items used up, then writes finished fights into
 * LootTrackerStore records. A hit the player lands or an attack animation starts or retargets
 * activeSession. The death of the target moves it to pendingDeathSession, and a loot callback or a
 * 4-tick timeout then passes it to finalizeSession. Inventory, equipment and quiver snapshots are
 * refreshed every tick and compared on each container change to count food, potions and ammo
 * spent. All Doom encounter NPCs share one canonical name, so a single session covers the boss and
 * its minions.
 */
package com.example.essentialsplus.loot.combat;

import com.example.essentialsplus.loot.LootRecord;
import com.example.essentialsplus.loot.LootTrackerStore;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.Actor;
import net.runelite.api.Client;
import net.runelite.api.EquipmentInventorySlot;
import net.runelite.api.Hitsplat;
import net.runelite.api.InventoryID;
import net.runelite.api.Item;
import net.runelite.api.ItemComposition;
import net.runelite.api.ItemContainer;
import net.runelite.api.NPC;
import net.runelite.api.Player;
import net.runelite.api.Prayer;
import net.runelite.api.Projectile;
import net.runelite.api.events.ActorDeath;
import net.runelite.api.events.AnimationChanged;
import net.runelite.api.events.GameTick;
import net.runelite.api.events.HitsplatApplied;
import net.runelite.api.events.ItemContainerChanged;
import net.runelite.api.events.NpcDespawned;
import net.runelite.api.events.ProjectileMoved;
import net.runelite.client.game.ItemEquipmentStats;
import net.runelite.client.game.ItemManager;
import net.runelite.client.game.ItemStats;
import net.runelite.client.util.Text;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds at most one active and one pending session in plain unsynchronized fields that every
 * handler reads and writes, so the on* methods depend on the caller forwarding each client event
 * to this instance.
 */
@Singleton
public class CombatTracker
{
	private static final Logger log = LoggerFactory.getLogger(CombatTracker.class);

	private final Client client;
	private final ItemManager itemManager;
	private final LootTrackerStore lootStore;

	/** Currently active fight session. */
	private FightSession activeSession;

	/** Tracks a pending boss completion waiting for potential loot event. */
	private FightSession pendingDeathSession;
	/**
	 * Tick at which the pending session's target died, or -1 before any death. onGameTick
	 * finalizes the pending session once more than 4 ticks have passed since this value.
	 */
	private int pendingDeathTick = -1;

	/** Canonical name for the Doom encounter. */
	public static final String DOOM_OF_MOKHAIOTL = "Doom of Mokhaiotl";

	/** Item snapshot state for inventory change detection. */
	private Map<Integer, Integer> lastInventorySnapshot;
	/**
	 * Each snapshot maps item id to the total quantity held in that container. A snapshot is null
	 * until the first tick or change event for its container, and that first event only seeds the
	 * map.
	 */
	private Map<Integer, Integer> lastEquipmentSnapshot;
	private Map<Integer, Integer> lastQuiverSnapshot;

	/** Animation tracking. */
	private int lastPlayerAnimation = -1;

	/** Incoming projectile tracking. */
	private int lastIncomingProjectileTick = -1;
	/**
	 * Set together with lastIncomingProjectileTick for projectiles aimed at the local player.
	 * evaluateIncomingHitPrayer reads a projectile seen within 3 ticks as a ranged or magic
	 * attack, according to this flag.
	 */
	private boolean lastIncomingProjectileIsMagic = false;

	// ============= Attack Style and Protection Categories =============
	public enum AttackCategory
	{
		/**
		 * Order matters only for isMelee, which groups the three melee entries. UNKNOWN is never
		 * melee and never ranged or magic.
		 */
		MELEE_STAB, MELEE_SLASH, MELEE_CRUSH,
		RANGED, MAGIC,
		UNKNOWN;

		public boolean isMelee()
		{
			return this == MELEE_STAB || this == MELEE_SLASH || this == MELEE_CRUSH;
		}
	}

	/**
	 * In isAttackOnPrayer, RANGE_MAGE covers both ranged and magic, and ALL covers every style,
	 * UNKNOWN included.
	 */
	public enum OverheadProtection
	{
		NONE, MELEE, RANGED, MAGIC, RANGE_MAGE, ALL
	}

	@Inject
	public CombatTracker(Client client, ItemManager itemManager, LootTrackerStore lootStore)
	{
		this.client = client;
		this.itemManager = itemManager;
		this.lootStore = lootStore;
	}

	// ============================================
	// Boss & Minion Identification Methods
	// ============================================

	/**
	 * Returns true if this NPC is part of the Doom of Mokhaiotl encounter
	 * (main boss, larvae, or volatile earth phases).
	 */
	public static boolean isDoomEncounter(String name)
	{
		if (name == null)
		{
			return false;
		}
		// Lowercasing with Locale.ENGLISH keeps the substring match independent of the JVM's
		// default locale.
		String lower = name.toLowerCase(Locale.ENGLISH);
		// Substring matching accepts any name that contains these words, so the boss and both
		// kinds of minion all count as one encounter.
		return lower.contains("mokhaiotl") || lower.contains("demonic larva") || lower.contains("volatile earth");
	}

	/**
	 * Returns true if this NPC name is a minion spawned during the Doom encounter.
	 */
	public static boolean isDoomMinion(String name)
	{
		if (name == null)
		{
			return false;
		}
		String lower = name.toLowerCase(Locale.ENGLISH);
		// Same as isDoomEncounter but without the boss itself. handleNpcDeath uses it so that a
		// minion's death does not end the session.
		return lower.contains("demonic larva") || lower.contains("volatile earth");
	}

	/**
	 * Returns the canonical boss name for grouping related NPCs.
	 */
	public static String getCanonicalEncounterName(String npcName)
	{
		if (npcName == null)
		{
			return null;
		}
		// Example: "Demonic larva" gives DOOM_OF_MOKHAIOTL, while " Goblin " is returned trimmed
		// as "Goblin".
		if (isDoomEncounter(npcName))
		{
			return DOOM_OF_MOKHAIOTL;
		}
		return npcName.trim();
	}

	// ============================================
	// Event Handlers
	// ============================================

	public void onHitsplatApplied(HitsplatApplied event)
	{
		// Hits on the local player add to damage taken and run the prayer check. Hits the player
		// lands on an NPC, as marked by isMine, start or retarget the session and count attacks.
		// Other hitsplats are ignored.
		Actor actor = event.getActor();
		Hitsplat hitsplat = event.getHitsplat();

		if (actor == null || hitsplat == null)
		{
			return;
		}

		Player localPlayer = client.getLocalPlayer();
		if (localPlayer == null)
		{
			return;
		}

		// ---- Player receiving a hit ----
		if (actor == localPlayer)
		{
			// Damage taken is counted only during a session. A hit with no fight running is
			// dropped, and the session's combat tick is not moved.
			if (activeSession != null)
			{
				int amount = hitsplat.getAmount();
				activeSession.recordHitReceived(amount);
				activeSession.setLastCombatTick(client.getTickCount());

				// Evaluate prayer blocking
				evaluateIncomingHitPrayer(hitsplat, localPlayer);
			}
			return;
		}

		// ---- NPC receiving a hit from the player ----
		if (actor instanceof NPC && hitsplat.isMine())
		{
			NPC npc = (NPC) actor;
			String rawNpcName = Text.removeTags(npc.getName());
			// Tags are stripped before the name is used for grouping. An NPC with no usable name
			// cannot be tied to a session.
			if (rawNpcName == null || rawNpcName.isEmpty())
			{
				return;
			}

			String canonicalName = getCanonicalEncounterName(rawNpcName);
			int tick = client.getTickCount();

			// Doom-aware session binding
			if (activeSession != null && isDoomEncounter(canonicalName) && isDoomEncounter(activeSession.getTargetName()))
			{
				// Update session to focus on the NPC index that was hit
				activeSession.setTargetIndex(npc.getIndex());
				// When both the hit NPC and the session belong to the Doom encounter, only
				// targetIndex changes, so hits on minions and boss phases stay in one session. Any
				// other NPC index replaces the session without saving it.
				activeSession.setLastCombatTick(tick);
			}
			else if (activeSession == null || activeSession.getTargetIndex() != npc.getIndex())
			{
				// Start a new session
				activeSession = new FightSession(
					canonicalName,
					npc.getIndex(),
					tick,
					localPlayer.getWorldLocation(),
					getEquippedWeaponSpeed(),
					npc.getCombatLevel());
			}

			// Reset ticks since last attack
			activeSession.resetTicksSinceLastAttack();

			// Maintain attack count based on weapon speed
			if (activeSession.getAttacksDealt() == 0 || tick - activeSession.getLastAttackTick() >= activeSession.getWeaponSpeed())
			{
				// An attack is counted only for the first hit or once weaponSpeed ticks have
				// passed. Example: with speed 4 and last attack at tick 100, a hit at tick 102 is
				// not counted but one at tick 104 is. This keeps extra hitsplats inside one attack
				// interval from raising the count.
				activeSession.recordAttack(getEquippedWeaponSpeed(), tick);
				// Style and overhead are recorded once per counted attack, not once per hitsplat.
				recordAttackStyleAndOverhead(npc);
			}

			// Record damage dealt
			activeSession.recordDamageDealt(hitsplat.getAmount());
			// Damage above is added for every one of the player's hitsplats, zeros included, even
			// when no new attack was counted.
			activeSession.setLastCombatTick(tick);
		}
	}

	public void onAnimationChanged(AnimationChanged event)
	{
		Player localPlayer = client.getLocalPlayer();
		// Only the local player's animations are used.
		if (event.getActor() != localPlayer || localPlayer == null)
		{
			return;
		}

		int anim = localPlayer.getAnimation();
		// isAttackAnimation also rejects animations that fall inside the current attack interval.
		// Because of this, an attack already counted here or by the hitsplat handler is not
		// counted a second time.
		if (isAttackAnimation(anim))
		{
			int tick = client.getTickCount();
			Actor interacting = localPlayer.getInteracting();
			String interactingName = (interacting instanceof NPC) ? Text.removeTags(interacting.getName()) : null;
			// interactingName is null when the player is not facing an NPC, and
			// getCanonicalEncounterName then returns null.
			String canonicalInteracting = getCanonicalEncounterName(interactingName);

			if (activeSession != null)
			{
				// Doom handling: bind to new NPC if we are in the Doom phase
				if (isDoomEncounter(canonicalInteracting) && isDoomEncounter(activeSession.getTargetName()) && interacting instanceof NPC)
				{
					// Switching to another Doom NPC moves targetIndex, so findActiveNpc below
					// resolves the newly attacked NPC.
					activeSession.setTargetIndex(((NPC) interacting).getIndex());
				}

				activeSession.resetTicksSinceLastAttack();
				// The attack is recorded with no interval check here, because isAttackAnimation
				// has already enforced it.
				activeSession.recordAttack(getEquippedWeaponSpeed(), tick);
				activeSession.setLastCombatTick(tick);

				// Record attack style and overhead
				NPC targetNpc = findActiveNpc();
				// If the target index is not in the client's NPC list, the attack is counted but
				// no style or overhead result is stored.
				if (targetNpc != null)
				{
					recordAttackStyleAndOverhead(targetNpc);
				}
			}
			else if (interacting instanceof NPC)
			{
				// Start session on attack animation initialization
				NPC npc = (NPC) interacting;
				// A session starts from an animation only when no session exists and the player is
				// interacting with an NPC.
				activeSession = new FightSession(
					(canonicalInteracting != null) ? canonicalInteracting : interactingName,
					npc.getIndex(),
					tick,
					localPlayer.getWorldLocation(),
					getEquippedWeaponSpeed(),
					npc.getCombatLevel());
				activeSession.recordAttack(getEquippedWeaponSpeed(), tick);
				recordAttackStyleAndOverhead(npc);
			}
		}
		// Stored for every local-player animation change, attack or not.
		lastPlayerAnimation = anim;
	}

	public void onProjectileMoved(ProjectileMoved event)
	{
		Projectile p = event.getProjectile();
		if (p == null)
		{
			return;
		}

		Player local = client.getLocalPlayer();
		// Only projectiles aimed at the local player are tracked. Other projectiles leave the
		// stored tick and flag unchanged.
		if (local != null && p.getInteracting() == local)
		{
			lastIncomingProjectileTick = client.getTickCount();
			lastIncomingProjectileIsMagic = isMagicProjectileId(p.getId());
		}
	}

	public void onActorDeath(ActorDeath event)
	{
		Actor actor = event.getActor();
		if (actor instanceof NPC)
		{
			// onActorDeath and onNpcDespawned can both report the same death. The first call
			// clears activeSession, so the second one returns early, unless a new session was
			// started in between.
			handleNpcDeath((NPC) actor);
		}
	}

	public void onNpcDespawned(NpcDespawned event)
	{
		NPC npc = event.getNpc();
		// NPCs that despawn without being dead are ignored.
		if (npc == null || !npc.isDead())
		{
			return;
		}
		handleNpcDeath(npc);
	}

	public void handleNpcDeath(NPC npc)
	{
		// Decides whether a dead NPC is the session's target. If it is, the session is finalized
		// at once or parked as pending to wait for loot.
		if (activeSession == null || npc == null)
		{
			return;
		}

		String deadNpcName = Text.removeTags(npc.getName());
		if (deadNpcName == null)
		{
			return;
		}

		// Verify if the encounter target is killed
		if (isDoomMinion(deadNpcName))
		{
			// A Doom minion died: don't finalize the boss session prematurely
			log.debug("Doom minion {} died, continuing main fight session", deadNpcName);
			return;
		}

		String target = activeSession.getTargetName();
		// The index is compared first, then the names, matching in either direction. Example:
		// target "Goblin" and a dead "Goblin" with another index still match, so a same-named NPC
		// also ends the session.
		boolean match = npc.getIndex() == activeSession.getTargetIndex();
		if (!match && target != null)
		{
			String dLower = deadNpcName.toLowerCase(Locale.ENGLISH);
			String tLower = target.toLowerCase(Locale.ENGLISH);
			match = dLower.equals(tLower) || dLower.contains(tLower) || tLower.contains(dLower) || (isDoomEncounter(tLower) && isDoomEncounter(dLower));
		}

		if (!match)
		{
			return;
		}

		// Immediately clear activeSession to prevent concurrent attribution
		FightSession completed = activeSession;
		activeSession = null;

		// Monsters that drop no ground loot are finalized immediately
		if (isZeroGroundLootMonster(target))
		{
			// The kill is counted now with a loot value of 0, and nothing waits for a loot event.
			finalizeSession(completed, 0L, true);
			return;
		}

		// Standard kill, store as pending death and wait a few ticks for loot drops
		pendingDeathSession = completed;
		// From here, onLootReceivedForEnemy can finalize with the loot value and no added kill.
		// Otherwise onGameTick finalizes with a kill and loot 0.
		pendingDeathTick = client.getTickCount();
	}

	public void onGameTick(GameTick event)
	{
		Player localPlayer = client.getLocalPlayer();
		if (localPlayer == null)
		{
			return;
		}

		int currentTick = client.getTickCount();

		// Finalize pending deaths if loot didn't trigger within 4 ticks
		if (pendingDeathSession != null && currentTick - pendingDeathTick > 4)
		{
			finalizeSession(pendingDeathSession, 0L, true);
			pendingDeathSession = null;
		}

		// Combat timeout tracking (more than 35 ticks without combat ends the session)
		if (activeSession != null)
		{
			// Example: with last combat at tick 200, the session is dropped at tick 236 without
			// being saved, and the snapshot refresh below is skipped for that tick.
			if (currentTick - activeSession.getLastCombatTick() > 35)
			{
				activeSession = null;
				return;
			}

			Actor interacting = localPlayer.getInteracting();
			int anim = localPlayer.getAnimation();
			// The idle counter resets while the player animates an attack at the target or at any
			// NPC of the Doom encounter.
			if (isAttackAnimation(anim) && isAttackingEncounterTarget(interacting))
			{
				activeSession.resetTicksSinceLastAttack();
			}

			// Hands the player's position to the session once per tick.
			activeSession.onGameTick(localPlayer.getWorldLocation());
		}

		// Update snapshots to keep current (93 inventory, 94 equipment, 879 quiver)
		ItemContainer inv = client.getItemContainer(InventoryID.INVENTORY);
		if (inv != null)
		{
			lastInventorySnapshot = copyContainer(inv);
		}

		ItemContainer equip = client.getItemContainer(InventoryID.EQUIPMENT);
		if (equip != null)
		{
			lastEquipmentSnapshot = copyContainer(equip);
		}

		ItemContainer quiver = client.getItemContainer(879);
		if (quiver != null)
		{
			lastQuiverSnapshot = copyContainer(quiver);
		}
	}

	private boolean isAttackingEncounterTarget(Actor interacting)
	{
		// Returns true for the session's target index, or for any NPC of the Doom encounter while
		// the session targets that encounter.
		if (activeSession == null || !(interacting instanceof NPC))
		{
			return false;
		}
		NPC npc = (NPC) interacting;
		if (npc.getIndex() == activeSession.getTargetIndex())
		{
			return true;
		}
		// Doom minions count as part of encounter session
		String target = activeSession.getTargetName();
		String npcName = Text.removeTags(npc.getName());
		if (isDoomEncounter(target) && isDoomEncounter(npcName))
		{
			return true;
		}
		return false;
	}

	public void onItemContainerChanged(ItemContainerChanged event)
	{
		// With no session active or pending, changes are not compared or stored here. The per-tick
		// refresh keeps the snapshots current instead.
		if (activeSession == null && pendingDeathSession == null)
		{
			return;
		}

		int cid = event.getContainerId();
		if (cid != InventoryID.INVENTORY.getId() && cid != InventoryID.EQUIPMENT.getId() && cid != 879)
		{
			return;
		}

		ItemContainer currentContainer = event.getItemContainer();
		if (currentContainer == null)
		{
			return;
		}

		Map<Integer, Integer> snapshot;
		if (cid == InventoryID.INVENTORY.getId())
		{
			snapshot = lastInventorySnapshot;
		}
		else if (cid == InventoryID.EQUIPMENT.getId())
		{
			snapshot = lastEquipmentSnapshot;
		}
		else
		{
			snapshot = lastQuiverSnapshot;
		}

		// The first event for a container only seeds its snapshot, so nothing is counted from it.
		if (snapshot == null)
		{
			// Initializing snapshot
			if (cid == InventoryID.INVENTORY.getId())
			{
				lastInventorySnapshot = copyContainer(currentContainer);
			}
			else if (cid == InventoryID.EQUIPMENT.getId())
			{
				lastEquipmentSnapshot = copyContainer(currentContainer);
			}
			else
			{
				lastQuiverSnapshot = copyContainer(currentContainer);
			}
			return;
		}

		Map<Integer, Integer> currentMap = copyContainer(currentContainer);
		// Only decreases count as consumption, and an id that has disappeared counts as 0.
		// Example: 3 of an item down to 2 means 1 consumed. Increases such as picked-up loot are
		// ignored.
		for (Map.Entry<Integer, Integer> entry : snapshot.entrySet())
		{
			int id = entry.getKey();
			int prevQty = entry.getValue();
			int currentQty = currentMap.getOrDefault(id, 0);
			if (prevQty > currentQty)
			{
				int consumed = prevQty - currentQty;
				categorizeAndRecordSupply(id, consumed);
			}
		}

		// Update snapshot
		if (cid == InventoryID.INVENTORY.getId())
		{
			// The snapshot is replaced so the next change is compared against this state.
			lastInventorySnapshot = currentMap;
		}
		else if (cid == InventoryID.EQUIPMENT.getId())
		{
			lastEquipmentSnapshot = currentMap;
		}
		else
		{
			lastQuiverSnapshot = currentMap;
		}
	}

	// ============================================
	// Prayer Accuracy and Correct Weapon Logic
	// ============================================

	private void recordAttackStyleAndOverhead(NPC npc)
	{
		// Combines the player's current weapon style with the NPC's overhead protection into one
		// on-prayer and correct-weapon result per attack.
		if (activeSession == null || npc == null)
		{
			return;
		}

		AttackCategory playerStyle = getPlayerAttackCategory();
		OverheadProtection npcProt = getNpcOverheadProtection(npc);
		boolean isOnPrayer = isAttackOnPrayer(playerStyle, npcProt);
		boolean isCorrectWep = isWeaponCorrect(npc.getName(), playerStyle, isOnPrayer);

		activeSession.recordAttackAgainstEnemy(isOnPrayer, isCorrectWep);
	}

	private void evaluateIncomingHitPrayer(Hitsplat hitsplat, Player localPlayer)
	{
		if (activeSession == null || localPlayer == null)
		{
			return;
		}

		// The RP_DAMPEN prayers count the same as the standard protection prayers for each style.
		boolean protMelee = client.isPrayerActive(Prayer.PROTECT_FROM_MELEE) || client.isPrayerActive(Prayer.RP_DAMPEN_MELEE);
		boolean protRange = client.isPrayerActive(Prayer.PROTECT_FROM_MISSILES) || client.isPrayerActive(Prayer.RP_DAMPEN_RANGED);
		boolean protMage = client.isPrayerActive(Prayer.PROTECT_FROM_MAGIC) || client.isPrayerActive(Prayer.RP_DAMPEN_MAGIC);
		boolean anyProt = protMelee || protRange || protMage;

		int amount = hitsplat.getAmount();
		boolean isShieldBlock = amount == 0;

		NPC npc = findActiveNpc();
		String name = activeSession.getTargetName().toLowerCase(Locale.ENGLISH);
		int currentTick = client.getTickCount();
		// Example: a projectile at tick 50 counts for a hit at tick 53 (53 - 50 = 3 ≤ 3) but not
		// for one at tick 54.
		boolean recentProjectile = (currentTick - lastIncomingProjectileTick) <= 3;

		boolean isMeleeAttack = false;
		boolean isRangedAttack = false;
		boolean isMagicAttack = false;

		if (recentProjectile)
		{
			if (lastIncomingProjectileIsMagic)
			{
				isMagicAttack = true;
			}
			else
			{
				isRangedAttack = true;
			}
		}
		else if (npc != null && localPlayer.getWorldLocation() != null && npc.getWorldLocation() != null
			&& localPlayer.getWorldLocation().distanceTo(npc.getWorldLocation()) <= 2)
		{
			// With no recent projectile, a target within 2 tiles is assumed to have hit in melee.
			isMeleeAttack = true;
		}
		else
		{
			// Fallback based on boss types
			if (name.contains("cow") || name.contains("brutus") || name.contains("horror") || name.contains("abyssal") || name.contains("gargoyle") || name.contains("dharok") || name.contains("guthan") || name.contains("torag") || name.contains("verac"))
			{
				// Last resort: the style is guessed from substrings of the target name. Names
				// matching none of them leave all three flags false.
				isMeleeAttack = true;
			}
			else if (name.contains("karil") || name.contains("ranger"))
			{
				isRangedAttack = true;
			}
			else if (name.contains("ahrim") || name.contains("kraken") || name.contains("wizard"))
			{
				isMagicAttack = true;
			}
		}

		boolean blocked;
		if (isMeleeAttack)
		{
			// The prayer for the detected style decides the block. Other active prayers do not
			// count.
			blocked = protMelee;
		}
		else if (isRangedAttack)
		{
			blocked = protRange;
		}
		else if (isMagicAttack)
		{
			blocked = protMage;
		}
		else
		{
			// Fallback heuristic if we could not identify attack type:
			// A player successfully blocked if they had a prayer active and took 0 damage
			blocked = anyProt && isShieldBlock;
		}

		if (blocked)
		{
			// Unblocked hits of 0 record nothing. Only hits that did damage count as prayer
			// misses.
			activeSession.recordPrayerBlock();
		}
		else if (amount > 0)
		{
			activeSession.recordPrayerMiss(amount);
		}
	}

	private AttackCategory getPlayerAttackCategory()
	{
		ItemContainer equip = client.getItemContainer(InventoryID.EQUIPMENT);
		if (equip == null)
		{
			return AttackCategory.MELEE_CRUSH; // fallback to an active style
		}

		Item weapon = equip.getItem(EquipmentInventorySlot.WEAPON.getSlotIdx());
		if (weapon == null || weapon.getId() <= 0)
		{
			return AttackCategory.MELEE_CRUSH; // unarmed
		}

		ItemStats stats = itemManager.getItemStats(weapon.getId());
		ItemComposition comp = itemManager.getItemComposition(weapon.getId());
		String name = (comp != null && comp.getName() != null) ? comp.getName().toLowerCase(Locale.ENGLISH) : "";

		// Ranged is tested before magic, and both are tested before melee. A name keyword or an
		// attack bonus above 20 decides, so a weapon matching both ranged and magic rules counts
		// as ranged.
		if (stats != null && stats.getEquipment() != null)
		{
			ItemEquipmentStats eq = stats.getEquipment();
			if (name.contains("bow") || name.contains("blowpipe") || name.contains("dart") || name.contains("knife") || name.contains("chinchompa") || name.contains("ballista") || name.contains("javelin") || eq.getArange() > 20)
			{
				return AttackCategory.RANGED;
			}
			if (name.contains("staff") || name.contains("wand") || name.contains("trident") || name.contains("shadow") || name.contains("sanguinesti") || eq.getAmagic() > 20)
			{
				return AttackCategory.MAGIC;
			}

			// Melee categorization
			if (eq.getAstab() >= eq.getAslash() && eq.getAstab() >= eq.getAcrush())
			{
				return AttackCategory.MELEE_STAB;
			}
			if (eq.getAslash() >= eq.getAcrush())
			{
				return AttackCategory.MELEE_SLASH;
			}
			return AttackCategory.MELEE_CRUSH;
		}

		// Fallback name checks
		if (name.contains("bow") || name.contains("dart") || name.contains("knife") || name.contains("blowpipe"))
		{
			return AttackCategory.RANGED;
		}
		if (name.contains("staff") || name.contains("wand"))
		{
			return AttackCategory.MAGIC;
		}
		return AttackCategory.MELEE_SLASH;
	}

	private OverheadProtection getNpcOverheadProtection(NPC npc)
	{
		if (npc == null)
		{
			return OverheadProtection.NONE;
		}

		// Check overhead sprite ids
		short[] spriteIds = npc.getOverheadSpriteIds();
		if (spriteIds != null && spriteIds.length > 0)
		{
			short sprite = spriteIds[0];
			if (sprite == 0 || sprite == 12) // Melee
			{
				return OverheadProtection.MELEE;
			}
			if (sprite == 1 || sprite == 13) // Ranged
			{
				return OverheadProtection.RANGED;
			}
			if (sprite == 2 || sprite == 14) // Magic
			{
				return OverheadProtection.MAGIC;
			}
			if (sprite == 6) // Range/Mage
			{
				return OverheadProtection.RANGE_MAGE;
			}
			if (sprite == 7 || sprite == 8 || sprite == 9) // All/Protect from all
			{
				return OverheadProtection.ALL;
			}
		}

		// Known NPC IDs with a fixed overhead protection
		int id = npc.getId();
		if (id == 7144) return OverheadProtection.MELEE;
		if (id == 7145) return OverheadProtection.RANGED;
		if (id == 7146) return OverheadProtection.MAGIC;
		if (id == 13597) return OverheadProtection.MELEE;
		if (id == 13598) return OverheadProtection.RANGED;
		if (id == 13599) return OverheadProtection.MAGIC;
		if (id == 11790) return OverheadProtection.MELEE;
		if (id == 11791) return OverheadProtection.RANGED;
		if (id == 11792) return OverheadProtection.MAGIC;
		if (id == 9022) return OverheadProtection.MAGIC;
		if (id == 9036) return OverheadProtection.MAGIC;
		if (id == 9023) return OverheadProtection.RANGED;
		if (id == 9037) return OverheadProtection.RANGED;
		if (id == 9024) return OverheadProtection.MELEE;
		if (id == 9038) return OverheadProtection.MELEE;
		if (id == 1158 || id == 6500 || id == 6501) return OverheadProtection.RANGE_MAGE;
		if (id == 1160 || id == 6502 || id == 6503) return OverheadProtection.MELEE;

		return OverheadProtection.NONE;
	}

	private boolean isAttackOnPrayer(AttackCategory style, OverheadProtection protection)
	{
		// NONE never counts as on prayer. ALL counts every style, UNKNOWN included.
		if (protection == OverheadProtection.NONE) return false;
		if (protection == OverheadProtection.ALL) return true;

		if (style.isMelee() && protection == OverheadProtection.MELEE) return true;
		if (style == AttackCategory.RANGED && (protection == OverheadProtection.RANGED || protection == OverheadProtection.RANGE_MAGE)) return true;
		if (style == AttackCategory.MAGIC && (protection == OverheadProtection.MAGIC || protection == OverheadProtection.RANGE_MAGE)) return true;

		return false;
	}

	private boolean isWeaponCorrect(String npcName, AttackCategory style, boolean isOnPrayer)
	{
		// An attack into the NPC's prayer is never correct, and names with none of the listed
		// substrings always are. Example: "Dagannoth Supreme" with MELEE_SLASH gives true.
		if (isOnPrayer) return false;
		if (npcName == null) return true;
		String lower = npcName.toLowerCase(Locale.ENGLISH);

		// Specific monster weakness bindings:
		if (lower.contains("brutus") || lower.contains("gargoyle")) return style == AttackCategory.MELEE_CRUSH;
		if (lower.contains("dagannoth rex")) return style == AttackCategory.MAGIC;
		if (lower.contains("dagannoth prime")) return style == AttackCategory.RANGED;
		if (lower.contains("dagannoth supreme")) return style.isMelee();
		if (lower.contains("corporeal beast")) return style == AttackCategory.MELEE_STAB;
		if (lower.contains("whisperer")) return style == AttackCategory.MAGIC;
		if (lower.contains("vardorvis") || lower.contains("duke sucellus")) return style == AttackCategory.MELEE_SLASH;
		if (lower.contains("leviathan")) return style == AttackCategory.RANGED || style == AttackCategory.MAGIC;
		if (lower.contains("ahrim")) return style == AttackCategory.RANGED || style.isMelee();
		if (lower.contains("dharok") || lower.contains("guthan") || lower.contains("torag") || lower.contains("verac") || lower.contains("karil")) return style == AttackCategory.MAGIC;
		return true;
	}

	public static boolean isZeroGroundLootMonster(String name)
	{
		if (name == null) return false;
		// Lowercased substring checks. handleNpcDeath uses a true result to finalize at once
		// instead of waiting for loot.
		String lower = name.toLowerCase(Locale.ENGLISH);
		if (lower.contains("dharok") || lower.contains("ahrim") || lower.contains("karil") || lower.contains("guthan") || lower.contains("torag") || lower.contains("verac")) return true;
		if (lower.contains("tztok-jad") || lower.contains("tzkal-zuk") || lower.contains("yt-hurkot") ||
			lower.contains("jal-") || lower.contains("tz-kih") || lower.contains("tz-kek")) return true;
		if (lower.contains("fremennik warband") || lower.contains("serpent shaman") || lower.contains("jaguar warrior") ||
			lower.contains("sol heredit") || lower.contains("manticore") || lower.contains("minotaur")) return true;
		if (lower.contains("galvek") || lower.contains("seren") || lower.contains("glough") || lower.contains("vanstrom klause")) return true;
		return false;
	}

	private void finalizeSession(FightSession session, long lootValue, boolean incrementKills)
	{
		if (session == null) return;
		// Records are keyed by the trimmed target name with type "NPC". If the store returns no
		// record, the fight is not saved and listeners are not notified.
		String enemyName = session.getTargetName().trim();
		LootRecord record = lootStore.getOrCreateRecord(enemyName, "NPC");
		if (record != null)
		{
			if (incrementKills)
			{
				record.addKills(1);
			}
			record.addCombatFight(session, lootValue);
			lootStore.saveDebounced();
			lootStore.notifyListeners();
		}
	}

	private NPC findActiveNpc()
	{
		// The NPC the player is interacting with is checked first. The full NPC list is scanned
		// only when that NPC is not the target.
		if (activeSession == null) return null;
		Player localPlayer = client.getLocalPlayer();
		if (localPlayer != null && localPlayer.getInteracting() instanceof NPC)
		{
			NPC npc = (NPC) localPlayer.getInteracting();
			if (npc.getIndex() == activeSession.getTargetIndex())
			{
				return npc;
			}
		}
		for (NPC npc : client.getNpcs())
		{
			if (npc != null && npc.getIndex() == activeSession.getTargetIndex())
			{
				return npc;
			}
		}
		return null;
	}

	private static boolean isMagicProjectileId(int id)
	{
		// Known magic projectile IDs
		return (id >= 93 && id <= 131) || id == 1040 || id == 1042 || id == 1251 || id == 1252 || id == 1539 || id == 2147 || id == 1707 || id == 1046 || id >= 360 && id <= 382;
	}

	private void categorizeAndRecordSupply(int itemId, int q)
	{
		// Supplies go to the active session, or to the pending one while a finished fight waits
		// for loot.
		FightSession session = (activeSession != null) ? activeSession : pendingDeathSession;
		if (session == null || q <= 0) return;

		ItemComposition comp = itemManager.getItemComposition(itemId);
		if (comp == null || comp.getName() == null) return;

		String name = comp.getName();
		String lower = name.toLowerCase(Locale.ENGLISH);
		// Negative prices are clamped to 0 so costs never go below zero.
		int price = Math.max(0, itemManager.getItemPrice(itemId));

		String[] actions = comp.getInventoryActions();
		boolean hasEat = false;
		boolean hasDrink = false;
		if (actions != null)
		{
			for (String act : actions)
			{
				// Actions are matched without regard to case. Null entries just fail to match.
				if ("Eat".equalsIgnoreCase(act)) hasEat = true;
				if ("Drink".equalsIgnoreCase(act)) hasDrink = true;
			}
		}

		int heal = getFoodHeal(lower);
		if (hasEat || heal > 0)
		{
			// Food is tested first, so an item with an Eat action never counts as a potion.
			// Unknown food heals 16. Example: 2 items healing 20 each at price 800 record 40
			// healed and cost 1600.
			if (heal <= 0) heal = 16;
			long totalCost = (long) price * q;
			session.recordFood(name, q, heal * q, totalCost);
			return;
		}

		if (hasDrink || lower.contains("potion") || lower.contains("brew") || lower.contains("restore") ||
			lower.contains("combat") || lower.contains("ranging") || lower.contains("stamina") ||
			lower.contains("antidote") || lower.contains("anti-venom") || lower.contains("sanfew") ||
			lower.contains("super defence") || lower.contains("super attack") || lower.contains("super strength") ||
			lower.contains("menaphite") || lower.contains("remedy") || lower.contains("guthix rest") ||
			lower.contains("serum") || lower.contains("elixir") || lower.contains("mix"))
		{
			int doses = 1;
			// Doses come from the name. With no "(n)" marker, "(1)" included, the item counts as 1
			// dose. Example: price 1000 with "(4)" gives 250 per dose through integer division, so
			// q = 1 costs 250.
			if (lower.contains("(4)")) doses = 4;
			else if (lower.contains("(3)")) doses = 3;
			else if (lower.contains("(2)")) doses = 2;

			long totalCost = (long) (price / doses) * q;
			// Removing "(n)" puts every dose size under one name, so "Super restore(3)" becomes
			// "Super restore".
			String baseName = name.replaceAll("\\(\\d\\)", "").trim();
			session.recordPotion(baseName, q, totalCost);

			if (lower.contains("brew"))
			{
				// Each brew item consumed also adds 16 healed hitpoints.
				session.addHpHealed(16 * q);
			}
			return;
		}

		// endsWith(" rune") catches names ending in a rune, such as "Fire rune", and skips names
		// that only start with "Rune".
		if (lower.contains("dart") || lower.contains("arrow") || lower.contains("bolt") ||
			lower.endsWith(" rune") || lower.contains("scale") || lower.contains("chinchompa") ||
			lower.contains("knife") || lower.contains("thrownaxe") || lower.contains("javelin"))
		{
			long totalCost = (long) price * q;
			session.recordAmmo(name, q, totalCost);
		}
	}

	public void setDoomDelve(int delve)
	{
		// Non-positive delves are ignored. Both the active and the pending session take the delve
		// when they belong to the Doom encounter.
		if (delve <= 0) return;
		boolean open = false;
		if (activeSession != null && isDoomEncounter(activeSession.getTargetName()))
		{
			activeSession.setDelve(delve);
			open = true;
		}
		if (pendingDeathSession != null && isDoomEncounter(pendingDeathSession.getTargetName()))
		{
			pendingDeathSession.setDelve(delve);
			open = true;
		}
		// Else apply to most recent matching record: an open fight's delve is not the last record's
		if (!open)
		{
			// Passing -1 as loot makes attachDelveToLastDoomRecord change only the delve, since
			// its loot branch needs a positive value.
			attachDelveToLastDoomRecord(delve, -1L);
		}
	}

	public void onDoomDelveCompleted(int delve, long lootValue)
	{
		// Finalizes the Doom session with a kill. Negative loot is clamped to 0, and both session
		// fields are cleared afterwards.
		FightSession session = (activeSession != null) ? activeSession : pendingDeathSession;
		if (session != null && isDoomEncounter(session.getTargetName()))
		{
			if (delve > 0)
			{
				session.setDelve(delve);
			}
			finalizeSession(session, Math.max(0L, lootValue), true);
			activeSession = null;
			pendingDeathSession = null;
		}
		else
		{
			// Attach to existing record
			attachDelveToLastDoomRecord(delve, lootValue);
		}
	}

	private void attachDelveToLastDoomRecord(int delve, long lootValue)
	{
		LootRecord record = lootStore.getRecord(DOOM_OF_MOKHAIOTL);
		if (record != null && record.hasCombatStats())
		{
			List<SingleFightRecord> history = record.getCombatStats().getFightHistory();
			if (!history.isEmpty())
			{
				SingleFightRecord last = history.get(history.size() - 1);
				boolean changed = false;
				// The condition amounts to delve differing from the stored one. lastDelve follows
				// it, and maxDelve only rises.
				if (delve > 0 && (last.getDelve() <= 0 || last.getDelve() != delve))
				{
					last.setDelve(delve);
					record.getCombatStats().setLastDelve(delve);
					if (delve > record.getCombatStats().getMaxDelve())
					{
						record.getCombatStats().setMaxDelve(delve);
					}
					changed = true;
				}
				// Loot is filled in only if the last fight has none and its timestamp is under
				// 180000 ms old. Example: a fight stored 200 seconds ago keeps a loot value of 0.
				if (lootValue > 0 && last.getLootValue() == 0 && System.currentTimeMillis() - last.getTimestamp() < 180000)
				{
					last.setLootValue(lootValue);
					last.setNetProfit(lootValue - last.getSuppliesCost());
					changed = true;
				}
				if (changed)
				{
					lootStore.saveDebounced();
					lootStore.notifyListeners();
				}
			}
		}
	}

	public void onLootReceivedForEnemy(String enemyName)
	{
		// Overloads default the loot value to 0 and the delve to 0. A zero value never changes any
		// stored loot value or delve.
		onLootReceivedForEnemy(enemyName, 0L, 0);
	}

	public void onLootReceivedForEnemy(String enemyName, long lootValue)
	{
		onLootReceivedForEnemy(enemyName, lootValue, 0);
	}

	public void onLootReceivedForEnemy(String enemyName, long lootValue, int delve)
	{
		if (enemyName == null) return;
		// Names are compared trimmed and lowercased, and every Doom encounter name collapses to
		// the canonical boss name.
		String lootEnemy = enemyName.trim().toLowerCase(Locale.ENGLISH);
		if (isDoomEncounter(lootEnemy))
		{
			lootEnemy = DOOM_OF_MOKHAIOTL.toLowerCase(Locale.ENGLISH);
			if (delve > 0)
			{
				setDoomDelve(delve);
			}
		}

		// Look at pending death session
		if (pendingDeathSession != null)
		{
			String target = pendingDeathSession.getTargetName().trim().toLowerCase(Locale.ENGLISH);
			// The pending session is checked before the active one, so loot from a just-killed
			// target goes to the finished fight. Names match when either contains the other. The
			// fight is saved without adding a kill.
			if (target.equals(lootEnemy) || target.contains(lootEnemy) || lootEnemy.contains(target) ||
				(target.contains("doom") && lootEnemy.contains("doom")) || (target.contains("mokhaiotl") && lootEnemy.contains("mokhaiotl")))
			{
				if (delve > 0) pendingDeathSession.setDelve(delve);
				finalizeSession(pendingDeathSession, lootValue, false);
				pendingDeathSession = null;
				return;
			}
		}

		// Look at active session
		if (activeSession != null)
		{
			String target = activeSession.getTargetName().trim().toLowerCase(Locale.ENGLISH);
			if (target.equals(lootEnemy) || target.contains(lootEnemy) || lootEnemy.contains(target) ||
				(target.contains("doom") && lootEnemy.contains("doom")) || (target.contains("mokhaiotl") && lootEnemy.contains("mokhaiotl")))
			{
				if (delve > 0) activeSession.setDelve(delve);
				// A matching active session is saved with the loot and cleared without adding a
				// kill, so the next hit starts a new session.
				finalizeSession(activeSession, lootValue, false);
				activeSession = null;
				return;
			}
		}

		// Search history records to attach
		String canonical = isDoomEncounter(enemyName) ? DOOM_OF_MOKHAIOTL : enemyName.trim();
		LootRecord record = lootStore.getRecord(canonical);
		if (record != null && record.hasCombatStats())
		{
			List<SingleFightRecord> history = record.getCombatStats().getFightHistory();
			if (!history.isEmpty())
			{
				SingleFightRecord last = history.get(history.size() - 1);
				boolean changed = false;
				if (delve > 0 && (last.getDelve() <= 0 || last.getDelve() != delve))
				{
					last.setDelve(delve);
					record.getCombatStats().setLastDelve(delve);
					if (delve > record.getCombatStats().getMaxDelve())
					{
						record.getCombatStats().setMaxDelve(delve);
					}
					changed = true;
				}
				if (lootValue > 0 && last.getLootValue() == 0 && System.currentTimeMillis() - last.getTimestamp() < 180000)
				{
					last.setLootValue(lootValue);
					last.setNetProfit(lootValue - last.getSuppliesCost());
					changed = true;
				}
				if (changed)
				{
					lootStore.saveDebounced();
					lootStore.notifyListeners();
				}
			}
		}
	}

	private int getEquippedWeaponSpeed()
	{
		// Uses the weapon's attack speed in ticks. Returns 4 when there is no weapon, no stats, or
		// a speed that is not positive.
		ItemContainer equip = client.getItemContainer(InventoryID.EQUIPMENT);
		if (equip != null)
		{
			Item weapon = equip.getItem(EquipmentInventorySlot.WEAPON.getSlotIdx());
			if (weapon != null && weapon.getId() > 0)
			{
				ItemStats stats = itemManager.getItemStats(weapon.getId());
				if (stats != null && stats.getEquipment() != null)
				{
					int speed = stats.getEquipment().getAspeed();
					if (speed > 0)
					{
						return speed;
					}
				}
			}
		}
		return 4; // Default weapon speed
	}

	private boolean isAttackAnimation(int anim)
	{
		// Non-positive ids are not animations at all. Beyond the excluded ids and the interval
		// rule, the player must be facing an NPC or already be in a session.
		if (anim <= 0)
		{
			return false;
		}
		// Animations that never count as attacks
		if (anim == 808 || anim == 819 || anim == 824 || anim == 829 || anim == 830)
		{
			return false;
		}
		// No attack starts within the weapon's attack interval: a block or other animation then is none
		if (activeSession != null && activeSession.getAttacksDealt() > 0
			&& client.getTickCount() - activeSession.getLastAttackTick() < activeSession.getWeaponSpeed())
		{
			return false;
		}
		Player localPlayer = client.getLocalPlayer();
		return localPlayer != null && (localPlayer.getInteracting() instanceof NPC || activeSession != null);
	}

	private static int getFoodHeal(String lowerName)
	{
		// The first matching substring wins, so the order decides the heal for names that match
		// more than one entry. Example: "Shark" gives 20 and unknown names give 0.
		if (lowerName.contains("anglerfish")) return 22;
		if (lowerName.contains("manta ray")) return 22;
		if (lowerName.contains("tuna potato")) return 22;
		if (lowerName.contains("dark crab")) return 22;
		if (lowerName.contains("sea turtle")) return 21;
		if (lowerName.contains("shark")) return 20;
		if (lowerName.contains("karambwan")) return 18;
		if (lowerName.contains("monkfish")) return 16;
		if (lowerName.contains("swordfish")) return 14;
		if (lowerName.contains("bass")) return 13;
		if (lowerName.contains("lobster")) return 12;
		if (lowerName.contains("meat") || lowerName.contains("beef") || lowerName.contains("chicken")) return 3;
		if (lowerName.contains("bread")) return 5;
		if (lowerName.contains("cake")) return 4;
		return 0;
	}

	private static Map<Integer, Integer> copyContainer(ItemContainer container)
	{
		// Slots with the same id are summed, and empty slots (id or quantity ≤ 0) are skipped.
		// Example: two slots holding 1 each of one id give that id the value 2.
		Map<Integer, Integer> map = new HashMap<>();
		for (Item item : container.getItems())
		{
			if (item != null && item.getId() > 0 && item.getQuantity() > 0)
			{
				map.merge(item.getId(), item.getQuantity(), Integer::sum);
			}
		}
		return map;
	}

	public FightSession getActiveSession()
	{
		// Returns the live session object, or null between fights.
		return activeSession;
	}
}
